/*
 * Click listener that starts whatever activity its subclass's getIntent describes, using the
 * context given at construction. The me and you classes are stored but not read here.
 */
package com.example.bingzhuolee.simpletouchassis.system.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class SettingListener implements View.OnClickListener {

    private final Class me;
    private final Class you;
    private final Context context;

    public SettingListener(Class me, Class you,Context context){
        this.me=me;
        this.you=you;
        this.context=context;
    }

    public abstract Intent getIntent();

    @Override
    public void onClick(View v) {
        // A new intent is built on every click, so each tap launches its own activity start.
        context.startActivity(getIntent());
    }
}
