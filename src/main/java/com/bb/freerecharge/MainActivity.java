/*
 * Shows a list of company names read from a JSON array, which comes either from a cached
 * companylist.json in app storage or from the network through AsyncListViewLoader. The cache is
 * used only when the file exists, is non-empty and the "companylist" flag in the "downloadstatus"
 * preferences is true. Tapping a row opens OfferList with that name and the shared adCount. On
 * each resume, if the cache is over an hour old, background threads download the list, every
 * per-company file and the ad settings file, then swap in the new list on the main thread. Both
 * onCreate and onResume rely on CompanyAdapter reading the companyList field at draw time.
 */
package com.bb.freerecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity {
    private ListView listView;
    private AdView adView;
    private Utils utils;
    private List<String> companyList;
    /**
     * The URL is the shared base URL plus the list file name. onResume builds the same URL again
     * inline rather than using this field.
     */
    private String companyListUrl = Constants.baseUrl + "companylist.json?dl=1";
    private ArrayAdapter<String> listAdapter;
    /**
     * Static, so it is shared by every MainActivity instance and lasts as long as the process. It
     * starts at 1, moves on with each onResume, and goes to OfferList with each tap.
     */
    private static int adCount=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        utils = new Utils(this);
        companyList = new ArrayList<String>();
        adView =  (AdView)findViewById(R.id.adView);
        listView = (ListView) findViewById(R.id.list);
        File internalFile = new File(getFilesDir().getAbsolutePath(), "companylist.json");
        // All three checks must hold for the cache to be used. A missing or empty file, or an
        // unset flag, sends control to the network path.
        if(internalFile.exists() && internalFile.length()>0 && getSharedPreferences("downloadstatus",MODE_PRIVATE).getBoolean("companylist",false)) {
            readLocalFile(companyList);
            // An empty cache, for example after a read or parse failure in readLocalFile, leaves
            // the ListView without an adapter.
            if (companyList != null && companyList.size() > 0) {
                listAdapter = new CompanyAdapter(getBaseContext(), 0);
                listView.setAdapter(listAdapter);
            }
        }else{
            // Without a connection the user sees only a dialog, and no adapter is set, so the list
            // stays blank until onResume's refresh replaces it.
            if (utils.isConnectingToInternet()){
                Log.d("file read","remote");
                try {
                    // The loader fills a list of its own on a background thread; onPostExecute makes
                    // it companyList and only then attaches the adapter, which reads companyList.
                    new AsyncListViewLoader().execute(new URL(companyListUrl));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    readLocalFile(companyList);
                }
            }else{
                AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                builder.setMessage("No Network")
                        .setTitle("Check Internet Connection");
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // The click handler reads companyList when the tap happens, so after a refresh it picks
        // the name from the new list at that position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(getApplicationContext(),OfferList.class);
                i.putExtra("selectedItem",companyList.get(position));
                i.putExtra("addcount",adCount);
                startActivity(i);
                overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    @Override
    protected void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        adView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        File internalFile = new File(getFilesDir().getAbsolutePath(), "companylist.json");
        // File.lastModified returns 0 when the file is missing, so on a first run the age is the
        // full current time and the refresh below always runs.
        Long lastUpdateTime=internalFile.lastModified();
        Long currentTime = System.currentTimeMillis();
        // Refresh at most once per hour.
        if(currentTime-lastUpdateTime>DateUtils.HOUR_IN_MILLIS){
            Log.d("updating files","updating files");
            // The refreshed names go into a list of their own, which replaces the shown one on the
            // main thread together with a new adapter, so the ListView is told of the change.
            final List<String> refreshed = new ArrayList<String>();
            // The field is replaced here, and the download threads use whichever Utils the field
            // holds when they run.
            utils = new Utils(MainActivity.this);
            if(utils.isConnectingToInternet()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Per-company files are fetched only if the list itself downloaded. Each
                        // is fetched after the adapter swap has been posted, so the list can show
                        // before they finish.
                        if(utils.downloadFile(Constants.baseUrl+"companylist.json?dl=1")){
                            readLocalFile(refreshed);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    companyList = refreshed;
                                    listAdapter = new CompanyAdapter(getBaseContext(), 0);
                                    listView.setAdapter(listAdapter);
                                }
                            });
                            for (int i = 0;i < refreshed.size(); i++){
                                // Each file name is the company name with all whitespace removed,
                                // lowercased. For example "Ab Cd" becomes "abcd", fetched as
                                // "abcd.json?dl=1".
                                String tmp = refreshed.get(i).replaceAll("\\s+", "").toLowerCase();
                                utils.downloadFile(Constants.baseUrl + tmp + ".json?dl=1");
                            }
                        }
                    }
                }).start();
                // The ad settings download runs on its own thread, separate from the list refresh,
                // so neither waits for the other.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(utils.downloadFile(Constants.baseUrl+"fullscreenadcount.json?dl=1")){
                            readAdThreshold();
                        }
                    }
                }).start();
            }
        }
        //------------ send impression data
        final Utils utils=new Utils(this);
        // The visit is counted on every resume with a connection. Once the count from getImpCount
        // goes above Constants.threshold, a background thread sends user details and then resets
        // the count.
        if(checkInternetConnection(this)) {
            Constants.saveVisitCount(this);
            if (Constants.getImpCount(this) > Constants.threshold) {
                if(utils.isConnectingToInternet()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            utils.logUserDetails();
                            Constants.resetImpCount(MainActivity.this);
                        }
                    }).start();
                }
            }
        }
        adCount++;
        // Example: with maxAdCount 5, adCount runs 1,2,3,4 then returns to 1.
        if(adCount>=Constants.maxAdCount){
            adCount=1;
        }
        adView.resume();
    }
    /**
     * Reads the cached fullscreenadcount.json as a JSON array and copies its first three entries
     * into Constants, in order: maxAdCount, maxAdThreshold and threshold. Entries past the third
     * are ignored, and a shorter array leaves the rest unchanged. For example, ["5","3","10"] sets
     * maxAdCount 5, maxAdThreshold 3 and threshold 10. A read failure gives an empty string, the
     * JSON parse then throws and is caught, and nothing changes.
     */
    private void readAdThreshold() {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            File localCachedFile = new File(getFilesDir().getAbsolutePath(), "fullscreenadcount.json");
            FileInputStream fis = new FileInputStream(localCachedFile);
            br = new BufferedReader(new InputStreamReader(fis));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Lines are joined without separators, which keeps the JSON valid because line breaks
            // inside it are only whitespace.
            JSONArray jsonArray = new JSONArray(sb.toString());
            int j=jsonArray.length();
            for (int i = 0; i < j; i++) {
                String value = jsonArray.getString(i);
                if(i==0)
                {
                    Constants.maxAdCount=Integer.parseInt(value);
                    Log.d("Constants.maxAdCount",""+Constants.maxAdCount);
                }else if(i==1)
                {
                    Constants.maxAdThreshold=Integer.parseInt(value);
                    Log.d("Constants.maxAdThreshold",""+Constants.maxAdThreshold);
                }else if(i==2)
                {
                    Constants.threshold=Integer.parseInt(value);
                    Log.d("Constants.threshold",""+Constants.threshold);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the given list and refills it from the cached file. On a read or parse failure the
     * list stays empty, or partly filled if parsing stops midway.
     */
    private void readLocalFile(List<String> companyList){
        Log.d("localb","localb");
        // Clearing first means repeated calls replace the contents rather than add duplicates.
        companyList.clear();
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            File localCachedFile = new File(getFilesDir().getAbsolutePath(), "companylist.json");
            FileInputStream fis = new FileInputStream(localCachedFile);
            br = new BufferedReader(new InputStreamReader(fis));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray jsonArray = new JSONArray(sb.toString());
            int j=jsonArray.length();
            for (int i = 0; i < j; i++) {
                String company = jsonArray.getString(i);
                companyList.add(company);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads and parses the company list off the main thread. The new list becomes the
     * activity's companyList only in onPostExecute, on the main thread.
     */
    private class AsyncListViewLoader extends AsyncTask<URL, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if(result!=null){
                companyList=result;
                listAdapter=new CompanyAdapter(getBaseContext(),0);
                listView.setAdapter(listAdapter);
            }
        }
        @Override
        protected List<String> doInBackground(URL... params) {
            // Fills a list of its own, so on an IO or JSON error the result is an empty or
            // partial list rather than null, and onPostExecute still sets the adapter.
            List<String> companyList= new ArrayList<String>();
            StringBuilder sb = new StringBuilder();
            URL u = params[0];
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) u.openConnection();
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = "";
                while ((line = br.readLine()) != null) {
                    // A newline goes after each line read, which JSONArray treats as whitespace.
                    sb.append(line + "\n");
                }
                JSONArray jsonArray = new JSONArray(sb.toString());
                Log.d("jsonArray",jsonArray.toString());
                int j=jsonArray.length();
                for (int i = 0; i < j; i++) {
                    String company = jsonArray.getString(i);
                    companyList.add(company);
                }
                is.close();
                return  companyList;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting also closes the stream when reading or parsing fails.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return companyList;
        }
    }
    /**
     * Made with resource 0 and no items of its own. getCount and getView read the activity's
     * companyList field instead, so the rows always follow whatever list that field holds right
     * now.
     */
    private class CompanyAdapter extends ArrayAdapter<String> {
        public CompanyAdapter(Context context, int resource) {
            super(context, resource);
        }
        @Override
        public int getCount() {
            return (companyList.size());
        }
        public View getView(final int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                //if row doesn't exists, inflate from xml here
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // list_row1 must have a TextView as its root, because the row view is cast
                // straight to TextView below.
                view = inflater.inflate(R.layout.list_row1, parent, false);
            }
            //get row view
            final TextView tvName = (TextView) view;
            tvName.setText(companyList.get(position));
            // Rows take turns in colour: position 0 is red with white text, position 1 white with
            // black text, position 2 red again, and so on. Both branches set both colours, so a
            // reused row never keeps the colours of its last position.
            if(position%2==1) {
                tvName.setBackgroundColor(Color.WHITE);
                tvName.setTextColor(Color.BLACK);
            }else {
                tvName.setBackgroundColor(Color.parseColor("#DA1504"));
                tvName.setTextColor(Color.WHITE);
            }
            return view;
        }
    }
}
