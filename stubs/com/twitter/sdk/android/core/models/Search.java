/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Search {

    public final List<Tweet> tweets;

    public Search(JSONObject json) throws JSONException {
        tweets = Tweet.list(json.getJSONArray("statuses"));
    }
}
