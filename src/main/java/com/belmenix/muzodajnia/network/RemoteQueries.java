/*
 * Wraps each REST call the app makes to its streaming backend in a small request object, whose
 * getData method builds an OkHttp request, runs it synchronously and turns the reply into a
 * Gson-parsed model, a flag or an exception. Every request starts from the shared base URL builder
 * and appends path segments and query parameters taken from the Model constants. It always adds
 * the source header and, for user-scoped calls, the bearer token from Credentials, then sends the
 * request through one shared OkHttpClient. Replies go through status checkers that accept 2xx,
 * only 200, or only 200 and 201. A rejected reply first runs commonErrorHandler, which asks
 * Credentials for a token refresh on 401, and then a MuzodajniaServerException or one of its
 * subclasses is thrown. Paged requests implement DataRequestInterface with an offset and a limit,
 * single results implement SingleDataRequestInterface, and each getData blocks on network I/O.
 */
package com.belmenix.muzodajnia.network;

import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.HttpHelper;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaDownloadException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaInvalidCredentialsException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerFatalException;
import com.belmenix.muzodajnia.exceptions.MuzodajniaWrongEntityException;
import com.belmenix.muzodajnia.js2p.AccessToken;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.AlbumRoot;
import com.belmenix.muzodajnia.js2p.ApiPermissions;
import com.belmenix.muzodajnia.js2p.Article;
import com.belmenix.muzodajnia.js2p.ArticleDetailsResponse;
import com.belmenix.muzodajnia.js2p.ArticlesResponse;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.js2p.AutoLoginToken;
import com.belmenix.muzodajnia.js2p.AvatarChangeRequest;
import com.belmenix.muzodajnia.js2p.ContactRequest;
import com.belmenix.muzodajnia.js2p.CryptoKey;
import com.belmenix.muzodajnia.js2p.Discography;
import com.belmenix.muzodajnia.js2p.ElementDefinition;
import com.belmenix.muzodajnia.js2p.EmailPincodeRequest;
import com.belmenix.muzodajnia.js2p.ExternalIdentityLoginRequest;
import com.belmenix.muzodajnia.js2p.FavoritesResponse;
import com.belmenix.muzodajnia.js2p.GenrePlaylist;
import com.belmenix.muzodajnia.js2p.GenresResponse;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.js2p.LinkResponse;
import com.belmenix.muzodajnia.js2p.ManageFavoritesRequest;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.MsisdnPincodeRequest;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.js2p.OfferResponse;
import com.belmenix.muzodajnia.js2p.OffersOperations;
import com.belmenix.muzodajnia.js2p.PagedResourcesAlbum;
import com.belmenix.muzodajnia.js2p.PagedResourcesWidgetBannerItemElement;
import com.belmenix.muzodajnia.js2p.PaymentsLock;
import com.belmenix.muzodajnia.js2p.PincodeVerifyRequest;
import com.belmenix.muzodajnia.js2p.PincodeVerifyResponse;
import com.belmenix.muzodajnia.js2p.Playlist;
import com.belmenix.muzodajnia.js2p.PlaylistContentsResponse;
import com.belmenix.muzodajnia.js2p.PlaylistsResponse;
import com.belmenix.muzodajnia.js2p.Profile;
import com.belmenix.muzodajnia.js2p.ProfileChangeRequest;
import com.belmenix.muzodajnia.js2p.Radio;
import com.belmenix.muzodajnia.js2p.RadioDetails;
import com.belmenix.muzodajnia.js2p.RecommendationsData;
import com.belmenix.muzodajnia.js2p.RefreshToken;
import com.belmenix.muzodajnia.js2p.RegistrationRequest;
import com.belmenix.muzodajnia.js2p.ResetPasswordReq;
import com.belmenix.muzodajnia.js2p.ResetPasswordVerifyReq;
import com.belmenix.muzodajnia.js2p.SearchResponse;
import com.belmenix.muzodajnia.js2p.SinglePaymentOffer;
import com.belmenix.muzodajnia.js2p.StreamingStatInfo;
import com.belmenix.muzodajnia.js2p.TaskSnapshot;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.TrackPart;
import com.belmenix.muzodajnia.js2p.Tracks;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.js2p.UserPlaylistDefinition;
import com.belmenix.muzodajnia.js2p.UserPlaylistDetails;
import com.belmenix.muzodajnia.js2p.UserPlaylistModification;
import com.belmenix.muzodajnia.js2p.UsernameWithPasswordLoginRequest;
import com.belmenix.muzodajnia.js2p.VoucherCodeRequest;
import com.belmenix.muzodajnia.js2p.VoucherCodeResponse;
import com.belmenix.muzodajnia.js2p.Widget;
import com.belmenix.muzodajnia.js2p.WidgetBannerItemElement;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.radio.RadioDetailsHolder;
import com.belmenix.muzodajnia.user.SingleOffersResponse;
import com.belmenix.muzodajnia.userplaylists.UserPlaylistUtils;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.util.CrashlyticsLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The outer class holds only static helpers, constants and two instance methods, which are reached
 * through LazyHolder.INSTANCE. Every request type is a static nested class, so each can be built
 * and run with no outer instance.
 */
public class RemoteQueries {

    /**
     * While true, logUrl and log2Url write the full request URL to logcat, query parameters
     * included, so search phrases and ids show up in the log.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "n7." + RemoteQueries.class.getSimpleName();
    /**
     * Picks the ApiVersion host used by every URL built here, both through LazyHolder's base
     * builder and through getRedirectUrlForSso.
     */
    private static final ApiVersion API_VERSION = ApiVersion.PM_PRODUCTION;

    /**
     * The header name and value that getRequestBuilderWithNvtHeaders adds, so both anonymous and
     * authorized requests carry them.
     */
    private static final String NVT_HEADER_KEY = "X-Source-Id";
    private static final String NVT_HEADER_VALUE = "Android";

    /**
     * Content type of the JSON request bodies serialized with Gson. Several nested classes declare
     * an identical MEDIA_TYPE constant of their own and use that one instead.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json;charset=UTF-8");

    /**
     * The token is read from Credentials when the builder is made, so a request built before a
     * token refresh still carries the old token. The method is public, so other code can sign its
     * own OkHttp requests the same way.
     */
    public static Request.Builder addAuthorizationHeader(Request.Builder builder) {
        return builder.addHeader("Authorization",
                "Bearer " + Credentials.getInstance().getAccessToken());

    }

    /**
     * Adds the same source header that every request in this class carries; public for use on
     * requests built elsewhere.
     */
    public static Request.Builder addNvtHeader(Request.Builder builder) {
        return builder.addHeader(NVT_HEADER_KEY, NVT_HEADER_VALUE);
    }

    /**
     * Only a 401 has an effect: it asks Credentials to force a token refresh, passing false. It
     * throws nothing itself, so the current call still fails through its caller's throw, and a
     * later request can pick up the new token through addAuthorizationHeader.
     */
    private static void commonErrorHandler(Response response) {
        if (response.code() == 401) {
            Credentials.getInstance().forceTokenRefresh(false);
        }
    }

    /**
     * Runs the call synchronously on the calling thread through the shared client. A transport
     * failure is rethrown as MuzodajniaServerException holding the request, so callers deal with
     * one exception family. HTTP error statuses do not throw here; they come back as a Response
     * for the status checkers below.
     */
    private static Response executeRequest(Request request)
            throws IOException, MuzodajniaServerException {
        try {
            return LazyClient.INSTANCE.newCall(request).execute();
        } catch (IOException e) {
            throw new MuzodajniaServerException(request, e);
        }
    }

    /**
     * Builds the source header first and the Authorization header second, on a fresh builder for
     * the given URL. Requests built this way are tied to the signed-in user.
     */
    private static Request.Builder getAuthorizedRequestBuilder(HttpUrl url) {
        return addAuthorizationHeader(getRequestBuilderWithNvtHeaders(url));
    }

    /**
     * A bare builder with only the URL set; every caller in this class goes through the
     * header-adding wrappers instead.
     */
    private static Request.Builder getRequestBuilder(HttpUrl url) {
        return new Request.Builder().url(url);
    }

    private static Request.Builder getRequestBuilderWithNvtHeaders(HttpUrl url) {
        return addNvtHeader(getRequestBuilder(url));
    }

    /**
     * Checker for calls that expect no body. Any 2xx status (isSuccessful covers 200 to 299)
     * passes and yields null for a Void result. Anything else runs the 401 handling and throws
     * with the response attached.
     */
    private static Void getResponseObject(Response response)
            throws IOException, MuzodajniaServerException {
        if (!response.isSuccessful()) {
            commonErrorHandler(response);
            throw new MuzodajniaServerException(response);
        } else {
            return null;
        }
    }

    /**
     * Accepts the whole 2xx range and then parses the body stream into tClass with the shared
     * Gson. With a 204 the check passes, and Gson returns null for an empty body, so the caller
     * gets null.
     */
    private static <T> T getResponseObject(Response response, Class<T> tClass)
            throws IOException, MuzodajniaServerException {
        if (!response.isSuccessful()) {
            commonErrorHandler(response);
            throw new MuzodajniaServerException(response);
        } else {
            return LazyGson.INSTANCE.fromJson(response.body().charStream(), tClass);
        }
    }

    /**
     * Stricter than getResponseObject because only exactly 200 passes. A 201 or 204 runs
     * commonErrorHandler and throws, just as a 404 or 500 does.
     */
    private static <T> T getResponseObjectOk(Response response, Class<T> tClass)
            throws IOException, MuzodajniaServerException {
        if (response.code() != 200) {
            commonErrorHandler(response);
            throw new MuzodajniaServerException(response);
        } else {
            return LazyGson.INSTANCE.fromJson(response.body().charStream(), tClass);
        }
    }

    /**
     * Passes only 200 and 201, for endpoints that may answer a creation with 201. For example, a
     * 202 or 204 still throws after the 401 check.
     */
    private static <T> T getResponseObjectOkOrCreated(Response response, Class<T> tClass)
            throws IOException, MuzodajniaServerException {
        if (response.code() != 200 && response.code() != 201) {
            commonErrorHandler(response);
            throw new MuzodajniaServerException(response);
        } else {
            return LazyGson.INSTANCE.fromJson(response.body().charStream(), tClass);
        }
    }

    /**
     * An instance method, so nested classes reach it through LazyHolder.INSTANCE. It logs nothing
     * while DEBUG is false.
     */
    private void logUrl(HttpUrl url) {
        if (DEBUG) {
            Log.d(TAG, "Request url: " + url.toString());
        }
    }

    /**
     * Returns a new builder on each call, ending in streaming/mp3 under the api base. Callers can
     * therefore append their own segments without affecting one another.
     */
    private static HttpUrl.Builder getStreamUrlBase() {
        return LazyHolder.INSTANCE.getBaseUrlBuilder()
                .addPathSegment(Model.Controller.STREAMING)
                .addPathSegment(Model.Controller.MP3);
    }

    /**
     * The same base that getStreamUrl extends, turned into a string with nothing after the mp3
     * segment.
     */
    public static String getStreamUrlPrefix() {
        return getStreamUrlBase().toString();
    }

