/*
 * Content view for the floating window: a vertical layout that wraps the inflated my_view layout
 * and carries a move-mode flag for callers to set and read. Static fields hold settings shared
 * with the settings screens: transparency (0..255), current and initial width in pixels, and the
 * default vibration length. The vibration helpers skip silently when the device has no vibrator.
 */
package com.example.bingzhuolee.simpletouchassis.coustemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.system.tools.MyVibrator;

public class MyView extends LinearLayout {

    private View view;
    private MyVibrator myVibrator;
    private boolean moveMode;
    /**
     * Default length in milliseconds for sendVibrator() with no arguments; it is replaced through
     * setVibrateTime.
     */
    private static volatile Long vibrateTime=100L;
    /**
     * Base width that the size slider measures from; it is not assigned in this class.
     */
    public static  int initialWidth;//悬浮窗初始大小（像素）
    public static volatile int transparentIndex=100;//悬浮窗背景透明度
    public static  volatile int width=200;//悬浮窗大小（像素）

    public MyView(Context context) {
        super(context);
        moveMode=false;
        myVibrator=new MyVibrator(context);
        super.setOrientation(LinearLayout.VERTICAL);
        super.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        view=(LayoutInflater.from(context)).inflate(R.layout.my_view,null);
        // Only logs the key and returns false, so the event is left for other handlers.
        view.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("assis","one key clicked");
                return false;
            }
        });
        addView(view);
    }

    public void setMoveable(){
        moveMode=true;
    }
    public void setDisMove(){
        moveMode=false;
    }
    public boolean isMoveable(){
        return moveMode;
    }

    public void setBackground(Bitmap bitmap, WindowManager wm, WindowManager.LayoutParams wmParams){
        // The background goes on the inner view; the window to update is this layout, which is the
        // view added to wm.
        view.setBackground(new BitmapDrawable(bitmap));
        // updateViewLayout needs this layout to be already added to wm; otherwise the window
        // manager throws.
        wm.updateViewLayout(this,wmParams);
    }

    /**
     * Follows the Vibrator pattern rules: a repeat of -1 plays once, while an index repeats from
     * that position until cancelled.
     */
    public void sendVibrator(long[] pattern,int repeat){
        if(myVibrator.hasVibrator()){
            myVibrator.vibrate(pattern,repeat);
        }
    }

    public void sendVibrator(long milliseconds){
        if(myVibrator.hasVibrator()){
            myVibrator.vibrate(milliseconds);
        }
    }

    public void sendVibrator(){
        if(myVibrator.hasVibrator()){
            myVibrator.vibrate(vibrateTime);
        }
    }

    public static synchronized void setVibrateTime(long time){
        vibrateTime=time;
    }

    public static synchronized void setTrans(int x){
        transparentIndex=x;
    }


}
