/*
 * Runs a repeating vibration pattern with an on-screen timer. Start resets the chronometer to
 * zero, starts it and loops the pattern. Stop halts the timer and cancels vibration. Closing the
 * screen also cancels vibration.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.system.tools.MyVibrator;

public class SuperVibrate extends AppCompatActivity {


    Toolbar toolBar;
    private MyVibrator vibrator;
    private Button startBut,stopBut;
    private Chronometer meter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_vibrate);
        init();

    }

    private void init(){
        toolBar=(Toolbar) findViewById(R.id.tool_ar_form_super);
        toolBar.setTitle("超级滑稽震动模式");
        startBut=(Button) findViewById(R.id.start_vibrate);
        stopBut=(Button) findViewById(R.id.stop_vibrate);
        meter=(Chronometer) findViewById(R.id.vibrate_time);
        meter.setFormat("震动计时： %s");
        setListener();
        // Created after the listeners are attached, which is fine because they only use it on a
        // click.
        vibrator=new MyVibrator(this.getApplicationContext());
    }



    private void setListener(){
        startBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling start while running avoids resetting the timer and restarting the
                // pattern mid-run; stop enables it again.
                startBut.setClickable(false);
                meter.setBase(SystemClock.elapsedRealtime());
                meter.start();
                // Waits 300 ms, vibrates 500 ms, pauses 1000 ms, vibrates 6000 ms, then repeats
                // from index 0 until cancel is called.
                vibrator.vibrate(new long[]{300,500,1000,6000},0);
            }
        });

        stopBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBut.setClickable(true);
                meter.stop();
                // Resetting the base to now shows zero until the next start.
                meter.setBase(SystemClock.elapsedRealtime());
                vibrator.cancel();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // A pattern left running when the screen closes would repeat until something cancels it.
        vibrator.cancel();
        super.onDestroy();
    }
}
