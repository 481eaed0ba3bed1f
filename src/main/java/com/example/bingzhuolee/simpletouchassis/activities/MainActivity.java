/*
 * Entry screen that walks the user through granting two permissions. Each time it resumes, it asks
 * PermissionCheckerImpl about both, saves the answers in the "permissionState" preferences and
 * shows them on two display-only radio buttons. The overlay ("flow") permission is handled first:
 * the button opens its settings page, and then the accessibility page. Once both are granted,
 * onResume opens SettingActivity and finishes.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.bingzhuolee.simpletouchassis.PermissionChecker;
import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.servlce.MyService;
import com.example.bingzhuolee.simpletouchassis.system.tools.PermissionCheckerImpl;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioButton rdb1;
    private RadioButton rdb2;
    private Button but;
    private boolean resumeSwitch = false;
    Toolbar toolbar;
    private PermissionChecker checker;
    private boolean flowPermission = false;
    private boolean accessibilityPermission = false;
    private int permissionSwitch = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("assis", "ha");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before init, so the permission fields are set before the views and dialog are
        // built.
        updateSharePrefAndPermissionParams();
        init();
    }

    public void init() {
        toolbar = (Toolbar) findViewById(R.id.tool_ar_form_main);
        toolbar.setTitle("滑稽悬浮窗");
        but = (Button) findViewById(R.id.button);
        rdb1 = (RadioButton) findViewById(R.id.radioButton);
        rdb2 = (RadioButton) findViewById(R.id.radioButton2);
        // Radio buttons only mirror permission state; taps cannot change them.
        rdb1.setClickable(false);
        rdb2.setClickable(false);
        but.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable, so the back key cannot close it and the user must choose a button.
        // Neither button asks for a permission itself.
        builder.setMessage("为了能正常使用悬浮窗，App需要两项权限，分别为悬浮窗权限和辅助功能权限，您是否统一进行授权？")
                .setCancelable(false)
                .setNegativeButton("快跑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("吼啊", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();

                    }
                }).show();
        builder.create();
    }

    public void startService() {
        Intent in = new Intent(this, MyService.class);
        startService(in);
    }

    /**
     * Some systems have no activity for this settings intent. The catch turns that failure into a
     * long toast instead of a crash.
     */
    public void getFlowPermission() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "打开设置页面时出现错误，如果您使用的是国产定制ROM，请尝试在安全中心中开启悬浮窗权限", Toast.LENGTH_LONG).show();
        }
    }

    public void getAccessibilityPermission() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the state each time the user comes back from a settings page, so a fresh grant
        // is seen at once.
        updateSharePrefAndPermissionParams();
        rdb1.setChecked(flowPermission);
        rdb2.setChecked(accessibilityPermission);
        if (!flowPermission) {
            showText("未获得悬浮窗授权");

        } else if (!accessibilityPermission) {
            showText("未获得辅助功能授权");

        } else {
            // toNewWindows finishes this activity, so back does not return here.
            toNewWindows(SettingActivity.class);
        }

    }

    @Override
    protected void onDestroy() {

        updateSharePrefAndPermissionParams();
        super.onDestroy();

    }

    private void toNewWindows(Class c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for the overlay permission first and for accessibility only after that. With both
     * granted it does nothing.
     */
    @Override
    public void onClick(View view) {


        if (!flowPermission) {
            getFlowPermission();

        } else if (!accessibilityPermission) {
            getAccessibilityPermission();
        }
        else {
            return;
        }


    }

    public void updateSharePrefAndPermissionParams() {
        // Builds a new checker on each call. apply writes "flow" and "access" asynchronously.
        checker = new PermissionCheckerImpl(getApplicationContext());
        accessibilityPermission = checker.checkAccessibilityPermission();
        flowPermission = checker.checkFlowPermission();
        SharedPreferences pref = getSharedPreferences("permissionState", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("flow", flowPermission);
        editor.putBoolean("access", accessibilityPermission);
        editor.apply();
    }


    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
