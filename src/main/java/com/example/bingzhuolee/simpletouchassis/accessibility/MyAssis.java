/*
 * Accessibility service that shows a square floating window and turns taps on it into global
 * actions. After the first tap, a 350 ms timer counts the taps made within that window. When it
 * fires, it posts the count to a Handler, which runs back for one tap, recents for two or home for
 * three, then resets the counter. A drag that moves past a threshold repositions the window
 * instead. As an Observer, the service lets the settings screens resize or reskin the window.
 * onServiceConnected must run first, because it creates the manager, params and view that every
 * other method uses.
 */
package com.example.bingzhuolee.simpletouchassis.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.example.bingzhuolee.simpletouchassis.Observer;
import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.activities.SettingBackgroundActivity;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class MyAssis extends AccessibilityService implements Serializable, Observer {

    View view;
    WindowManager manager;
    WindowManager.LayoutParams params;
    /**
     * Last window position set by a drag, seeded from the initial params. The drag threshold
     * measures from here.
     */
    int lastX = 0;
    int lastY = 0;
    Drawable background;
    /**
     * Baseline side length. update adds its Integer offset to this value, so offsets never
     * accumulate.
     */
    private int initialWidth;
    private int initialHeight;
    /**
     * Null until translucent or solid runs for the first time.
     */
    public volatile Boolean isSolid;
    /**
     * True while a tap-count window is pending. A second tap must not schedule another timer task;
     * cleanClickState clears it.
     */
    volatile Boolean timerSwitch = false;
    /**
     * Taps counted in the current window. Shared between the click listener and the timer thread,
     * and capped at 3.
     */
    volatile Integer clickedMode = 0;
    /**
     * Set once a move passes the threshold and cleared on ACTION_UP, so every drag needs a fresh
     * threshold crossing.
     */
    boolean moveSwitch = false;
    // One timer thread serves every tap sequence; onDestroy cancels it.
    final Timer timer = new Timer();


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();

        //设置类型为系统级别悬浮窗
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //悬浮窗不获取焦点
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //指定窗口的重心位置
        params.gravity = Gravity.TOP | Gravity.LEFT;
        //设置窗口的宽高
        params.width = getDisplayWidth() * 1 / 8;
        initialWidth = params.width;
        params.height = params.width;
        initialHeight = params.height;

        // Publishes the size to MyView's statics, which are read elsewhere.
        MyView.width = initialWidth;
        MyView.initialWidth = initialWidth;
        params.x = 200;
        params.y = 500;
        params.format = PixelFormat.RGBA_8888;
        lastX = params.x;
        lastY = params.y;

        //生成并添加悬浮窗
        view = new MyView(getApplicationContext());
        // For example, two taps within 350 ms leave clickedMode at 2 when Mytimer fires, which
        // leads to recents. A fourth tap is ignored because the count stops at 3.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!timerSwitch) {
                    TimerTask task = new Mytimer();
                    timer.schedule(task, 350);
                    timerSwitch = true;
                }
                if (clickedMode < 3) {
                    synchronized (clickedMode) {
                        clickedMode++;
                    }

                    Log.d("clickNum", clickedMode + "");
                }

            }
        });
        // Returning false lets the view's own touch handling continue, so the click listener still
        // fires on taps.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                float nowX = motionEvent.getRawX();
                float nowY = motionEvent.getRawY();
                Log.d("assis", motionEvent.toString());

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((MyView) view).sendVibrator();
                        break;
                    case MotionEvent.ACTION_UP:
                        moveSwitch = false;
                        Log.d("assis", "switch已关闭");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动距离超出阈值后才开始拖动
                        if (!moveSwitch && (Math.abs(lastX - nowX) - 20 >= v.getWidth() || Math.abs(lastY - nowY) - 20 >= v.getHeight())) {
                            moveSwitch = true;
                            Log.d("assis", "switch已打开");
                            break;
                        }
                        if (moveSwitch) {
                            // The window's top-left corner jumps to the raw pointer position
                            // rather than keeping the finger's offset inside the view.
                            params.x = (int) nowX;
                            params.y = (int) nowY;
                            lastX = (int) nowX;
                            lastY = (int) nowY;

                            manager.updateViewLayout(view, params);
                        }


                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The outer layout's background is made fully transparent. The inner textView keeps the
        // shared transparency index.
        view.findViewById(R.id.touchlayout).getBackground().setAlpha(0);
        background = view.findViewById(R.id.textView).getBackground();
        background.setAlpha(MyView.transparentIndex);
        manager.addView(view, params);
        manager.updateViewLayout(view, params);
        // Static back-reference so the background settings screen can reach this service.
        // onDestroy resets it to null.
        SettingBackgroundActivity.acc = this;
    }

    /**
     * An Integer resizes the window, for example 135 + 20 gives a 155 px square. Null reapplies
     * the alpha. Anything else is cast to Bitmap, so other types throw ClassCastException. Every
     * branch that returns gives true.
     */
    @Override
    public boolean update(Object o) {
        if (o instanceof Integer) {
            params.width = initialWidth + ((Integer) o);
            params.height = params.width;
            MyView.width = params.width;
            manager.updateViewLayout(view, params);
            return true;
        } else if (o == null) {
            view.findViewById(R.id.textView).getBackground().setAlpha(MyView.transparentIndex);
            manager.updateViewLayout(view, params);
            return true;

        } else {
            view.findViewById(R.id.textView).setBackground(new BitmapDrawable((Bitmap) o));
            view.findViewById(R.id.textView).getBackground().setAlpha(MyView.transparentIndex);
            manager.updateViewLayout(view, params);

            return true;
        }


    }

    /**
     * Looks up the system dimension by name and returns 0 when the resource id is not found.
     */
    private int getStatusBarHeight(Context context) {
        //定义一个整型变量，用来记住状态栏的高度
        int result = 0;
        //按名称查找系统资源
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        //如果返回值 > 0，说明找到成功
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Relies on manager, so it only works after onServiceConnected has assigned it.
     */
    public int getDisplayWidth() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }


    @Override
    public void onDestroy() {
        // Removes the overlay before the service goes away.
        manager.removeViewImmediate(view);
        SettingBackgroundActivity.acc = null;
        timer.cancel();
        super.onDestroy();
    }


    /**
     * Alpha 100 of 255 for the text background. solid restores 255. Both record the state in
     * isSolid.
     */
    public synchronized void translucent() {
        background.setAlpha(100);
        isSolid = false;
        manager.updateViewLayout(view, params);
    }

    public synchronized void solid() {
        background.setAlpha(255);
        isSolid = true;
        manager.updateViewLayout(view, params);
    }

    /**
     * Created without a Looper argument, the Handler binds to the thread that builds the service,
     * so the global actions run there instead of on the timer thread.
     */
    final Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d("clickNum", (msg.what + "次"));
            // Every handled count also resets the tap state, so the next tap starts a new window.
            switch (msg.what) {
                case 1:
                    performGlobalAction(GLOBAL_ACTION_BACK);
                    cleanClickState();

                    break;
                case 2:
                    performGlobalAction(GLOBAL_ACTION_RECENTS);
                    cleanClickState();

                    break;
                case 3:
                    performGlobalAction(GLOBAL_ACTION_HOME);
                    cleanClickState();


                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Runs on the timer thread 350 ms after the first tap. It only reads the count and hands it to
     * the Handler as msg.what.
     */
    class Mytimer extends TimerTask {
        @Override
        public void run() {
            switch (clickedMode) {
                case 1:
                    Message msg = new Message();
                    msg.what = 1;
                    handle.sendMessage(msg);
                    break;
                case 2:
                    Message msg1 = new Message();
                    msg1.what = 2;
                    handle.sendMessage(msg1);
                    break;
                case 3:
                    Message msg2 = new Message();
                    msg2.what = 3;
                    handle.sendMessage(msg2);
                // Case 3 reaches default, which only breaks, so one message is still sent.
                default:
                    break;

            }


        }
    }

    /**
     * Clears the count and the pending flag, which lets the next click schedule a new timer task.
     */
    private void cleanClickState() {
        synchronized (clickedMode) {
            clickedMode = 0;
        }
        synchronized (timerSwitch) {
            timerSwitch = false;
        }
    }


}
