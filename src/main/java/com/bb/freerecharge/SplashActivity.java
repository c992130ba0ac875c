/*
 * Shows a splash layout for two seconds, then opens MainActivity and finishes. When online, it
 * first starts two worker threads whose results outlive the splash. One downloads the company
 * list, records success in the "downloadstatus" preferences, reads the names and downloads each
 * company's offer file using the same name normalisation as OfferList, so those files match its
 * cache lookup. The other downloads the full-screen ad settings and writes them into three
 * Constants fields.
 */
package com.bb.freerecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends Activity {

	private Timer mTimer;
	private TextView tv;
	private Utils utils;
	/**
	 * Filled only by readLocalFile, so it stays empty when the list download fails.
	 */
	private List<String> companyList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		companyList=new ArrayList<String>();
		utils=new Utils(SplashActivity.this);
		if(utils.isConnectingToInternet()){
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The flag is cleared before the download so a failed attempt leaves it false;
					// commit writes it synchronously on this worker thread.
					getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).edit().putBoolean("companylist", false).commit();
					if(utils.downloadFile(Constants.baseUrl+"companylist.json?dl=1")){
						getSharedPreferences("downloadstatus", Context.MODE_PRIVATE).edit().putBoolean("companylist", true).commit();
						readLocalFile(); 
					} 
					// Does nothing when the list download failed, because companyList is then
					// still empty.
					for(int i=0;i<companyList.size();i++){
						String tmp=companyList.get(i);
						// Same normalisation as OfferList, e.g. "Mobile Offers" becomes
						// "mobileoffers.json".
						tmp=tmp.replaceAll("\\s+","");
						tmp=tmp.toLowerCase();
						utils.downloadFile(Constants.baseUrl+tmp+".json?dl=1");
					}
				}
			}).start();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(utils.downloadFile(Constants.baseUrl+"fullscreenadcount.json?dl=1")){
						readAdThreshold();
					} 
				}
			}).start();
		}
		/*
		 * showing splash screen with a timer.
		 */
		new Handler().postDelayed(new Runnable() {

			// Using handler with postDelayed called runnable run method

			@Override
			public void run() {
				Intent i = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(i);

				// close this activity
				finish();
			}
		}, 2*1000);
	}
	
	/**
	 * Reads the downloaded ad settings as a JSON array of numeric strings by position:
	 * ["5","3","10"] sets maxAdCount 5, maxAdThreshold 3 and threshold 10. Extra elements are
	 * ignored, and a shorter array or a parse failure leaves the other fields as they were.
	 */
	private void readAdThreshold(){
		BufferedReader bufferedReader = null;
		StringBuilder sb1 = new StringBuilder();
		try{
			 String temp1=null;
			 File localCachedFile=new File(getFilesDir().getAbsolutePath(), "fullscreenadcount.json");
			 bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(localCachedFile)));
			 // Lines are joined without separators, which still parses because JSON ignores line
			 // breaks.
			 while((temp1 = bufferedReader.readLine()) != null){   
	    		 sb1.append(temp1);
		     }
		 }catch(IOException e){
			 e.printStackTrace(); 
		 }finally{
			 try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		try {
			JSONArray jsonArray=new JSONArray(sb1.toString());
			int j=jsonArray.length();
			for(int i=0;i<j;i++){
				String value=jsonArray.getString(i);
				if(i==0){
					Constants.maxAdCount=Integer.parseInt(value);
					Log.d("Constants.maxAdCount",""+Constants.maxAdCount);
				}else if(i==1){
					Constants.maxAdThreshold=Integer.parseInt(value);
					Log.d("Constants.maxAdThreshold",""+Constants.maxAdThreshold);
				}else if(i==2){
					Constants.threshold=Integer.parseInt(value);
					Log.d("Constants.threshold",""+Constants.threshold);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds companyList from the downloaded company list file, a JSON array of names.
	 */
	private void readLocalFile(){
		// Cleared first so a repeated read does not duplicate names.
		companyList.clear();
		BufferedReader bufferedReader = null;
		StringBuilder sb1 = new StringBuilder();
		try{
			 String temp1=null;
			 File localCachedFile=new File(getFilesDir().getAbsolutePath(), "companylist.json");
			 bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(localCachedFile)));
			 while((temp1 = bufferedReader.readLine()) != null){   
	    		 sb1.append(temp1);
		     }
		 }catch(IOException e){
			 e.printStackTrace(); 
		 }finally{
			 try {
				bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		try {
			JSONArray jsonArray=new JSONArray(sb1.toString());
			int j=jsonArray.length();
			for(int i=0;i<j;i++){
				String company=jsonArray.getString(i);
				companyList.add(company);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
