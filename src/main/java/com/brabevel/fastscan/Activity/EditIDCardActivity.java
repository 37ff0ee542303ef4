/*
 * Lets the user turn a photo, whose path comes in the starting intent, into an ID-style photo,
 * then share, rotate, recolor, resize or save it. Each processing run decodes the original file
 * again and replaces its background with the stored color through the matting SDK. It then crops
 * the result through the cut SDK to the stored size's proportions. This runs on a background
 * thread and posts the view update back to the UI thread. The current image lives in
 * mBitmapResult, which the rotate, share and save buttons read and rewrite. Picking a new color or
 * size stores it in DataUtil and reruns the processing, so earlier rotations are lost.
 */
package com.brabevel.fastscan.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.fastscan.AD.ADSDK;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.Bean.SQL.DrawBean;
import com.brabevel.fastscan.Bean.SQL.DrawBeanSqlUtil;
import com.brabevel.fastscan.Card.SizeEnum;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.ImgUtil;
import com.brabevel.fastscan.Util.RandomUtil;
import com.brabevel.fastscan.Util.TimeUtils;
import com.brabevel.fastscan.wxapi.YYPaySDK;
import com.brabevel.peoplemattinglibrary.YYPeopleMattingSDK;
import com.brabevel.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.brabevel.yycutsdklibrary.SDK.YYCutSDK;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:修图
 */
