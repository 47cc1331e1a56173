/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
