/*
 * Drives the app from its launcher intent through the splash to the company list, and checks the
 * manifest's receiver for connectivity changes. launch waits two seconds in real time and on the
 * main looper, so the splash's downloads finish first.
 */
package com.bb.freerecharge;

import static dataserver.AppStart.launch;
import static dataserver.AppStart.rows;
import static dataserver.AppStart.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherDownloadsEverythingThenMainActivityListsTheCompanies() throws Exception {
        Activity splash = launch();
        assertTrue(splash.isFinishing());
        Activity main = startNext(splash);

        assertTrue(main instanceof MainActivity);
        for (String name : new String[] {"companylist.json", "bignet.json", "skyline.json", "orbit.json", "fullscreenadcount.json"}) {
            assertTrue(name, new File(app().getFilesDir(), name).length() > 0);
        }
        assertTrue(app().getSharedPreferences("downloadstatus", 0).getBoolean("companylist", false));
        // The base class sets these to 5, 4 and 500, so reading 6, 3 and 20 shows the launch
        // replaced them.
        assertEquals(Arrays.asList(6, 3, 20), Arrays.asList(Constants.maxAdCount, Constants.maxAdThreshold, Constants.threshold));
        assertEquals(Arrays.asList("Big Net", "Skyline", "Orbit"), rows(list(main)));
    }

    @Test
    public void connectivityChangesReachInternetStatusChanged() {
        // get(0) assumes a receiver matches; an empty result fails with an index error, not an
        // assertion message.
        assertEquals(InternetStatusChanged.class.getName(), app().getPackageManager()
                .queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0).get(0).activityInfo.name);
    }
}
