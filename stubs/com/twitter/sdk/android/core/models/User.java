/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public final String screenName;
    public final String profileImageUrl;

    public User(JSONObject json) throws JSONException {
        screenName = json.getString("screen_name");
        profileImageUrl = json.getString("profile_image_url");
    }
}
