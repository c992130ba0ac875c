/*
 * Covers the offer list and offer details screens: where offers come from, what a tapped offer
 * shows and copies, and how interstitials are paced. An offer list gets the company as
 * selectedItem and the running ad counter as addcount; offers come from a cache file named like
 * skyline.json for Skyline, else from the local server.
 */
package com.bb.freerecharge;

import static dataserver.AppStart.rows;
import static dataserver.AppStart.startNext;
import static dataserver.AppStart.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.Arrays;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OffersTest extends AppTest {
    private static final String BIG50 = "Rs 50 off on a recharge of Rs 199";

    private static OfferList open(String company, int adCount) {
        Intent intent = new Intent(app(), OfferList.class).putExtra("selectedItem", company).putExtra("addcount", adCount);
        return Robolectric.buildActivity(OfferList.class, intent).setup().get();
    }

    /**
     * Null for a view that isn't visible, so an offer without a link reads as null.
     */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void offersComeFromTheCachedFileElseTheServerAndNoneAreSaid() throws Exception {
        // The entry with an empty title is dropped, leaving one row.
        cache("skyline.json", "[{\"Coupon Title\": \"Cached offer\"}, {\"Coupon Title\": \"\"}]");
        assertEquals(asList("Cached offer"), rows(list(open("Skyline", 1))));

        // No bignet.json is cached here, so the two offers arrive from the server asynchronously.
        ListView fromServer = list(open("Big Net", 1));
        waitUntil(() -> rows(fromServer).size() == 2);
        assertEquals(asList("FMRC Lucky Draw December", BIG50), rows(fromServer));

        // An empty offer array brings the no-offers toast.
        cache("orbit.json", "[]");
        open("Orbit", 1);
        assertEquals("CURRENTLY NO ACTIVE OFFERS.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedOfferShowsItsFieldsAndCopiesTheCodeOrAllDetails() throws Exception {
        flaggedCache("[\"Big Net\"]");
        cache("bignet.json", new String(Files.readAllBytes(Paths.get("stubs/data/bignet.json")), "UTF-8"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, 0);
        Activity offers = startNext(main);
        // Row 0 of these offers opens the lucky-draw screen, not offer details; that intent is
        // then drained so startNext picks up the details one.
        assertEquals(LuckyDrawActivity.class.getName(), click(offers, 0).getComponent().getClassName());
        shadowOf(offers).getNextStartedActivity();
        click(offers, 1);
        Activity details = startNext(offers);

        assertEquals("Coupon Title : " + BIG50, text(details, R.id.title));
        // Detail lines are numbered from 1, each ending in a newline.
        assertEquals("Coupon Details :\n1.Valid on recharges of Rs 199 and above\n2.Once per number\n", text(details, R.id.details));
        assertEquals("Coupon Code : BIG50", text(details, R.id.code));
        assertNull(text(details, R.id.link));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        details.findViewById(R.id.code).performClick();
        // In the copy dialog item 0 copies only the code, and item 1 the five visible fields, each
        // followed by a newline.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("BIG50", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        details.findViewById(R.id.title).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(text(details, R.id.title) + "\n" + text(details, R.id.details) + "\n" + text(details, R.id.code) + "\n"
                + text(details, R.id.expDate) + "\n" + text(details, R.id.lastTested) + "\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void interstitialsArePacedByTheCounters() throws Exception {
        // With maxAdThreshold at 3, an incoming addcount of 3 creates no interstitial and 4
        // creates one.
        Constants.maxAdThreshold = 3;
        assertNull(ReflectionHelpers.getField(open("Skyline", 3), "interstitial"));
        OfferList offers = open("Skyline", 4);
        assertNotNull(ReflectionHelpers.getField(offers, "interstitial"));

        waitUntil(() -> rows(list(offers)).size() == 2);
        int[] passed = new int[3];
        Intent[] started = new Intent[3];
        // Three taps on the same offer must pass listadcount 1, 2, then 1 again.
        for (int i = 0; i < 3; i++) {
            started[i] = click(offers, 1);
            passed[i] = started[i].getIntExtra("listadcount", 0);
            shadowOf(offers).getNextStartedActivity();
        }
        assertEquals("[1, 2, 1]", Arrays.toString(passed));
        // Details opened with listadcount 1 build no interstitial; with 2 they build one.
        assertNull(ReflectionHelpers.getField(Robolectric.buildActivity(OfferDetails.class, started[0]).setup().get(), "interstitial"));
        assertNotNull(ReflectionHelpers.getField(Robolectric.buildActivity(OfferDetails.class, started[1]).setup().get(), "interstitial"));
    }
}
