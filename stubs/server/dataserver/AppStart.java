/*
 * The start command's host, standing in for an Android device: under Robolectric it starts the data
 * server stand-in, points Constants.baseUrl at it, launches the app through its manifest's
 * MAIN/LAUNCHER intent, waits out the splash and its downloads, starts the activity that the splash
 * asks for and prints the companies that it lists. Not a test: surefire's name patterns skip it, and
 * the README's start command runs it by name.
 */
package dataserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bb.freerecharge.Constants;
import com.bb.freerecharge.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (DataServer server = new DataServer()) {
            Constants.baseUrl = server.url();
            Activity main = startNext(launch());
            ListView list = main.findViewById(R.id.list);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            System.out.println("MainActivity lists the companies of " + server.url() + ":");
            for (String company : rows(list)) {
                System.out.println("  " + company);
            }
        }
    }

    /** Starts the launcher activity as the device does and waits out its two seconds. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Thread.sleep(2000); // the splash's two seconds pass in real time too, for its downloads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Starts the activity that the given one asked for last. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of a list's rows, as its adapter draws them. */
    public static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
