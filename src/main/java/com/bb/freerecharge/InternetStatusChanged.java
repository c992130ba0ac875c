/*
 * Broadcast receiver whose onReceive ignores every broadcast it gets, so delivery has no effect.
 */
package com.bb.freerecharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InternetStatusChanged extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
