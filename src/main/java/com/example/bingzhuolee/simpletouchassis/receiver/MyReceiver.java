/*
 * Broadcast receiver whose onReceive throws UnsupportedOperationException for every broadcast it
 * gets.
 */
package com.example.bingzhuolee.simpletouchassis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
