/*
 * Exercises the lucky-draw screen: the input check, the visit-count gate on submitting, the reset
 * and winners buttons, and the top banner. Each test stores the visit counter in the package-named
 * shared preferences before building the activity, because the screen shows it once set up.
 */
package com.bb.freerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LuckyDrawTest extends AppTest {
    /**
     * Field ids in the order that fill takes its values: name, number, operator, state, email.
     */
    private static final int[] FIELDS = {R.id.name, R.id.number, R.id.operator, R.id.state, R.id.email};

    private static Activity open(int visits) {
        app().getSharedPreferences(app().getPackageName(), 0).edit().putInt("visitCount", visits).commit();
        return Robolectric.buildActivity(LuckyDrawActivity.class).setup().get();
    }

    /**
     * Expects exactly five values; fewer throw ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity activity, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void submitNeedsEveryFieldAndAHundredVisitsThenSendsTheEntry() {
        Activity draw = open(99);
        assertEquals("FMRC Page Visit Count: 99", ((TextView) view(draw, R.id.pageCount)).getText().toString());

        // The operator is only spaces, so the check must treat blank as empty; no dialog may
        // follow the toast.
        fill(draw, "R Sharma", "9800000000", "   ", "Goa", "r@mail.example");
        view(draw, R.id.submitButton).performClick();
        assertEquals("Please enter all the above values.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // At 99 visits, one short of the hundred needed, a full form gets only an information
        // dialog quoting the count, and the web view loads nothing.
        fill(draw, "R Sharma", "9800000000", "Big Net", "Goa", "r@mail.example");
        view(draw, R.id.submitButton).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Information", shadowOf(info).getTitle().toString());
        assertTrue(shadowOf(info).getMessage().toString().endsWith("Your current count is 99"));
        assertEquals(null, shadowOf((WebView) view(draw, R.id.webview)).getLastLoadedUrl());

        // The count is raised to 100 without rebuilding, so submit must reread the counter; the
        // URL then carries each field percent-encoded (space as %20, @ as %40), the device id and
        // views=100.
        app().getSharedPreferences(app().getPackageName(), 0).edit().putInt("visitCount", 100).commit();
        view(draw, R.id.submitButton).performClick();
        String url = shadowOf((WebView) view(draw, R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constants.baseUrl + "drawfiles/sendDetails.php?func=submit&name=R%20Sharma&number=9800000000"
                + "&state=Goa&operator=Big%20Net&email=r%40mail.example&imei="));
        assertTrue(url, url.endsWith("&views=100"));
        // A sent entry hides the form, shows the status view and resets the visit counter to 0.
        assertEquals(View.GONE, view(draw, R.id.luckyDrawDetails).getVisibility());
        assertEquals(View.VISIBLE, view(draw, R.id.luckyDrawStatus).getVisibility());
        assertEquals(0, Constants.getVisitCount(draw));
    }

    @Test
    public void resetClearsTheFieldsWinnersOpensTheWinnersPageAndTheBannerShows() {
        Activity draw = open(5);
        fill(draw, "a", "b", "c", "d", "e");
        view(draw, R.id.clearButton).performClick();
        for (int id : FIELDS) {
            assertEquals("", ((EditText) view(draw, id)).getText().toString());
        }

        view(draw, R.id.winnersButton).performClick();
        Intent winners = shadowOf(draw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, winners.getAction());
        assertEquals(Uri.parse(Constants.baseUrl + "fmrcwinners.html"), winners.getData());

        ViewGroup top = (ViewGroup) view(draw, R.id.adViewTop);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(top.getChildAt(0) instanceof AdView);
    }
}
