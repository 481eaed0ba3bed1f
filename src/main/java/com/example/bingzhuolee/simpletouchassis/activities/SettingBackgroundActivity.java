/*
 * Lets the user pick an album image, crop it square and send it to the floating window, and tune
 * that window's transparency and size with two seek bars. Tapping the image shows a bottom popup;
 * its album button starts a pick with request code 2, onActivityResult hands the picked URI to
 * UCrop, and the crop result comes back under UCrop.REQUEST_CROP, where it is decoded, shown and
 * passed to acc. The sliders write shared static state in MyView or call acc directly. Each call
 * to acc is guarded, so with no observer set the screen still works locally.
 */
package com.example.bingzhuolee.simpletouchassis.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.example.bingzhuolee.simpletouchassis.Observer;
import com.example.bingzhuolee.simpletouchassis.R;
import com.example.bingzhuolee.simpletouchassis.coustemview.MyView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class SettingBackgroundActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener{
    private Toolbar toolBar;
    private Button takePhotoBut,selectPhotoBut,closeBut;
    private ImageView imageView;
    private PopupWindow popu;
    private String takePhotoPath;
    private SeekBar seekBar,seekBar2;
    private Observer access;
    /**
     * Shared with code outside this class, which assigns it; it may be null at any time, so each
     * use checks it first.
     */
    public static Observer acc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_background);
        init();
    }

    private void init(){
        toolBar=(Toolbar)findViewById(R.id.tool_ar_form_background);
        toolBar.setTitle("设置悬浮窗滑稽背景");
        imageView=(ImageView)findViewById(R.id.photo_select_imageview) ;
        imageView.setClickable(true);
        //需要事先指定好下面这些大小
        popu=new PopupWindow(this);
        View view=getLayoutInflater().inflate(R.layout.select_picture_popu,null);
        popu.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popu.setContentView(view);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        takePhotoBut=(Button)view.findViewById(R.id.take_photo);
        // The camera option stays hidden, so the popup offers only album selection and close.
        takePhotoBut.setVisibility(View.GONE);
        selectPhotoBut=(Button)view.findViewById(R.id.select_from_album);
        closeBut=(Button)view.findViewById(R.id.popu_close);
        popu.setAnimationStyle(android.R.style.Animation_InputMethod);
        popu.setOutsideTouchable(true);
        //弹出界面设置完毕。
        popu.setFocusable(true);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        seekBar2=(SeekBar)findViewById(R.id.seekBar2);
        // Maps the 0..255 transparency onto a 0..100 slider with integer division: the default 100
        // shows as 100*100/255 = 39, and onProgressChanged maps 39 back to 39*255/100 = 99.
        seekBar.setProgress(MyView.transparentIndex*100/255);
        // The size slider holds only the extra pixels above the initial width; for example, width
        // 200 over an initial 150 shows as 50.
        seekBar2.setProgress(MyView.width-MyView.initialWidth);
        setListener();
        // Asks for read access to shared storage, which is needed to open and decode the picked
        // gallery image.
        ActivityCompat.requestPermissions(
                SettingBackgroundActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                10);
    }

    public void setListener(){
        seekBar.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the raw slider value, the extra width, without storing it in MyView here.
                if(acc!=null)
                    acc.update(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors on the decor view so the popup rises from the bottom of the whole
                // window, horizontally centred.
                popu.showAtLocation(SettingBackgroundActivity.this.getWindow().getDecorView(),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL,0,0);
            }
        });
        selectPhotoBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                in.setType("image/*");
                // The popup is closed before leaving, so it is not showing when the user returns
                // from the picker.
                SettingBackgroundActivity.this.popu.dismiss();
                // Request code 2 routes the result to the gallery branch of onActivityResult.
                SettingBackgroundActivity.this.startActivityForResult(in,2);
            }
        });
        closeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingBackgroundActivity.this.popu.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick or crop usually returns no data intent, and such results are ignored.
        if(data!=null){
            switch (requestCode){
                case 3:
                    Bitmap bitmap=(Bitmap)data.getExtras().get("data");
                    imageView.setImageBitmap(bitmap);
                    File cacheFile=new File(this.getCacheDir(),"back.jpg");
                    UCrop.of(Uri.parse(takePhotoPath),Uri.fromFile(cacheFile)).withAspectRatio(1,1)
                            .withMaxResultSize(1920,1080).start(this);
                    break;
                case 2:
                    ContentResolver resolver=this.getContentResolver();
                    // Queries the picked content URI to read its file path from the DATA column;
                    // an empty result leaves the path as "".
                    Cursor cur=resolver.query(data.getData(),null,null,null,null );
                    String url="";
                    if(cur.moveToNext()){
                        url=cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cur.close();
                    Bitmap bitmapFile=BitmapFactory.decodeFile(url);
                    File cacheFile1=new File(this.getCacheDir(),"back.jpg");
                    // Crops from the content URI into a fixed back.jpg in the cache directory, so
                    // each crop overwrites the last; UCrop then reports back to this activity
                    // under UCrop.REQUEST_CROP.
                    UCrop.of(data.getData(),Uri.fromFile(cacheFile1)).withAspectRatio(1,1)
                            .withMaxResultSize(1920,1080).start(this);
                    break;
                case UCrop.REQUEST_CROP:
                    // A failed crop answers UCrop.RESULT_ERROR with the error and no output URI.
                    if(resultCode!=RESULT_OK)
                        break;
                    Uri u=UCrop.getOutput(data);
                    File fileImage=new File(u.getPath());
                    // The image view and the observer are each given their own decode of the same
                    // cropped file.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(fileImage.getAbsolutePath()));
                    if(acc!=null)
                        acc.update(BitmapFactory.decodeFile(fileImage.getAbsolutePath()));
                    break;
                default:;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Converts the 0..100 slider back to 0..255, for example 50 becomes 50*255/100 = 127. The
        // value is stored in MyView before acc is told to refresh.
        MyView.transparentIndex=progress*255/100;
        if(acc!=null)
            acc.update(null);
        Log.d("seekbarindex",""+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
