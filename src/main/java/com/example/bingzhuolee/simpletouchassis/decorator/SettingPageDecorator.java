/*
 * Gives every grid item the same margin on all four sides. The constructor converts 8 dp to pixels
 * once, and getItemOffsets applies that inset to each child.
 */
package com.example.bingzhuolee.simpletouchassis.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the settings hub's grid tiles by 8 dp on every side.
 */
public class SettingPageDecorator extends RecyclerView.ItemDecoration {

    private int space;

    public SettingPageDecorator(Context context) {
        // Density scales dp to pixels and the cast truncates; at density 2.75 this gives 22 px.
        space = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
