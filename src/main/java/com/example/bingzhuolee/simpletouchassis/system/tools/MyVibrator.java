/*
 * Thin wrapper that looks up the system Vibrator once from the given context and forwards each
 * availability, vibrate and cancel call to it unchanged.
 */
package com.example.bingzhuolee.simpletouchassis.system.tools;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public class MyVibrator {
    private Vibrator vibrator;

    public MyVibrator(Context context) {
        vibrator=(Vibrator)context.getSystemService(Service.VIBRATOR_SERVICE);
    }


    public boolean hasVibrator() {
        return vibrator.hasVibrator();
    }


    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }


    /**
     * A repeat of -1 plays the pattern once; an index into the pattern loops from there until
     * cancel.
     */
    public void vibrate(long[] pattern, int repeat) {
        vibrator.vibrate(pattern, repeat);
    }

    public void cancel(){
        vibrator.cancel();
    }
}
