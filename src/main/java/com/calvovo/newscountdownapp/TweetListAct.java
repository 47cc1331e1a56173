/*
 * Searches Twitter for two hashtags taken from the settings and shows the first matching tweet's
 * text. Fabric is initialised with the key and secret from XmlSettingContainer before TwitterCore
 * is used. A guest login then runs, and its success callback builds a SearchService and issues the
 * search. Every failure path, from the login or the search, reports the exception message through
 * showMessage.
 */
package com.calvovo.newscountdownapp;

import android.os.Bundle;

import com.calvovo.framework.BaseFragmentActivity;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.services.SearchService;

import io.fabric.sdk.android.Fabric;

public class TweetListAct extends BaseFragmentActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fabric.with below must run before TwitterCore.getInstance() is called, since it
        // registers the TwitterCore kit built from these credentials.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(XmlSettingContainer.getInstance(TweetListAct.this).getSettingContent().getTwitterKey(), XmlSettingContainer.getInstance(TweetListAct.this).getSettingContent().getTwitterSecret());

        Fabric.with(this, new TwitterCore(authConfig));
        setContentView(R.layout.activity_main);

        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {
            	AppSession guestAppSession = result.data;
            	TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient(guestAppSession);
            	SearchService service = twitterApiClient.getSearchService();
            	
            	// Both hashtags are prefixed with "#" and joined by a space. For example, "foo"
            	// and "bar" give "#foo #bar".
            	String searchStr = "#" + XmlSettingContainer.getInstance(getApplication()).getSettingContent().getFirsthashtag() + " #" + XmlSettingContainer.getInstance(getApplication()).getSettingContent().getSecondhashtag();
            	
            	// The search asks for up to 50 tweets and runs only after the guest session
            	// exists, because the API client is built from that session.
            	service.tweets(searchStr, null, null, null, null, 50, null, null, null, true, new Callback<Search>() {
					
					@Override
					public void success(Result<Search> result) {
						// The empty check keeps get(0) from throwing, so no message appears when
						// nothing matches.
						if (!result.data.tweets.isEmpty()) {
							showMessage("success", result.data.tweets.get(0).text );
						}
					}
					
					@Override
					public void failure(TwitterException exception) {
						showMessage("inside 1", exception.getMessage());
					}
				});
            }

            @Override
            public void failure(TwitterException exception) {
            	// A failed guest login shows only the exception message under an empty title, and
            	// no search is attempted.
            	showMessage("", exception.getMessage());
            }
        });
	}
}