    /**
     * The filename goes in through addEncodedPathSegment, so it must already be percent-encoded,
     * and a slash in it would add an extra path level. For example, track 42 and file.mp3 give a
     * URL ending in api/streaming/mp3/42/file.mp3.
     */
    public static String getStreamUrl(long trackId, String filename) {
        return getStreamUrlBase()
                .addPathSegment(String.valueOf(trackId))
                .addEncodedPathSegment(filename)
                .toString();
    }

    /**
     * Built from the builder without the api segment, so the path plus-sso/tokens/get sits right
     * under the host root, or under the override URL when the system property is set.
     */
    public static String getRedirectUrlForSso() {
        return API_VERSION.getBaseUrlWithoutApiBuilder()
                .addPathSegment("plus-sso")
                .addPathSegment(Model.Controller.TOKENS)
                .addPathSegment("get").toString();
    }

    /**
     * Initialization-on-demand holder: the JVM creates the single RemoteQueries instance,
     * thread-safely, the first time LazyHolder is used. Request classes need that instance only
     * for logUrl and getBaseUrlBuilder.
     */
    private static class LazyHolder {
        private static final RemoteQueries INSTANCE = new RemoteQueries();
    }

    /**
     * Scheme, host and api path segment for each backend; API_VERSION picks the one in use.
     */
    private enum ApiVersion {
        PM_PRODUCTION("https", "streaming-service.example", "api"),
        PM_TEST("https", "static-test.example", "api");

        private final String mScheme;
        private final String mHost;
        private final String mApi;

        ApiVersion(String scheme, String host, String api) {
            mScheme = scheme;
            mHost = host;
            mApi = api;
        }

        /**
         * Each call returns a fresh builder made of scheme and host, or the override URL, followed
         * by mApi as the first path segment.
         */
        public HttpUrl.Builder getBaseUrlBuilder() {
            return getBaseUrlWithoutApiBuilder().addPathSegment(mApi);
        }

        public HttpUrl.Builder getBaseUrlWithoutApiBuilder() {
            // System property muzodajnia.api (e.g. http://127.0.0.1:PORT) points at a local server instead.
            String local = System.getProperty("muzodajnia.api");
            // HttpUrl.get throws IllegalArgumentException if the property holds something that is
            // not a well-formed http or https URL, so a bad value makes every URL build here fail.
            // When the override is used, mScheme and mHost are ignored.
            return local != null ? HttpUrl.get(local).newBuilder() : new HttpUrl.Builder().host(mHost).scheme(mScheme);
        }
    }

    /**
     * Delegates to the static API_VERSION. It is an instance method, so nested classes call it as
     * LazyHolder.INSTANCE.getBaseUrlBuilder().
     */
    private HttpUrl.Builder getBaseUrlBuilder() {
        return API_VERSION.getBaseUrlBuilder();
    }

    /**
     * Public, so other code can share the same Gson configuration. Pretty printing only adds
     * whitespace to the JSON bodies sent and does not affect parsing.
     */
    public static class LazyGson {
        public static final Gson INSTANCE = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Holder for the one OkHttpClient that every request in this class uses. It is built through
     * HttpHelper when executeRequest first touches it, and class initialization makes that
     * creation thread-safe.
     */
    private static class LazyClient {
        private static final OkHttpClient INSTANCE = getOkHttpClient();

        private static OkHttpClient getOkHttpClient() {
            return HttpHelper.getHttpClient();
        }
    }

    /**
     * Reads the signed-in user's payment lock from me/payments/lock. A 404 is turned into a
     * default lock object instead of an exception.
     */
    public static class GetPaymentLock implements SingleDataRequestInterface<PaymentsLock> {

