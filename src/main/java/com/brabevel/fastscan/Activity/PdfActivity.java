/*
 * Shows a grid with one cell per ToolEunm constant; tapping a cell asks for storage permission,
 * then runs that tool. Read picks one PDF and displays it in the YYPDFView. Read1 picks a PDF,
 * renders its pages to bitmaps through YYPdfSDK, displays it, saves the first page image and
 * records it as a HistoryBean. Read2 picks images, merges them into a PDF file in external storage
 * and offers it for sharing. Views are looked up and the adapter is installed in onResume, with
 * initView called before inData because inData uses the views it finds.
 */
package com.brabevel.fastscan.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevel.fastscan.Enum.ToolEunm;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.SQL.HistoryBean;
import com.brabevel.fastscan.SQL.HistoryBeanSqlUtil;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.TimeUtils;
import com.brabevel.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.brabevel.imgsdklibrary.data.ImageBean;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;
import com.brabevel.yypdflibrary.View.YYPDFView;
import com.brabevel.yypdflibrary.YYPdfSDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfActivity extends BaseActivity {

    private static final String TAG = "PdfActivity";
    private TitleBarView mIdTitlePdf;
    private GridView mIdPdfGrid;
    /**
     * Filled from ToolEunm.values() in inData. The adapter's count and positions index straight
     * into this array.
     */
    private ToolEunm[] mTooLEunms;
    private YYPDFView mPdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispose);
    }

    /**
     * Must run after initView, since it dereferences mIdPdfGrid and mIdTitlePdf.
     */
    private void inData() {
        mTooLEunms = ToolEunm.values();
        mIdPdfGrid.setAdapter(new ToolAdapter());

        // Only the back button has an action; the menu and title callbacks are left empty.
        mIdTitlePdf.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }

    /**
     * Setup happens here rather than in onCreate, so each return to this screen looks up the views
     * again and installs a fresh adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
        inData();
    }

    private void initView() {
        mIdTitlePdf = findViewById(R.id.id_title_pdf);
        mIdPdfGrid = findViewById(R.id.id_pdf_grid);
        mPdfView = findViewById(R.id.pdfView);
    }

    public class ToolAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One grid cell per enum constant.
            return mTooLEunms.length;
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
            convertView = View.inflate(PdfActivity.this, R.layout.tool_adapter, null);
            // The constant is held in a final local so the click listener captures the tool for
            // this particular cell.
            final ToolEunm toolEunm = mTooLEunms[position];
            ImageView idToolRead = convertView.findViewById(R.id.id_tool_read);
            TextView idToolName = convertView.findViewById(R.id.id_tool_name);
            idToolRead.setImageResource(toolEunm.getImg());
            idToolName.setText(toolEunm.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choseFile(toolEunm);
                }
            });
            return convertView;
        }
    }

    private void choseFile(final ToolEunm toolEunm) {
        // Every tool first goes through the storage permission request. If it is denied, the
        // callback does nothing.
        YYPerUtils.sd(this,"此功能需要申请存储权限！",new OnPerListener(){

            @Override
            public void result(boolean success, String info) {
                if(success){
                    // Only Read, Read1 and Read2 are handled; any other constant is ignored.
                    switch (toolEunm){
                        case Read:
                            YYPickSDK.getInstance(PdfActivity.this).choseFile("pdf", 1, false, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean success, String info, List<String> selVList) {
                                    if(success){
                                        // Only the first selected path is used.
                                        String strPdf = selVList.get(0);
                                        reslovePDf(strPdf);
                                    }
                                }
                            });
                            break;
                        case Read1:
                            YYPickSDK.getInstance(PdfActivity.this).choseFile("pdf", 1, false, new YYPickSDK.OnPickListener() {
                                @Override
                                public void result(boolean success, String info, List<String> selVList) {
                                    if(success) {
                                        // The loading dialog is opened before conversion starts,
                                        // and pdfToPng hides it on each of its outcomes.
                                        LoadingDialog.show(PdfActivity.this, LoadingDialog.DialogType.FULL, true, "加载中");
                                        String strPdf = selVList.get(0);
                                        pdfToPng(strPdf);
                                    }
                                }
                            });
                            break;
                        case Read2:
                            imgToPdf();
                            break;
                    }
                }
            }
        });
    }

    private void reslovePDf(final String strPdf) {
        // The work is posted to the UI thread so this method can be called from picker or
        // conversion callbacks no matter which thread they run on; it touches mPdfView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPdfView.intiPdf(strPdf, true, new YYPDFView.OnPdfListenreer() {
                    @Override
                    public void result(boolean success, String path, int page) {
                        // Load results and page changes are only logged.
                        Log.d(TAG, success+":"+path+":"+page);
                    }

                    @Override
                    public void onPageChagne(int now, int all) {
                        Log.d(TAG, now+":"+all);
                    }
                });
            }
        });
    }

    private void pdfToPng(final String strPdf) {
        // Conversion runs only on API 21 and above. Below that, the loading dialog is hidden and
        // the user gets a warning toast instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            YYPdfSDK.getInstance().pdfToPng(strPdf, new YYPdfSDK.OnBitMapListener() {
                @Override
                public void result(final boolean success, final List<Bitmap> bitmapList) {
                    // The result is handled on the UI thread because it shows the PDF, toasts and
                    // hides the dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A PDF that can't be read, or has no pages, ends with the loading
                            // dialog hidden and an error toast.
                            if (!success || bitmapList.isEmpty()) {
                                LoadingDialog.hidden();
                                ToastUtil.err("转换失败！");
                                return;
                            }
                            // The PDF is displayed, but only the first rendered page is saved. For
                            // example, a five-page file yields five bitmaps, and only
                            // bitmapList.get(0) is written and recorded.
                            reslovePDf(strPdf);
                            String path = DataUtil.saveBitmap(bitmapList.get(0));
                            HistoryBean historyBean = new HistoryBean();
                            // The history entry is keyed by the current time and points at the
                            // saved image path.
                            historyBean.setHistoryID(TimeUtils.getCurrentTime());
                            historyBean.setImgpath(path);
                            HistoryBeanSqlUtil.getInstance().add(historyBean);

                            YYSDK.toast(YYSDK.YToastEnum.success,"保存成功："+path);
                            LoadingDialog.hidden();
                        }
                    });
                }
            });
        }else {
            LoadingDialog.hidden();
            ToastUtil.warning("系统版本不支持！");
        }
    }

    private void imgToPdf(){
        YYImgSDK.getInstance(this).chosePic("",false, 10, new YYImgSDK.OnPicListener() {
            @Override
            public void result(boolean success, String info, List<ImageBean> selImgList) {
                if(success){
                    List<String> selPaths = new ArrayList<>();
                    // Image paths are collected in the order the picker returned them.
                    for(ImageBean imageBean : selImgList){
                        String path = imageBean.getImagePath();
                        selPaths.add(path);
                    }
                    try {
                        // Output always goes to "test.pdf" inside an "AAA" folder at the external
                        // storage root, and the folder is created when it is missing. Every merge
                        // targets the same file.
                        File yy = new File (Environment.getExternalStorageDirectory() + "/" + "AAA");
                        if  (!yy.exists()) {
                            yy .mkdirs();
                        }
                        File yyFile = new File(Environment.getExternalStorageDirectory() + "/" + "AAA", "test.pdf");
                        if (!yyFile.exists()) {
                            File parent = new File(yyFile.getParent());
                            parent.mkdirs();
                            yyFile.createNewFile();
                        }
                        // On success, info is treated as the output file path, which is shared and
                        // shown. On failure, it is shown as the error text.
                        YYPdfSDK.getInstance().imagesToPdf(selPaths, yyFile, new YYPdfSDK.OnPdfListener() {
                            @Override
                            public void result(boolean success, String info) {
                                if(success){
                                    shareFile(PdfActivity.this,info);
                                    ToastUtil.success("合并成功："+info);
                                }else
                                    ToastUtil.err("合并失败："+info);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.err("合并失败："+e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 分享文件
     * @param activity
     * @param strFile
     */
    public static void shareFile(Context activity, String strFile) {
        // A null or empty path stops sharing with an error toast.
        if(TextUtils.isEmpty(strFile)){
            ToastUtil.err("分享失败！");
            return;
        }
        Uri shareUri = Uri.fromFile(new File(strFile));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareUri = FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".fileprovider",new File(strFile));
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The wildcard type lets any app that accepts a stream show up in the chooser.
        intent.setType("*/*");
        // Starting an activity from the application context, rather than from an activity,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (activity instanceof MyApp) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(Intent.createChooser(intent, "分享到"));
     }
}
