/*
 * Robolectric tests that launch MainFragmentAct through TestSupport and check the screen it
 * builds. setUp points every host at a closed address, so each launch meets a failed news load.
 * The tests then drive the first-run region dialog, the five-page pager and its footer cells, and
 * the countdown page against release settings that launchWithRelease swaps in. They also cover the
 * tweet and more-games buttons, reading state through the activity's fields and views.
 */
package com.calvovo.newscountdownapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvovo.framework.Setting;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start and main screen, footer and paging, the first-run region, the countdown, share and more games. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        // the news fails at once, which lets the countdown start
        TestSupport.pointHostsAt(TestSupport.closedAddress());
    }

    @Test
    public void firstLaunchAsksTheRegionThenSetsUpTheScreen() throws Exception {
        // Passing null leaves no region saved, so the region dialog opens and the pager is not
        // built until a button in it is tapped.
        MainFragmentAct activity = TestSupport.launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(activity.mPager);

        dialog.findViewById(R.id.btnUK).performClick();
        TestSupport.settle();

        // Tapping UK saves the region and clears the first-run flag, and only then are the five
        // pages built.
        assertEquals(Setting.VALUE_UK, Setting.load(Setting.KEY_LOCATION, activity));
        assertFalse(Setting.checkFirstRun(activity));
        assertEquals(5, activity.mPager.getAdapter().getCount());
        assertEquals(Color.parseColor("#1c1c1c"), ((ColorDrawable) activity.findViewById(R.id.liLayoutMain).getBackground()).getColor());
        LinearLayout adHolder = activity.findViewById(R.id.liLayoutAdview);
        assertEquals(1, adHolder.getChildCount());
        assertTrue(adHolder.getChildAt(0) instanceof AdView);
        assertEquals("Release Countdown", activity.getTitle().toString());

        // a later launch sets up the screen in onCreate, with no dialog to wait for
        assertEquals(5, TestSupport.created(null).get().mPager.getAdapter().getCount());
    }

    @Test
    public void footerButtonsAndSwipesSelectThePageAndItsCell() throws Exception {
        // With US already saved there is no dialog, and the first cell, countdown, starts
        // selected.
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        assertSelectedCell(activity, activity.reLayoutCountDown);

        // Seven drags of a tenth of the width each move the pager 70 percent to the left, past
        // halfway, so it settles on page 1; the 20 ms idles between steps give the drag elapsed
        // time.
        activity.mPager.beginFakeDrag();
        for (int i = 0; i < 7; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.mPager.fakeDragBy(-activity.mPager.getWidth() * 0.1f);
        }
        activity.mPager.endFakeDrag();
        assertEquals(1, activity.mPager.getCurrentItem());
        assertSelectedCell(activity, activity.reLayoutNews);

        // The wallpaper button jumps straight to index 4, the last of the five pages, and only its
        // cell takes the selected colour.
        activity.btnWallpaper.performClick();
        assertEquals(4, activity.mPager.getCurrentItem());
        assertSelectedCell(activity, activity.reLayoutWallpaper);
    }

    @Test
    public void recreatedScreenGetsItsPagesBack() throws Exception {
        ActivityController<MainFragmentAct> controller = TestSupport.created(Setting.VALUE_US);
        TestSupport.show(controller);
        controller.get().btnVideos.performClick();
        controller.get().btnWallpaper.performClick();
        TestSupport.settle();

        // After recreate, the restored wallpaper page still lists its three items, and the
        // countdown page still shows its detail once its button is pressed.
        MainFragmentAct again = controller.recreate().get();
        TestSupport.settle();
        assertEquals(3, TestSupport.page(again, Fragment_WallpaperItem.class).listView.getAdapter().getCount());
        again.btnCountDown.performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.liLayoutCountDownDetail).getVisibility());
    }

    /**
     * Checks each of the five footer cells: the selected one must have background #e8a317 and
     * every other one #7a7e83.
     */
    static void assertSelectedCell(MainFragmentAct activity, View selected) {
        for (View cell : new View[] { activity.reLayoutCountDown, activity.reLayoutNews, activity.reLayoutVideos,
                activity.reLayoutTwitter, activity.reLayoutWallpaper }) {
            assertEquals(cell == selected ? Color.parseColor("#e8a317") : Color.parseColor("#7a7e83"),
                    ((ColorDrawable) cell.getBackground()).getColor());
        }
    }

    @Test
    public void countdownTicksEachSecondAfterTheNews() throws Exception {
        // two days, three hours and a half from now
        Date release = new Date(System.currentTimeMillis() + (51 * 60 + 30) * 60000L);
        // (51 * 60 + 30) minutes is 51.5 hours, which is 2 days, 3 hours and 30 minutes. The
        // dd/MM/yyyy HH:mm text drops the seconds, so the release moves back by at most 59 seconds
        // and the hour still reads 3.
        MainFragmentAct activity = launchWithRelease(Setting.VALUE_US, new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(release));
        assertTrue(activity.canStartCountdown);
        TextView second = activity.findViewById(R.id.textSecond);
        String before = second.getText().toString();
        // Real time has to pass for the seconds value to change; idleFor then moves the main
        // looper a second on so that a posted tick runs.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, second.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.textMonth)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.textDay)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.textHour)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.liLayoutCountDownDetail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textCountDownSpecial).getVisibility());

        // the tick stops with the page's view and starts again with the next one
        Fragment_CountdownItem countdown = TestSupport.page(activity, Fragment_CountdownItem.class);
        // Videos is page 2, two away from the countdown page, so the pager drops that page's view
        // with its tick; news, page 1, brings it back within one page and the view is made again.
        activity.btnNews.performClick();
        activity.btnVideos.performClick();
        assertFalse(countdown.handler.hasCallbacks(countdown.runnable));
        activity.btnNews.performClick();
        assertTrue(countdown.handler.hasCallbacks(countdown.runnable));
    }

    /** Launched with both regions' release settings replaced before the pages are made. */
    static MainFragmentAct launchWithRelease(String region, String release) throws Exception {
        // created gives the activity before it is shown, so the settings can still be changed, and
        // show then builds the pages from them; setting both dates means the region argument does
        // not change which date is read.
        ActivityController<MainFragmentAct> controller = TestSupport.created(region);
        XmlSettingContainer.getInstance(controller.get()).getSettingContent().setUsreleasedate(release);
        XmlSettingContainer.getInstance(controller.get()).getSettingContent().setUkreleasedate(release);
        return TestSupport.show(controller);
    }

    @Test
    public void releaseTextThatIsNotADateShowsAsItIs() throws Exception {
        // Text the date pattern cannot read goes to the special text view unchanged, and the
        // months-to-seconds detail is hidden.
        MainFragmentAct activity = launchWithRelease(Setting.VALUE_UK, "Autumn 2027");

        TextView special = activity.findViewById(R.id.textCountDownSpecial);
        assertEquals(View.VISIBLE, special.getVisibility());
        assertEquals("Autumn 2027", special.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.liLayoutCountDownDetail).getVisibility());
    }

    @Test
    public void releaseDateReachedShowsTheBannerAndStops() throws Exception {
        // A release time already past shows the special text, stops counting and switches the
        // share text to the released wording.
        MainFragmentAct activity = launchWithRelease(Setting.VALUE_US, "01/02/2020 10:00");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.textCountDownSpecial).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.liLayoutCountDownDetail).getVisibility());
        Fragment_CountdownItem countdown = TestSupport.page(activity, Fragment_CountdownItem.class);
        assertTrue(countdown.stopCounting);
        assertEquals("The Big Release has been released! @SampleCountdownApp", countdown.sharingStr);
    }

    @Test
    public void anotherRegionFlagsFirstRunAgainAndCloses() throws Exception {
        // A saved region that is neither US nor UK closes the activity and sets the first-run flag
        // again, so the region dialog returns on the next launch.
        MainFragmentAct activity = TestSupport.launch("FR");
        assertTrue(activity.isFinishing());
        assertTrue(Setting.checkFirstRun(activity));
    }

    @Test
    public void tweetButtonSharesTheCountdownAndMoreGamesFallsBackToTheWeb() throws Exception {
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        // The tweet opens as a view intent whose text parameter, decoded by Uri, ends with the
        // minutes-left wording.
        activity.findViewById(R.id.btnTwitter).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        String text = Uri.parse(tweet.getDataString()).getQueryParameter("text");
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(text, text.endsWith(" Minutes until The Big Release is released! @SampleCountdownApp"));

        // checkActivities(true) makes startActivity fail for an intent that nothing resolves. With
        // only the web page registered, the button falls back to it; once the market address
        // resolves too, the button opens the store app instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        activity.findViewById(R.id.btnMoreGames).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleStudio"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, new ResolveInfo());
        activity.findViewById(R.id.btnMoreGames).performClick();
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
