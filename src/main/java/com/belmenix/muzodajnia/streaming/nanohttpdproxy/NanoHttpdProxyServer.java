/*
 * Serves audio over HTTP on the loopback address, streaming bytes from a cached file when one
 * exists for the requested URI and otherwise from the network. serve() parses the Range header and
 * resolves a Source holding a stream and its length. It then picks a 206 partial, a fixed-length
 * 200 or a chunked 200 reply. Cached files under the download base path and upstream streams under
 * the stream prefix are read through a decrypting stream. getHttpSource() retries once after a 401
 * by forcing a token refresh.
 */
package com.belmenix.muzodajnia.streaming.nanohttpdproxy;

import com.belmenix.muzodajnia.app.HttpHelper;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.login.Credentials;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.ProxyHelper;
import com.belmenix.muzodajnia.streaming.ReconnectingInputStream;
import com.belmenix.muzodajnia.streaming.SkipInputStream;
import com.belmenix.muzodajnia.util.Logg;
import com.belmenix.muzodajnia.util.Utils;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class NanoHttpdProxyServer extends NanoHTTPD {

    private static final String TAG = "n7.NanoHttpdProxyServer";
    private static final String MIME_TYPE_MP3 = "audio/mpeg";
    private static final Object mRefreshTokenLock = new Object();

    /**
     * Binding to the loopback address makes the server reachable only from this device.
     */
    public NanoHttpdProxyServer(int port) {
        super(InetAddress.getLoopbackAddress().getHostAddress(), port);
    }

    @Override
    public Response serve(IHTTPSession session) {

        // Only GET is served; any other method gets 405 with no body.
        Method method = session.getMethod();
        if (method != Method.GET) {
            Logg.e(TAG, "Bad request method: " + method);
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, null, null);
        }

        String uri = getUri(session);
        Logg.v(TAG, "URI: " + uri);

        Map<String, String> headers = session.getHeaders();
        Logg.v(TAG, "Incoming request headers: " + headers);

        // A malformed Range header is reported and answered with 416 rather than falling back to a
        // full response.
        Range requestedRange;
        try {
            requestedRange = getRange(headers);
        } catch (IllegalArgumentException e) {
            Logg.e(TAG, "Invalid range");
            MuzodajniaApp.sendNonFatalWithHistoryLogs(new IllegalArgumentException("Invalid range", e));
            return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "", "");
        }

        // Any failure to open a source is reported and answered with 500, carrying the exception
        // message as the body.
        Source source;
        try {
            source = getSource(uri);
        } catch (MuzodajniaServerException e) {
            Logg.d(TAG, "Cannot get source for: " + uri);
            MuzodajniaApp.sendNonFatalWithHistoryLogs(e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "", e.getMessage());
        }
        long sourceLength = source.getLength();

        // With a Range header the reply is 206; without one, a known length (zero or more) gives a
        // fixed-length 200 and an unknown length (-1) gives a chunked 200.
        Response response;
        if (requestedRange != null) {
            Logg.v(TAG, "Range: " + requestedRange);
            response = getRangeResponse(requestedRange, source, sourceLength);
        } else if (sourceLength >= 0) {
            Logg.d(TAG, "Fixed length response: " + sourceLength);
            response = newFixedLengthResponse(Response.Status.OK, MIME_TYPE_MP3, source.getInputStream(), sourceLength);
        } else {
            Logg.d(TAG, "Chunked response");
            response = newChunkedResponse(Response.Status.OK, MIME_TYPE_MP3, source.getInputStream());
        }

        return response;
    }

    /**
     * Get source of this mp3 file. Priorities:
     * 1. From file when in cache
     * 2. From HTTP
     *
     * @param uri uri of the mp3 file
     * @return {@link Source}
     * @throws MuzodajniaServerException when cannot get {@link InputStream}
     */
    private Source getSource(String uri) throws MuzodajniaServerException {
        Logg.v(TAG, "Trying to read from file");
        Source source = getFileSource(uri);
        if (source == null) {
            Logg.v(TAG, "Trying to read from HTTP");
            try {
                // Network reads use ReconnectingInputStream with the content length it reports,
                // not getHttpSource().
                ReconnectingInputStream inputStream = new ReconnectingInputStream(uri);
                source = new Source(inputStream, inputStream.getContentLength());
            } catch (IOException e) {
                throw new MuzodajniaServerException(e);
            }
        }
        return source;
    }

    /**
     * Returns null both when no cached file exists and when opening or decrypting it fails, so
     * getSource() falls back to the network; failures are reported but not thrown.
     */
    private static Source getFileSource(String uri) {
        try {
            File file = ProxyHelper.getFileIfExists(uri);
            if (file == null) {
                Logg.w(TAG, "File not found");
                return null;
            }

            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            // Only files under the conditional-download base path are decrypted; the Source length
            // stays file.length(), the size on disk.
            if (file.getAbsoluteFile().getAbsolutePath().startsWith(ConditionalDownloadController.getBasePath())) {
                Logg.v(TAG, "Decrypting");
                try {
                    inputStream = ProxyHelper.getDecryptingStream(inputStream);
                } catch (Exception e) {
                    Utils.closeSilently(inputStream);
                    throw e;
                }
            }

            return new Source(inputStream, file.length());
        } catch (IOException | MuzodajniaServerException e) {
            String msg = "Could not get file from " + uri + ": " + e;
            Logg.w(TAG, msg);
            MuzodajniaApp.sendNonFatalWithHistoryLogs(new Exception(msg, e));
        }

        return null;
    }

    /**
     * Builds an authorized GET for the URI and returns a Source over its body, throwing
     * MuzodajniaServerException for an unsuccessful code, a missing body or any IOException.
     */
    public static Source getHttpSource(String uri) throws MuzodajniaServerException {

        Request request = RemoteQueries.addNvtHeader(RemoteQueries.addAuthorizationHeader(new Request.Builder()
                .url(uri)
                .get())).build();

        try {
            okhttp3.Response response = HttpHelper.getHttpClient().newCall(request)
                    .execute();
            Logg.v(TAG, "Server response: " + response);

            // On 401 the first response is closed, the token refreshed and the request rebuilt so
            // the authorization header is added again; the retry happens once, so a second 401
            // falls to the error below.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                Logg.v(TAG, "Got 401 from server, trying sync token refresh.");
                response.close();
                Credentials.getInstance().forceTokenRefresh(false);

                request = RemoteQueries.addNvtHeader(RemoteQueries.addAuthorizationHeader(new Request.Builder()
                        .url(uri)
                        .get())).build();

                response = HttpHelper.getHttpClient().newCall(request)
                        .execute();
            }

            if (!response.isSuccessful()) {
                MuzodajniaServerException e = new MuzodajniaServerException(response);
                Logg.e(TAG, "Error occured while querying server for stream.", e);
                throw e;
            }

            ResponseBody body = response.body();
            if (body == null) {
                MuzodajniaServerException e = new MuzodajniaServerException(response);
                Logg.e(TAG, "Got null response body.", e);
                throw e;
            }

            InputStream inputStream = new BufferedInputStream(body.byteStream());
            // Only URIs under the stream prefix are decrypted; if building the decrypting stream
            // fails, the response is closed before rethrowing.
            if (uri.startsWith(RemoteQueries.getStreamUrlPrefix())) {
                Logg.v(TAG, "Decrypting");
                try {
                    inputStream = ProxyHelper.getDecryptingStream(inputStream);
                } catch (IOException e) {
                    response.close();
                    throw e;
                }
            }

            return new Source(inputStream, getContentLength(response.headers()));
        } catch (IOException e) {
            MuzodajniaServerException muzodajniaServerException = new MuzodajniaServerException(request, e);
            Logg.w(TAG, "IOException - could not contact server for: " + uri, muzodajniaServerException);
            throw muzodajniaServerException;
        }
    }

    /**
     * A request path made of a slash followed by an absolute http or https URL loses only that
     * slash, leaving the upstream URL; any other path is returned unchanged.
     */
    private static String getUri(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.startsWith("/http://") || uri.startsWith("/https://")) {
            uri = uri.substring(1);
        }
        return uri;
    }

    /**
     * Produces a 206 reply for the range, or 416 when the range exceeds a known length or skipping
     * fails; in both error cases the source is closed here because no response will own its
     * stream.
     */
    private static Response getRangeResponse(Range requestedRange, Source source, long sourceLength) {
        if (sourceLength >= 0) {
            // An end equal to the length is pulled back to the last byte, e.g. bytes=0-1000 on
            // 1000 bytes becomes 0-999 and passes the check below.
            if (requestedRange.getEnd() == sourceLength) {
                requestedRange = new Range(requestedRange.getStart(), sourceLength - 1);
            }
            // Open ranges have length -1 and end -1, so they pass this check; with an unknown
            // source length no check is made.
            if (sourceLength < requestedRange.getLength() || sourceLength < requestedRange.getEnd()) {
                Utils.closeSilently(source);
                return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "", "");
            }
        }

        InputStream responseStream = source.getInputStream();
        // streams other than ReconnectingInputStream are wrapped before skipping
        if (!(responseStream instanceof ReconnectingInputStream)) {
            responseStream = new SkipInputStream(responseStream);
        }

        Range responseRange;
        try {
            // The reply starts at the count actually skipped, not the requested start, so a short
            // skip shows in the body length and Content-Range; e.g. bytes=100-199 on 1000 bytes
            // skips 100, giving length 100 and bytes 100-199/1000.
            long skippedBytes = responseStream.skip(requestedRange.getStart());
            responseRange = new Range(skippedBytes, requestedRange.getEnd());
        } catch (IOException e) {
            String msg = "Could not skip: " + e;
            Logg.w(TAG, msg);
            MuzodajniaApp.sendNonFatalWithHistoryLogs(new IOException(msg, e));
            Utils.closeSilently(source);
            return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "", "");
        }

        Response response = newFixedLengthResponse(
                Response.Status.PARTIAL_CONTENT,
                MIME_TYPE_MP3,
                responseStream,
                responseRange.getLength());
        String contentRangeHeader = getContentRangeHeader(responseRange, sourceLength);
        response.addHeader("Content-Range", contentRangeHeader);
        Logg.d(TAG, "Range response: " + contentRangeHeader);
        return response;
    }

    /**
     * Formats start-end/total; an open end is written as length - 1 and an unknown length as *,
     * e.g. Range(200,-1) with length 1000 gives bytes 200-999/1000.
     */
    private static String getContentRangeHeader(Range range, long length) {
        StringBuilder sb = new StringBuilder("bytes ");
        sb.append(range.getStart()).append("-");
        long end = range.getEnd();
        if (end >= 0) {
            sb.append(end);
        } else {
            sb.append(length - 1);
        }
        sb.append('/');
        if (length >= 0) {
            sb.append(length);
        } else {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * Returns null when no Range header is present under either spelling, which serve() takes as a
     * request for the whole source; a present but malformed value throws.
     */
    private static Range getRange(Map<String, String> headers) {
        String headerValue = headers.get("Range");
        if (headerValue == null) {
            headerValue = headers.get("range");
        }

        if (headerValue == null) {
            return null;
        }

        return Range.fromHeaderValue(headerValue);
    }

    /**
     * Unlike the map variant, a missing header is passed on to Range.fromHeaderValue, which throws
     * for null.
     */
    private static Range getRange(Headers headers) {
        String headerValue = headers.get("Range");
        if (headerValue == null) {
            headerValue = headers.get("range");
        }

        return Range.fromHeaderValue(headerValue);
    }

    /**
     * Prefers Content-Length-Original over Content-Length; -1 means the length is unknown.
     */
    private static long getContentLength(Headers headers) {
        String contentLengthStr = headers.get("Content-Length-Original");
        if (contentLengthStr == null) {
            contentLengthStr = headers.get("Content-Length");
        }

        if (contentLengthStr == null) {
            return -1;
        }

        return parseContentLength(contentLengthStr);
    }

    private static long getContentLength(Map<String, String> headers) {
        String contentLengthStr = headers.get("Content-Length-Original");
        if (contentLengthStr == null) {
            contentLengthStr = headers.get("Content-Length");
        }

        if (contentLengthStr == null) {
            return -1;
        }

        return parseContentLength(contentLengthStr);
    }

    /**
     * A value that is not a whole number yields -1, the same as a missing header, so the caller
     * treats the length as unknown.
     */
    private static long parseContentLength(String contentLengthStr) {
        long contentLength = -1;
        try {
            contentLength = Long.parseLong(contentLengthStr);
        } catch (NumberFormatException e) {
        }
        return contentLength;
    }
}
