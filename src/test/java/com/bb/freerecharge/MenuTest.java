/*
 * Clicks the company list screen's options menu items and inspects the intents they start. Before
 * each test a one-company cache is flagged, so the screen builds without the network.
 */
package com.bb.freerecharge;

import static dataserver.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends AppTest {
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=com.bb.freerecharge";
    private MainActivity activity;

    @Before
    public void openMainActivity() throws Exception {
        flaggedCache("[\"Big Net\"]");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Null when the click started nothing, which separates the rate toast from a started page.
     */
    private Uri clickForView(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getData();
    }

    @Test
    public void rateOpensTheStoreAppElseTheWebPageElseSaysSo() {
        // With activity checking off, Robolectric lets any intent start, so the market URI goes
        // through.
        assertEquals(Uri.parse("market://details?id=com.bb.freerecharge"), clickForView(R.id.rate));

        // From here startActivity fails unless an activity matches, so the market URI fails and
        // only the registered browser entry lets the web page open.
        shadowOf(app()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE));
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(Uri.parse(WEB_PAGE), clickForView(R.id.rate));

        // With the browser removed neither URI resolves, so nothing starts and a toast explains.
        shadowOf(app().getPackageManager()).removeResolveInfosForIntent(web, "browser");
        assertEquals(null, clickForView(R.id.rate));
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTheDeveloperPageAndShareOffersAChooser() {
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=sample+developer"), clickForView(R.id.moreapps));

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text must begin with the
        // recommendation line.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend Free Mobile Recharge Coupons app."));
    }

    @Test
    public void refreshShowsProgressWhileTheCompanyListAndOfferFilesDownload() throws Exception {
        // Idling lets the options menu be created and kept in the activity's optionsMenu field,
        // read here by reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        MenuItem refresh = ReflectionHelpers.<Menu>getField(activity, "optionsMenu").findItem(R.id.action_refresh);

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // While the files download, the refresh item holds an action view; it must be cleared once
        // the company list and all three offer files are written.
        assertNotNull(refresh.getActionView());
        waitUntil(() -> refresh.getActionView() == null);
        for (String name : new String[] {"bignet.json", "skyline.json", "orbit.json"}) {
            assertTrue(name, new File(app().getFilesDir(), name).exists());
        }
    }
}
