/*
 * Process-wide holder that pairs one AppSetting with a shared list of NewsItem objects.
 * getInstance creates the instance on its first call and returns that same one afterwards, so the
 * Context passed first is kept and later arguments are ignored. load must run before settings are
 * read. It copies string resources into every field of the current AppSetting, and calling it
 * again overwrites them all.
 */
package com.calvovo.object;

import android.content.Context;

import com.callarel.gccodbo3.R;

import java.util.ArrayList;

public class XmlSettingContainer {
    
    public static final long TWITTER_DEMO_ID = 580699902;

    private static XmlSettingContainer instance;
    
    private Context ctx;
    
    private AppSetting settingContent;
    
    private ArrayList<NewsItem> newsArray;
    
    public XmlSettingContainer(Context ctx) {
        this.ctx = ctx;
        settingContent = new AppSetting();
        newsArray = new ArrayList<NewsItem>();
    }

    /**
     * Lazy creation: because of the null check, only the first call constructs the instance, using
     * its ctx.
     */
    public static XmlSettingContainer getInstance(Context ctx) {
        if (instance == null)
            instance = new XmlSettingContainer(ctx);
        return instance;
    }
    
    /**
     * Reads each value through ctx.getString, so it needs the Context stored at construction. It
     * writes into settingContent, which setSettingContent may have replaced.
     */
    public void load()
    {
        settingContent.setPrimarycolor(ctx.getString(R.string.general_primarycolor));
        settingContent.setBackgroundcolor(ctx.getString(R.string.general_backgroundcolor));
        
        settingContent.setBannerid(ctx.getString(R.string.googleads_bannerid));
        settingContent.setInterstitualid(ctx.getString(R.string.googleads_interstitualid));
        settingContent.setInterstitualtime(ctx.getString(R.string.googleads_interstitualtime));
        
        settingContent.setApptitle(ctx.getString(R.string.countdownview_apptitle));
        settingContent.setUkreleasedate(ctx.getString(R.string.countdownview_ukreleasedate));
        settingContent.setUsreleasedate(ctx.getString(R.string.countdownview_usreleasedate));
        
        settingContent.setSearchquery(ctx.getString(R.string.newsandvideos_searchquery));
        
        settingContent.setTwitterId(ctx.getString(R.string.twitterfeed_id));
        settingContent.setFirsthashtag(ctx.getString(R.string.twitterfeed_firsthashtag));
        settingContent.setSecondhashtag(ctx.getString(R.string.twitterfeed_seconhashtag));
        
        settingContent.setTwitterKey(ctx.getString(R.string.twitterapiinfo_key));
        settingContent.setTwitterSecret(ctx.getString(R.string.twitterapiinfo_secret));
    }


    public AppSetting getSettingContent() {
        return settingContent;
    }

    public void setSettingContent(AppSetting settingContent) {
        this.settingContent = settingContent;
    }

    /**
     * Returns the live list rather than a copy, so changes by one caller are seen by every other
     * user of the singleton.
     */
    public ArrayList<NewsItem> getNewsArray() {
        return newsArray;
    }

    public void setNewsArray(ArrayList<NewsItem> newsArray) {
        this.newsArray = newsArray;
    }
}
