/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

public class HashtagEntity {

    public final String text;

    public HashtagEntity(JSONObject json) throws JSONException {
        text = json.getString("text");
    }
}
