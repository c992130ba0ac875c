/*
 * Network and internal-storage helpers for the screens: a connectivity check, plain HTTP GETs, the
 * cache files in the app's files folder, and the report of user details to the data server.
 */
package com.bb.freerecharge;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Utils {
	private Activity activity;

	public Utils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Saves the body of the URL in the files folder under the URL's file name, the query dropped:
	 * ".../bignet.json?dl=1" becomes bignet.json. False on any failure.
	 */
	public boolean downloadFile(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		byte[] body = get(url);
		if (name == null || body == null) {
			return false;
		}
		try (OutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
			out.write(body);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean fileExistence(String name) {
		return new File(activity.getFilesDir(), name).exists();
	}

	/**
	 * The whole file from the files folder, or null when it can't be read.
	 */
	public String readFileFromInternalStorage(String name) {
		try (InputStream in = new FileInputStream(new File(activity.getFilesDir(), name))) {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body of a GET as a string, or null on failure.
	 */
	public String makeServiceCall(String url) {
		byte[] body = get(url);
		return body == null ? null : new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * Sends the device's ANDROID_ID and the impression count to the data server.
	 */
	public void logUserDetails() {
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		get(Constants.baseUrl + "drawfiles/sendDetails.php?func=log&imei=" + Uri.encode(deviceId)
				+ "&imp=" + Constants.getImpCount(activity));
	}

	private byte[] get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return readAll(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
