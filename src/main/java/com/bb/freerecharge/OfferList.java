/*
 * Shows the offers for the item named in the launching Intent, reading a JSON array from a cached
 * file named after that item or, when the file is missing, empty or unparseable, from the server
 * through a background task. Both paths fill two parallel lists, titles for the adapter and
 * OffersObject models for the detail screen, so index i in each refers to the same offer. A click
 * opens the detail screen with that model and a rolling click counter, or a separate screen for
 * lucky-draw titles. onCreate also loads a banner ad, may log user details on a worker thread, and
 * can show an interstitial chosen by the incoming ad count.
 */
package com.bb.freerecharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList extends BaseActivity {

	private ListView listView;
	private ArrayAdapter<String> listAdapter;
	private String selectedItemName;
	/**
	 * Row titles; the adapter reads this list directly, and it must stay index-aligned with
	 * offerDetailsArray because clicks look up the model by position.
	 */
	private ArrayList<String> offerListArray;
	private ArrayList<OffersObject> offerDetailsArray;
	private HashMap<String,String> hm;
	private Utils utils;
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Counts detail-screen opens in this screen and is sent along as "listadcount"; it never
	 * reaches maxAdThreshold (see the click handler).
	 */
	private int listAdCount;
	private String fileContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("ListActivity","onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.offer_list);
		listAdCount=0;
		listView=(ListView) findViewById(R.id.list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Lucky-draw entries open their own screen and leave listAdCount untouched.
				if(offerDetailsArray.get(position).getCoupon_title().startsWith("FMRC Lucky Draw")){

					Intent localIntent=new Intent(OfferList.this,LuckyDrawActivity.class);
					startActivity(localIntent);

				}else{
					listAdCount++;
					// Wraps the counter back to 1: with maxAdThreshold 3 the values sent are 1, 2,
					// then 3 becomes 1, then 2, 1, 2 and so on.
					if(listAdCount==Constants.maxAdThreshold){
						listAdCount=1;
					}
					Intent i = new Intent(getApplicationContext(), OfferDetails.class);
					i.putExtra("model", offerDetailsArray.get(position));
					i.putExtra("listadcount",listAdCount);
					/* Here we call the Activity which we want to call from current Activity.
					 * Another thing is, details of the content of the list item is passed to the this details class through intent.*/
					startActivity(i);
					overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
				}
			}
		});
		
		utils=new Utils(this);
		Intent intent = getIntent();
		selectedItemName = intent.getStringExtra("selectedItem");
		int adCount=intent.getIntExtra("addcount", 0);
		// Normalises the item name into the file and URL stem, e.g. "Mobile Offers" becomes
		// "mobileoffers", giving "mobileoffers.json" and baseUrl + "mobileoffers.json?dl=1".
		selectedItemName=selectedItemName.replaceAll("\\s+","");
		selectedItemName=selectedItemName.toLowerCase();
		
		boolean localCachedFileExists=utils.fileExistence(selectedItemName+".json");
		if(localCachedFileExists){
			Log.d("local","local");
			fileContents=utils.readFileFromInternalStorage(selectedItemName+".json");
			// An empty or unreadable cached file is fetched from the server instead.
			if(fileContents!=null&&fileContents.length()>0){
				
				offerListArray=new ArrayList<String>();
				offerDetailsArray=new ArrayList<OffersObject>();
				try {
					JSONArray offers = new JSONArray(fileContents);
					for (int i = 0; i < offers.length(); i++) {
						OffersObject offerModel=new OffersObject();
						JSONObject offer = offers.getJSONObject(i);
						// Keys are matched case-insensitively and unknown keys are ignored; any
						// field not present keeps the model's default "".
						Iterator<String> iterator=offer.keys();
						while(iterator.hasNext()){
							StringBuilder stringBuild=new StringBuilder();
							String key=iterator.next();
							String value = null;
							try {
								value = offer.getString(key);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(value.equals("")){
								stringBuild.append("");
							}else{
								stringBuild.append(value);
							}
							if(key.equalsIgnoreCase("Coupon Title")){
								offerModel.setCoupon_title(stringBuild.toString());
							}else if(key.equalsIgnoreCase("Coupon Details")){
								offerModel.setCoupon_details(stringBuild.toString());
							}else if(key.equalsIgnoreCase("Coupon Code")){
								offerModel.setCoupon_code(stringBuild.toString());
							}else if(key.equalsIgnoreCase("Coupon Link")){
								offerModel.setCoupon_link(stringBuild.toString());
							}else if(key.equalsIgnoreCase("Expire Date")){
								offerModel.setExpiry_date(stringBuild.toString());
							}else if(key.equalsIgnoreCase("Last Tested")){
								offerModel.setLast_tested(stringBuild.toString());
							}
						}
						// getString here needs the exact key "Coupon Title"; if it is absent, the
						// JSONException skips the rest of the cache and falls through to the
						// server fetch below.
						String cName=offer.getString("Coupon Title");
						// Cached entries with an empty title are dropped from both lists together,
						// so positions stay aligned.
						if(!cName.equals("")){
							offerListArray.add(cName);
							offerDetailsArray.add(offerModel);
						}
					}
					// The adapter is built with no items and resource 0 because getCount and
					// getView read offerListArray and inflate the row layout themselves.
					listAdapter= new OfferListAdapter(getApplicationContext(), 0);
					if(offerListArray.size()>0){
						listView.setAdapter(listAdapter);
					}else{
						Context context = getApplicationContext();
						CharSequence text = "CURRENTLY NO ACTIVE OFFERS.";
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(context, text, duration);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} catch (JSONException e) {
					// A cache that is not a valid JSON array is replaced by a fresh server load.
					new AsyncListViewLoader().execute(Constants.baseUrl+selectedItemName+".json?dl=1");
				}
			}else{
				new AsyncListViewLoader().execute(Constants.baseUrl+selectedItemName+".json?dl=1");
			}
		}else{ //if file does not exist in local cache
			Log.d("remote","remote");
			new AsyncListViewLoader().execute(Constants.baseUrl+selectedItemName+".json?dl=1");
		}
		
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// A final local copy so the Runnable below can capture it; it shadows the field.
		final Utils utils=new Utils(OfferList.this);
		
		if(checkInternetConnection(OfferList.this)){
			Constants.saveVisitCount(OfferList.this);
			// Each visit is counted while online; once the impression count passes
			// Constants.threshold, user details are logged on a worker thread and only then is the
			// count reset.
			if(Constants.getImpCount(this)>Constants.threshold){
				if(utils.isConnectingToInternet()){
					new Thread(new Runnable(){
						@Override
						public void run() {
							utils.logUserDetails();
							Constants.resetImpCount(OfferList.this);
						}
					}).start();
				}
				
			}
		}
		
		// adCount defaults to 0, so the interstitial loads only when the caller passes exactly
		// maxAdCount - 1 (e.g. 4 when maxAdCount is 5); the listener shows it as soon as it loads.
		if(adCount==Constants.maxAdCount-1){
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
			    @Override
			    public void onAdLoaded() {
			    	displayInterstitial(); 
			    }
			});
		}
	}

	/**
	 * Uses interstitial, which is created only in the adCount branch of onCreate, and this method
	 * is called from that branch's listener.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
	
	/**
	 * Row views for offerListArray, which is read directly rather than through ArrayAdapter's own
	 * item storage.
	 */
	private class OfferListAdapter extends ArrayAdapter<String>{

		@Override
		public int getCount() {
			return offerListArray.size();
		}

		public OfferListAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row2, parent, false);
			}
			// The inflated list_row2 root is used as the TextView itself.
			TextView tvName = (TextView) convertView;
			tvName.setText(offerListArray.get(position));
			// Both colours are set on every call because recycled rows keep the previous colours:
			// even positions get a red background with white text, odd positions white with black.
			if(position%2==1){
				tvName.setBackgroundColor(Color.WHITE);
				tvName.setTextColor(Color.BLACK);
			}else{
				tvName.setBackgroundColor(Color.parseColor("#DA1504"));
				tvName.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}

	@Override
	protected void onPause() {
		// The banner is paused and resumed along with the activity lifecycle.
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d("ListActivity","onResume");
		super.onResume();
		adView.resume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reuses the forward slide animation for the way back.
		overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
	}

	/**
	 * Server loader: doInBackground replaces both lists on a worker thread, and onPostExecute
	 * binds them on the UI thread only when parsing succeeded.
	 */
	private class AsyncListViewLoader extends AsyncTask<String, Void, List<String>> {
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// A null result means the load or parse failed; the list is then left without an
			// adapter and no toast is shown.
			if(result!=null){
				listAdapter= new OfferListAdapter(getApplicationContext(), 0);	
				if(offerListArray.size()>0){
					listView.setAdapter(listAdapter);
				}else{
					Context context = getApplicationContext();
					CharSequence text = "Currently No ACTIVE Offers.";
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
			}
		}

		@Override
		protected List<String> doInBackground(String... inputUrl) {
			try{
				// rejects a malformed URL before the request is made
				new URL(inputUrl[0]);
				String JSONResp=utils.makeServiceCall(inputUrl[0]);
				// Fresh lists are assigned before parsing, so a partial failure leaves partly
				// filled lists, but the null result keeps them from being bound.
				offerDetailsArray=new ArrayList<OffersObject>();
				offerListArray=new ArrayList<String>();
				
				JSONArray offers = new JSONArray(JSONResp);
				for (int i = 0; i < offers.length(); i++) {
					OffersObject offerModel=new OffersObject();
					JSONObject offer = offers.getJSONObject(i);
					Iterator<String> iterator=offer.keys();
					while(iterator.hasNext()){
						StringBuilder stringBuild=new StringBuilder();
						String key=iterator.next();
						String value = null;
						try {
							value = offer.getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(value.equals("")){
							stringBuild.append("");
						}else{
							stringBuild.append(value);
						}
						if(key.equalsIgnoreCase("Coupon Title")){
							offerModel.setCoupon_title(stringBuild.toString());
						}else if(key.equalsIgnoreCase("Coupon Details")){
							offerModel.setCoupon_details(stringBuild.toString());
						}else if(key.equalsIgnoreCase("Coupon Code")){
							offerModel.setCoupon_code(stringBuild.toString());
						}else if(key.equalsIgnoreCase("Coupon Link")){
							offerModel.setCoupon_link(stringBuild.toString());
						}else if(key.equalsIgnoreCase("Expire Date")){
							offerModel.setExpiry_date(stringBuild.toString());
						}else if(key.equalsIgnoreCase("Last Tested")){
							offerModel.setLast_tested(stringBuild.toString());
						}
					}
					String cName=offer.getString("Coupon Title");
					// Unlike the cached path, server entries are kept even when their title is
					// empty; a missing "Coupon Title" key throws and makes the whole load return
					// null.
					offerListArray.add(cName);
					offerDetailsArray.add(offerModel);
				}
				return offerListArray;
			}catch(Throwable t){
				t.printStackTrace();
				return null;
			}
		}
	}
}
