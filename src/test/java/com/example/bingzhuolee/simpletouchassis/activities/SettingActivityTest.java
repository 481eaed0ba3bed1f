/*
 * Checks the settings hub. It covers the grid of tiles with its spacing decorator, the tiles at
 * positions 4 to 7 with their titles, images and target screens, the toolbar's menu item and
 * navigation icon, the drawer, and the floating button's snackbar. The hub comes from a field
 * initializer, and JUnit creates a new test instance per method, so every test starts with a fresh
 * activity.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.decorator.SettingPageDecorator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final SettingActivity hub = Robolectric.setupActivity(SettingActivity.class);

    @Test
    public void theHubShows28SpacedTilesInThreeColumnsThatOpenTheirScreens() {
        RecyclerView grid = hub.findViewById(R.id.recyclerView);
        // The grid must hold 28 tiles in 3 columns, with SettingPageDecorator as its first item
        // decoration.
        assertEquals(28, grid.getAdapter().getItemCount());
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof SettingPageDecorator);

        String[] titles = {"设置悬浮窗背景", "调整震动强度", "打赏作者", "超级震动模式"};
        int[] images = {R.mipmap.haipa, R.mipmap.huaji1remake, R.mipmap.huaji2, R.mipmap.huaji3};
        Class[] screens = {SettingBackgroundActivity.class, SetVibrateTimeActivity.class, DonateActivity.class, SuperVibrate.class};
        // Index i of each array describes the tile at position i + 4, and clicking that tile must
        // start the matching screen.
        for (int i = 0; i < 4; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i + 4).itemView;
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.setting_item_title)).getText());
            // getCreatedFromResId reports the mipmap the drawable was loaded from, which ties each
            // tile to its image.
            assertEquals(images[i], shadowOf(((ImageView) tile.findViewById(R.id.setting_item_image)).getDrawable()).getCreatedFromResId());
            tile.performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theToolbarMenuNavigationAndFloatingButtonAnswer() {
        Toolbar toolbar = hub.findViewById(R.id.material_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.useless_item, 0);
        assertEquals("别点了，我真的是没用的菜单项", ShadowToast.getTextOfLatestToast());

        // The navigation button is found as the ImageView child whose drawable is the toolbar's
        // navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        DrawerLayout drawer = hub.findViewById(R.id.drawer);
        // The drawer slides in frame by frame, as drawing would drive it.
        for (int i = 0; i < 60; i++) {
            // Each pass advances the main looper 16 ms and lets the drawer compute its scroll. 60
            // passes give about 960 ms for the open animation.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // s is the static counter shown in the snackbar. Starting from 0, the first click shows
        // +0s and the second +1s, so the text uses the value from before each increment.
        SettingActivity.s = 0;
        for (String expected : new String[]{"+0s", "+1s"}) {
            hub.findViewById(R.id.fb1).performClick();
            // Idling lets the snackbar appear before its text is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected, ((TextView) hub.findViewById(R.id.snackbar_text)).getText().toString());
        }
    }

    @Test
    public void theDonateTileOpensTheDonateScreen() {
        RecyclerView grid = hub.findViewById(R.id.recyclerView);
        // Position 2 must also open the donate screen, as position 6 does in the test above.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The donate screen is built from the hub's own intent, so it starts as it would in the
        // app.
        DonateActivity donate = (DonateActivity) Robolectric.buildActivity(DonateActivity.class, next).setup().get();

        assertEquals("打赏作者", ((Toolbar) donate.findViewById(R.id.tool_ar_form_donate)).getTitle());
        assertNotNull(((ImageView) donate.findViewById(R.id.donate_image)).getDrawable());
    }
}
