/*
 * Builds a two-sided ID card sheet. The user captures the front and back through the camera SDK.
 * Each capture is stretched to 860x540, cropped by mIvCrop and saved, and its path is kept in
 * mFrontPath or mBackPath. showData redraws both slots from those two paths on every resume and
 * after each change, and reveals the title-bar menu and the export button only when both paths are
 * set. Every export scales each side to 856 pixels wide and stacks the two with equal gaps on a
 * 2100x2970 white canvas through creatA4. The menu shares that sheet as a PDF or PNG, while the
 * button saves it, records it, filters it and closes the screen on success.
 */
package com.brabevel.fastscan.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brabevel.fastscan.AD.OnBasicListener;
import com.brabevel.fastscan.Bean.SQL.DrawBean;
import com.brabevel.fastscan.Bean.SQL.DrawBeanSqlUtil;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.ImgUtil;
import com.brabevel.fastscan.Util.TimeUtils;
import com.brabevel.yycamerasdklibrary.YYCameraSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.pqpo.smartcropperlib.view.CropImageView;

import org.opencv.scan.SDK.YYScanSDK;

/**
 * 功能描述：身份证
 * 类名称：IDCardActivity.java
 */
public class IDCardActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "IDCardActivity";
    TitleBarView mIdTitleBar;
    /**
     * Serves as a cropping engine rather than a display: resloveImgPath loads each stretched
     * capture into it and saves the bitmap that crop() returns.
     */
    CropImageView mIvCrop;
    RoundedImageView mIdCardFront;
    ImageView mIdCardFrontAdd;
    ImageView mIdCardFrontDel;
    ImageView mIdCardFrontCut;
    RelativeLayout mIdCardFrontLayout;
    RoundedImageView mIdCardBack;
    ImageView mIdCardBackAdd;
    ImageView mIdCardBackDel;
    ImageView mIdCardBackCut;
    RelativeLayout mIdCardBackLayout;
    /**
     * Saved file of the front side; null or empty means no front yet. showData, the export paths
     * and the crop action read it, and the delete and re-pick actions reset it to null.
     */
    private String mFrontPath;
    /**
     * Back-side counterpart of mFrontPath, with the same null-or-empty meaning.
     */
    private String mBackPath;
    private TextView mBtOut;
    /**
     * Path of the last sheet written by savePng or savePng00; the filter callback later overwrites
     * this same file.
     */
    private String mImgPathSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxingac_id_card);
        // Views must be bound first, because setTitle attaches its listener to mIdTitleBar.
        initView();
        setTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws both slots whenever the screen comes back to the front, so a file changed while
        // another screen was on top is loaded again.
        showData();
    }

    /**
     * Puts each slot in one of two states, chosen only by whether its path is empty. A filled slot
     * gets a white background, its image, and delete and crop icons. An empty slot gets the card
     * background drawable and the add icon. TextUtils.isEmpty treats null and "" alike, so both
     * count as no side.
     */
    private void showData() {
        if (!TextUtils.isEmpty(mFrontPath)) {
            mIdCardFrontLayout.setBackgroundResource(R.color.white);
            mIdCardFront.setVisibility(View.VISIBLE);
            mIdCardFrontAdd.setVisibility(View.GONE);
            mIdCardFrontDel.setVisibility(View.VISIBLE);
            mIdCardFrontCut.setVisibility(View.VISIBLE);
            // A fresh random UUID signature gives Glide a new cache key on every call, so it
            // decodes the file again instead of reusing a cached image. A file rewritten at the
            // same path therefore shows its new pixels.
            Glide.with(this).load(mFrontPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdCardFront);
        } else {
            mIdCardFrontLayout.setBackgroundResource(R.drawable.a_idcard_bg001);
            mIdCardFront.setVisibility(View.GONE);
            mIdCardFrontAdd.setVisibility(View.VISIBLE);
            mIdCardFrontDel.setVisibility(View.GONE);
            mIdCardFrontCut.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mBackPath)) {
            mIdCardBackLayout.setBackgroundResource(R.color.white);
            mIdCardBack.setVisibility(View.VISIBLE);
            mIdCardBackAdd.setVisibility(View.GONE);
            mIdCardBackDel.setVisibility(View.VISIBLE);
            mIdCardBackCut.setVisibility(View.VISIBLE);
            Glide.with(this).load(mBackPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdCardBack);
        } else {
            mIdCardBackLayout.setBackgroundResource(R.drawable.a_idcard_bg002);
            mIdCardBack.setVisibility(View.GONE);
            mIdCardBackAdd.setVisibility(View.VISIBLE);
            mIdCardBackDel.setVisibility(View.GONE);
            mIdCardBackCut.setVisibility(View.GONE);
        }

        // Both export routes need both sides, so the menu and the export button stay hidden until
        // both paths are set, and deleting either side hides them again.
        if (!TextUtils.isEmpty(mFrontPath) && !TextUtils.isEmpty(mBackPath)) {
            mIdTitleBar.showTvMenu(true);
        } else {
            mIdTitleBar.showTvMenu(false);
        }

        if (!TextUtils.isEmpty(mFrontPath) && !TextUtils.isEmpty(mBackPath)) {
            mBtOut.setVisibility(View.VISIBLE);
        } else {
            mBtOut.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only defers to the superclass; a new intent changes no state of this screen.
        super.onNewIntent(intent);
    }


    /**
     * Wires the title bar: back closes the screen and title taps do nothing. The menu opens a
     * two-item popup whose position picks the export, where 0 shares the sheet as a PDF and 1
     * saves and shares it as a PNG.
     */
    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {
                String[] menuImg = new String[]
                        {
                                "分享pdf(A4纸)",
                                "分享png(A4纸)"};

                YYSDK.getInstance().showPopup(IDCardActivity.this, menuImg, null, view, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String data) {
                        switch (position) {
                            case 0://分享pdf
                                LoadingDialog.show(IDCardActivity.this, LoadingDialog.DialogType.CENTER, true, "");
                                // Renders the on-screen views on the UI thread, so the sheet shows
                                // exactly what the image views display, including their rounded
                                // corners.
                                Bitmap bitmapFront = viewToBitmap(mIdCardFront);
                                Bitmap bitmapBack = viewToBitmap(mIdCardBack);
                                // Scaling, composing and saving the large ARGB sheet run off the
                                // UI thread. Only the two bitmaps captured above are used here, so
                                // no view is touched on this thread.
                                BackgroundExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap front = zoomImg(bitmapFront, 856);
                                        Bitmap back = zoomImg(bitmapBack, 856);
                                        Bitmap a4 = creatA4(front, back);
                                        final String path = ImgUtil.saveBitmapToAPP(a4, "IDCardPDF");
                                        // Back on the UI thread, the single saved image becomes a
                                        // one-item list for a PDF named with a fresh ID. On
                                        // success the callback's message is passed on as the file
                                        // to share.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    LoadingDialog.hidden();
                                                    List<String> list = new ArrayList<>();
                                                    list.add(path);
                                                    PDFUtils.getInstance().savePdf(IDCardActivity.this, "身份证扫描" + TimeUtils.createID(), list, new OnBasicListener() {
                                                        @Override
                                                        public void result(boolean isSuccess, String message) {
                                                            LoadingDialog.hidden();
                                                            if (isSuccess) {
                                                                YYSDK.toast(YYSDK.YToastEnum.success, "处理成功！");
                                                                PdfActivity.shareFile(IDCardActivity.this, message);
                                                            } else {
                                                                YYSDK.toast(YYSDK.YToastEnum.err, "识别失败！");
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                                break;
                            case 1://分享png
                                LoadingDialog.show(IDCardActivity.this, LoadingDialog.DialogType.CENTER, true, "");

                                // The loading dialog is shown before the permission request. On
                                // denial it is hidden and the error toast is shown.
                                YYPerUtils.sdMIThree(IDCardActivity.this, "本地存储权限申请目的：\n读取本地图片文件、编辑图片、保存图片、分享图片等", new OnPerListener() {
                                    @Override
                                    public void result(boolean isSuccess, String data) {
                                        if (isSuccess) {
                                            Bitmap bitmapFront = viewToBitmap(mIdCardFront);
                                            Bitmap bitmapBack = viewToBitmap(mIdCardBack);
                                            BackgroundExecutor.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Bitmap front = zoomImg(bitmapFront, 856);
                                                        Bitmap back = zoomImg(bitmapBack, 856);
                                                        Bitmap a4 = creatA4(front, back);
                                                        // Unlike the PDF route, which always saves under the
                                                        // same name, the PNG goes under a fresh ID, so each
                                                        // share writes a new file.
                                                        final String path = ImgUtil.saveBitmapToAPP(a4, TimeUtils.createID());
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                LoadingDialog.hidden();
                                                                // The PNG is recorded as a new DrawBean row with a
                                                                // null first argument and a fresh ID, announced
                                                                // through noticSystem and only then shared.
                                                                DrawBeanSqlUtil.getInstance().add(new DrawBean(null, TimeUtils.createID(), "", path));
                                                                EditIDCardActivity.noticSystem(path);
                                                                EditIDCardActivity.share(path);
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else {
                                            LoadingDialog.hidden();
                                            YYSDK.toast(YYSDK.YToastEnum.err, "导出失败！");
                                        }
                                    }
                                });

                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * Renders a view's current content into a new ARGB_8888 bitmap of the view's present size. It
     * re-measures with EXACTLY specs at that same size and lays the view out at the origin before
     * drawing. The view must already have a non-zero width and height, since Bitmap.createBitmap
     * rejects zero dimensions.
     */
    public static Bitmap viewToBitmap(View view) {
        //通过layout方法，将View绘制到指定的区域内
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the view's drawing cache and returns the bitmap that cache holds, sized to the view.
     */
    public static Bitmap viewToBitmap00(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Same steps as viewToBitmap00.
     */
    public static Bitmap viewToBitmap02(View view) {
        //построить кэш
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Scales uniformly so the result is exactly width pixels wide, multiplying the height by the
     * same factor to keep the aspect ratio. Example: a 1000x600 input with width 856 gives factor
     * 0.856 and a result of 856x514.
     */
    public Bitmap zoomImg(Bitmap img, int width) {
        // 得到图片的宽，高
        float srcWidth = img.getWidth();
        float srcHeight = img.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        float scaleWidth = width / srcWidth;

        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bitmap = Bitmap.createBitmap(img, 0, 0, (int) srcWidth,
                (int) srcHeight, matrix, true);
        return bitmap;
    }

    /**
     * Stretches to exactly width by height with separate x and y factors, so the aspect ratio is
     * not kept. Example: 1000x600 to 860x540 uses 0.86 horizontally and 0.9 vertically.
     */
    public static Bitmap zoomImg(Bitmap img, int width, int height) {
        float width_old = img.getWidth();
        float height_old = img.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = width / width_old;
        float scaleHeight = height / height_old;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap img_new = Bitmap.createBitmap(img, 0, 0, (int) width_old, (int) height_old, matrix, true);
        return img_new;
    }

    /**
     * 生成合拼的图片
     */
    public static Bitmap creatA4(Bitmap bitmapFront, Bitmap bitmapBack) {
        // The sheet is a fixed 2100x2970 canvas, the A4 ratio of 210:297 at ten pixels per
        // millimetre.
        int width = 2100;
        int height = 2970;

        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);

        // Both cards share the front's left edge, centred horizontally; with an 856-wide front,
        // left = (2100 - 856) / 2 = 622.
        int left = (width - bitmapFront.getWidth()) / 2;
        // The height left after two front-height cards is split into three equal gaps: above,
        // between and below. With 514-high cards, top = (2970 - 1028) / 3 = 647, so the back
        // starts at 2 * 647 + 514 = 1808 and 648 pixels remain below. The back is placed using the
        // front's height, so the gaps are even only when both cards are equally tall.
        int top = (height - bitmapFront.getHeight() * 2) / 3;

        // The fill rectangle is height by height and so wider than the canvas. The canvas clips
        // it, which leaves the whole sheet white behind the cards, including under any transparent
        // corners.
        Rect srcR = new Rect(0, 0, height, height);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        cv.drawRect(srcR, p);
        cv.drawBitmap(bitmapFront, left, top, null);
        cv.drawBitmap(bitmapBack, left, 2 * top + bitmapFront.getHeight(), null);
        return newb;
    }

    //指定尺寸合并
    public static Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // Returns null when either input is null or recycled. Otherwise it copies the first into a
        // mutable ARGB_8888 bitmap and draws the whole second bitmap stretched over it. The result
        // keeps the first bitmap's size, with the second covering it wherever the second is
        // opaque.
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            return null;
        }
        Bitmap result = firstBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Rect baseRect = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
        canvas.drawBitmap(secondBitmap, frontRect, baseRect, null);
        return result;
    }

    /**
     * Places the first bitmap on the left and the second on the right at a common height. That
     * height is the taller one's when isJustified, otherwise the shorter one's, and the bitmap
     * that differs is rescaled keeping its ratio. Example: first 400x300 and second 200x600.
     * Justified, the height is 600, the first becomes 800x600 and the result is 1000x600. Not
     * justified, the height is 300, the second becomes 100x300 and the result is 500x300. Returns
     * null if either input is null or recycled.
     */
    public static Bitmap mergeBitmap_LR(Bitmap firstBitmap, Bitmap secondBitmap, boolean isJustified) {
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            return null;
        }
        int height = 0;
        if (isJustified) {
            if (firstBitmap.getHeight() > secondBitmap.getHeight()) {
                height = firstBitmap.getHeight();
            } else {
                height = secondBitmap.getHeight();
            }
        } else {
            if (firstBitmap.getHeight() < secondBitmap.getHeight()) {
                height = firstBitmap.getHeight();
            } else {
                height = secondBitmap.getHeight();
            }
        }
        // One of the two already has the chosen height, so at most one needs scaling, and the
        // else-if covers exactly the other case.
        if (firstBitmap.getHeight() != height) {
            firstBitmap = Bitmap.createScaledBitmap(firstBitmap, (int) (firstBitmap.getWidth() * 1.0f / firstBitmap.getHeight() * height), height, false);
        } else if (secondBitmap.getHeight() != height) {
            secondBitmap = Bitmap.createScaledBitmap(secondBitmap, (int) (secondBitmap.getWidth() * 1.0f / secondBitmap.getHeight() * height), height, false);
        }
        int width = secondBitmap.getWidth() + firstBitmap.getWidth();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect baseRect = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
        Rect resultRect = new Rect(firstBitmap.getWidth(), 0, width, height);
        canvas.drawBitmap(firstBitmap, baseRect, baseRect, null);
        canvas.drawBitmap(secondBitmap, frontRect, resultRect, null);
        return result;
    }

    /**
     * Top-to-bottom counterpart of mergeBitmap_LR. The common width is the wider one's when
     * isJustified, else the narrower one's, and the mismatched bitmap is rescaled to it keeping
     * its ratio. The second is then drawn below the first. Example: first 400x300 and second
     * 800x200, justified, give width 800, the first becomes 800x600, and the result is 800x800.
     */
    public static Bitmap mergeBitmap_TB(Bitmap firstBitmap, Bitmap secondBitmap, boolean isJustified) {
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            return null;
        }
        int width = 0;
        if (isJustified) {
            if (firstBitmap.getWidth() > secondBitmap.getWidth()) {
                width = firstBitmap.getWidth();
            } else {
                width = secondBitmap.getWidth();
            }
        } else {
            if (firstBitmap.getWidth() < secondBitmap.getWidth()) {
                width = firstBitmap.getWidth();
            } else {
                width = secondBitmap.getWidth();
            }
        }

        if (firstBitmap.getWidth() != width) {
            firstBitmap = Bitmap.createScaledBitmap(firstBitmap, width, (int) (firstBitmap.getHeight() * 1.0f / firstBitmap.getWidth() * width), false);
        } else if (secondBitmap.getWidth() != width) {
            secondBitmap = Bitmap.createScaledBitmap(secondBitmap, width, (int) (secondBitmap.getHeight() * 1.0f / secondBitmap.getWidth() * width), false);
        }
        int height = secondBitmap.getHeight() + firstBitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect baseRect = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
        Rect frontRect = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
        Rect resultRect = new Rect(0, firstBitmap.getHeight(), width, height);
        canvas.drawBitmap(firstBitmap, baseRect, baseRect, null);
        canvas.drawBitmap(secondBitmap, frontRect, resultRect, null);
        return result;
    }

    /**
     * Hands the saved image's path to SmartCropperActivity for manual cropping. On return,
     * onResume reloads whatever file that path then holds.
     */
    private void cutMethod(String path) {
        SmartCropperActivity.crop(this, path);
    }

    /**
     * Turns a raw capture into a slot image. It decodes the file, stretches it to 860x540 whatever
     * its ratio, lets mIvCrop crop it, saves the crop as a new file and stores that path. The two
     * branches differ only in which field they set. The raw capture file stays on disk, and only
     * the cropped copy's path is kept.
     */
    private void resloveImgPath(String path, boolean isFront) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (isFront) {
            Bitmap bitmapNew = zoomImg(bitmap, 860, 540);
            mIvCrop.setImageToCrop(bitmapNew);
            mFrontPath = ImgUtil.saveBitmapToAPP(mIvCrop.crop(), TimeUtils.createID());
            YYSDK.toast(YYSDK.YToastEnum.success, "识别成功！");
            showData();
        } else {
            Bitmap bitmapNew = zoomImg(bitmap, 860, 540);
            mIvCrop.setImageToCrop(bitmapNew);
            mBackPath = ImgUtil.saveBitmapToAPP(mIvCrop.crop(), TimeUtils.createID());
            YYSDK.toast(YYSDK.YToastEnum.success, "识别成功！");
            showData();
        }
    }

    /**
     * Requests camera permission, then opens the camera SDK's ID card capture for the chosen side.
     * Each returned bitmap is saved under a fresh ID and passed to resloveImgPath with the same
     * isFront flag. A denied permission or a capture error leaves every path unchanged.
     */
    private void cameraMethod(boolean isFront) {
        YYPerUtils.cameraThree(IDCardActivity.this, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean isSuccess, String data) {
                if (isSuccess) {
                    YYCameraSDK.getInstance().IDCard(IDCardActivity.this, isFront, new YYCameraSDK.OnBitmapResult() {
                        @Override
                        public void result(Bitmap bitmap) {
                            String path = ImgUtil.saveBitmapToAPP(bitmap, TimeUtils.createID());
                            resloveImgPath(path, isFront);
                        }

                        @Override
                        public void error(String msg) {
                        }
                    });
                }
            }
        });
    }


    /**
     * Binds all views and makes this activity the one click handler for both card images, their
     * add, delete and crop icons and the export button; onClick tells them apart by id.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIvCrop = findViewById(R.id.iv_crop);
        mIdCardFront = findViewById(R.id.id_card_front);
        mIdCardFrontAdd = findViewById(R.id.id_card_front_add);
        mIdCardFrontDel = findViewById(R.id.id_card_front_del);
        mIdCardFrontCut = findViewById(R.id.id_card_front_cut);
        mIdCardFrontLayout = findViewById(R.id.id_card_front_layout);
        mIdCardBack = findViewById(R.id.id_card_back);
        mIdCardBackAdd = findViewById(R.id.id_card_back_add);
        mIdCardBackDel = findViewById(R.id.id_card_back_del);
        mIdCardBackCut = findViewById(R.id.id_card_back_cut);
        mIdCardBackLayout = findViewById(R.id.id_card_back_layout);


        mIdCardFront.setOnClickListener(this);
        mIdCardBack.setOnClickListener(this);

        mIdCardFrontAdd.setOnClickListener(this);
        mIdCardFrontDel.setOnClickListener(this);
        mIdCardFrontCut.setOnClickListener(this);
        mIdCardBackAdd.setOnClickListener(this);
        mIdCardBackDel.setOnClickListener(this);
        mIdCardBackCut.setOnClickListener(this);
        mBtOut = findViewById(R.id.bt_out);
        mBtOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Add icons open the camera, delete icons clear a path and crop icons send it to the
        // cropper. Tapping a filled card offers re-pick or crop, and the export button builds and
        // saves the sheet.
        switch (view.getId()) {
            case R.id.id_card_front_add:
                cameraMethod(true);
                break;
            case R.id.id_card_back_add:
                cameraMethod(false);
                break;
            case R.id.id_card_front_del:
                // Only the stored path is dropped; the saved file itself is not removed here.
                mFrontPath = null;
                showData();
                break;
            case R.id.id_card_back_del:
                mBackPath = null;
                showData();
                break;
            case R.id.id_card_front_cut:
                cutMethod(mFrontPath);
                break;
            case R.id.id_card_back_cut:
                cutMethod(mBackPath);
                break;
            case R.id.id_card_front:
                // The re-pick or crop menu is offered only for a slot that already has a path.
                if (!TextUtils.isEmpty(mFrontPath)) {
                    String[] menuImg = new String[]
                            {
                                    "重新选择",
                                    "裁剪图片"};
                    YYSDK.getInstance().showBottomListMenu(IDCardActivity.this, null, menuImg, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String data) {
                            switch (position) {

                                case 0:
                                    // Re-pick clears the slot first, so it shows as empty while
                                    // the camera runs; if camera permission is denied, the slot
                                    // stays empty.
                                    mFrontPath = null;
                                    showData();
                                    cameraMethod(true);
                                    break;
                                case 1:
                                    cutMethod(mFrontPath);
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.id_card_back:
                if (!TextUtils.isEmpty(mBackPath)) {
                    String[] menuImg = new String[]
                            {
                                    "重新选择",
                                    "裁剪图片"};
                    YYSDK.getInstance().showBottomListMenu(IDCardActivity.this, null, menuImg, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String data) {
                            switch (position) {
                                case 0:
                                    mBackPath = null;
                                    showData();
                                    cameraMethod(false);
                                    break;
                                case 1:
                                    cutMethod(mBackPath);
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.bt_out:
                savePng();
                break;
        }
    }

    /**
     * Builds the sheet from the saved files rather than the on-screen views. Each side is decoded,
     * scaled to 856 wide, given 10-pixel rounded corners and placed by creatA4. The sheet is saved
     * under a fresh ID, recorded as a DrawBean and announced through noticSystem before the scan
     * SDK filter runs on that file. All of this runs on the UI thread from the button click.
     */
    private void savePng() {
        Bitmap bitmapFront = BitmapFactory.decodeFile(mFrontPath);
        Bitmap bitmapBack = BitmapFactory.decodeFile(mBackPath);
        Bitmap front = zoomImg(bitmapFront, 856);
        Bitmap back = zoomImg(bitmapBack, 856);

        // Rounding comes after scaling, so the 10-pixel radius is measured at the final 856-pixel
        // width.
        front = getRoundedCornerBitmap(front, 10);
        back = getRoundedCornerBitmap(back, 10);

        Bitmap bitmapA4 = creatA4(front, back);
        mImgPathSave = ImgUtil.saveBitmapToAPP(bitmapA4, TimeUtils.createID());
        DrawBeanSqlUtil.getInstance().add(new DrawBean(null, TimeUtils.createID(), "", mImgPathSave));
        EditIDCardActivity.noticSystem(mImgPathSave);
        YYScanSDK.getInstance().filterImage(this, mImgPathSave, new YYScanSDK.OnBitmapListResultListener() {
            @Override
            public void result(boolean isSuccess, List<Bitmap> bitmapList) {
                if (isSuccess) {
                    // The filtered sheet replaces the saved one in the same file, and the screen
                    // closes only on success. On failure the screen stays open with the file
                    // already saved and recorded.
                    DataUtil.saveBitmapToFile(bitmapList.get(0), new File(mImgPathSave));
                    finish();
                }
            }
        });
    }

    /**
     * Returns a same-size copy with transparent rounded corners of radius roundPx; on any
     * exception it returns the input unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        try {
            Bitmap
                    output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            //防止锯齿
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);
            // Only the mask's alpha counts under SRC_IN, so the black colour is arbitrary; the
            // bitmap keeps its own colours inside the rounded shape.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            //画圆或圆角
            //setXfermode 设置Porter-Duff 模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //取两层绘制交集。显示上层
            canvas.drawBitmap(bitmap, src, src, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Variant of savePng that snapshots the on-screen card views instead of decoding the files and
     * adds no rounding of its own. It then saves, records and filters the sheet the same way.
     */
    private void savePng00() {
        Bitmap bitmapFront = viewToBitmap(mIdCardFront);
        Bitmap bitmapBack = viewToBitmap(mIdCardBack);

        Bitmap front = zoomImg(bitmapFront, 856);
        Bitmap back = zoomImg(bitmapBack, 856);
        Bitmap bitmapA4 = creatA4(front, back);
        mImgPathSave = ImgUtil.saveBitmapToAPP(bitmapA4, TimeUtils.createID());
        DrawBeanSqlUtil.getInstance().add(new DrawBean(null, TimeUtils.createID(), "", mImgPathSave));
        EditIDCardActivity.noticSystem(mImgPathSave);
        YYScanSDK.getInstance().filterImage(this, mImgPathSave, new YYScanSDK.OnBitmapListResultListener() {
            @Override
            public void result(boolean isSuccess, List<Bitmap> bitmapList) {
                if (isSuccess) {
                    DataUtil.saveBitmapToFile(bitmapList.get(0), new File(mImgPathSave));
                    finish();
                }
            }
        });
    }
}
