/*
 * Drives the home scan screen: a title bar, a quick-scan button, a PDF button and a grid of saved
 * scans stored through HistoryBeanSqlUtil. onCreateView only finds the views. onResume calls
 * inClick and then inData, so the listeners and the grid contents are set up again on every
 * resume. That picks up records added or deleted in the meantime. A camera scan saves its first
 * bitmap through DataUtil.saveBitmap and adds a HistoryBean keyed by the current time. Each grid
 * cell loads its file with Glide, filters it again on tap and offers share or delete on long
 * press.
 */
package com.brabevel.fastscan.Frgment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brabevel.fastscan.AD.ADSDK;
import com.brabevel.fastscan.Activity.PdfActivity;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.SQL.HistoryBean;
import com.brabevel.fastscan.SQL.HistoryBeanSqlUtil;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.LayoutDialogUtil;
import com.brabevel.fastscan.Util.TimeUtils;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.List;

import org.opencv.scan.SDK.YYScanSDK;

public class FastscanFrgment extends Fragment {

    private static final String TAG = "FastscanFrgment";
    /**
     * These are found in onCreateView and used by inClick and inData. Both run from onResume,
     * which the lifecycle calls after the view exists.
     */
    private TitleBarView mIdTitleFastscan;
    private LinearLayout mIdFastDocument;
    private LinearLayout mIdFastPdf;
    private GridView mIdFastGrid;
    private Context mContext;
    private Intent mIntent;
    /**
     * Set in onAttach. The share handler reads its package name to build the FileProvider
     * authority.
     */
    private Activity mActivity;

    /**
     * The handlers and the adapter use this context. With the no-argument constructor, which the
     * system uses to re-create a fragment, mContext is the host, set in onAttach.
     */
    public FastscanFrgment(Context mContext) {
        this.mContext = mContext;
    }

