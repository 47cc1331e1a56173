/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core;

/**
 * A guest session: the app-only bearer token.
 */
public class AppSession {

    final String accessToken;

    AppSession(String accessToken) {
        this.accessToken = accessToken;
    }
}
