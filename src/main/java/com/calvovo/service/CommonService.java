/*
 * Concrete BaseService for the news, videos and timeline calls. It names endpoints and hosts as
 * static strings, and on callService it lets the strategy in its callService field build the URL
 * and run the request.
 */
package com.calvovo.service;

public class CommonService extends BaseService {
    // ---------- FUNCTION NAME ---------
    public static String GET_NEWS = "news";
    public static String GET_VIDEOS = "videos";

    public static String GET_TWITTER_USER_TIMELINE = "user_timeline.json";
    
    public static String VIDEOS_APP_HOSTNAME = "https://gdata.youtube.com/feeds/api/";
    public static String NEWS_APP_HOSTNAME = "https://ajax.googleapis.com/ajax/services/search/";
    public static String TWITTER_APP_HOSTNAME = "https://api.twitter.com/1.1/statuses/";

    // BaseService reads NEWS_APP_HOSTNAME before it is set when this class is initialised first.
    static {
        appHostName = NEWS_APP_HOSTNAME;
    }

    /**
     * Default constructor
     */
    public CommonService() {
    }

    public CommonService(String functionName, IFinishCallService finishCallService) {
        setFunctionName(functionName);
        setFinishCallService(finishCallService);
    }

    @Override
    public void callService() {
        // Clears the previous outcome so that a stale error code does not survive a later
        // successful call.
        errorCode = "";
        errorMessage = "";
        String url = callService.buildURL(this);
        callService.callService(url, this);
    }

}
