/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills three lists from the entities JSON; this stub has no media list, unlike the Twitter kit's
 * TweetEntities.
 */
public class TweetEntities {

    public final List<HashtagEntity> hashtags = new ArrayList<HashtagEntity>();
    public final List<MentionEntity> userMentions = new ArrayList<MentionEntity>();
    public final List<UrlEntity> urls = new ArrayList<UrlEntity>();

    public TweetEntities(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("hashtags");
        for (int i = 0; i < array.length(); i++) {
            hashtags.add(new HashtagEntity(array.getJSONObject(i)));
        }
        array = json.getJSONArray("user_mentions");
        for (int i = 0; i < array.length(); i++) {
            userMentions.add(new MentionEntity(array.getJSONObject(i)));
        }
        array = json.getJSONArray("urls");
        for (int i = 0; i < array.length(); i++) {
            urls.add(new UrlEntity(array.getJSONObject(i)));
        }
    }
}
