/* Stand-in for the Twitter kit for Fabric, which no registry here serves: a small client of Twitter's REST API 1.1 at TwitterCore.baseUrl. */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TwitterApiClient {

    final AppSession session;

    TwitterApiClient(AppSession session) {
        this.session = session;
    }

    public StatusesService getStatusesService() {
        return new StatusesService(this);
    }

    public SearchService getSearchService() {
        return new SearchService(this);
    }

    /**
     * GETs 1.1/path with the session's token; nameValues are the query's names and values, and a
     * null value leaves its name out.
     */
    public <T> void get(String path, TwitterCore.Reader<T> reader, Callback<T> callback, Object... nameValues) {
        StringBuilder query = new StringBuilder("1.1/").append(path).append('?');
        for (int i = 0; i < nameValues.length; i += 2) {
            if (nameValues[i + 1] != null) {
                query.append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1].toString(), StandardCharsets.UTF_8)).append('&');
            }
        }
        TwitterCore.call("GET", query.toString(), "Bearer " + session.accessToken, null, reader, callback);
    }
}
