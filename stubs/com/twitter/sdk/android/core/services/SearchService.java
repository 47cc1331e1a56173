/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Search;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchService {

    final TwitterApiClient client;

    public SearchService(TwitterApiClient client) {
        this.client = client;
    }

    /**
     * search/tweets.json for the query q.
     */
    public void tweets(String q, String geocode, String lang, String locale, String resultType, Integer count,
            String until, Long sinceId, Long maxId, Boolean includeEntities, Callback<Search> callback) {
        client.get("search/tweets.json", new TwitterCore.Reader<Search>() {
            @Override
            public Search read(String json) throws JSONException {
                return new Search(new JSONObject(json));
            }
        }, callback, "q", q, "geocode", geocode, "lang", lang, "locale", locale, "result_type", resultType,
                "count", count, "until", until, "since_id", sinceId, "max_id", maxId, "include_entities", includeEntities);
    }
}
