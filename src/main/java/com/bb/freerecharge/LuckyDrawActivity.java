/*
 * Lucky draw entry screen. The user fills in name, number, operator, state and email; on submit,
 * the details become query parameters of a request loaded into a WebView, which then shows the
 * server's reply. Submitting needs a network connection, all five fields filled and a stored page
 * visit count of at least 100, and a successful submit resets that count to zero through
 * Constants. Reset clears the fields, the winners button opens a results page in a browser, and
 * the base class's showAd places a banner and an interstitial.
 */
package com.bb.freerecharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class LuckyDrawActivity extends BaseActivity {
    private TextView pageCount;
    private EditText email;
    private EditText name;
    private EditText operator;
    private EditText state;
    private EditText number;
    private AdView adViewTop;
    private AdView adViewBottom;
    private Button submitButton;
    private Button winnersButton;
    private Button resetButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_draw);
        pageCount = (TextView) findViewById(R.id.pageCount);
        // Shows the persisted visit count as read at creation; this screen does not refresh it
        // later.
        pageCount.setText("FMRC Page Visit Count: " +Constants.getVisitCount(this));
        operator = (EditText) findViewById(R.id.operator);
        state = (EditText) findViewById(R.id.state);
        name = (EditText) findViewById(R.id.name);
        number = (EditText) findViewById(R.id.number);
        email = (EditText) findViewById(R.id.email);
        submitButton = (Button) findViewById(R.id.submitButton);
        resetButton = (Button) findViewById(R.id.clearButton);
        winnersButton = (Button) findViewById(R.id.winnersButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils utils = new Utils(LuckyDrawActivity.this);
                if (utils.isConnectingToInternet()) {
                    String nameStr = name.getText().toString();
                    String numberStr = number.getText().toString();
                    String operatorStr = operator.getText().toString();
                    String emailStr = email.getText().toString();
                    String stateStr = state.getText().toString();
                    // Every field is trimmed before the emptiness check, so a field made only of
                    // spaces counts as empty.
                    if (nameStr.trim().equalsIgnoreCase("")
                            || numberStr.trim().equalsIgnoreCase("")
                            || operatorStr.trim().equalsIgnoreCase("")
                            || emailStr.trim().equalsIgnoreCase("")
                            || stateStr.trim().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please enter all the above values.",Toast.LENGTH_SHORT).show();
                        return;
                    }
                        // Example: with a count of 99, the dialog reports 99 and nothing is sent;
                        // at 100 or more, the request goes out.
                        if (Constants.getVisitCount(LuckyDrawActivity.this) < 100) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LuckyDrawActivity.this).setTitle("Information").setMessage("Minimum " +
                                    "page visit count should be 100 to participate in lucky draw. Your current count is " + Constants.getVisitCount(LuckyDrawActivity.this))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // Each user value goes through Uri.encode, so spaces or an ampersand
                            // in a field cannot break the query string.
                            String finalString = Constants.baseUrl + "drawfiles/sendDetails.php?func=submit";
                            finalString = finalString + "&name=" + Uri.encode(name.getText().toString());
                            finalString = finalString + "&number=" + Uri.encode(number.getText().toString());
                            finalString = finalString + "&state=" + Uri.encode(state.getText().toString());
                            finalString = finalString + "&operator=" + Uri.encode(operator.getText().toString());
                            finalString = finalString + "&email=" + Uri.encode(email.getText().toString());
                            // The device's ANDROID_ID is sent as the imei parameter, without
                            // encoding.
                            final String deviceId = Settings.Secure.getString(getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            finalString = finalString + "&imei=" + deviceId;
                            // The count is read here, before the reset below, so the server
                            // receives the value from before the reset.
                            finalString = finalString + "&views=" + Constants.getVisitCount(LuckyDrawActivity.this);
                            findViewById(R.id.luckyDrawDetails).setVisibility(View.GONE);
                            findViewById(R.id.luckyDrawStatus).setVisibility(View.VISIBLE);
                            final WebView webView = (WebView) findViewById(R.id.webview);
                            // The count is reset as soon as the request is issued, not when a
                            // reply arrives, so a failed load still clears the accumulated visits.
                            Constants.resetVisitCount(LuckyDrawActivity.this);
                            Log.d("finalString", finalString);
                            webView.loadUrl(finalString);
                        }
                } else {
                    Toast.makeText(getApplicationContext(), "Please check your network connection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Clears only the input fields; the visit count and the status panel are left as they are.
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                operator.setText("");
                state.setText("");
                name.setText("");
                number.setText("");
                email.setText("");
            }
        });

        // Opens the winners page outside the app through an ACTION_VIEW intent.
        winnersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setData(Uri.parse(Constants.baseUrl + "fmrcwinners.html"));
	        	startActivity(intent);
            }
        });
        // Only the top container gets a banner. The interstitial flag is true, so an interstitial
        // is requested each time this screen is created and shown once it loads.
        showAd(this,(RelativeLayout) findViewById(R.id.adViewTop),null,true);

    }


}
