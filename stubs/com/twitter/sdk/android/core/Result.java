/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    Result(T data) {
        this.data = data;
    }
}
