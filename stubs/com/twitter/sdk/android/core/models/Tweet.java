/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tweet {

    public final String createdAt;
    public final String text;
    public final User user;
    public final TweetEntities entities;

    public Tweet(JSONObject json) throws JSONException {
        createdAt = json.getString("created_at");
        text = json.getString("text");
        user = new User(json.getJSONObject("user"));
        entities = new TweetEntities(json.getJSONObject("entities"));
    }

    public static List<Tweet> list(JSONArray array) throws JSONException {
        List<Tweet> tweets = new ArrayList<Tweet>();
        for (int i = 0; i < array.length(); i++) {
            tweets.add(new Tweet(array.getJSONObject(i)));
        }
        return tweets;
    }
}
