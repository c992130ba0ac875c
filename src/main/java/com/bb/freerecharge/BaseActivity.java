/*
 * Shared base for the app's screens. It supplies the options menu actions (rate, more apps, share
 * and refresh), a connectivity check, and a helper that places a banner ad and can also show an
 * interstitial. Refresh runs on a background thread. It downloads the company list JSON through
 * Utils, reads the cached copy from internal storage into companyList, then downloads one JSON
 * file per company, named after the company with whitespace removed and lowercased. The menu
 * reference captured in onCreateOptionsMenu lets setRefreshActionButtonState swap the refresh item
 * for a progress view and back, so that only works after the menu exists.
 */
package com.bb.freerecharge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BaseActivity extends ActionBarActivity {

	/**
	 * Set in onCreateOptionsMenu so the refresh item can be found later. While it is null,
	 * setRefreshActionButtonState does nothing.
	 */
	private Menu optionsMenu;
	/**
	 * Company names that readLocalFile fills on the refresh thread; they are then iterated to
	 * build the per-company download URLs.
	 */
	private List<String> companyList;
	private Utils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu=menu;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Rating first tries the market scheme, which opens the store app. If no activity handles
		// that, it falls back to the web page, and a toast appears only when both attempts fail.
		if(id == R.id.rate) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			try {
				goToMarket.setData(Uri.parse("market://details?id=com.bb.freerecharge"));
				if(!myStartActivity(goToMarket)) {
					goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bb.freerecharge"));
					if(!myStartActivity(goToMarket)){
						Toast.makeText(getBaseContext(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
					}
				}

			}catch(Exception e) {

			}
			return true;
		}

		// Opens the developer page; a toast appears only when no activity can handle the link.
		if(id == R.id.moreapps) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			try {
				goToMarket.setData(Uri.parse("https://play.google.com/store/apps/developer?id=sample+developer"));
				if(!myStartActivity(goToMarket)) {
					Toast.makeText(getBaseContext(), "Currently More apps not available.Visit again", Toast.LENGTH_SHORT).show();
				}

			}catch(Exception e) {

			}
			return true;
		}
		// Sends plain text through the system chooser. The chooser is started directly rather than
		// through myStartActivity.
		if (id == R.id.menu_item_share) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Free Mobile Recharge app");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"I recommend Free Mobile Recharge Coupons app. Visit the link from your Android device. Free Mobile Recharge Coupons (https://play.google.com/store/apps/details?id=com.bb.freerecharge)");

			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			return true;
		}
		// Refresh is not consumed here: after the work starts, control falls through to the
		// superclass call. Connectivity is checked twice, once by checkInternetConnection and once
		// by Utils.
		if(id == R.id.action_refresh) {
			if (checkInternetConnection(BaseActivity.this)) {
				setRefreshActionButtonState(true);
				// Each refresh creates a fresh list and a fresh Utils, replacing those from any
				// earlier run.
				companyList = new ArrayList<String>();
				utils = new Utils(this);
				if (utils.isConnectingToInternet()) {
					new Thread(new Runnable() {
						public void run() {
							// readLocalFile runs only if the list download reports success.
							// Otherwise companyList stays empty and the loop below downloads
							// nothing.
							if (utils.downloadFile(Constants.baseUrl + "companylist.json?dl=1")) {
								readLocalFile();
							}
							for(int i=0;i<companyList.size();i++ ) {

								// For example, the name "Big Net" becomes "bignet", giving baseUrl
								// + "bignet.json?dl=1".
								String tmp = companyList.get(i).replaceAll("\\s+","").toLowerCase();
								utils.downloadFile(Constants.baseUrl + tmp + ".json?dl=1");
							}
							// Menu items must be changed on the UI thread, so the spinner is
							// stopped by posting back to that thread once every download has been
							// attempted.
							runOnUiThread(new Runnable() {
								public void run() {
									setRefreshActionButtonState(false);
								}
							});
						}
					}).start();

				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * While refreshing is true, shows an indeterminate progress view in place of the refresh icon;
	 * when it is false, restores the icon. Before Honeycomb nothing changes, and any exception is
	 * swallowed.
	 */
	public void setRefreshActionButtonState(boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu
					.findItem(R.id.action_refresh);
			try {
				if (refreshItem != null) {
					if (refreshing) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshItem
									.setActionView(R.layout.actionbar_indeterminate_progress);
						}
					}
					else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							refreshItem.setActionView(null);
						}
					}
				}
			}
			catch(Exception e) {

			}
		}
	}
	/**
	 * Rebuilds companyList from companylist.json in the app's internal files directory. Lines are
	 * read and joined without line breaks, then parsed as a JSON array of strings. On a parse
	 * error, the list keeps only the entries added before the failure.
	 */
	private void readLocalFile() {
		companyList.clear();
		// Read the cached company list and parse it
		BufferedReader in=null;
		StringBuilder sb = new StringBuilder();
		try {
			File localCachedFile = new File(getFilesDir().getAbsolutePath(),
					"companylist.json");
			FileInputStream fis = new FileInputStream(localCachedFile);
			in = new BufferedReader(
					new InputStreamReader(fis));
			String temp = null;

			while ((temp = in.readLine()) != null) {
				sb.append(temp);
			}

		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(sb.toString());
			int j = jsonArray.length();
			for(int i=0;i<j;i++ ) {
				String company = jsonArray.getString(i);
				companyList.add(company);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the intent and returns false instead of throwing when no activity can handle it, so
	 * callers can try a fallback.
	 */
	private boolean myStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
	/**
	 * True only when there is an active network that is both available and connected.
	 */
	public boolean checkInternetConnection(Activity activity) {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(
				Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			status = true;
		}

		return status;
	}
	/**
	 * The banner container stays hidden until an ad actually loads, so a failed load leaves no
	 * empty space. When showInterstitial is set, the interstitial is shown as soon as it finishes
	 * loading.
	 */
	public void showAd(final Activity activity, final RelativeLayout relativeLayout, final RelativeLayout otherLayout,
                       final boolean showInterstitial) {
		if (relativeLayout != null) {
			relativeLayout.setVisibility(View.GONE);
			// SMART_BANNER lets the ad size adapt to the screen width.
			final AdView adView = new AdView(activity);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			relativeLayout.addView(adView);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					relativeLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

			});


			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest.Builder().build());
		}
		if (showInterstitial) {
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

			// Begin loading your interstitialAd
			interstitialAd.loadAd(new AdRequest.Builder().build());
			// The listener is attached after loadAd is called, and the isLoaded check guards the
			// call to show.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
			});
		}
	}
}
