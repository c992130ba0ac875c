/*
 * Checks the company list screen: row colours and taps, where its companies come from, and the
 * hourly re-download. A cache file counts only when the downloadstatus preference flags it;
 * unflagged, the list comes from the local server, and with neither network nor file a No Network
 * dialog appears.
 */
package com.bb.freerecharge;

import static dataserver.AppStart.rows;
import static dataserver.AppStart.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {
    private static final long HOUR = 60 * 60 * 1000;

    /** The rows that the list has laid out on screen. */
    private static List<String> shown(ListView list) {
        // Runs 50 ms of simulated main-looper time so rows get laid out; getChildAt sees only
        // laid-out rows, unlike the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void rowsAlternateRedAndWhiteAndATapOpensThatCompanysOffers() throws Exception {
        flaggedCache("[\"Big Net\", \"Skyline\"]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(main);

        assertEquals(asList("Big Net", "Skyline"), shown(list));
        // Row 0 is drawn on red and row 1 on white.
        assertEquals(Color.parseColor("#DA1504"), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        Intent next = click(main, 1);
        assertEquals(OfferList.class.getName(), next.getComponent().getClassName());
        assertEquals("Skyline", next.getStringExtra("selectedItem"));
    }

    @Test
    public void companiesComeFromTheFlaggedCacheElseTheServerElseANoNetworkDialog() throws Exception {
        cache("companylist.json", "[\"Cached\"]");
        ListView unflagged = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The unflagged cache is ignored: the three served companies arrive asynchronously, hence
        // the wait.
        waitUntil(() -> rows(unflagged).size() == 3);

        flaggedCache("[\"Cached\"]");
        offline();
        // Flagged and offline, the cached file is read directly.
        assertEquals(asList("Cached"), rows(list(Robolectric.buildActivity(MainActivity.class).setup().get())));

        // Still offline with no file, no adapter is set and the dialog says No Network.
        assertTrue(new File(app().getFilesDir(), "companylist.json").delete());
        ListView none = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNull(none.getAdapter());
        assertEquals("No Network", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCacheOlderThanAnHourIsDownloadedAgainOnResume() throws Exception {
        File companies = flaggedCache("[\"Old Co\"]");
        // 59 minutes old, within the hour, so no refresh should start.
        companies.setLastModified(System.currentTimeMillis() - HOUR + 60000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The real-time sleep gives any background download time to run, so a missing bignet.json
        // is meaningful.
        Thread.sleep(300);
        assertEquals(asList("Old Co"), shown(list(main.get())));
        assertFalse(new File(app().getFilesDir(), "bignet.json").exists());

        // 61 minutes old: the resume alone must download the companies, offer files and ad counts
        // again, maxAdCount becoming 6.
        companies.setLastModified(System.currentTimeMillis() - HOUR - 60000);
        main.pause().resume();
        waitUntil(() -> new File(app().getFilesDir(), "orbit.json").exists() && Constants.maxAdCount == 6);
        assertEquals(asList("Big Net", "Skyline", "Orbit"), shown(list(main.get())));
    }
}
