/*
 * Robolectric tests of the news, videos and wallpaper pages. server writes a JSON data file and a
 * thumbnail into a temp folder, starts a server on it and points the app's hosts there. One test
 * runs its own HttpServer to shape each news page, and others point at a closed address. Each test
 * launches MainFragmentAct with US saved, opens a page, and reads its ListView adapter, rows and
 * started intents.
 */
package com.calvovo.newscountdownapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvovo.framework.Setting;
import com.calvovo.object.NewsItem;
import com.calvovo.object.XmlSettingContainer;
import com.callarel.gccodbo3.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The news, videos and wallpaper pages, and the interstitial ad. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Base64 text that data decodes and writes as thumb.png, the image that every video and every
     * matching article but the fourth names.
     */
    static final String ICON = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEklEQVR4nGNgYPjPwMDAwMDAAAAbAAF/X8yuAAAAAElFTkSuQmCC";

    /** Ten matching articles, across two pages of eight, published an hour apart; the fourth has no image. */
    static String data(File folder) throws Exception {
        Files.write(new File(folder, "thumb.png").toPath(), java.util.Base64.getDecoder().decode(ICON));
        // The first article's title lacks the release words, so the app drops it and ten remain;
        // each title carries a raw &amp; entity, and story i is published at hour i, which makes
        // story 10 the newest.
        StringBuilder articles = new StringBuilder("{\"title\": \"Unrelated\", \"publisher\": \"X\", \"publishedDate\": \"Mon, 07 Dec 2026 11:00:00 -0700\", \"url\": \"https://x.example\"}");
        for (int i = 1; i <= 10; i++) {
            articles.append(String.format(",{\"title\": \"Big Release story %d &amp; more\", \"publisher\": \"Paper %d\", \"publishedDate\": \"Mon, 07 Dec 2026 %02d:00:00 -0700\", \"url\": \"https://paper.example/%d\"%s}",
                    i, i, i, i, i == 4 ? "" : ", \"image\": \"thumb.png\""));
        }
        // Only the first two video titles mention the release, so the list shows two, and the
        // second of them has no likeCount.
        return "{\"key\": \"k\", \"secret\": \"s\", \"articles\": [" + articles + "], \"videos\": ["
                + "{\"title\": \"Big Release clip\", \"uploader\": \"Studio\", \"uploaded\": \"u\", \"updated\": \"d\", \"likeCount\": 7, \"thumbnail\": \"thumb.png\", \"mobile\": \"https://m.video.example/1\"},"
                + "{\"title\": \"Big Release unboxing\", \"uploader\": \"Fan\", \"uploaded\": \"u\", \"updated\": \"d\", \"thumbnail\": \"thumb.png\", \"mobile\": \"https://m.video.example/2\"},"
                + "{\"title\": \"Something else\", \"uploader\": \"Other\", \"uploaded\": \"u\", \"updated\": \"d\", \"thumbnail\": \"thumb.png\", \"mobile\": \"https://m.video.example/3\"}]}";
    }

    /**
     * Writes data.json into the same new temp folder as thumb.png, starts the server on it, and
     * points the app's hosts at the server's base address.
     */
    static StandInServer server() throws Exception {
        File folder = Files.createTempDirectory("data").toFile();
        File data = new File(folder, "data.json");
        Files.writeString(data.toPath(), data(folder));
        StandInServer server = new StandInServer(data, 0);
        TestSupport.pointHostsAt(server.baseUrl);
        return server;
    }

    @Test
    public void newsShowsEightPagesNewestFirstAndKeepsThem() throws Exception {
        StandInServer server = server();
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        ListView list = TestSupport.page(activity, Fragment_NewsItem.class).listView;

        // Ten items, newest first: index 0 is story 10 and index 9 is story 1, and the adapter
        // item keeps the title's entity while the row shows it decoded.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Big Release story 10 &amp; more", ((NewsItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Big Release story 1 &amp; more", ((NewsItem) list.getAdapter().getItem(9)).getTitle());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Big Release story 10 & more", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
        assertEquals("Paper 10", ((TextView) row.findViewById(R.id.textPublisher)).getText().toString());
        // The row's time is the published text without its zone offset.
        assertEquals("Mon, 07 Dec 2026 10:00:00", ((TextView) row.findViewById(R.id.textTime)).getText().toString());
        // Index 6 holds story 4 (10 minus 6), the one without an image, so its icon keeps the
        // news_img background.
        View imageless = list.getAdapter().getView(6, null, list);
        assertEquals(R.drawable.news_img, shadowOf(((ImageView) imageless.findViewById(R.id.imgIcon)).getBackground()).getCreatedFromResId());
        assertTrue(activity.canStartCountdown);

        list.performItemClick(row, 0, 0);
        assertEquals("https://paper.example/10", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the server stopped, a fresh activity built without the launch helper still lists
        // ten items, so they come from what the first launch kept.
        server.stop();
        MainFragmentAct again = TestSupport.show(org.robolectric.Robolectric.buildActivity(MainFragmentAct.class).create());
        assertEquals(10, TestSupport.page(again, Fragment_NewsItem.class).listView.getAdapter().getCount());
    }

    @Test
    public void newsPageThatDoesNotParseIsSkippedAndAnUndatedItemGoesLast() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/news", exchange -> {
            // Pulls the digits of the start parameter out of the query; start 0 gets the date
            // Soon, which does not parse, start 8 gets a body that is not JSON, and every other
            // page gets hour 1 plus start/8.
            String start = exchange.getRequestURI().getQuery().replaceAll(".*start=(\\d+).*", "$1");
            String date = start.equals("0") ? "Soon" : "Mon, 07 Dec 2026 0" + (1 + Integer.parseInt(start) / 8) + ":00:00 -0700";
            String body = start.equals("8") ? "<html>not json</html>"
                    : "{\"responseData\": {\"results\": [{\"title\": \"Page " + start + "\", \"publisher\": \"P\", \"publishedDate\": \""
                            + date + "\", \"unescapedUrl\": \"https://p.example\", \"image\": null}]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        TestSupport.pointHostsAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);

        // The page that does not parse brings this toast and is skipped, while the other pages
        // still load.
        assertTrue(ShadowToast.showedToast("Loading data error 3 - 1"));
        ListView list = TestSupport.page(activity, Fragment_NewsItem.class).listView;
        // Seven items with Page 56 first: start 56 gets hour 1 plus 7, that is 08, the latest;
        // Page 0, whose date does not parse, comes last.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Page 56", ((NewsItem) list.getAdapter().getItem(0)).getTitle());
        // a date that does not parse goes last
        assertEquals("Page 0", ((NewsItem) list.getAdapter().getItem(6)).getTitle());
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void connectionErrorShowsWhatCameAndStillLoadsTheInterstitial() throws Exception {
        TestSupport.pointHostsAt(TestSupport.closedAddress());
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);

        // A failed load still leaves an empty list and lets the countdown start, and the
        // interstitial ad dialog appears anyway.
        assertEquals("Loading data error 4 - 0", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.canStartCountdown);
        assertEquals(0, TestSupport.page(activity, Fragment_NewsItem.class).listView.getAdapter().getCount());
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        assertEquals("Interstitial ad", shadowOf(ad).getMessage().toString());
    }

    @Test
    public void videosListedAndATapOpensTheMobilePlayer() throws Exception {
        server();
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        // Switching to videos and settling loads the videos page before its list is read.
        activity.btnVideos.performClick();
        TestSupport.settle();
        ListView list = TestSupport.page(activity, Fragment_VideosItem.class).listView;

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Big Release unboxing", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
        assertEquals("Fan", ((TextView) row.findViewById(R.id.textPublisher)).getText().toString());
        // The second video has no likeCount in the data and shows Likes: 0, while the first shows
        // its 7.
        assertEquals("Likes: 0", ((TextView) row.findViewById(R.id.textTime)).getText().toString());
        assertEquals("Likes: 7", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textTime)).getText().toString());
        // Settling again lets the thumbnail download finish and reach the row's image view.
        TestSupport.settle();
        assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());

        // Tapping the row opens that result's mobile address.
        list.performItemClick(row, 1, 1);
        assertEquals("https://m.video.example/2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void wallpaperTapSavesItIntoTheGallery() throws Exception {
        TestSupport.pointHostsAt(TestSupport.closedAddress());
        MainFragmentAct activity = TestSupport.launch(Setting.VALUE_US);
        activity.btnWallpaper.performClick();
        TestSupport.settle();
        ListView list = TestSupport.page(activity, Fragment_WallpaperItem.class).listView;
        assertEquals(3, list.getAdapter().getCount());

        // Tapping the second wallpaper saves img2 into Pictures/ReleaseCountdown, named by its
        // resource id plus .jpg.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ReleaseCountdown/" + R.drawable.img2 + ".jpg");
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // 0xff 0xd8 is the marker every JPEG file starts with, so the file was written as JPEG,
        // and the toast gives its full saved path.
        assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, new byte[] { bytes[0], bytes[1] });
        assertEquals("Saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }
}
