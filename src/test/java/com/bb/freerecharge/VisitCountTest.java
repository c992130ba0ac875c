/*
 * Follows one connected path through list, offers and details with the impression threshold
 * lowered to 2, so the third counted screen raises impressions to 3, past it, and a log report
 * goes out.
 */
package com.bb.freerecharge;

import static dataserver.AppStart.rows;
import static dataserver.AppStart.startNext;
import static dataserver.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VisitCountTest extends AppTest {

    @Test
    public void eachCountedScreenCountsWhenConnectedAndOverTheThresholdTheImpressionsAreSent() throws Exception {
        Constants.threshold = 2;
        flaggedCache("[\"Big Net\"]");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, Constants.getVisitCount(main.get()));

        click(main.get(), 0);
        Activity offers = startNext(main.get());
        assertEquals(2, Constants.getImpCount(offers));
        waitUntil(() -> rows(list(offers)).size() == 2);
        click(offers, 1);
        Activity details = startNext(offers);
        // After the report the impression count resets to 0; the server saw exactly one log,
        // carrying imp=3.
        waitUntil(() -> Constants.getImpCount(details) == 0);
        assertEquals(1, server.logs.size());
        assertEquals("3", server.logs.get(0).get("imp"));
        assertEquals(3, Constants.getVisitCount(details));

        // Offline, resuming the list screen must leave the visit count at 3.
        offline();
        main.pause().resume();
        assertEquals(3, Constants.getVisitCount(details));
    }
}
