/*
 * Each test loads a StandInServer with USERS and TWEETS, points every host of the app at it, then
 * launches the app with the US region. It either opens the Twitter tab, set to a Twitter id and a
 * second hashtag, and reads the tab's labels and lists, or it builds TweetListAct and reads its
 * latest alert dialog. serve must run before the launch so the app's first calls already reach the
 * server. Every test starts its own server, and tearDown stops it.
 */
package com.calvovo.newscountdownapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.framework.Setting;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The Twitter tab and the tweet list screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /**
     * A JSON fragment that ends in a comma; serve splices it between the key and secret and
     * TWEETS, and TWEETS closes the object with "]}", so that order must be kept.
     */
    static final String USERS = "\"users\": [{\"id\": 2001, \"screen_name\": \"ReleaseCountdown\", \"name\": \"Countdown HQ\", \"avatar\": \"a.png\"},"
            + "{\"id\": 2002, \"screen_name\": \"fan_two\", \"name\": \"Fan Two\", \"avatar\": \"a.png\"}],";
    /**
     * ReleaseCountdown wrote two tweets and fan_two one; tweet 7003 spells both tags in lowercase,
     * and tweet 7001 carries a t.co link with an expanded target.
     */
    static final String TWEETS = "\"tweets\": ["
            + "{\"id\": 7001, \"user\": \"ReleaseCountdown\", \"created_at\": \"Wed Dec 16 10:00:00 +0000 2026\", \"text\": \"Trailer day! #BigRelease #Countdown with @fan_two https://t.co/zz\", \"links\": {\"https://t.co/zz\": \"https://trailer.example/x\"}},"
            + "{\"id\": 7002, \"user\": \"ReleaseCountdown\", \"created_at\": \"Thu Dec 17 08:00:00 +0000 2026\", \"text\": \"Quiet day\"},"
            + "{\"id\": 7003, \"user\": \"fan_two\", \"created_at\": \"Thu Dec 17 09:00:00 +0000 2026\", \"text\": \"#bigrelease #countdown soon\"}]}";

    /**
     * Set only by serve; tearDown stops it, so a test that never calls serve leaves it null.
     */
    StandInServer server;

    /** The stand-in server, accepting the given key with the app's secret. */
    void serve(String key) throws Exception {
        // The server accepts only this key with the secret, so passing any key other than the one
        // the app sends makes the login fail.
        server = TestSupport.server("{\"key\": \"" + key + "\", \"secret\": \"placeholder-twitter-secret\", " + USERS + TWEETS);
        TestSupport.pointHostsAt(server.baseUrl);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Changes the shared settings after the launch but before the click that opens the tab, then
     * settles so that the login, timeline and search answers arrive before the tab is read.
     */
    Fragment_TwitterItem twitterTab(String twitterId, String secondHashtag) throws Exception {
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        XmlSettingContainer.getInstance(activity).getSettingContent().setTwitterId(twitterId);
        XmlSettingContainer.getInstance(activity).getSettingContent().setSecondhashtag(secondHashtag);
        activity.btnTwitter.performClick();
        TestSupport.settle();
        return TestSupport.page(activity, Fragment_TwitterItem.class);
    }

    @Test
    public void twitterTabShowsTheTimelineAndTheHashtagSearch() throws Exception {
        serve("placeholder-twitter-key");
        Fragment_TwitterItem tab = twitterTab("ReleaseCountdown", "Countdown");

        assertEquals("@ReleaseCountdown", tab.textTwitterId.getText().toString());
        assertEquals("#BigRelease and #Countdown", tab.textTwitterHashTag.getText().toString());
        ListView timeline = tab.listViewTimeline;
        assertEquals(2, timeline.getAdapter().getCount());
        // Row 1 is tweet 7001, the older of ReleaseCountdown's two, so the test expects the rows
        // newest first.
        android.view.View row = timeline.getAdapter().getView(1, null, timeline);
        assertEquals("@ReleaseCountdown", ((TextView) row.findViewById(R.id.textTwitterIdName)).getText().toString());
        // The timestamp is shown without its +0000 offset.
        assertEquals("Wed Dec 16 10:00:00 2026", ((TextView) row.findViewById(R.id.textSite)).getText().toString());
        TextView content = row.findViewById(R.id.textContent);
        assertEquals("Trailer day! #BigRelease #Countdown with @fan_two https://t.co/zz", content.getText().toString());
        assertEquals(Color.parseColor("#e8a317"), content.getLinkTextColors().getDefaultColor());
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Four spans: the two hashtags, the mention and the URL.
        assertEquals(4, links.length);
        // The t.co link opens as written, not as its expanded target from "links".
        Map<String, String> expected = Map.of("#BigRelease", "https://twitter.com/hashtag/BigRelease?src=hash",
                "#Countdown", "https://twitter.com/hashtag/Countdown?src=hash", "@fan_two", "http://www.twitter.com/fan_two",
                "https://t.co/zz", "https://t.co/zz");
        // The expected address is looked up by the span's own text, so the order of getSpans
        // doesn't matter; each click starts exactly one activity, which nextBrowsed takes.
        for (ClickableSpan link : links) {
            link.onClick(content);
            assertEquals(expected.get(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString()), nextBrowsed(tab));
        }
        row.findViewById(R.id.imgIcon).performClick();
        assertEquals("https://twitter.com/ReleaseCountdown", nextBrowsed(tab));

        ListView hashtags = tab.listViewHashTag;
        assertEquals(2, hashtags.getAdapter().getCount());
        // Tweet 7003, in lowercase, is the first hit.
        assertEquals("fan_two", ((TextView) hashtags.getAdapter().getView(0, null, hashtags).findViewById(R.id.textTwitterIdName)).getText().toString());
    }

    /**
     * Pops the oldest started activity not yet taken and returns its data URI.
     */
    static String nextBrowsed(Fragment_TwitterItem tab) {
        return shadowOf(tab.getActivity()).getNextStartedActivity().getDataString();
    }

    /**
     * With "2002", the timeline holds only fan_two's single tweet.
     */
    @Test
    public void numericTwitterIdIsAUserId() throws Exception {
        serve("placeholder-twitter-key");
        Fragment_TwitterItem tab = twitterTab("2002", "Countdown");
        assertEquals("@2002", tab.textTwitterId.getText().toString());
        assertEquals(1, tab.listViewTimeline.getAdapter().getCount());
    }

    @Test
    public void refusedLoginTimelineErrorAndEmptySearchShowInTheLabels() throws Exception {
        serve("another-key");
        assertEquals("login error: Unable to verify your credentials", twitterTab("ReleaseCountdown", "Countdown").textTwitterId.getText().toString());
        // serve replaces the field, so the first server is stopped here; otherwise it would
        // outlive the test.
        server.stop();

        serve("placeholder-twitter-key");
        Fragment_TwitterItem tab = twitterTab("NoSuchUser", "Countdown");
        assertEquals("Timeline error: Sorry, that page does not exist.", tab.textTwitterId.getText().toString());
        // When the timeline fails, the hashtag label shows "Error" too.
        assertEquals("Error", tab.textTwitterHashTag.getText().toString());

        tab = twitterTab("ReleaseCountdown", "NobodyUsesThis");
        assertEquals(0, tab.listViewHashTag.getAdapter().getCount());
        // An empty search still leaves both hashtags in the label.
        assertEquals("#BigRelease and #NobodyUsesThis", tab.textTwitterHashTag.getText().toString());
    }

    @Test
    public void pagesLeftBeforeTheirAnswersComeTakeNone() throws Exception {
        serve("placeholder-twitter-key");
        ActivityController<MainFragmentAct> controller = TestSupport.created(Setting.VALUE_US);
        // Nothing is settled here, so answers posted to the main looper are not delivered before
        // destroy.
        controller.start().postCreate(null).resume().visible();
        controller.get().btnTwitter.performClick();
        Fragment_TwitterItem tab = TestSupport.page(controller.get(), Fragment_TwitterItem.class);
        controller.pause().stop().destroy();
        TestSupport.settle();
        // The answers that arrive after destroy leave the list without an adapter.
        assertNull(tab.listViewTimeline.getAdapter());
    }

    AlertDialog tweetListMessage() throws Exception {
        // setup takes the activity through create, start, resume and visible.
        Robolectric.buildActivity(TweetListAct.class, new Intent(RuntimeEnvironment.getApplication(), TweetListAct.class)).setup();
        TestSupport.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tweetListShowsTheFirstFoundTweetOrTheError() throws Exception {
        serve("placeholder-twitter-key");
        XmlSettingContainer.getInstance(RuntimeEnvironment.getApplication()).getSettingContent().setSecondhashtag("Countdown");
        AlertDialog found = tweetListMessage();
        assertEquals("success", shadowOf(found).getTitle().toString());
        // The dialog shows tweet 7003, the first one the search finds.
        assertEquals("#bigrelease #countdown soon", shadowOf(found).getMessage().toString());
        server.stop();

        serve("another-key");
        // On a refused login, the dialog shows the server's first error message.
        assertEquals("Unable to verify your credentials", shadowOf(tweetListMessage()).getMessage().toString());
    }
}
