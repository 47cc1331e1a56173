/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core.models;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlEntity {

    public final String url;
    public final String expandedUrl;
    public final String displayUrl;

    public UrlEntity(JSONObject json) throws JSONException {
        url = json.getString("url");
        expandedUrl = json.getString("expanded_url");
        displayUrl = json.getString("display_url");
    }
}
