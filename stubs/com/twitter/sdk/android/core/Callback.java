/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
