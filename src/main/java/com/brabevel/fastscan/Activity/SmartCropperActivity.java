/*
 * Lets the user crop one image file in place: crop starts the screen with the file path, onCreate
 * decodes that file into the crop view, and the title bar's menu button writes the crop back over
 * the same path as PNG before closing. Nothing is returned to the caller, which must read the file
 * again to see the change.
 */
package com.brabevel.fastscan.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * Crops the image at the "path" extra. Confirm writes the crop over the same file; back leaves it.
 */
public class SmartCropperActivity extends BaseActivity {

    public static void crop(Activity activity, String path) {
        Intent intent = new Intent(activity, SmartCropperActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_cropper);
        final String path = getIntent().getStringExtra("path");
        final CropImageView cropView = findViewById(R.id.iv_crop);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so a missing or
        // unreadable path hands null to the crop view.
        cropView.setImageToCrop(BitmapFactory.decodeFile(path));
        ((TitleBarView) findViewById(R.id.id_title_bar)).setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                DataUtil.saveBitmapToFile(cropView.crop(), new File(path));
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
    }
}
