/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

public class StatusesService {

    final TwitterApiClient client;

    public StatusesService(TwitterApiClient client) {
        this.client = client;
    }

    /**
     * statuses/user_timeline.json, naming the user by id or by screen name.
     */
    public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId, Boolean trimUser,
            Boolean excludeReplies, Boolean contributeDetails, Boolean includeRetweets, Callback<List<Tweet>> callback) {
        client.get("statuses/user_timeline.json", new TwitterCore.Reader<List<Tweet>>() {
            @Override
            public List<Tweet> read(String json) throws JSONException {
                return Tweet.list(new JSONArray(json));
            }
        }, callback, "user_id", userId, "screen_name", screenName, "count", count, "since_id", sinceId, "max_id", maxId,
                "trim_user", trimUser, "exclude_replies", excludeReplies, "contributor_details", contributeDetails,
                "include_rts", includeRetweets);
    }
}
