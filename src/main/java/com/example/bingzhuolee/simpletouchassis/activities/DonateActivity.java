/*
 * Displays the donation screen: onCreate inflates activity_donate and then calls init, which finds
 * the toolbar and sets its title. init must run after setContentView, because before that
 * findViewById has no layout to search.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.example.bingzhuolee.simpletouchassis.R;

/**
 * Shows the donation picture under a toolbar.
 */
public class DonateActivity extends AppCompatActivity {

    Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        init();
    }

    private void init(){
        toolBar=(Toolbar) findViewById(R.id.tool_ar_form_donate);
        toolBar.setTitle("打赏作者");
    }
}