    public FastscanFrgment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context given to the constructor takes precedence; the host activity is used only when
        // none was passed.
        if (mContext == null) {
            mContext = activity;
        }
        this.mActivity = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fastscan, null);
        mIdTitleFastscan = view.findViewById(R.id.id_title_fastscan);
        mIdFastDocument = view.findViewById(R.id.id_fast_document);
        mIdFastPdf = view.findViewById(R.id.id_fast_pdf);
        mIdFastGrid = view.findViewById(R.id.id_fast_grid);

        return view;
    }


    /**
     * Attaches the title bar and button listeners. It runs on every onResume, and each
     * setOnClickListener call replaces the listener set on the previous resume.
     */
    private void inClick(){
        mIdTitleFastscan.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {
                // The thanks toast is shown in the ad callback without reading success.
                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean success) {
                        YYSDK.toast(YYSDK.YToastEnum.success, "感谢支持！！");
                    }
                });
            }

            @Override
            public void onBackClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        //快速扫描
        mIdFastDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera permission is requested first, and cameraScan starts only when the
                // permission result reports success.
                YYPerUtils.camera(mContext, "扫描二维码需要申请相机权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean success, String log) {
                        if (success){
                            YYScanSDK.getInstance().cameraScan(mContext, new YYScanSDK.OnBitmapListResultListener() {
                                @Override
                                public void result(boolean scanAndFilter, List<Bitmap> bitmapList) {
                                    // Nothing is saved unless scanAndFilter is true. Only the
                                    // bitmap at index 0 is written, so a list of three bitmaps
                                    // stores one file.
                                    if (scanAndFilter){
                                        String path = DataUtil.saveBitmap(bitmapList.get(0));
                                        HistoryBean historyBean = new HistoryBean();
                                        // The current time from TimeUtils becomes the record's
                                        // history ID, the key that delByID later receives.
                                        historyBean.setHistoryID(TimeUtils.getCurrentTime());
                                        historyBean.setImgpath(path);
                                        // The grid is not rebuilt here, so the new record shows up
                                        // when inData runs again at the next onResume.
                                        HistoryBeanSqlUtil.getInstance().add(historyBean);
                                        YYSDK.toast(YYSDK.YToastEnum.success, "保存成功：" + path);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        //pdf合成
        mIdFastPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PdfActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads every saved record and wraps that list in a new adapter. Each call replaces the grid's
     * adapter instead of updating the old one, so the grid always mirrors the current table.
     */
    private void inData(){
        List<HistoryBean> beans = HistoryBeanSqlUtil.getInstance().searchAll();
        MyAdapter myAdapter = new MyAdapter(beans);
        mIdFastGrid.setAdapter(myAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        inClick();
        inData();
    }



    /**
     * Backs the grid with the list passed at construction. getCount is that list's size, and
     * getView indexes the list by position.
     */
    public class MyAdapter extends BaseAdapter {

        List<HistoryBean> mHistoryBeans;

        public MyAdapter(List<HistoryBean> beans) {
            this.mHistoryBeans = beans;
        }

        @Override
        public int getCount() {
            return mHistoryBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cell and ignores convertView, so no image or listener
            // from another position is left on it.
            View v = View.inflate(mContext, R.layout.history_listview, null);
            RoundedImageView imgHistory = v.findViewById(R.id.id_history_image);

            HistoryBean historyBean = mHistoryBeans.get(position);
            // Glide's memory cache is skipped and its disk cache is off, so the file is decoded
            // again on every bind. Filtering overwrites the same path, and a cached copy would
            // keep showing the old image.
            Glide.with(mContext).load(historyBean.getImgpath())
                    .apply(new RequestOptions().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(imgHistory);

            imgHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap runs filterImage on the saved file. On success the first result bitmap
                    // overwrites that same file, and the cell reloads it.
                    YYScanSDK.getInstance().filterImage(mContext, historyBean.getImgpath(), new YYScanSDK.OnBitmapListResultListener() {
                        @Override
                        public void result(boolean scanAndFilter, List<Bitmap> bitmapList) {
                            if (scanAndFilter){
                                // When ADSDK.isCheck is false, the filtered image is saved and
                                // shown at once. When it is true, an ad runs first, and the save
                                // and reload happen in its callback without reading success.
                                if (!ADSDK.isCheck){
                                    DataUtil.saveBitmapToFile(bitmapList.get(0), new File(historyBean.getImgpath()));
                                    // The entry is read again by position. It is the same record,
                                    // so the reload reads the path that was just written.
                                    HistoryBean historyBean1 = mHistoryBeans.get(position);
                                    Glide.with(mContext).load(historyBean1.getImgpath())
                                            .apply(new RequestOptions().skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(imgHistory);
                                }else {
                                    ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean success) {
                                            DataUtil.saveBitmapToFile(bitmapList.get(0), new File(historyBean.getImgpath()));
                                            HistoryBean historyBean1 = mHistoryBeans.get(position);
                                            Glide.with(mContext).load(historyBean1.getImgpath())
                                                    .apply(new RequestOptions().skipMemoryCache(true)
                                                            .diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(imgHistory);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });

            imgHistory.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A true result shares the image, and a false result deletes the record.
                    LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", "是否选择删除或分享？",
                            true, true, "删除", "分享", new LayoutDialogUtil.OnResultClickListener() {
                                @Override
                                public void result(boolean success) {
                                    if (success) {
                                        // A null or empty path ends with an error toast, and no
                                        // share intent is built.
                                        if (TextUtils.isEmpty(historyBean.getImgpath())) {
                                            ToastUtil.err("分享失败！");
                                        } else {
                                            Uri uri = Uri.fromFile(new File(historyBean.getImgpath()));
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(mContext, mActivity.getPackageName() + ".fileprovider", new File(historyBean.getImgpath()));
                                            }
                                            Intent share_intent = new Intent();
                                            share_intent.setAction(Intent.ACTION_SEND);
                                            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
                                            share_intent.setType("image/*");
                                            // The chooser wraps the ACTION_SEND intent so the user
                                            // picks the target app each time.
                                            startActivity(Intent.createChooser(share_intent, "分享到"));
                                        }
                                    } else {
                                        // The record's history ID is passed to delByID as the key.
                                        // inData then rebuilds the adapter so the cell disappears.
                                        HistoryBeanSqlUtil.getInstance().delByID(historyBean.getHistoryID());
                                        inData();
                                    }
                                }
                            });

                    // Returning true consumes the long press, so the tap listener does not also
                    // run filterImage.
                    return true;
                }
            });
            return v;
        }
    }
}
