package com.calvovo.newscountdownapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calvovo.framework.Setting;
import com.calvovo.object.XmlSettingContainer;
import com.calvovo.service.BaseService;
import com.calvovo.service.CommonService;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** What the tests share: servers, the app's hosts, the launcher's start, and letting the app run. */
class TestSupport {

    static StandInServer server(String json) throws Exception {
        File data = File.createTempFile("data", ".json");
        Files.writeString(data.toPath(), json);
        return new StandInServer(data, 0);
    }

    /** An address where nothing listens, so that a connection is refused. */
    static String closedAddress() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static void pointHostsAt(String baseUrl) {
        CommonService.NEWS_APP_HOSTNAME = baseUrl;
        CommonService.VIDEOS_APP_HOSTNAME = baseUrl;
        BaseService.appHostName = baseUrl;
        TwitterCore.baseUrl = baseUrl;
    }

    /** Created as the launcher creates it, after an earlier launch chose the region; not yet shown. */
    static ActivityController<MainFragmentAct> created(String region) {
        if (region != null) {
            Setting.save(Setting.KEY_LOCATION, region, RuntimeEnvironment.getApplication());
            Setting.updateFirstRun(false, RuntimeEnvironment.getApplication());
        }
        XmlSettingContainer.getInstance(RuntimeEnvironment.getApplication()).setNewsArray(new ArrayList<>());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainFragmentAct.class, launch).create();
    }

    static MainFragmentAct launch(String region) throws InterruptedException {
        return show(created(region));
    }

    static MainFragmentAct show(ActivityController<MainFragmentAct> controller) throws InterruptedException {
        controller.start().postCreate(null).resume().visible();
        settle();
        return controller.get();
    }

    static <T> T page(MainFragmentAct activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the main looper, a quarter second of the app's time at each step, while the app's threads work. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(40);
        }
    }
}
