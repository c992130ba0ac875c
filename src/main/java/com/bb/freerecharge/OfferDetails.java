/*
 * Shows one offer, passed as a serializable "model" extra, in six labelled TextViews, hiding each
 * one whose field is an empty string. Each field that is shown adds its plain text to offerMsg, in
 * display order. Tapping most of them opens a dialog to copy either just the coupon code or the
 * whole offerMsg. When the "listadcount" extra equals Constants.maxAdThreshold minus one, an
 * interstitial is loaded and shown as soon as it loads. Like the main screen, it records a visit
 * and may send user details in the background.
 */
package com.bb.freerecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;

public class OfferDetails extends BaseActivity {
    private OffersObject offerModel;
    private AdView adView;
    private InterstitialAd interstitial;
    private View.OnClickListener copyListener;
    /**
     * Built up in onCreate, so it holds every shown field by the time any copy dialog can open.
     */
    private String offerMsg;
    private int listAdCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_details);
        offerMsg="";
        adView = (AdView) findViewById(R.id.adView);
        Intent i=getIntent();
        offerModel=(OffersObject)i.getSerializableExtra("model");
        // Defaults to 0, so without the extra an interstitial appears only when maxAdThreshold is
        // 1. With maxAdThreshold 3, it appears when the extra is 2.
        listAdCount=i.getIntExtra("listadcount",0);
        AdRequest adRequest = new AdRequest.Builder()
                        .build();
        adView.loadAd(adRequest);
        if(listAdCount==Constants.maxAdThreshold-1){
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // The same AdRequest serves both the banner and the interstitial. The listener is
            // attached after loadAd, but it is still the one that calls displayInterstitial when
            // the load completes.
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        }
        final TextView titleView=(TextView)findViewById(R.id.title);
        final TextView detailsView=(TextView)findViewById(R.id.details);
        final TextView codeView=(TextView)findViewById(R.id.code);
        final TextView linkView=(TextView)findViewById(R.id.link);
        final TextView expDateView=(TextView)findViewById(R.id.expDate);
        final TextView lastTestedView=(TextView)findViewById(R.id.lastTested);
        copyListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OfferDetails.this);
                String[] option={"Coupon Code","All Details","Cancel"};
                try {
                    builder.setTitle("Copy Free recharge Coupons app")
                        .setItems(option, new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int which) {
                                int currentapiVersion = Build.VERSION.SDK_INT;
                                // The options are Coupon Code (which = 0), All Details (1) and
                                // Cancel (2). Cancel has no case, so it just closes the dialog.
                                // The newer ClipboardManager is cast to only from HONEYCOMB on.
                                ClipboardManager clipboard=currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB ? null : (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                // The pre-HONEYCOMB branches use the older
                                // android.text.ClipboardManager, because the clipboard variable is
                                // null on those versions.
                                switch (which){
                                    case 0:
                                        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                            android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                            cm.setText(offerModel.getCoupon_code());
                                        }else{
                                            // Both copy options put plain text on the clipboard
                                            // under the same label.
                                            ClipData clipData = ClipData.newPlainText("Free Recharge Coupons", offerModel.getCoupon_code());
                                            clipboard.setPrimaryClip(clipData);
                                        }
                                        Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                            android.text.ClipboardManager cm = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                            cm.setText(offerMsg);
                                        }else{
                                            ClipData clipData = ClipData.newPlainText("Free Recharge Coupons", offerMsg);
                                            clipboard.setPrimaryClip(clipData);
                                        }
                                        Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });
                }catch(Exception ex){

                }
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        };
        if(offerModel.getCoupon_title().equals("")){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(Html.fromHtml("<B>Coupon Title</B> : "+offerModel.getCoupon_title()));
            // Adding the Spanned to a String uses its toString, which keeps the text and drops the
            // bold markup, so offerMsg gets "Coupon Title : " followed by the value.
            offerMsg+=titleView.getText()+"\n";
            titleView.setOnClickListener(copyListener);
        }
        if(offerModel.getCoupon_details().equals("")){
            detailsView.setVisibility(View.GONE);
        }else{
            try{
                // The details field holds a JSON array of strings, shown as a numbered list. For
                // example ["a","b"] becomes "1.a<br>2.b<br>".
                JSONArray jArray=new JSONArray(offerModel.getCoupon_details());
                StringBuilder sb=new StringBuilder();
                for(int index = 0; index < jArray.length(); index++) {
                    String str = jArray.getString(index);
                    sb.append((index+1)+"."+str+"<br>");
                }
                detailsView.setText(Html.fromHtml("<B>Coupon Details</B> :<br>"+ sb.toString()));
                offerMsg+=detailsView.getText()+"\n";
                detailsView.setOnClickListener(copyListener);
            }catch (JSONException e){
                e.printStackTrace();
                // On a parse error the details view is hidden and nothing is added to offerMsg,
                // the same as for an empty field.
                detailsView.setVisibility(View.GONE);
            }
        }
        if(offerModel.getCoupon_code().equals("")){
            codeView.setVisibility(View.GONE);
        }else{
            codeView.setText(Html.fromHtml("<B>Coupon Code</B> : "+offerModel.getCoupon_code()));
            offerMsg+=codeView.getText()+"\n";
            codeView.setOnClickListener(copyListener);
        }
        if(offerModel.getCoupon_link().equals("")){
            linkView.setVisibility(View.GONE);
        }else{
            // Unlike the other fields, the link gets no copy listener, although its text still
            // goes into offerMsg.
            linkView.setText(Html.fromHtml("<B>Coupon Link</B> : "+offerModel.getCoupon_link()));
            offerMsg+=linkView.getText()+"\n";
        }
        if(offerModel.getExpiry_date().equals("")){
            expDateView.setVisibility(View.GONE);
        }else{
            expDateView.setText(Html.fromHtml("<B>Expiry Date</B> : "+offerModel.getExpiry_date()));
            offerMsg+=expDateView.getText()+"\n";
            expDateView.setOnClickListener(copyListener);
        }
        if(offerModel.getLast_tested().equals("")){
            lastTestedView.setVisibility(View.GONE);
        }else{
            lastTestedView.setText(Html.fromHtml("<B>Last Tested</B> : "+offerModel.getLast_tested()));
            offerMsg+=lastTestedView.getText()+"\n";
            lastTestedView.setOnClickListener(copyListener);
        }
        //------------ send impression data
        final Utils utils=new Utils(this);
        // The same visit counting and threshold check as MainActivity.onResume, but here it runs
        // once per onCreate.
        if(checkInternetConnection(this)) {
            Constants.saveVisitCount(this);
            if (Constants.getImpCount(this) > Constants.threshold) {
                if(utils.isConnectingToInternet()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            utils.logUserDetails();
                            Constants.resetImpCount(OfferDetails.this);
                        }
                    }).start();
                }
            }
        }
    }
    /**
     * Called from onAdLoaded, so it only runs after maxAdThreshold has made onCreate create the
     * interstitial. The isLoaded check keeps it from showing an ad that is not ready.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Goes after super.onBackPressed so the slide animation applies to the activity closing.
        overridePendingTransition(R.animator.slide_in, R.animator.slide_out);
    }
}
