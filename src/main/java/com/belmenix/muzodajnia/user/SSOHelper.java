/*
 * Builds a shop URL that logs in the current user automatically and can redirect to a given offer.
 * getDeeplinkUrl first gets the profile from ProfileHolder, then requests a temporary login token.
 * It appends the id, the token and the redirect, in that order, and hands the finished URL or the
 * error to the listener. getOldDeeplinkUrl builds a plain offer link with no login step.
 */
package com.belmenix.muzodajnia.user;

import com.belmenix.muzodajnia.js2p.AutoLoginToken;
import com.belmenix.muzodajnia.js2p.Offer;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;

public class SSOHelper {
    public interface DeeplinkListener {
        void onDeeplinkCreated(String url);

        void onDeeplinkCreationFailed(Throwable t);
    }

    public static void getDeeplinkUrl(final Offer offer, final DeeplinkListener listener) {
        // A one-element array lets the nested anonymous callbacks keep adding to the same string,
        // since captured locals cannot be reassigned.
        final String[] url = new String[1];
        ProfileHolder.getInst().getProfileInfo(new ProfileHolder.OnProfileCallback() {
            @Override
            public void onProfileGrabbed(ProfileWrapper wrapper) {
                url[0] = "https://shop.example/login/auto?id=";
                url[0] += wrapper.profile.id;
                url[0] += "&token=";

                new RemoteCaller<>(new RemoteQueries.GetPaymentAutoLoginToken())
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<AutoLoginToken>() {
                    @Override
                    public void onCallSuccess(AutoLoginToken data) {
                        // A null token is sent through the failure path, so the listener gets
                        // onDeeplinkCreationFailed instead of a URL without a token.
                        if (data == null) {
                            onCallFailed(new Throwable("Getting temporary token failed."));
                            return;
                        }
                        url[0] += data.autoLoginToken;
                        url[0] += "&redirect=";
                        // For example, profile id 42, token abc and offer id 7 give
                        // ...auto?id=42&token=abc&redirect=offers/7. With a null offer the
                        // redirect value is left empty.
                        if (offer != null) {
                            url[0] += "offers/" + offer.id;
                        }
                        listener.onDeeplinkCreated(url[0]);
                    }

                    @Override
                    public void onCallFailed(Throwable t) {
                        listener.onDeeplinkCreationFailed(t);
                    }
                })
                .query();
            }
        });
    }

    public static String getOldDeeplinkUrl(Offer offer) {
        // A null offer yields the base offers path with no id.
        return offer != null
                ? "http://shop.example/offers/" + offer.id
                : "http://shop.example/offers/";
    }
}