        @Override
        public PaymentsLock getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PAYMENTS)
                    .addPathSegment(Model.Controller.LOCK)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            // Checked before getResponseObject, which would otherwise throw on 404. The fallback
            // uses DIRECT_BILLING and status DONE, -1 for both numeric fields and null for the
            // other two.
            if (response.code() == 404) {
                return new PaymentsLock(PaymentsLock.PaymentMethod.DIRECT_BILLING, null, -1L,
                        PaymentsLock.Status.DONE, null, -1L);
            }
            return getResponseObject(response, PaymentsLock.class);
        }
    }

    /**
     * Posts playback statistics as JSON to stats/streamingInfo and reads no reply body; any 2xx
     * counts as success.
     */
    public static class SendStreamingStatInfo implements SingleDataRequestInterface<Void> {

        private final StreamingStatInfo mStatInfo;

        public SendStreamingStatInfo(StreamingStatInfo statInfo) {
            mStatInfo = statInfo;
        }

        @Override
        public Void getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.STATS)
                    .addPathSegment(Model.Controller.STREAMING_INFO)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            // Serialized when getData runs, not at construction, so changes made to the
            // StreamingStatInfo object in between are included in the body.
            String json = LazyGson.INSTANCE.toJson(mStatInfo);
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .post(body)
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response);
        }
    }

    /**
     * Fetches the URL object for a user playlist from config/url/user/playlist/{id}. It is sent
     * with only the source header and no Authorization.
     */
    public static class GetUrlForUserPlaylist implements SingleDataRequestInterface<Url> {

        private final long mPlaylistId;

        public GetUrlForUserPlaylist(long playlistId) {
            mPlaylistId = playlistId;
        }

        @Override
        public Url getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.CONFIG)
                    .addPathSegment(Model.Controller.URL)
                    .addPathSegment(Model.Controller.USER)
                    .addPathSegment(Model.Controller.PLAYLIST)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response, Url.class);
        }
    }

    /**
     * Deletes one entry from a user playlist, naming both the track id and its position in the
     * path. For example, playlist 7 with track 42 at index 3 gives
     * me/playlists/7/track/42/index/3.
     */
    public static class DeleteTrackFromUserPlaylist implements SingleDataRequestInterface<Void> {

        private final long mPlaylistId;
        private final long mTrackId;
        private final int mTrackPosition;

        public DeleteTrackFromUserPlaylist(long playlistId, long trackId, int trackPosition) {
            mPlaylistId = playlistId;
            mTrackId = trackId;
            mTrackPosition = trackPosition;
        }

        @Override
        public Void getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .addPathSegment(Model.Controller.TRACK_LOWERCASE)
                    .addPathSegment(String.valueOf(mTrackId))
                    .addPathSegment(Model.Controller.INDEX)
                    .addPathSegment(String.valueOf(mTrackPosition))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .delete()
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response);
        }
    }

    /**
     * Requests the key resource at streaming/hls/{id}/givemethekey.key with the user's token. The
     * reply goes through Gson as a String, so the body has to be a JSON string value.
     */
    public static class GetHlsKey implements SingleDataRequestInterface<String> {

        private final long mTrackId;

        public GetHlsKey(long mTrackId) {
            this.mTrackId = mTrackId;
        }

        @Override
        public String getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.STREAMING)
                    .addPathSegment(Model.Controller.HLS)
                    .addPathSegment(String.valueOf(mTrackId))
                    .addPathSegment(Model.Controller.GIVEMETHEKEY)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObject(response, String.class);
        }
    }

    /**
     * Adds one album or one track to an existing user playlist. The constructor is private, so
     * instances come only from addAlbum or addTrack, each of which sets exactly one of the two
     * ids.
     */
    public static class AddToUserPlaylist implements SingleDataRequestInterface<Void> {

        /**
         * Sentinel meaning the id was not set; a real id of -1 cannot be told apart from it.
         */
        private static final int INVALID_ID = -1;
        private final UserPlaylist mPlaylist;
        private long mTrackId = INVALID_ID;
        private long mAlbumId = INVALID_ID;

        private AddToUserPlaylist(UserPlaylist playlist) {
            mPlaylist = playlist;
        }

        public static AddToUserPlaylist addAlbum(UserPlaylist defaultPlaylist, long albumId) {
            AddToUserPlaylist instance = new AddToUserPlaylist(defaultPlaylist);
            instance.mAlbumId = albumId;
            return instance;
        }

        public static AddToUserPlaylist addTrack(UserPlaylist defaultPlaylist, long trackId) {
            AddToUserPlaylist instance = new AddToUserPlaylist(defaultPlaylist);
            instance.mTrackId = trackId;
            return instance;
        }

        /**
         * The album id takes precedence when it is set; otherwise the track id is used. Through
         * the two factories only one of the ids is ever set.
         */
        private ElementDefinition getElementDefinition() {
            if (mAlbumId != INVALID_ID) {
                return new ElementDefinition(mAlbumId, ElementDefinition.Type.ALBUM);
            }
            return new ElementDefinition(mTrackId, ElementDefinition.Type.TRACK);
        }

        @Override
        public Void getData() throws IOException, MuzodajniaServerException {
            // We need to add single item, send list with one element.
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylist.id))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            // The body is a one-element list together with the playlist's current name, posted to
            // me/playlists/{id}; success is any 2xx.
            UserPlaylistModification modification = new UserPlaylistModification(
                    Collections.singletonList(getElementDefinition()),
                    mPlaylist.name);
            String json = LazyGson.INSTANCE.toJson(modification);
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .post(body)
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response);
        }
    }

    /**
     * Creates a new user playlist with PUT on me/playlists. The playlist can be seeded with one
     * album or one track, or left empty, depending on which factory built the request.
     */
    public static class CreateNewPlaylist implements SingleDataRequestInterface<Void> {

        private static final long INVALID_ID = -1;
        private final String mPlaylistName;
        private long mAlbumId = INVALID_ID;
        private long mTrackId = INVALID_ID;
        /**
         * Set only by withEmpty. When true, the element list is passed as null, and since Gson
         * skips null fields by default, the JSON body has no element list at all.
         */
        private boolean mEmptyList = false;

        private CreateNewPlaylist(String playlistName) {
            mPlaylistName = playlistName;
        }

        public static CreateNewPlaylist withAlbum(String playlistName, long albumId) {
            CreateNewPlaylist instance = new CreateNewPlaylist(playlistName);
            instance.mAlbumId = albumId;
            return instance;
        }

        public static CreateNewPlaylist withTrack(String playlistName, long trackId) {
            CreateNewPlaylist instance = new CreateNewPlaylist(playlistName);
            instance.mTrackId = trackId;
            return instance;
        }

        public static CreateNewPlaylist withEmpty(String playlistName) {
            CreateNewPlaylist instance = new CreateNewPlaylist(playlistName);
            instance.mEmptyList = true;
            return instance;
        }

        /**
         * Uses the same precedence as AddToUserPlaylist: the album first, then the track.
         */
        private ElementDefinition buildElementDefinition() {
            if (mAlbumId != INVALID_ID) {
                return new ElementDefinition(mAlbumId, ElementDefinition.Type.ALBUM);
            }
            return new ElementDefinition(mTrackId, ElementDefinition.Type.TRACK);
        }

        @Override
        public Void getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            UserPlaylistDefinition definition;
            // A seeded playlist always gets a singleton list, so the server never receives more
            // than one starting element from this class.
            if (!mEmptyList) {
                List<ElementDefinition> elements = Collections
                        .singletonList(buildElementDefinition());
                definition = new UserPlaylistDefinition(elements, mPlaylistName);
            } else {
                definition = new UserPlaylistDefinition(null, mPlaylistName);
            }
            String json = LazyGson.INSTANCE.toJson(definition);
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .put(body)
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response);
        }
    }

    /**
     * Deletes a whole user playlist with DELETE on me/playlists/{id}; success is any 2xx, and no
     * body is read.
     */
    public static class DeleteUserPlaylist implements SingleDataRequestInterface<Void> {

        private final long mPlaylistId;

        public DeleteUserPlaylist(long playlistId) {
            mPlaylistId = playlistId;
        }

        @Override
        public Void getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .delete()
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response);
        }
    }

    /**
     * Fetches a user playlist with its details from me/playlists/{id}, signed with the user's
     * token.
     */
    public static class GetUserPlaylistDetails
            implements SingleDataRequestInterface<UserPlaylistDetails> {

        private final long mPlaylistId;

        public GetUserPlaylistDetails(long playlistId) {
            mPlaylistId = playlistId;
        }

        @Override
        public UserPlaylistDetails getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObject(response, UserPlaylistDetails.class);
        }
    }

    /**
     * Uses the same endpoint as GetUserPlaylistDetails with offset and limit added, and returns
     * only the tracks list of the parsed details. For example, offset 40 and limit 20 ask for the
     * third page of twenty.
     */
    public static class GetUserPlaylistTracks implements DataRequestInterface<Track> {

        private final long mPlaylistId;

        public GetUserPlaylistTracks(long playlistId) {
            mPlaylistId = playlistId;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            UserPlaylistDetails details = getResponseObject(response, UserPlaylistDetails.class);
            // If the parsed details have no tracks field, the caller gets null instead of an empty
            // list.
            return details.tracks;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Lists all of the user's playlists in one unpaged request to me/playlists.
     */
    public static class GetAllUserPlaylists implements SingleDataRequestInterface<List<UserPlaylist>> {

        @Override
        public List<UserPlaylist> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            // Arrays.asList gives a fixed-size list backed by the parsed array. Sorting it in
            // place works, but adding or removing items throws UnsupportedOperationException.
            List<UserPlaylist> items = Arrays.asList(getResponseObject(response, UserPlaylist[].class));
            UserPlaylistUtils.sortAlphabetically(items);
            return items;
        }
    }

    /**
     * Fetches a radio's current track part from radios/{id}. The id is set through withId and
     * stays 0 if withId is never called.
     */
    public static class GetCurrentRadioTrack implements SingleDataRequestInterface<TrackPart> {

        private long mId;

        public GetCurrentRadioTrack withId(long id) {
            mId = id;
            return this;
        }

        @Override
        public TrackPart getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RADIOS)
                    .addPathSegment(String.valueOf(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            // Uses the same radios/{id} URL as GetRadioDetails, without an ETag, and parses the
            // reply as a TrackPart. Only 200 and 201 are accepted.
            return getResponseObjectOkOrCreated(response, TrackPart.class);
        }
    }

    /**
     * Fetches radio details with a conditional GET. The caller passes the last ETag it saw and
     * gets back a holder saying whether fresh details arrived, together with the newest tag.
     */
    public static class GetRadioDetails implements SingleDataRequestInterface<RadioDetailsHolder> {

        private long mId;
        private String mETag;

        public GetRadioDetails withId(long id) {
            mId = id;
            return this;
        }

        public GetRadioDetails withETag(String eTag) {
            mETag = eTag;
            return this;
        }

        @Override
        public RadioDetailsHolder getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RADIOS)
                    .addPathSegment(String.valueOf(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request.Builder builder = RemoteQueries.getAuthorizedRequestBuilder(url);
            // With no stored ETag the header is left out, so the server cannot answer 304 and
            // sends the full body.
            if (mETag != null) {
                builder = builder.addHeader("If-None-Match", mETag);
            }
            Request request = builder.get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOkOrCreated(response);
        }

        /**
         * The ETag header is read before the status check, so both the 304 result and the fresh
         * result carry it; a reply without the header gives null.
         */
        private static RadioDetailsHolder getResponseObjectOkOrCreated(Response response)
                throws IOException, MuzodajniaServerException {
            String newETag = response.header("ETag");
            if (response.code() != 200 && response.code() != 201) {
                // 304: the cached radio details are still current
                if (response.code() == 304) {
                    // A 304 is not an error here. It yields null details and a false flag, so the
                    // caller keeps its cached copy, and commonErrorHandler is skipped.
                    return new RadioDetailsHolder(null, false, newETag);
                }
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            } else {
                RadioDetails details = LazyGson.INSTANCE.fromJson(response.body().charStream(),
                        RadioDetails.class);
                // True marks the details as newly downloaded.
                return new RadioDetailsHolder(details, true, newETag);
            }
        }
    }

    /**
     * Fetches every radio in one request to radios. Offset and limit are ignored, and isPaginable
     * reports false.
     */
    public static class GetRadios implements DataRequestInterface<Radio> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");

        @Override
        public List<Radio> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RADIOS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            // Passes on 200 or 201; the result is a fixed-size list over the parsed array.
            return Arrays.asList(getResponseObjectOkOrCreated(response, Radio[].class));
        }

        @Override
        public boolean isPaginable() {
            return false;
        }
    }

    /**
     * Uploads a new avatar as JSON to me/avatarBase64 and returns the Image from a 200 or 201
     * reply.
     */
    public static class PostAvatarUpdate implements SingleDataRequestInterface<Image> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private AvatarChangeRequest mRequest;

        public PostAvatarUpdate(AvatarChangeRequest request) {
            mRequest = request;
        }

        @Override
        public Image getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.AVATAR)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .post(body)
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOkOrCreated(response, Image.class);
        }
    }

    /**
     * Posts profile changes to me and reads no reply body. It returns true on 200 or 201 and
     * throws otherwise, so it never returns false.
     */
    public static class PostProfilUpdate implements SingleDataRequestInterface<Boolean> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ProfileChangeRequest mProfileChangeRequest;

        public PostProfilUpdate(ProfileChangeRequest profileChangeRequest) {
            mProfileChangeRequest = profileChangeRequest;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mProfileChangeRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .post(body)
                    .build();
            Response response = executeRequest(request);
            if (response.code() != 200 && response.code() != 201) {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
            return true;
        }
    }

    /**
     * Activates a voucher code for the signed-in user at payments/vouchercode/activate. The
     * request body must be set with withRequest before getData runs.
     */
    public static class PostVoucherCode implements SingleDataRequestInterface<VoucherCodeResponse> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private VoucherCodeRequest mRequest;

        public PostVoucherCode withRequest(VoucherCodeRequest request) {
            mRequest = request;
            return this;
        }

        @Override
        public VoucherCodeResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PAYMENTS)
                    .addPathSegment(Model.Controller.VOUCHERCODE)
                    .addPathSegment(Model.Controller.ACTIVATE)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url)
                    .post(body)
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOkOrCreated(response, VoucherCodeResponse.class);
        }
    }

    /**
     * Verifies a password-reset request with only the source header sent. For example, 201 gives
     * OK, 404 gives NOT_FOUND, and 500 runs the 401 check and throws MuzodajniaServerException.
     */
    public static class PostResetVerifyPassword implements SingleDataRequestInterface<Result> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ResetPasswordVerifyReq mRequest;

        public PostResetVerifyPassword withRequest(ResetPasswordVerifyReq request) {
            mRequest = request;
            return this;
        }

        @Override
        public Result getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RESET_PASSWORD)
                    .addPathSegment(Model.Controller.VERIFY)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return Result.OK;
            } else {
                if (response.code() != 404) {
                    commonErrorHandler(response);
                    throw new MuzodajniaServerException(response);
                } else {
                    return Result.NOT_FOUND;
                }
            }
        }
    }

    /**
     * Starts a password reset at resetPassword/reset without a token. 200 or 201 give OK, 404
     * gives NOT_FOUND, 422 throws MuzodajniaWrongEntityException, and any other status throws
     * MuzodajniaServerException.
     */
    public static class PostResetPassword implements SingleDataRequestInterface<Result> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ResetPasswordReq mRequest;

        public PostResetPassword withRequest(ResetPasswordReq request) {
            mRequest = request;
            return this;
        }

        @Override
        public Result getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RESET_PASSWORD)
                    .addPathSegment(Model.Controller.RESET)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return Result.OK;
            } else {
                if (response.code() == 404) {
                    return Result.NOT_FOUND;
                } else {
                    // Runs before either exception is thrown, so a 401 still asks for a token
                    // refresh. A 404 returns earlier and never reaches this line.
                    commonErrorHandler(response);
                    if (response.code() == 422) {
                        throw new MuzodajniaWrongEntityException(response);
                    } else {
                        throw new MuzodajniaServerException(response);
                    }
                }
            }
        }
    }

    /**
     * Fetches the signed-in user's profile from me. Only a 200 reply is accepted.
     */
    public static class GetUserProfileInfo implements SingleDataRequestInterface<Profile> {

        @Override
        public Profile getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Profile.class);
        }
    }

    /**
     * Exchanges a refresh token for a new access token at tokens/refreshes. The request carries
     * only the source header, and the refresh token travels in the JSON body.
     */
    public static class PostRefreshToken implements SingleDataRequestInterface<AccessToken> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private RefreshToken mRefreshToken;

        public PostRefreshToken withRefreshToken(RefreshToken refreshToken) {
            mRefreshToken = refreshToken;
            return this;
        }

        @Override
        public AccessToken getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.TOKENS)
                    .addPathSegment(Model.Controller.REFRESHES)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRefreshToken);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                // The access token is parsed directly, without going through the shared checkers,
                // because failures below need handling of their own.
                return LazyGson.INSTANCE.fromJson(response.body().charStream(), AccessToken.class);
            } else {
                // Every failed refresh is logged and reported through CrashlyticsLog before being
                // thrown, including a logout case.
                Logz.e(TAG, "Cannot refresh token, got: " + response.code());
                CrashlyticsLog
                        .logException(new MuzodajniaServerException(response));
                // A 401 on the refresh call logs the user out with the given message string and
                // skips commonErrorHandler. A rejected refresh therefore ends the session instead
                // of asking for yet another forced refresh.
                if (response.code() == 401) {
                    LoginHelper.getInstance().logout(R.string.user_have_been_logout);
                } else {
                    commonErrorHandler(response);
                }
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Gets an OAuth token from Google Play services for the given account name and scope.
     * GoogleAuthUtil.getToken blocks and must not be called on the main thread.
     */
    public static class GetGoogleAccessToken implements SingleDataRequestInterface<String> {

        private final String mScope;
        private final String mAccountName;

        public GetGoogleAccessToken(String scope, String accountName) {
            mScope = scope;
            mAccountName = accountName;
        }

        @Override
        public String getData() throws IOException, MuzodajniaServerException {
            try {
                return GoogleAuthUtil.getToken(MuzodajniaApp.getContext(), mAccountName, mScope);
            } catch (GoogleAuthException e) {
                throw new MuzodajniaServerException(e);
            }
        }
    }

    /**
     * Fetches an auto-login token for the signed-in user from tokens/autoLoginToken; 200 and 201
     * are accepted.
     */
    public static class GetPaymentAutoLoginToken implements SingleDataRequestInterface<AutoLoginToken> {

        @Override
        public AutoLoginToken getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.TOKENS)
                    .addPathSegment(Model.Controller.TOKENSSO)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOkOrCreated(response, AutoLoginToken.class);
        }
    }

    /**
     * Logs in with an external identity at tokens/externals. The result separates a granted access
     * token from the case where the account's agreements are not yet accepted.
     */
    public static class PostExternalToken implements SingleDataRequestInterface<PostExternalToken.OptionalAccessToken> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ExternalIdentityLoginRequest mRequest;

        public PostExternalToken(ExternalIdentityLoginRequest request) {
            mRequest = request;
        }

        @Override
        public OptionalAccessToken getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.TOKENS)
                    .addPathSegment(Model.Controller.EXTERNALS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            // 200 and 201 carry a token. 422 is not treated as an error and returns an
            // OptionalAccessToken without a token. Every other status runs the 401 check and
            // throws.
            if (response.code() == 200 || response.code() == 201) {
                return OptionalAccessToken
                        .withToken(LazyGson.INSTANCE.fromJson(response.body()
                                .charStream(), AccessToken.class));
            } else if (response.code() == 422) {
                return OptionalAccessToken.agreementsNotAccepted();
            }
            commonErrorHandler(response);
            throw new MuzodajniaServerException(response);
        }

        /**
         * Result holder built only through its two factories, so getAccessToken returns null
         * exactly when hasAcceptedAccountAgreements returns false.
         */
        public static class OptionalAccessToken {

            private AccessToken mAccessToken;
            private boolean mAccountAgreementsAccepted;

            private OptionalAccessToken(boolean agreementsAccepted) {
                mAccountAgreementsAccepted = agreementsAccepted;
            }

            private OptionalAccessToken(AccessToken accessToken) {
                mAccessToken = accessToken;
                mAccountAgreementsAccepted = true;
            }

            public static OptionalAccessToken agreementsNotAccepted() {
                return new OptionalAccessToken(false);
            }

            public static OptionalAccessToken withToken(AccessToken token) {
                return new OptionalAccessToken(token);
            }

            public AccessToken getAccessToken() {
                return mAccessToken;
            }

            public boolean hasAcceptedAccountAgreements() {
                return mAccountAgreementsAccepted;
            }
        }
    }

    /**
     * Posts to pin/msisdn/confirm/send with the user's token. 200 or 201 return true and 409
     * returns false. 422 throws MuzodajniaWrongEntityException after the 401 check, and any other
     * status throws MuzodajniaServerException.
     */
    public static class PostConfirmMsisdn implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private MsisdnPincodeRequest mRequest;

        public PostConfirmMsisdn withRequest(MsisdnPincodeRequest request) {
            mRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.MSISDN)
                    .addPathSegment(Model.Controller.CONFIRM)
                    .addPathSegment(Model.Controller.SEND)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else if (response.code() == 409) {
                return false;
            } else {
                commonErrorHandler(response);
                if (response.code() == 422) {
                    throw new MuzodajniaWrongEntityException(response);
                } else {
                    throw new MuzodajniaServerException(response);
                }
            }
        }
    }

    /**
     * Email counterpart of PostConfirmMsisdn. Here both 409 and 422 return false instead of
     * throwing, and only other non-2xx codes raise an exception.
     */
    public static class PostConfirmEmail implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private EmailPincodeRequest mRequest;

        public PostConfirmEmail withRequest(EmailPincodeRequest request) {
            mRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.EMAIL)
                    .addPathSegment(Model.Controller.CONFIRM)
                    .addPathSegment(Model.Controller.SEND)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else if (response.code() == 409 ||
                    response.code() == 422) {
                return false;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }

        }
    }

    /**
     * Posts a PincodeVerifyRequest to pin/email/confirm/code with the user's token. 200 or 201
     * return true and 403 returns false; other statuses throw.
     */
    public static class PostPincodeEmailRequest implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private PincodeVerifyRequest mRequest;

        public PostPincodeEmailRequest withRequest(PincodeVerifyRequest request) {
            mRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.EMAIL)
                    .addPathSegment(Model.Controller.CONFIRM)
                    .addPathSegment(Model.Controller.CODE)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else if (response.code() == 403) {
                return false;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }

        }
    }

    /**
     * MSISDN counterpart at pin/msisdn/confirm/code. Instead of a boolean, it returns the parsed
     * PincodeVerifyResponse on 200 or 201.
     */
    public static class PostPincodeMsisdnRequest implements SingleDataRequestInterface<PincodeVerifyResponse> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private PincodeVerifyRequest mRequest;

        public PostPincodeMsisdnRequest withRequest(PincodeVerifyRequest request) {
            mRequest = request;
            return this;
        }

        @Override
        public PincodeVerifyResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.MSISDN)
                    .addPathSegment(Model.Controller.CONFIRM)
                    .addPathSegment(Model.Controller.CODE)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() != 200 &&
                    response.code() != 201) {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            } else {
                return LazyGson.INSTANCE.fromJson(
                        response.body().charStream(), PincodeVerifyResponse.class);
            }

        }
    }

    /**
     * Posts to pin/msisdn/register/verify without a token, using ResetPasswordVerifyReq as the
     * body type. It returns true on 200 or 201 and throws otherwise.
     */
    public static class PostRegisterMsisdnVerify implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ResetPasswordVerifyReq mVerifyMsisdnRequest;

        public PostRegisterMsisdnVerify withRegisterRequest(ResetPasswordVerifyReq request) {
            mVerifyMsisdnRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.MSISDN)
                    .addPathSegment(Model.Controller.REGISTER)
                    .addPathSegment(Model.Controller.VERIFY)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mVerifyMsisdnRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Posts to pin/msisdn/register/send without a token, using ResetPasswordReq as the body type.
     * It returns true on 200 or 201 and throws otherwise.
     */
    public static class PostRegisterMsisdnSend implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private ResetPasswordReq mSendMsisdnRequest;

        public PostRegisterMsisdnSend withRegisterRequest(ResetPasswordReq request) {
            mSendMsisdnRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PIN)
                    .addPathSegment(Model.Controller.MSISDN)
                    .addPathSegment(Model.Controller.REGISTER)
                    .addPathSegment(Model.Controller.SEND)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mSendMsisdnRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Creates a user account with POST to users, sending only the source header. The reply body is
     * not read, and the method returns true or throws.
     */
    public static class PostRegisterCredentials implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private RegistrationRequest mRegistrationRequest;

        public PostRegisterCredentials withRegisterRequest(RegistrationRequest request) {
            mRegistrationRequest = request;
            return this;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.USERS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mRegistrationRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                return true;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Logs in with username and password at tokens. No Authorization header is sent and
     * commonErrorHandler is not called, so a 401 here means the given credentials were refused and
     * does not trigger a token refresh.
     */
    public static class PostLoginCredentials implements SingleDataRequestInterface<AccessToken> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private UsernameWithPasswordLoginRequest mLoginRequest;

        public PostLoginCredentials withLoginRequest(UsernameWithPasswordLoginRequest loginRequest) {
            mLoginRequest = loginRequest;
            return this;
        }

        @Override
        public AccessToken getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.TOKENS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mLoginRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).post(body).build();
            Response response = executeRequest(request);
            if (response.code() == 200 || response.code() == 201) {
                AccessToken accessToken = LazyGson.INSTANCE
                        .fromJson(response.body().charStream(), AccessToken.class);
                return accessToken;
            } else {
                // Callers can branch on the exception type: 404 and 500 give
                // MuzodajniaServerFatalException, 401 gives MuzodajniaInvalidCredentialsException,
                // and everything else gives the base exception.
                if (response.code() == 404 ||
                        response.code() == 500) {
                    throw new MuzodajniaServerFatalException(response);
                } else if (response.code() == 401) {
                    throw new MuzodajniaInvalidCredentialsException(response);
                } else {
                    throw new MuzodajniaServerException(response);
                }
            }
        }
    }

    /**
     * Streams an MP3 by id through the stream base URL. mUrl, set by withUrl, only appears in the
     * debug log and does not change the request.
     */
    @Deprecated
    public static class StreamMp3Track implements SingleDataRequestInterface<Object> {

        private long mId;
        private String mUrl;

        public StreamMp3Track withId(long id) {
            mId = id;
            return this;
        }

        public SingleDataRequestInterface<Object> withUrl(String mobileStream) {
            mUrl = mobileStream;
            return this;
        }

        private void log2Url(HttpUrl url) {
            if (DEBUG) {
                Log.d(TAG, "Request url: " + url.toString());
                Log.d(TAG, "generated url:" + url.toString() + "given url:" + mUrl);
            }
        }

        @Override
        public Object getData() throws IOException, MuzodajniaServerException {
            // The id is added twice; for example, id 42 gives streaming/mp3/42/42.
            HttpUrl url = getStreamUrlBase()
                    .addPathSegment(String.valueOf(mId))
                    .addPathSegment(String.valueOf(mId))
                    .build();
            log2Url(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            // Returns the open OkHttp Response so the caller can stream the body. Reading and
            // closing that body is left to the caller.
            if (response.code() == 200) {
                return response;
            } else if (response.code() == 406) {
                throw new MuzodajniaDownloadException.NoCreditsException(response);
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaDownloadException(response);
            }
        }
    }

    /**
     * Downloads a track from me/download/{id}/{id} with the user's token. It has the same status
     * mapping as StreamMp3Track and the same open-Response contract.
     */
    public static class DownloadTrack implements SingleDataRequestInterface<Object> {

        private long mId;

        public DownloadTrack withId(long id) {
            mId = id;
            return this;
        }

        @Override
        public Object getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.DOWNLOAD)
                    .addPathSegment(String.valueOf(mId))
                    .addPathSegment(String.valueOf(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            if (response.code() == 200) {
                return response;
            } else if (response.code() == 406) {
                throw new MuzodajniaDownloadException.NoCreditsException(response);
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaDownloadException(response);
            }
        }
    }

    /**
     * Fetches the whole download history as one Tracks object. GetDownloadHistory pages the same
     * path with offset and limit.
     */
    public static class GetTrackDownloadHistory implements SingleDataRequestInterface<Tracks> {

        @Override
        public Tracks getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.DOWNLOADS)
                    .addPathSegment(Model.Controller.TRACKS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Tracks.class);
        }
    }

    /**
     * Sends a contact-form message with PUT to contact, without a token. It returns the reply's
     * result flag, or false when Gson finds no object in the body.
     */
    public static class SendContactMessage implements SingleDataRequestInterface<Boolean> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private final ContactRequest mContactRequest;

        public SendContactMessage(ContactRequest contactRequest) {
            mContactRequest = contactRequest;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.CONTACT)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            String json = LazyGson.INSTANCE.toJson(mContactRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getRequestBuilderWithNvtHeaders(url).put(body).build();
            Response response = executeRequest(request);
            LinkResponse linkResponse = getResponseObjectOk(response, LinkResponse.class);
            return linkResponse != null && linkResponse.result;
        }
    }

    /**
     * Fetches the per-user key from keys/userKey as a CryptoKey, signed with the user's token;
     * only 200 is accepted.
     */
    public static class GetUserDecryptKey implements SingleDataRequestInterface<CryptoKey> {

        @Override
        public CryptoKey getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.KEYS)
                    .addPathSegment(Model.Controller.USERKEY)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, CryptoKey.class);
        }
    }

    /**
     * Chooses the buy path segment in PostDBPayment: OFFER uses the offer segment, while PACKAGE
     * and EXTENDED_OFFER both use the package segment.
     */
    public enum DBPaymentType {
        OFFER,
        PACKAGE,
        EXTENDED_OFFER
    }

    /**
     * Recommended tracks from recommendations/tracks, returned as a fixed-size list over the
     * parsed array.
     */
    public static class GetRecommendedTracks implements SingleDataRequestInterface<List<Track>> {

        @Override
        public List<Track> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RECOMMENDATIONS)
                    .addPathSegment(Model.Controller.TRACKS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return Arrays.asList(getResponseObjectOk(response, Track[].class));
        }
    }

    /**
     * Recommended albums from recommendations/albums, returned as a fixed-size list over the
     * parsed array.
     */
    public static class GetRecommendedAlbums implements SingleDataRequestInterface<List<Album>> {

        @Override
        public List<Album> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RECOMMENDATIONS)
                    .addPathSegment(Model.Controller.ALBUMS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return Arrays.asList(getResponseObjectOk(response, Album[].class));
        }
    }

    public static class GetRecommendedArtists
            implements SingleDataRequestInterface<List<Artist>> {

        @Override
        public List<Artist> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RECOMMENDATIONS)
                    .addPathSegment(Model.Controller.ARTISTS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            // No HTTP method is named on the builder, and OkHttp's Request.Builder defaults to
            // GET, so this matches the sibling requests.
            Request request = getAuthorizedRequestBuilder(url).build();
            Response response = executeRequest(request);
            return Arrays.asList(getResponseObjectOk(response, Artist[].class));
        }
    }

    /**
     * Fetches recommendations/preview as a single RecommendationsData; only 200 is accepted.
     */
    public static class GetAllRecommendedItems
            implements SingleDataRequestInterface<RecommendationsData> {

        private long mEachItemCount;

        public GetAllRecommendedItems(long eachItemCount) {
            mEachItemCount = eachItemCount;
        }

        @Override
        public RecommendationsData getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.RECOMMENDATIONS)
                    .addPathSegment(Model.Controller.PREVIEW)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, RecommendationsData.class);
        }
    }

    /**
     * Shared DELETE for favorites and the clipboard, with the item's data type and id sent as the
     * query parameters state and id. For example, favorites with TRACK and 42 gives
     * me/favorites?state=TRACK&id=42.
     */
    private static class DeleteSpecialItem implements SingleDataRequestInterface<ManageFavoritesResponse> {

        private final long mId;
        private final String mDataType;
        private final SpecialItemType mType;

        public DeleteSpecialItem(long id, String dataType, SpecialItemType type) {
            mId = id;
            mDataType = dataType;
            mType = type;
        }

        @Override
        public ManageFavoritesResponse getData()
                throws IOException, MuzodajniaServerException {
            String targetPath;
            // FAVORITES selects the favorites path, and any other SpecialItemType value selects
            // the clipboard path.
            if (mType == SpecialItemType.FAVORITES) {
                targetPath = Model.Controller.FAVORITES;
            } else {
                targetPath = Model.Controller.CLIPBOARD;
            }
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(targetPath)
                    .addQueryParameter(Model.Params.STATE, mDataType)
                    .addQueryParameter(Model.Params.ID, String.valueOf(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).delete().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ManageFavoritesResponse.class);
        }
    }

    /**
     * The middle level of the chain: it fixes the clipboard target, so the public leaf classes
     * below only supply the data type and the id.
     */
    private static class DeleteClipboardItem extends DeleteSpecialItem {

        public DeleteClipboardItem(long id, String dataType) {
            super(id, dataType, SpecialItemType.CLIPBOARD);
        }
    }

    public static class DeleteClipboardTrack extends DeleteClipboardItem {

        public DeleteClipboardTrack(long id) {
            super(id, Model.Controller.TRACK);
        }
    }

    public static class DeleteClipboardAlbum extends DeleteClipboardItem {

        public DeleteClipboardAlbum(long id) {
            super(id, Model.Controller.ALBUM);
        }
    }

    /**
     * The favorites counterpart of DeleteClipboardItem; its leaf classes take either an id or a
     * model object.
     */
    private static class DeleteFavoriteItem extends DeleteSpecialItem {

        public DeleteFavoriteItem(long id, String dataType) {
            super(id, dataType, SpecialItemType.FAVORITES);
        }
    }

    public static class DeleteFavoriteTrack extends DeleteFavoriteItem {

        /**
         * Reads track.id in the constructor, so a null track throws NullPointerException at
         * construction.
         */
        public DeleteFavoriteTrack(Track track) {
            super(track.id, Model.Controller.TRACK);
        }
    }

    public static class DeleteFavoriteArtist extends DeleteFavoriteItem {

        public DeleteFavoriteArtist(long artistId) {
            super(artistId, Model.Controller.ARTIST);
        }
    }

    public static class DeleteFavoriteAlbum extends DeleteFavoriteItem {

        /**
         * Reads album.id in the constructor, so a null album throws NullPointerException at
         * construction.
         */
        public DeleteFavoriteAlbum(Album album) {
            super(album.id, Model.Controller.ALBUM);
        }
    }

    /**
     * The clipboard side of AddSpecialItem; its public leaf classes choose TRACK or ALBUM.
     */
    private static class AddClipboardItem extends AddSpecialItem {

        protected AddClipboardItem(String dataTypePathSegment, long id) {
            super(dataTypePathSegment, id, SpecialItemType.CLIPBOARD);
        }
    }

    public static class AddClipboardTrack extends AddClipboardItem {

        public AddClipboardTrack(long id) {
            super(Model.Controller.TRACK, id);
        }
    }

    public static class AddClipboardAlbum extends AddClipboardItem {

        public AddClipboardAlbum(long id) {
            super(Model.Controller.ALBUM, id);
        }
    }

    /**
     * Adds an item with PUT on me/favorites or me/clipboard. Unlike the delete, the id and data
     * type go in a JSON body and not in query parameters; only 200 is accepted.
     */
    private static class AddSpecialItem implements SingleDataRequestInterface<ManageFavoritesResponse> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private final String mDataTypePathSegment;
        private final long mId;
        private final SpecialItemType mType;

        public AddSpecialItem(String dataTypePathSegment, long id, SpecialItemType type) {
            mDataTypePathSegment = dataTypePathSegment;
            mId = id;
            mType = type;
        }

        @Override
        public ManageFavoritesResponse getData()
                throws IOException, MuzodajniaServerException {
            String targetPath;
            if (mType == SpecialItemType.FAVORITES) {
                targetPath = Model.Controller.FAVORITES;
            } else {
                targetPath = Model.Controller.CLIPBOARD;
            }
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(targetPath)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            // The same ManageFavoritesRequest shape is used for adding items and for the
            // membership checks below.
            ManageFavoritesRequest manageFavoritesRequest = new ManageFavoritesRequest(mId,
                    mDataTypePathSegment);
            String json = LazyGson.INSTANCE.toJson(manageFavoritesRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).put(body).build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ManageFavoritesResponse.class);
        }
    }

    /**
     * The favorites side of AddSpecialItem; its leaf classes cover artists, albums and tracks.
     */
    private static class AddFavoriteItem extends AddSpecialItem {

        public AddFavoriteItem(String dataTypePathSegment, long id) {
            super(dataTypePathSegment, id, SpecialItemType.FAVORITES);
        }
    }

    public static class AddFavoriteArtist extends AddFavoriteItem {

        public AddFavoriteArtist(long artistId) {
            super(Model.Controller.ARTIST, artistId);
        }
    }

    public static class AddFavoriteAlbum extends AddFavoriteItem {

        /**
         * Reads album.id in the constructor, so a null album throws NullPointerException there.
         */
        public AddFavoriteAlbum(Album album) {
            super(Model.Controller.ALBUM, album.id);
        }
    }

    public static class AddFavoriteTrack extends AddFavoriteItem {

        public AddFavoriteTrack(Track track) {
            // Reads track.id in the constructor, so a null track throws NullPointerException
            // there.
            super(Model.Controller.TRACK, track.id);
        }
    }

    /**
     * Asks whether one item is a favorite by POSTing its id and type to me/favorites/check. The
     * answer is the result field of a 200 reply.
     */
    private static abstract class CheckIfItemFavorite implements SingleDataRequestInterface<Boolean> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private final long mItemId;
        private final String mItemType;

        public CheckIfItemFavorite(long itemId, String itemType) {
            mItemId = itemId;
            mItemType = itemType;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.FAVORITES)
                    .addPathSegment(Model.Controller.CHECK)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            ManageFavoritesRequest checkFavoriteRequest = new ManageFavoritesRequest(mItemId,
                    mItemType);
            String json = LazyGson.INSTANCE.toJson(checkFavoriteRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            ManageFavoritesResponse checkResponse = getResponseObjectOk(response,
                    ManageFavoritesResponse.class);
            return checkResponse.result;
        }
    }

    public static class CheckIfTrackFavorite extends CheckIfItemFavorite {

        public CheckIfTrackFavorite(long trackId) {
            super(trackId, Model.Controller.TRACK);
        }
    }

    public static class CheckIfArtistFavorite extends CheckIfItemFavorite {

        public CheckIfArtistFavorite(long artistId) {
            super(artistId, Model.Controller.ARTIST);
        }
    }

    public static class CheckIfAlbumFavorite extends CheckIfItemFavorite {

        public CheckIfAlbumFavorite(long albumId) {
            super(albumId, Model.Controller.ALBUM);
        }
    }

    /**
     * Same check against me/clipboard/check; only track and album subclasses exist for it.
     */
    private static abstract class CheckIfItemInClipboard implements SingleDataRequestInterface<Boolean> {

        private static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private final long mItemId;
        private final String mItemType;

        public CheckIfItemInClipboard(long itemId, String itemType) {
            mItemId = itemId;
            mItemType = itemType;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.CLIPBOARD)
                    .addPathSegment(Model.Controller.CHECK)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            ManageFavoritesRequest checkFavoriteRequest = new ManageFavoritesRequest(mItemId,
                    mItemType);
            String json = LazyGson.INSTANCE.toJson(checkFavoriteRequest);
            RequestBody body = RequestBody.create(MEDIA_TYPE, json);
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            ManageFavoritesResponse checkResponse = getResponseObjectOk(response,
                    ManageFavoritesResponse.class);
            return checkResponse.result;
        }
    }

    public static class CheckIfTrackInClipboard extends CheckIfItemInClipboard {

        public CheckIfTrackInClipboard(long trackId) {
            super(trackId, Model.Controller.TRACK);
        }
    }

    public static class CheckIfAlbumInClipboard extends CheckIfItemInClipboard {

        public CheckIfAlbumInClipboard(long albumId) {
            super(albumId, Model.Controller.ALBUM);
        }
    }

    /**
     * Paged listing of one data type under favorites or the clipboard. Unlike the other paged
     * requests, it sends offset and limit as from and size. For example, offset 20 and limit 10
     * give me/favorites/TRACK?from=20&size=10.
     */
    private abstract static class GetSpecialItems<T> implements DataRequestInterface<T> {

        private final String mDataTypePathSegment;
        private final SpecialItemType mType;

        public GetSpecialItems(String dataTypePathSegment, SpecialItemType type) {
            mDataTypePathSegment = dataTypePathSegment;
            mType = type;
        }

        @Override
        public List<T> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            String targetPath;
            if (mType == SpecialItemType.FAVORITES) {
                targetPath = Model.Controller.FAVORITES;
            } else {
                targetPath = Model.Controller.CLIPBOARD;
            }
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(targetPath)
                    .addPathSegment(mDataTypePathSegment)
                    .addQueryParameter(Model.Params.FROM, String.valueOf(offset))
                    .addQueryParameter(Model.Params.SIZE, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            // Only 200 passes. The body is parsed into the shared FavoritesResponse, and each
            // subclass takes its own section from it.
            if (response.code() != 200) {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
            FavoritesResponse favResponse = LazyGson.INSTANCE
                    .fromJson(response.body().charStream(), FavoritesResponse.class);
            return extractData(favResponse, response);
        }

        /**
         * Subclasses return the part list of their section and throw with the response when that
         * section is absent.
         */
        protected abstract List<T> extractData(FavoritesResponse favResponse,
                                               Response response)
                throws MuzodajniaServerException;

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    private abstract static class GetClipboardItems<T>
            extends GetSpecialItems<T> {

        public GetClipboardItems(String dataTypePathSegment) {
            super(dataTypePathSegment, SpecialItemType.CLIPBOARD);
        }
    }

    public static class GetClipboardAlbums extends GetClipboardItems<Album> {

        public GetClipboardAlbums() {
            super(Model.Controller.ALBUM);
        }

        @Override
        protected List<Album> extractData(FavoritesResponse favResponse,
                                          Response response)
                throws MuzodajniaServerException {
            // A missing albums section counts as a server error, not as an empty page.
            if (favResponse
                    .albums != null) {
                return favResponse.albums.part;
            } else {
                throw new MuzodajniaServerException(response);
            }
        }
    }

    public static class GetClipboardTracks extends GetClipboardItems<Track> {

        public GetClipboardTracks() {
            super(Model.Controller.TRACK);
        }

        @Override
        protected List<Track> extractData(FavoritesResponse favResponse,
                                          Response response)
                throws MuzodajniaServerException {
            // A missing tracks section throws instead of returning an empty page.
            if (favResponse
                    .tracks != null) {
                return favResponse.tracks.part;
            } else {
                throw new MuzodajniaServerException(response);
            }
        }
    }

    private abstract static class GetFavoriteItems<T> extends GetSpecialItems<T> {

        public GetFavoriteItems(String dataTypePathSegment) {
            super(dataTypePathSegment, SpecialItemType.FAVORITES);
        }
    }

    public static class GetFavoriteTracks extends GetFavoriteItems<Track> {

        public GetFavoriteTracks() {
            super(Model.Controller.TRACK);
        }

        @Override
        protected List<Track> extractData(FavoritesResponse favResponse,
                                          Response response)
                throws MuzodajniaServerException {
            // Same rule for favorites: no tracks section means an exception.
            if (favResponse
                    .tracks != null) {
                return favResponse.tracks.part;
            } else {
                throw new MuzodajniaServerException(response);
            }
        }
    }

    public static class GetFavoriteAlbums extends GetFavoriteItems<Album> {

        public GetFavoriteAlbums() {
            super(Model.Controller.ALBUM);
        }

        @Override
        protected List<Album> extractData(FavoritesResponse favResponse,
                                          Response response)
                throws MuzodajniaServerException {
            // A reply without an albums section throws with the response attached.
            if (favResponse
                    .albums != null) {
                return favResponse.albums.part;
            } else {
                throw new MuzodajniaServerException(response);
            }
        }
    }

    public static class GetFavoriteArtists extends GetFavoriteItems<Artist> {

        public GetFavoriteArtists() {
            super(Model.Controller.ARTIST);
        }

        @Override
        protected List<Artist> extractData(FavoritesResponse favResponse,
                                           Response response)
                throws MuzodajniaServerException {
            // A reply without an artists section throws with the response attached.
            if (favResponse
                    .artists != null) {
                return favResponse.artists.part;
            } else {
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Fetches a preview of favorites or the clipboard with one count applied to albums, artists
     * and tracks, each starting at 0. For example, 5 gives albumSize, artistSize and trackSize of
     * 5 and all three from parameters set to 0.
     */
    private static class GetAllSpecialItems
            implements SingleDataRequestInterface<FavoritesResponse> {

        private long mEachItemCount;
        private SpecialItemType mType;

        public GetAllSpecialItems(long eachItemCount, SpecialItemType type) {
            mEachItemCount = eachItemCount;
            mType = type;

        }

        @Override
        public FavoritesResponse getData() throws IOException, MuzodajniaServerException {
            String targetPath;
            if (mType == SpecialItemType.FAVORITES) {
                targetPath = Model.Controller.FAVORITES;
            } else {
                targetPath = Model.Controller.CLIPBOARD;
            }
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(targetPath)
                    .addQueryParameter(Model.Params.ALBUMSIZE, String.valueOf(mEachItemCount))
                    .addQueryParameter(Model.Params.ARTISTSIZE, String.valueOf(mEachItemCount))
                    .addQueryParameter(Model.Params.TRACKSIZE, String.valueOf(mEachItemCount))
                    .addQueryParameter(Model.Params.ARTISTFROM, String.valueOf(0))
                    .addQueryParameter(Model.Params.ALBUMFROM, String.valueOf(0))
                    .addQueryParameter(Model.Params.TRACKFROM, String.valueOf(0))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, FavoritesResponse.class);
        }
    }

    /**
     * Fetches the whole clipboard from me/clipboard with no size or from parameters.
     */
    public static class GetAllClipboardItemsUnlimited
            implements SingleDataRequestInterface<FavoritesResponse> {

        @Override
        public FavoritesResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.CLIPBOARD)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, FavoritesResponse.class);
        }
    }

    public static class GetAllClipboardItems extends GetAllSpecialItems {

        public GetAllClipboardItems(long eachItemCount) {
            super(eachItemCount, SpecialItemType.CLIPBOARD);
        }
    }

    public static class GetAllFavoriteItems extends GetAllSpecialItems {

        public GetAllFavoriteItems(long eachItemCount) {
            super(eachItemCount, SpecialItemType.FAVORITES);
        }
    }

    /**
     * Paged download history that also keeps the total count from the latest reply. getTracksCount
     * returns 0 until getData has run once.
     */
    public static class GetDownloadHistory implements DataRequestInterface<Track> {

        private long mTotalTracks;

        public long getTracksCount() {
            return mTotalTracks;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.DOWNLOADS)
                    .addPathSegment(Model.Controller.TRACKS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url).get().build();
            Response response = executeRequest(request);
            PlaylistContentsResponse playlistContentsResponse = getResponseObjectOk(response,
                    PlaylistContentsResponse.class);
            // Overwritten on each page, so the value reflects whichever reply arrived last.
            mTotalTracks = playlistContentsResponse.count;
            return playlistContentsResponse.part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Fetches one track's details from tracks/{id} with only the source header; only 200 is
     * accepted.
     */
    public static class GetTrackInfo implements SingleDataRequestInterface<Track> {

        private long mTrackId;

        public GetTrackInfo withTrackId(long trackId) {
            mTrackId = trackId;
            return this;
        }

        @Override
        public Track getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.TRACKS)
                    .addPathSegment(String.valueOf(mTrackId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Track.class);
        }
    }

    /**
     * Fetches one article from articles/{id} without a token.
     */
    public static class GetArticleDetails implements SingleDataRequestInterface<ArticleDetailsResponse> {

        private long mArticleId;

        public GetArticleDetails withArticleId(long articleId) {
            mArticleId = articleId;
            return this;
        }

        @Override
        public ArticleDetailsResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTICLES)
                    .addPathSegment(String.valueOf(mArticleId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ArticleDetailsResponse.class);
        }
    }

    /**
     * Collects the tracks of several albums, making one GetAlbumTracks call per album in list
     * order. A null list gives an empty result. Offset and limit are ignored.
     */
    public static class GetTracksFromAlbums implements DataRequestInterface<Track> {

        private final List<Album> mAlbums;

        public GetTracksFromAlbums(List<Album> albums) {
            mAlbums = albums;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            // non-paginable
            List<Track> tracks = new ArrayList<>();
            if (mAlbums == null) {
                return tracks;
            }
            for (Album album : mAlbums) {
                // GetAlbumTracks ignores its paging arguments, so the zeros only fill the
                // signature. A failure on any album aborts the whole call and the tracks gathered
                // so far are dropped.
                List<Track> albumTracks =
                        new GetAlbumTracks().withAlbumId(album.id).getData(0, 0);
                // A null tracks list from an album is skipped, so that album just adds nothing.
                if (albumTracks != null) {
                    tracks.addAll(albumTracks);
                }
            }
            return tracks;
        }

        @Override
        public boolean isPaginable() {
            return false;
        }
    }

    /**
     * Unpaged album tracks parsed as a Tracks object; it uses the same URL as GetAlbumTracks but a
     * different parse type.
     */
    public static class GetAllAlbumTracks
            implements SingleDataRequestInterface<Tracks> {

        private final long mAlbumId;

        public GetAllAlbumTracks(long albumId) {
            mAlbumId = albumId;
        }

        @Override
        public Tracks getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addPathSegment(String.valueOf(mAlbumId))
                    .addPathSegment(Model.Controller.TRACKS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Tracks.class);
        }
    }

    /**
     * Album tracks parsed as PlaylistContentsResponse and returned as its part list. Offset and
     * limit are not sent, and isPaginable is false.
     */
    public static class GetAlbumTracks implements DataRequestInterface<Track> {

        private long mAlbumId;

        public GetAlbumTracks withAlbumId(long albumId) {
            mAlbumId = albumId;
            return this;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addPathSegment(String.valueOf(mAlbumId))
                    .addPathSegment(Model.Controller.TRACKS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url).get().build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PlaylistContentsResponse.class).part;
        }

        @Override
        public boolean isPaginable() {
            return false;
        }
    }

    /**
     * Paged tracks of a public playlist, sent without a token. Like GetDownloadHistory, it keeps
     * the latest total count for getTotalTracks.
     */
    public static class GetPlaylistDetails implements DataRequestInterface<Track> {

        private long mPlaylistId;
        private long mTotalTracks;

        public long getTotalTracks() {
            return mTotalTracks;
        }

        public GetPlaylistDetails withPlaylistId(long playlistId) {
            mPlaylistId = playlistId;
            return this;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(String.valueOf(mPlaylistId))
                    .addPathSegment(Model.Controller.TRACKS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            PlaylistContentsResponse playlistContentsResponse =
                    getResponseObjectOk(response, PlaylistContentsResponse.class);
            mTotalTracks = playlistContentsResponse.count;
            return playlistContentsResponse.part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Banner items for the widget whose id comes from the server config. super.getData must run
     * first, because it loads the id that getRequiredServerParam returns and throws if none can be
     * found.
     */
    public static class GetAllBanners extends ServerParamDependentQuery<WidgetBannerItemElement> {

        @Override
        public Config.ServerParamType getRequiredParamType() {
            return Config.ServerParamType.BANNER;
        }

        @Override
        public List<WidgetBannerItemElement> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            // The null return value is discarded; the call is made only for its side effect of
            // filling in the widget id.
            super.getData(offset, limit);
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .addPathSegment(String.valueOf(getRequiredServerParam()))
                    .addPathSegment(Model.Controller.BANNER)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PagedResourcesWidgetBannerItemElement.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Paged albums of the widget configured as ALBUMS, with the same super-first ordering as
     * GetAllBanners.
     */
    public static class GetAllAlbums extends ServerParamDependentQuery<Album> {

        @Override
        public Config.ServerParamType getRequiredParamType() {
            return Config.ServerParamType.ALBUMS;
        }

        @Override
        public List<Album> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            super.getData(offset, limit);
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .addPathSegment(String.valueOf(getRequiredServerParam()))
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PagedResourcesAlbum.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Fetches public playlist metadata from playlists/{id} without a token.
     */
    public static class GetPlaylistInfo implements SingleDataRequestInterface<Playlist> {

        private long mId;

        public GetPlaylistInfo withId(long id) {
            mId = id;
            return this;
        }

        @Override
        public Playlist getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addPathSegment(Long.toString(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Playlist.class);
        }
    }

    /**
     * Fetches album metadata from albums/{id} without a token, parsed as AlbumRoot.
     */
    public static class GetAlbumInfo implements SingleDataRequestInterface<AlbumRoot> {

        private long mId;

        public GetAlbumInfo withId(long id) {
            mId = id;
            return this;
        }

        @Override
        public AlbumRoot getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addPathSegment(Long.toString(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, AlbumRoot.class);
        }
    }

    /**
     * Gets an artist's tracks from artists/{id}/artist/albums. The reply is an array of
     * Discography and only the first element's tracks are returned, so at least one element is
     * expected; an empty array throws ArrayIndexOutOfBoundsException.
     */
    public static class GetTracksForArtist implements DataRequestInterface<Track> {

        private Long mArtistId;

        public GetTracksForArtist(Long artistId) {
            mArtistId = artistId;
        }

        @Override
        public List<Track> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTISTS)
                    .addPathSegment(String.valueOf(mArtistId))
                    .addPathSegment(Model.Controller.ARTIST_PATH)
                    .addPathSegment(Model.Controller.ALBUMS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Discography[].class)[0].tracks;
        }

        @Override
        public boolean isPaginable() {
            return false;
        }
    }

    /**
     * Asks for one album (offset 0, limit 1) only to read the total count from the paged wrapper,
     * so the full album list is never transferred.
     */
    public static class GetArtistAlbumsCount implements SingleDataRequestInterface<Long> {

        private Long mArtistId;

        public GetArtistAlbumsCount(Long artistId) {
            mArtistId = artistId;
        }

        @Override
        public Long getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTISTS)
                    .addPathSegment(String.valueOf(mArtistId))
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(0))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(1))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PagedResourcesAlbum.class).count;
        }
    }

    public static class GetArtistAlbums implements DataRequestInterface<Album> {

        private long mArtistId;

        /**
         * The Long argument is unboxed into a long field, so passing null throws
         * NullPointerException in the constructor.
         */
        public GetArtistAlbums(Long artistId) {
            mArtistId = artistId;
        }

        @Override
        public List<Album> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTISTS)
                    .addPathSegment(String.valueOf(mArtistId))
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PagedResourcesAlbum.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Fetches artist metadata from artists/{id} without a token, parsed as ArtistRoot.
     */
    public static class GetArtistInfo implements SingleDataRequestInterface<ArtistRoot> {

        private long mId;

        public GetArtistInfo withId(long id) {
            mId = id;
            return this;
        }

        @Override
        public ArtistRoot getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTISTS)
                    .addPathSegment(Long.toString(mId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ArtistRoot.class);
        }
    }

    /**
     * Paged genre playlists of the widget configured as GENRES, parsed through GenresResponse.
     */
    public static class GetAllGenres extends ServerParamDependentQuery<GenrePlaylist> {

        @Override
        public Config.ServerParamType getRequiredParamType() {
            return Config.ServerParamType.GENRES;
        }

        @Override
        public List<GenrePlaylist> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            super.getData(offset, limit);
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .addPathSegment(String.valueOf(getRequiredServerParam()))
                    .addPathSegment(Model.Controller.GENRES)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, GenresResponse.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Uses the same widgets/{id}/albums URL shape as GetAllAlbums, but takes the widget id from
     * the RECOMMENDED config entry.
     */
    public static class GetAllRecommended extends ServerParamDependentQuery<Album> {

        @Override
        public Config.ServerParamType getRequiredParamType() {
            return Config.ServerParamType.RECOMMENDED;
        }

        @Override
        public List<Album> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            super.getData(offset, limit);
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .addPathSegment(String.valueOf(getRequiredServerParam()))
                    .addPathSegment(Model.Controller.ALBUMS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PagedResourcesAlbum.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Paged playlists of the widget configured as PLAYLISTS, parsed through PlaylistsResponse.
     */
    public static class GetAllPlaylists extends ServerParamDependentQuery<Playlist> {

        @Override
        public Config.ServerParamType getRequiredParamType() {
            return Config.ServerParamType.PLAYLISTS;
        }

        @Override
        public List<Playlist> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            super.getData(offset, limit);
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .addPathSegment(String.valueOf(getRequiredServerParam()))
                    .addPathSegment(Model.Controller.PLAYLISTS)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, PlaylistsResponse.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Base for widget queries whose widget id comes from Config. getData looks the id up,
     * refreshes the config synchronously once if it is missing, and throws if it is still missing.
     * It always returns null, so subclasses call it only for that side effect and then build their
     * own request.
     */
    public abstract static class ServerParamDependentQuery<T> implements DataRequestInterface<T> {

        private Long mServerParam;

        protected Long getRequiredServerParam() {
            return mServerParam;
        }

        @Override
        public List<T> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            // Looked up again on every page, so a config change between pages takes effect on the
            // next request.
            mServerParam = Config.getServerParam(getRequiredParamType());
            if (mServerParam == null) {
                // A blocking refresh on the calling thread, with a single retry of the lookup
                // afterwards.
                Config.refreshServerParamsSynchronously();
                mServerParam = Config.getServerParam(getRequiredParamType());
                if (mServerParam == null) {
                    // This is an unchecked RuntimeException, not MuzodajniaServerException, so
                    // code catching only the declared exceptions does not catch it.
                    throw new RuntimeException("No valid server param: "
                            + getRequiredParamType());
                }
            }
            return null;
        }

        /**
         * Names the Config entry that holds this query's widget id.
         */
        public abstract Config.ServerParamType getRequiredParamType();
    }

    /**
     * Fetches search suggestions for a phrase, capped at 2 artists, 2 albums and 2 tracks.
     * setQueryParameter replaces any parameter of the same name, and the phrase is percent-encoded
     * by HttpUrl.
     */
    public static class GetSuggestions implements SingleDataRequestInterface<SearchResponse> {

        private String mQuery;

        public GetSuggestions withQuery(String query) {
            mQuery = query;
            return this;
        }

        @Override
        public SearchResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.SUGGESTIONS)
                    .setQueryParameter(Model.Params.PHRASE, mQuery)
                    .setQueryParameter(Model.Params.ARTISTSIZE, String.valueOf(2))
                    .setQueryParameter(Model.Params.ALBUMSIZE, String.valueOf(2))
                    .setQueryParameter(Model.Params.TRACKSIZE, String.valueOf(2))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, SearchResponse.class);
        }
    }

    /**
     * Full search for a phrase with no size caps, sent without a token.
     */
    public static class GetSearchResults implements SingleDataRequestInterface<SearchResponse> {

        private String mQuery;

        public GetSearchResults withQuery(String query) {
            mQuery = query;
            return this;
        }

        @Override
        public SearchResponse getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.SEARCH)
                    .setQueryParameter(Model.Params.PHRASE, mQuery)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, SearchResponse.class);
        }
    }

    /**
     * Polls the state of a payment task by id at me/payments/plusdb/check/task/{id}. The task id
     * is a string path segment that HttpUrl encodes.
     */
    public static class GetDBTaskState implements SingleDataRequestInterface<TaskSnapshot> {

        private String mTaskId;

        public GetDBTaskState withTaskId(String taskId) {
            mTaskId = taskId;
            return this;
        }

        @Override
        public TaskSnapshot getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PAYMENTS)
                    .addPathSegment(Model.Controller.PLUSDB)
                    .addPathSegment(Model.Controller.CHECK)
                    .addPathSegment(Model.Controller.TASK)
                    .addPathSegment(mTaskId)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, TaskSnapshot.class);
        }
    }

    /**
     * Starts a payment by POSTing an empty JSON-typed body. For example, OFFER with 10 tracks and
     * streaming type 3 gives me/payments/plusdb/buy/offer/10/3.
     */
    public static class PostDBPayment implements SingleDataRequestInterface<TaskSnapshot> {

        public static final MediaType MEDIA_TYPE = MediaType
                .parse("application/json;charset=UTF-8");
        private long mStreamingTypeId;
        private long mTracksCount;
        /**
         * Only OFFER matches the ternary below, so a null type also falls through to the package
         * segment.
         */
        protected DBPaymentType mType;

        public PostDBPayment withStreamingTypeId(long streamingTypeId) {
            mStreamingTypeId = streamingTypeId;
            return this;
        }

        public PostDBPayment withTracksCount(long tracksCount) {
            mTracksCount = tracksCount;
            return this;
        }

        public PostDBPayment withType(DBPaymentType dbType) {
            mType = dbType;
            return this;
        }

        @Override
        public TaskSnapshot getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.PAYMENTS)
                    .addPathSegment(Model.Controller.PLUSDB)
                    .addPathSegment(Model.Controller.BUY)
                    .addPathSegment(mType == DBPaymentType.OFFER ? Model.Controller.OFFER
                            : Model.Controller.PACKAGE)
                    .addPathSegment(String.valueOf(mTracksCount))
                    .addPathSegment(String.valueOf(mStreamingTypeId))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            RequestBody body = RequestBody.create(MEDIA_TYPE, "");
            Request request = getAuthorizedRequestBuilder(url).post(body).build();
            Response response = executeRequest(request);
            // 404 and 500 throw MuzodajniaServerFatalException without the 401 check. Other
            // failures run commonErrorHandler, and a 401 then becomes
            // MuzodajniaInvalidCredentialsException.
            if (response.code() != 200 &&
                    response.code() != 201) {
                if (response.code() == 404 ||
                        response.code() == 500) {
                    throw new MuzodajniaServerFatalException(response);
                } else {
                    commonErrorHandler(response);
                    if (response.code() == 401) {
                        throw new MuzodajniaInvalidCredentialsException(response);
                    } else {
                        throw new MuzodajniaServerException(response);
                    }
                }
            }
            return LazyGson.INSTANCE.fromJson(response.body().charStream(), TaskSnapshot.class);
        }
    }

    /**
     * Fetches the profile permissions at permissions/profile; only 200 is accepted.
     */
    public static class GetProfilePermissions
            implements SingleDataRequestInterface<ApiPermissions> {

        @Override
        public ApiPermissions getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PERMISSIONS)
                    .addPathSegment(Model.Controller.PROFILE)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ApiPermissions.class);
        }
    }

    /**
     * Fetches the payment permissions at permissions/payment; only 200 is accepted.
     */
    public static class GetPaymentPermissions
            implements SingleDataRequestInterface<ApiPermissions> {

        @Override
        public ApiPermissions getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PERMISSIONS)
                    .addPathSegment(Model.Controller.PAYMENT)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ApiPermissions.class);
        }
    }

    /**
     * Each paywall subclass fixes one permission name, and the answer is true on 200 and false on
     * 403.
     */
    public static class GetPaywallChangeDownload extends GetOfferOption {

        public GetPaywallChangeDownload() {
            super(CHANGE_DOWNLOAD_OFFER);
        }
    }

    public static class GetPaywallActivateDownload extends GetOfferOption {

        public GetPaywallActivateDownload() {
            super(ACTIVATE_DOWNLOAD_OFFER);
        }
    }

    public static class GetPaywallActivateStreaming extends GetOfferOption {

        public GetPaywallActivateStreaming() {
            super(ACTIVATE_STREAMING_OFFER);
        }
    }

    public static class GetPaywallDeactivateDownload extends GetOfferOption {

        public GetPaywallDeactivateDownload() {
            super(DEACTIVATE_DOWNLOAD_OFFER);
        }
    }

    public static class GetPaywallDeactivateStreaming extends GetOfferOption {

        public GetPaywallDeactivateStreaming() {
            super(DEACTIVATE_STREAMING_OFFER);
        }
    }

    public static class GetPaywallHasPackage extends GetOfferOption {

        public GetPaywallHasPackage() {
            super(HAS_PACKAGE);
        }
    }

    public static class GetPaywallUpgrade extends GetOfferOption {

        public GetPaywallUpgrade() {
            super(UPGRADE);
        }
    }

    public static class GetPaywallView extends GetOfferOption {

        public GetPaywallView() {
            super(VIEW);
        }
    }

    /**
     * The permission name is the last segment of permissions/paywall/{name}. Only the status code
     * is read, never the body.
     */
    private abstract static class GetOfferOption implements SingleDataRequestInterface<Boolean> {

        protected static final String CHANGE_DOWNLOAD_OFFER = "couldChangeDownloadOffer";
        protected static final String ACTIVATE_STREAMING_OFFER = "couldActivateStreamingOffer";
        protected static final String ACTIVATE_DOWNLOAD_OFFER = "couldActivateDownloadOffer";
        protected static final String DEACTIVATE_STREAMING_OFFER = "couldDeactivateStreamingOffer";
        protected static final String DEACTIVATE_DOWNLOAD_OFFER = "couldDeactivateDownloadOffer";
        protected static final String UPGRADE = "couldUpgrade";
        protected static final String HAS_PACKAGE = "userHasPackage";
        protected static final String VIEW = "view";
        private String mType;

        public GetOfferOption(String type) {
            mType = type;
        }

        @Override
        public Boolean getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.PERMISSIONS)
                    .addPathSegment(Model.Controller.PAYWALL)
                    .addPathSegment(mType)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            int code = response.code();
            // 200 and 403 are both normal answers; any other status runs the 401 check and throws.
            if (code == 200) {
                return true;
            } else if (code == 403) {
                return false;
            } else {
                commonErrorHandler(response);
                throw new MuzodajniaServerException(response);
            }
        }
    }

    /**
     * Fetches offers/offersOperations as a single OffersOperations object, with the user's token.
     */
    public static class GetOffersOperations implements SingleDataRequestInterface<OffersOperations> {

        @Override
        public OffersOperations getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.OFFERS)
                    .addPathSegment(Model.Controller.OFFERS_OPERATIONS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, OffersOperations.class);
        }
    }

    /**
     * Fetches upgrade offers from me/upgrade/offer and returns the packages field of the reply.
     */
    public static class GetUpgradeOffers
            implements SingleDataRequestInterface<List<SinglePaymentOffer>> {

        @Override
        public List<SinglePaymentOffer> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ME)
                    .addPathSegment(Model.Controller.UPGRADE)
                    .addPathSegment(Model.Controller.OFFER)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, SingleOffersResponse.class).packages;
        }
    }

    /**
     * Fetches the offer list and returns the offers field of OfferResponse.
     */
    public static class GetOffers implements SingleDataRequestInterface<List<Offer>> {

        @Override
        public List<Offer> getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.OFFERS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getAuthorizedRequestBuilder(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, OfferResponse.class).offers;
        }
    }

    /**
     * Paged article list sent without a token, returning the part list of the reply.
     */
    public static class GetAllArticles implements DataRequestInterface<Article> {

        @Override
        public List<Article> getData(int offset, int limit)
                throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.ARTICLES)
                    .addQueryParameter(Model.Params.OFFSET, String.valueOf(offset))
                    .addQueryParameter(Model.Params.LIMIT, String.valueOf(limit))
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, ArticlesResponse.class).part;
        }

        @Override
        public boolean isPaginable() {
            return true;
        }
    }

    /**
     * Builds a share URL for a track, album, artist or playlist. A track also needs its album id,
     * set through the three-argument constructor, which goes before the track id. For example,
     * track 42 on album 7 gives config/url/track/7/42, and album 7 gives config/url/album/7.
     */
    public static class GetSharePath implements SingleDataRequestInterface<Url> {

        public static final String TRACK = "track";
        public static final String ALBUM = "album";
        public static final String ARTIST = "artist";
        public static final String PLAYLIST = "playlist";
        private String mId;
        private String mType;
        private String mAlbumId = "";

        public GetSharePath(String type, long id) {
            mType = type;
            mId = String.valueOf(id);
        }

        public GetSharePath(String type, long id, long albumId) {
            mType = type;
            mId = String.valueOf(id);
            mAlbumId = String.valueOf(albumId);
        }

        @Override
        public Url getData() throws IOException, MuzodajniaServerException {
            HttpUrl url;
            // The type is compared to the lowercase constants of this class, not to the uppercase
            // Model.Controller values. A null type throws NullPointerException here.
            if (mType.equals(TRACK)) {
                url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                        .addPathSegment(Model.Controller.CONFIG)
                        .addPathSegment(Model.Controller.URL)
                        .addPathSegment(mType)
                        .addPathSegment(mAlbumId)
                        .addPathSegment(mId)
                        .build();
            } else {
                url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                        .addPathSegment(Model.Controller.CONFIG)
                        .addPathSegment(Model.Controller.URL)
                        .addPathSegment(mType)
                        .addPathSegment(mId)
                        .build();
            }
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Url.class);
        }
    }

    /**
     * Fetches the list of widgets as an array without a token; only 200 is accepted.
     */
    public static class GetWidgetsIds implements SingleDataRequestInterface<Widget[]> {

        @Override
        public Widget[] getData() throws IOException, MuzodajniaServerException {
            HttpUrl url = LazyHolder.INSTANCE.getBaseUrlBuilder()
                    .addPathSegment(Model.Controller.WIDGETS)
                    .build();
            LazyHolder.INSTANCE.logUrl(url);
            Request request = getRequestBuilderWithNvtHeaders(url)
                    .get()
                    .build();
            Response response = executeRequest(request);
            return getResponseObjectOk(response, Widget[].class);
        }
    }

    /**
     * Picks the target path in the favorites and clipboard requests: FAVORITES selects favorites,
     * and any other value selects clipboard.
     */
    private enum SpecialItemType {
        FAVORITES, RECOMMENDATIONS, CLIPBOARD
    }

    /**
     * Outcome of the password-reset calls, which report a 404 as NOT_FOUND instead of throwing.
     */
    public enum Result {
        OK, NOT_FOUND
    }

    /**
     * Constants for building URLs: Controller holds path segments and item data type names, and
     * Params holds query parameter names.
     */
    @SuppressWarnings("WeakerAccess")
    private static class Model {

        private interface Controller {

            String MP3 = "mp3";
            String STREAMING = "streaming";
            String TRACKS = "tracks";
            /**
             * The uppercase TRACK, ALBUM and ARTIST serve as data type values in JSON bodies, in
             * the state query parameter and as the favorites and clipboard path segment. The
             * lowercase path forms are TRACK_LOWERCASE and ARTIST_PATH.
             */
            String TRACK = "TRACK";
            String ALBUM = "ALBUM";
            String ARTIST = "ARTIST";
            String FAVORITES = "favorites";
            String CLIPBOARD = "clipboard";
            String ARTISTS = "artists";
            String ALBUMS = "albums";
            String ARTICLES = "articles";
            String GENRES = "genres";
            String PLAYLISTS = "playlists";
            String CHECK = "check";
            String PREVIEW = "preview";
            String RECOMMENDATIONS = "recommendations";
            String ME = "me";
            String PACKAGE = "package";
            String ACTIVATE = "activate";
            String CONFIG = "config";
            String URL = "url";
            String USER = "user";
            String PLAYLIST = "playlist";
            String SUGGESTIONS = "suggest";
            String SEARCH = "search";
            String TASK = "task";
            String BUY = "buy";
            String VOUCHERCODE = "vouchercode";
            String PAYMENT = "payment";
            String PAYWALL = "paywall";
            String PERMISSIONS = "permissions";
            String DOWNLOADS = "downloads";
            String PLUSDB = "plusdb";
            String ARTIST_PATH = "artist";
            String REGISTER = "register";
            String VERIFY = "verify";
            String CONFIRM = "confirm";
            String SEND = "send";
            String MSISDN = "msisdn";
            String PIN = "pin";
            String USERS = "users";
            String OFFER = "offer";
            String AVATAR = "avatarBase64";
            String WIDGETS = "widgets";
            String BANNER = "banner-items";
            String INDEX = "index";
            String STATS = "stats";
            String STREAMING_INFO = "streamingInfo";
            String USERKEY = "userKey";
            String KEYS = "keys";
            String REFRESHES = "refreshes";
            String HLS = "hls";
            String GIVEMETHEKEY = "givemethekey.key";
            String PROFILE = "profile";
            String DOWNLOAD = "download";
            String PAYMENTS = "payments";
            String LOCK = "lock";
            String TOKENS = "tokens";
            String TOKENSSO = "autoLoginToken";
            String RESET_PASSWORD = "resetPassword";
            String RESET = "reset";
            String CODE = "code";
            String EMAIL = "email";
            String CONTACT = "contact";
            String OFFERS = "offers";
            String OFFERS_OPERATIONS = "offersOperations";
            String EXTERNALS = "externals";
            String RADIOS = "radios";
            String UPGRADE = "upgrade";
            String TRACK_LOWERCASE = "track";
        }

        /**
         * FROM and SIZE are used by favorites and clipboard paging, the per-type FROM and SIZE
         * names by previews and suggestions, and OFFSET and LIMIT by every other paged request.
         */
        private interface Params {

            String STATE = "state";
            String ID = "id";
            String TRACKFROM = "trackFrom";
            String ARTISTFROM = "artistFrom";
            String ALBUMFROM = "albumFrom";
            String FROM = "from";
            String TRACKSIZE = "trackSize";
            String ARTISTSIZE = "artistSize";
            String ALBUMSIZE = "albumSize";
            String SIZE = "size";
            String PHRASE = "phrase";
            String OFFSET = "offset";
            String LIMIT = "limit";
        }
    }
}
