package com.bb.freerecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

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
}
