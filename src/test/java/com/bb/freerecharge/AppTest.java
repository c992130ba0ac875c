package com.bb.freerecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import dataserver.DataServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test runs against a fresh data server stand-in, with the ad settings at their defaults. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DataServer server;

    @Before
    public void startServer() throws IOException {
        server = new DataServer();
        Constants.baseUrl = server.url();
        Constants.maxAdCount = 5;
        Constants.maxAdThreshold = 4;
        Constants.threshold = 500;
    }

    @After
    public void stopServer() {
        server.close();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Writes a file into the app's files folder, as a finished download would. */
    protected static File cache(String name, String contents) throws IOException {
        File file = new File(app().getFilesDir(), name);
        Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A company list cache that the splash has flagged as downloaded. */
    protected static File flaggedCache(String json) throws IOException {
        app().getSharedPreferences("downloadstatus", 0).edit().putBoolean("companylist", true).commit();
        return cache("companylist.json", json);
    }

    protected static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /** Taps a row of the activity's list and returns the intent that the tap started. */
    protected static Intent click(Activity activity, int position) {
        ListView list = list(activity);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).peekNextStartedActivity();
    }
}
