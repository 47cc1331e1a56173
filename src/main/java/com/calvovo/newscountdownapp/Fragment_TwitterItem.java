/*
 * Shows two tweet lists for the account named in the app settings: that account's own timeline and
 * a search on two configured hashtags. updateData reads the account id, and loadUserTimeLine
 * starts the Twitter kit, logs in as a guest and fetches the timeline. Only when the timeline
 * arrives does it call loadTwitterHash, which logs in as a guest again and runs the search. Each
 * answer goes into a SpecListAdapter, which turns hashtags, mentions and links in the tweet text
 * into colored HTML anchors and loads each author's picture through the shared DrawableManager.
 * The label above each list shows progress, the list title or an error text.
 */
package com.calvovo.newscountdownapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.framework.BaseFragmentActivity;
import com.calvovo.framework.DrawableManager;
import com.calvovo.framework.StringUtil;
import com.calvovo.object.ImageObj;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.twitter.sdk.android.core.AppSession;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.HashtagEntity;
import com.twitter.sdk.android.core.models.MentionEntity;
import com.twitter.sdk.android.core.models.Search;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.models.UrlEntity;
import com.twitter.sdk.android.core.services.SearchService;
import com.twitter.sdk.android.core.services.StatusesService;

import io.fabric.sdk.android.Fabric;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Fragment_TwitterItem extends Fragment implements View.OnClickListener {
    String title;
    TextView textTwitterId, textTwitterHashTag;
    XmlSettingContainer instance;
    ListView listViewTimeline, listViewHashTag;
    ArrayList<ImageObj> imageHashList;
    int languageId;
    /**
     * Either the context given to the two-argument constructor or, when that was null, the
     * activity set in onCreateView; the adapters inflate their rows with it.
     */
    Context context;
    /**
     * Created anew on each updateData call and used by both adapters to fetch profile pictures
     * into their rows.
     */
    DrawableManager imageLoader;


    String result;


    /**
     * Keeps the given context and title; onCreateView still falls back to the activity if the
     * context is null.
     */
    public Fragment_TwitterItem(Context context, String title) {

        this.context = context;
        this.title = title;
    }

    // The system restores a fragment through this constructor; it takes its context from the
    // activity in onCreateView.
    public Fragment_TwitterItem() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (context == null) {
            context = getActivity();
        }

        View rootView = inflater.inflate(R.layout.frag_twitter, container,
                false);
        textTwitterId = rootView.findViewById(R.id.textTwitterName);
        textTwitterHashTag = rootView.findViewById(R.id.textTwitterHashTag);
        // This text stays until the hashtag search answers or a login or timeline call sets an
        // error text.
        textTwitterHashTag.setText("Loading...");
        listViewTimeline = rootView.findViewById(R.id.listViewTimeline);
        listViewHashTag = rootView.findViewById(R.id.listViewHashTag);

        // Starts the network chain; both lists stay empty until its callbacks give them adapters.
        updateData();


        return rootView;
    }

    public void updateData() {
        // Each call replaces the image loader, the picture list and the settings reference.
        imageLoader = new DrawableManager(getActivity());
        imageHashList = new ArrayList<ImageObj>();
        instance = XmlSettingContainer.getInstance(context);

        //Load timeline
        try {
            // A numeric id such as "12345" goes out as userIdInLong with a null screen name; an id
            // with letters throws NumberFormatException and goes out as the screen name with a
            // null number.
            Long userIdLong = Long.parseLong(instance.getSettingContent()
                    .getTwitterId()); // try to parse twitter id as a number
            loadUserTimeLine(userIdLong, null, instance.getSettingContent().getPrimarycolor());
        } catch (NumberFormatException nfe) {
            loadUserTimeLine(null, instance.getSettingContent().getTwitterId(), instance.getSettingContent().getPrimarycolor());
        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            default:
                break;
        }
    }


    public void loadUserTimeLine(final Long userIdInLong, final String userId, final String colorId) {
        // The key and secret come from the settings; Fabric.with must run before
        // TwitterCore.getInstance is used below, because it sets up the kit that instance belongs
        // to.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(XmlSettingContainer.getInstance(getActivity()).getSettingContent().getTwitterKey(),
                XmlSettingContainer.getInstance(getActivity()).getSettingContent().getTwitterSecret());
        Fabric.with(getActivity(), new TwitterCore(authConfig));
        // A guest session needs no user sign-in; its AppSession is what the API client is built
        // from.
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {

                AppSession guestAppSession = result.data;
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient(guestAppSession);
                StatusesService stService = twitterApiClient.getStatusesService();
                // Asks for 25 tweets, by numeric id when updateData parsed one and otherwise by
                // screen name, since the caller sets exactly one of the two.
                stService.userTimeline(userIdInLong, userId, null, 25L, null, false, false, false, false, new Callback<List<Tweet>>() {
                    @Override
                    public void success(Result<List<Tweet>> listResult) {
                        // A fragment that has left its activity meanwhile takes no answer.
                        if (getActivity() == null) {
                            return;
                        }
                        // true marks the timeline list, so its rows show the author as "@name".
                        SpecListAdapter adapter = new SpecListAdapter(context, listResult.data, colorId, true);
                        listViewTimeline.setAdapter(adapter);
                        ((BaseFragmentActivity) getActivity()).closeProgressBar();
                        // The label shows the configured id, not the name returned in the tweets.
                        textTwitterId.setText("@" + instance.getSettingContent().getTwitterId());

                        // Chained inside the timeline success callback. If the timeline or the
                        // guest login fails, the hashtag list never loads and its label says so.
                        loadTwitterHash(instance.getSettingContent().getFirsthashtag(), instance.getSettingContent().getSecondhashtag(), instance.getSettingContent().getPrimarycolor());


                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // On a timeline failure both labels show an error, because the hashtag
                        // search is only started from the success branch.
                        textTwitterId.setText("Timeline error: " + exception.getMessage());
                        textTwitterHashTag.setText("Error");


                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                // Guest login failed
                textTwitterId.setText("login error: " + exception.getMessage());
                textTwitterHashTag.setText("Error Login");

            }
        });


    }

    public void loadTwitterHash(final String hash1, final String hash2, final String colorId) {

        // Every search makes its own guest login instead of reusing the timeline's session.
        TwitterCore.getInstance().logInGuest(new Callback<AppSession>() {
            @Override
            public void success(Result<AppSession> result) {

                AppSession guestAppSession = result.data;
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient(guestAppSession);

                SearchService service = twitterApiClient.getSearchService();

                // With the hashtags "news" and "games", the query is "#news #games".
                String searchStr="#"+hash1 + " #"+ hash2;
                // Asks for up to 50 matching tweets.
                service.tweets(searchStr, null, null, null, null, 50, null, null, null, true, new Callback<Search>() {
                    @Override
                    public void success(Result<Search> result) {
                        if (getActivity() == null) {
                            return;
                        }
                        // false marks the search list, so its rows show the bare screen name
                        // without "@".
                        SpecListAdapter adapter = new SpecListAdapter(context, result.data.tweets, colorId, false);
                        listViewHashTag.setAdapter(adapter);
                        ((BaseFragmentActivity) getActivity()).closeProgressBar();
                        // With the hashtags "news" and "games", the label reads "#news and
                        // #games".
                        textTwitterHashTag.setText("#" + instance.getSettingContent().getFirsthashtag() + " and #" + instance.getSettingContent().getSecondhashtag());
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseFragmentActivity) getActivity()).showMessage("Loading Tweets error", exception.getMessage());
                        textTwitterHashTag.setText("Error");
                    }
                });


            }

            @Override
            public void failure(TwitterException exception) {
                // The progress bar is closed here as well, because no search will run to close it.
                if (getActivity() == null) {
                    return;
                }
                ((BaseFragmentActivity) getActivity()).closeProgressBar();
                ((BaseFragmentActivity) getActivity()).showMessage("", exception.getMessage());
                textTwitterHashTag.setText("Error Login");
            }

        });

    }


    /**
     * Builds one row per tweet: the author's picture, the name in the primary color, the text with
     * its entities turned into links, and the creation time.
     */
    public class SpecListAdapter extends BaseAdapter {

        private Context context;
        private List<Tweet> data;
        int contentcolorId;
        String contentcolorIdStr;
        int screenWidth;
        LinearLayout.LayoutParams pr;
        boolean isTopList;

        DisplayImageOptions doption = null;


        public SpecListAdapter(Context context, List<Tweet> values, String publisherColor, boolean isTop) {
            this.context = context;
            data = values;
            // Color.parseColor throws IllegalArgumentException for a color string it cannot read;
            // "#FF0000" is accepted.
            contentcolorId = Color.parseColor(publisherColor);
            contentcolorIdStr = publisherColor;
            // Replaces the fragment's imageHashList with one ImageObj per tweet, holding that
            // author's profile image URL.
            imageHashList = new ArrayList<ImageObj>();
            for (int i = 0; i < values.size(); i++) {
                ImageObj obj = new ImageObj();

                obj.setUrl(values.get(i).user.profileImageUrl);

                imageHashList.add(obj);

            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity()
                    .getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
            // The picture is 15% of the screen width wide and 13% high; on a 1080-pixel-wide
            // screen that is 162 by 140 pixels, since the cast to int drops the fraction of 140.4.
            pr = new LinearLayout.LayoutParams(
                    (int) (screenWidth * 0.15), (int) (screenWidth * 0.13));
            isTopList = isTop;


        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each call inflates a fresh row; convertView is not reused.
            View rootview = inflater.inflate(R.layout.item_tweet, null);

            ImageView imgIcon = rootview.findViewById(R.id.imgIcon);
            TextView textTwitterIdName = rootview.findViewById(R.id.textTwitterIdName);
            TextView textContent = rootview.findViewById(R.id.textContent);
            TextView textSite = rootview.findViewById(R.id.textSite);
            textTwitterIdName.setTextColor(contentcolorId);

            //modify the content string
            String taga1 = "<a style=\"color:"+ contentcolorIdStr +"\" href=\"";
            String taga2 = "\">";
            String taga3 = "</a>";

            TweetEntities entities  = data.get(position).entities;
            List<HashtagEntity> hashList = entities.hashtags;
            List<MentionEntity> mentionList = entities.userMentions;
            List<UrlEntity> urlList = entities.urls;

            String contentStr =data.get(position).text;
            // String.replace swaps every literal occurrence. Hashtags are handled first, then
            // mentions, then links, each on the text the step before produced.
            if(hashList.size() > 0){
                for(int i=0; i< hashList.size(); i++){
                    // URLEncoder.encode escapes the hashtag text for use in the link path, while
                    // the shown text keeps "#" and the tag as written.
                    contentStr =contentStr.replace("#" + hashList.get(i).text, taga1 + "https://twitter.com/hashtag/" + URLEncoder.encode(hashList.get(i).text) + "?src=hash"+taga2 +"#" + hashList.get(i).text +taga3);
                }
            }

            if(mentionList.size() > 0){
                for(int i=0; i< mentionList.size(); i++){
                    // Both the screen name and the display name after "@" are linked to a profile
                    // address built from the same text.
                    contentStr =contentStr.replace("@" + mentionList.get(i).screenName, taga1 + "http://www.twitter.com/" +mentionList.get(i).screenName+taga2+"@"+ mentionList.get(i).screenName +taga3);
                    contentStr =contentStr.replace("@" + mentionList.get(i).name , taga1 + "http://www.twitter.com/" +mentionList.get(i).name+taga2+"@"+ mentionList.get(i).name +taga3);

                }
            }
            if(urlList.size() > 0){
                for(int i=0; i< urlList.size(); i++){
                    // Each link entity is matched in its display, expanded and short forms, and
                    // each form that appears becomes an anchor to itself.
                    contentStr =contentStr.replace( urlList.get(i).displayUrl, taga1 + urlList.get(i).displayUrl +taga2+urlList.get(i).displayUrl +taga3);
                    contentStr =contentStr.replace(urlList.get(i).expandedUrl , taga1 +urlList.get(i).expandedUrl +taga2+urlList.get(i).expandedUrl +taga3);
                    contentStr =contentStr.replace( urlList.get(i).url, taga1 + urlList.get(i).url +taga2+urlList.get(i).url +taga3);


                }
            }
            // Logs the finished HTML string before it is shown.
            Log.d("Twitter debug", contentStr);
            // Timeline rows get the "@" prefix; search rows show the bare screen name.
            if(isTopList){
                textTwitterIdName.setText("@"+data.get(position).user.screenName);
            }else{
                textTwitterIdName.setText(data.get(position).user.screenName);
            }

            StringUtil.setTextViewHTML(textContent, contentStr, getActivity());
            textContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Removes the "+0000 " offset and its trailing space, so the clock time runs straight
            // into the year.
            textSite.setText(data.get(position).createdAt.replace("+0000 ", ""));


            // Links take the same color as the author name.
            textContent.setLinkTextColor(contentcolorId);
            imgIcon.setLayoutParams(pr);
            imgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the author's picture into the sized, stretched icon through the fragment's
            // DrawableManager.
            imageLoader.fetchDrawableOnThread(data.get(position).user.profileImageUrl, imgIcon);
            imgIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((MainFragmentAct)getActivity()).startBrowser("https://twitter.com/"+ data.get(position).user.screenName);
                }
            });

            return rootview;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since tweets are not given a separate id here.
            return position;
        }
    }
}