public class EditIDCardActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private PhotoView mIdPhotoView;
    private LinearLayout mBtShare;
    private LinearLayout mBtRotate;
    private LinearLayout mBtBg;
    private LinearLayout mBtSave;
    private LinearLayout mBtSize;
    private TextView mBtSizeValue;
    private TextView mSizeValue;

    private Bitmap mBitmapSrc;
    /**
     * Image currently shown and used by share, rotate and save. It is written on the UI thread by
     * onCreate and rotate, and inside the cut callback after processing.
     */
    private Bitmap mBitmapResult;
    private String mBitmapToString;
    /**
     * Cumulative turn in steps of 90, wrapped back to 0 at 360.
     */
    private int mRotation;
    /**
     * Path of the source file. Each processing run decodes it again, and the title bar's menu
     * action deletes it.
     */
    private String mImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_idcard);
        initView();

        mImgPath = getIntent().getStringExtra("imgPath");
        mBitmapResult = BitmapFactory.decodeFile(mImgPath);

        mBitmapToString = ImgUtil.bitmapToString(mBitmapResult);
        // The unprocessed image is shown first so the view is not empty while processing runs.
        mIdPhotoView.setImageBitmap(mBitmapResult);
        resloveData();

        showSize();
    }

    /**
     * 显示尺寸
     */
    private void showSize() {
        // Both size labels show the stored size's name. This runs again after a new size is
        // picked.
        SizeEnum photoSize = DataUtil.getPhotoSize(MyApp.getContext());
        mSizeValue.setText(photoSize.getName());
        mBtSizeValue.setText(photoSize.getName());
    }

    private void resloveData() {
        // Reprocesses from the file on disk rather than the current bitmap, so any rotation made
        // since is discarded. The loading dialog is hidden only in the UI-thread runnables below,
        // whether matting fails or the cut step finishes.
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, false, "处理中……");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Matting runs on a freshly decoded copy of the original with the stored
                // background color. Its success flag decides whether the cut step runs or an error
                // toast is shown.
                YYPeopleMattingSDK.getInstance().startMattingByColor(EditIDCardActivity.this,
                        BitmapFactory.decodeFile(mImgPath),
                        DataUtil.getBgColor(MyApp.getContext()),
                        new YYPeopleMattingSDK.OnMattingResult() {
                            @Override
                            public void result(boolean success, float time, Bitmap bitmap, String desc) {
                                if (success) {
                                    SizeEnum photoSize = DataUtil.getPhotoSize(MyApp.getContext());
                                    // The matted bitmap is written to an app file because
                                    // cutBySize takes a file path.
                                    String tempPath = ImgUtil.saveBitmpToAPPFile(bitmap, "temp");
                                    int srcWidth = bitmap.getWidth();
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // Target height keeps the stored size's proportions at the
                                    // matted width. For a size 25 wide and 35 high and a width of
                                    // 600, the height is 600*35/25 = 840.
                                    float height = srcWidth * photoSize.getHeight() / photoSize.getWidth();
                                    // Rounds to two decimals through DecimalFormat and parses the
                                    // text back. The int cast below then drops the fraction, so
                                    // 840.57 becomes 840.
                                    float format = Float.parseFloat(df.format(height));

                                    YYCutSDK.getInstance(EditIDCardActivity.this).cutBySize(tempPath, true,
                                            srcWidth, (int) format, new YYCutSDK.OnYYCutListener() {
                                                @Override
                                                public void result(boolean success, String path, Bitmap bitmap) {
                                                    // This callback comes from work started on
                                                    // BackgroundExecutor, so the view update is posted
                                                    // to the UI thread. A failed cut keeps the last
                                                    // result.
                                                    if (success) {
                                                        mBitmapResult = bitmap;
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.hidden();
                                                            mIdPhotoView.setImageBitmap(mBitmapResult);
                                                            mBitmapToString = ImgUtil.bitmapToString(mBitmapResult);
                                                        }
                                                    });
                                                }
                                            });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingDialog.hidden();
                                            ToastUtil.err("处理失败！");
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdPhotoView = findViewById(R.id.id_photo_view);
        mBtShare = findViewById(R.id.bt_share);
        mBtRotate = findViewById(R.id.bt_rotate);
        mBtBg = findViewById(R.id.bt_bg);
        mBtSave = findViewById(R.id.bt_save);
        mBtSize = findViewById(R.id.bt_size);
        mBtShare.setOnClickListener(this);
        mBtRotate.setOnClickListener(this);
        mBtBg.setOnClickListener(this);
        mBtSave.setOnClickListener(this);
        mBtSize.setOnClickListener(this);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                // The menu action deletes the source image before leaving, while back leaves it on
                // disk.
                new File(mImgPath).delete();
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
        mBtSizeValue = findViewById(R.id.bt_size_value);
        mSizeValue = findViewById(R.id.size_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                // Shares a fresh copy of the current image, named after the source file without
                // its extension.
                share(ImgUtil.saveBitmpToAPPFile(mBitmapResult, getFileName(new File(mImgPath))));
                break;
            case R.id.bt_rotate:
                // Four presses step mRotation through 90, 180, 270 and back to 0. The bitmap
                // itself is turned by another 90 each time.
                mRotation = mRotation + 90;
                if (mRotation >= 360) {
                    mRotation = 0;
                }
                mBitmapResult = ImgUtil.rotateBitMap(mBitmapResult, 90);
                mIdPhotoView.setImageBitmap(mBitmapResult);
                mBitmapToString = ImgUtil.bitmapToString(mBitmapResult);
                break;
            case R.id.bt_bg:
                YYColorPickerSDK.getInstance().choseColor(this,
                        DataUtil.getBgColor(MyApp.getContext()),
                        true,
                        new YYColorPickerSDK.OnColorListener() {
                            @Override
                            public void result(int color, String colorName) {
                                // The chosen color is stored first because resloveData reads it
                                // back from DataUtil.
                                DataUtil.setBgColor(MyApp.getContext(), color);
                                resloveData();
                            }
                        });
                break;
            case R.id.bt_save:
                // The saved name puts a generated ID before the source base name.
                String path = ImgUtil.saveBitmpToAPPFile(mBitmapResult,
                        TimeUtils.createID() + getFileName(new File(mImgPath)));
                noticSystem(path);
                ToastUtil.success("已保存到系统相册");
                // Records the save, passing the saved path for both of its last two arguments.
                DrawBeanSqlUtil.getInstance().add(new DrawBean(null,
                        TimeUtils.createID(),
                        path, path));

                // An ad is shown only when the GDT flag is off, the user is not VIP, the
                // saved-record list has more than one entry and the random draw equals 2. In every
                // other case the activity closes at once. The ad callback closes it whether or not
                // the ad succeeded.
                if (!ADSDK.mIsGDT && !YYPaySDK.getVip(MyApp.getContext())) {
                    List<DrawBean> drawBeans = DrawBeanSqlUtil.getInstance().searchAllRange();
                    if (drawBeans.size() > 1) {
                        int randomNum = RandomUtil.getRandomNum(1, 3);
                        if (randomNum == 2) {
                            ADSDK.getInstance().showAD(this, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean isSuccess) {
                                    finish();
                                }
                            });
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                break;
            case R.id.bt_size:
                // Labels follow the enum's declaration order, so the selected position indexes
                // values directly. Each label reads as the name, a colon, width*height, then mm.
                final SizeEnum[] values = SizeEnum.values();
                List<String> list = new ArrayList<>();
                for (SizeEnum sizeEnum : values) {
                    String name = sizeEnum.getName();
                    String width = String.valueOf(sizeEnum.getWidth());
                    String height = String.valueOf(sizeEnum.getHeight());
                    list.add(name + ":" + width + "*" + height + "mm");
                }
                String[] strings = list.toArray(new String[list.size()]);

                YYSDK.getInstance().showBottomListMenu(this, null, strings, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String pressedValue) {
                        SizeEnum sizeEnum = values[position];
                        // Stores the size before showSize and resloveData, which both read it
                        // back.
                        DataUtil.setPhotoSize(MyApp.getContext(), sizeEnum);
                        showSize();
                        resloveData();
                    }
                });
                break;
        }
    }

    /**
     * 通知系统图库刷新
     */
    public static void noticSystem(String path) {
        // Both steps use the application context. The inner try lets the scan broadcast still run
        // when insertImage fails, and the outer one swallows any other error.
        try {
            File temp = new File(path);
            Context mContext = MyApp.getContext();
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        temp.getAbsolutePath(), temp.getName(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The media scanner reads only file URIs, on every version.
            Uri data = Uri.fromFile(new File(path));
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name up to its last dot, so photo.v1.jpg gives photo.v1. The name must contain a
     * dot, since lastIndexOf returns -1 otherwise and substring then throws.
     */
    public String getFileName(File file) {
        String filename = file.getName();
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * 分享照片
     */
    public static void share(String photoPath) {
        // A null or empty path shows an error instead of sharing.
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtil.err("分享失败！");
            return;
        }
        Uri data;
        Uri sourceUri = Uri.fromFile(new File(photoPath));

        // From Android N on, the file is shared through a FileProvider content URI whose authority
        // is the package name plus .fileprovider. That authority must match a provider declared in
        // the manifest. Earlier versions pass the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider", new File(photoPath));
        } else {
            data = sourceUri;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, data);
        intent.setType("image/*");
        // NEW_TASK is set on both intents because they are started from the application context
        // rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent chooser = Intent.createChooser(intent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApp.getContext().startActivity(chooser);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
