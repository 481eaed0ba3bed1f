/*
 * Declares a started-only service: onBind returns null, so clients cannot bind to it, and it
 * defines nothing else.
 */
package com.example.bingzhuolee.simpletouchassis.servlce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain started service that MainActivity.startService() starts; it does nothing more.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
