/*
 * Exercises the background settings screen against a connected floating button. It covers the
 * transparency and size bars, an album pick followed by a uCrop crop, and the cases that must
 * change nothing. setUp resets the shared statics, the alpha index and
 * SettingBackgroundActivity.acc, because they carry over between tests. connect creates and
 * connects MyAssis before building the screen, so acc already points at the button when the screen
 * starts. The album test plays the host's part itself: it writes real JPEG files with ImageIO and
 * answers the picker and the cropper with results recorded on the activity's shadow.
 */
package com.example.bingzhuolee.simpletouchassis.accessibility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.activities.SettingBackgroundActivity;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;


import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingBackgroundActivityTest {

    private SettingBackgroundActivity screen;

    @Before
    public void setUp() {
        MyView.transparentIndex = 100;
        // Without clearing acc, a service connected in an earlier test would still receive this
        // test's changes.
        SettingBackgroundActivity.acc = null;
    }

    private MyAssis connect() {
        MyAssis assis = Robolectric.setupService(MyAssis.class);
        assis.onServiceConnected();
        // The screen is built after connecting, so acc is already set when its controls are wired
        // up.
        screen = Robolectric.setupActivity(SettingBackgroundActivity.class);
        return assis;
    }

    private Drawable buttonBackground(MyAssis assis) {
        return assis.view.findViewById(R.id.textView).getBackground();
    }

    @Test
    public void theTransparencyBarSetsTheButtonsAlpha() {
        MyAssis assis = connect();
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(50);
        // Progress 50 gives 127, which matches 50 * 255 / 100 = 127.5 truncated. The same value is
        // stored in the static index and applied to the button.
        assertEquals(127, MyView.transparentIndex);
        assertEquals(127, buttonBackground(assis).getAlpha());
    }

    @Test
    public void theSizeBarResizesTheButtonFromItsInitialWidth() {
        MyAssis assis = connect();
        int initial = assis.params.width;
        ((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(30);
        // The size bar adds its progress to the width the button had on connect. Progress 30
        // therefore gives initial + 30 for the window width, the window height and the view's
        // layout params.
        assertEquals(initial + 30, assis.params.width);
        assertEquals(initial + 30, assis.params.height);
        assertEquals(initial + 30, assis.view.getLayoutParams().width);
    }

    @Test
    public void anAlbumPictureIsCroppedAndBecomesTheButtonsBackground() throws Exception {
        MyAssis assis = connect();
        ShadowActivity shadow = shadowOf(screen);
        // Starting the screen requests exactly one permission, READ_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);

        screen.findViewById(R.id.photo_select_imageview).performClick();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.take_photo).getVisibility());
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.popu_close).getVisibility());
        popup.getContentView().findViewById(R.id.select_from_album).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The host's media store and picker answer with a real image.
        File picture = new File(screen.getFilesDir(), "picked.jpg");
        // Writes a real 30 by 30 JPEG, so the path the cursor returns points at a decodable file.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        RoboCursor cursor = new RoboCursor();
        // The cursor registered for the picked content URI has a single DATA column holding that
        // file's path.
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(screen.getContentResolver()).setCursor(picked, cursor);
        // Returning RESULT_OK with the content URI must make the screen start uCrop.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The crop request takes the picked URI as input and writes to back.jpg in the cache
        // directory.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(new File(screen.getCacheDir(), "back.jpg").getPath(), output.getPath());

        // uCrop's activity writes the square crop and answers.
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The result carries the output URI in EXTRA_OUTPUT_URI, as uCrop does. A width of 24 on
        // both the preview and the button shows that the cropped file was loaded, not the 30 px
        // pick.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));

        assertEquals(24, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo_select_imageview)).getDrawable()).getBitmap().getWidth());
        BitmapDrawable background = (BitmapDrawable) buttonBackground(assis);
        assertEquals(24, background.getBitmap().getWidth());
        // The new background keeps the current transparency index instead of full opacity.
        assertEquals(MyView.transparentIndex, background.getAlpha());
    }

    @Test
    public void withNoButtonConnectedTheBarsOnlySetTheIndex() {
        // No MyAssis is connected, so acc stays null, and both bars must work without it.
        screen = Robolectric.setupActivity(SettingBackgroundActivity.class);
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(100);
        ((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(30);
        // Progress 100 gives 100 * 255 / 100 = 255, full opacity.
        assertEquals(255, MyView.transparentIndex);
        assertNull(SettingBackgroundActivity.acc);
    }

    @Test
    public void aCancelledPickOrAFailedCropChangesNothing() {
        MyAssis assis = connect();
        Drawable before = buttonBackground(assis);
        ImageView picture = screen.findViewById(R.id.photo_select_imageview);
        Drawable shown = picture.getDrawable();
        picture.performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_album).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Cancelling the pick returns no data at all, and no crop may follow.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(UCrop.REQUEST_CROP, shadow.getNextStartedActivityForResult().requestCode);
        assertSame(shown, picture.getDrawable());
        assertSame(before, buttonBackground(assis));

        // uCrop answers a failed crop with the error and no output.
        UCrop.of(Uri.parse("content://media/external/images/media/7"), Uri.fromFile(new File(screen.getCacheDir(), "back.jpg"))).start(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, UCrop.RESULT_ERROR,
                new Intent().putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("unreadable")));
        assertSame(shown, picture.getDrawable());
        assertSame(before, buttonBackground(assis));
    }
}
