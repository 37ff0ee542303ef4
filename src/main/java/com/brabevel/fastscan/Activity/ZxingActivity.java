/*
 * Shows the saved scan history from HistoryBeanSqlUtil in a list where rows can be ticked, then
 * acts on the ticked entries: it can export them as a text file or an .xls sheet, copy them to the
 * clipboard, or delete them. The selection lives in mChoseSet as history IDs. It is shared by the
 * title-bar select-all toggle, the row click handlers in MyAdapter and every export path, and each
 * export looks every ID up again in the database. showListView reloads all records and rebuilds
 * the adapter on each resume, after select-all and after a delete. The scan button asks for camera
 * permission, then scans repeatedly and stores each non-empty result.
 */
package com.brabevel.fastscan.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.Bean.SQL.HistoryBean;
import com.brabevel.fastscan.Bean.SQL.HistoryBeanSqlUtil;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.LogUtil;
import com.brabevel.fastscan.Util.TimeUtils;
import com.brabevel.fastscan.wxapi.YYPaySDK;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ZxingActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarView mIdTitleBar;
    private LinearLayout mIdEmpty;
    private ListView mIdListview;
    private List<HistoryBean> mHistoryBeanList;
    private Handler mHandler = new Handler();
    private MyAdapter mMyAdapter;
    /**
     * IDs of the ticked records; because it is a set, ticking an ID that is already ticked adds
     * nothing. It is not cleared when the list reloads on resume, so a selection survives coming
     * back to this screen.
     */
    private Set<String> mChoseSet;
    private TextView mBtTxt;
    private TextView mBtExcel;
    private TextView mBtCopy;
    private TextView mBtDel;
    private LinearLayout mIdBottomLayout;
    /**
     * True after the menu has ticked every row. Only onCreate and the menu handler change it, so
     * the next menu tap clears the whole selection whatever rows were toggled in between.
     */
    private boolean mChoseAll;
    private LinearLayout mBtZxing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        initView();
        // Created after initView, which works because the listeners that read it fire only after
        // onCreate returns, and the first showListView runs in onResume.
        mChoseSet = new HashSet<String>();
        mChoseAll = false;
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);
        mBtTxt = findViewById(R.id.bt_txt);
        mBtCopy = findViewById(R.id.bt_copy);
        mBtExcel = findViewById(R.id.bt_excel);
        mBtTxt.setOnClickListener(this);
        mBtExcel.setOnClickListener(this);
        mBtCopy.setOnClickListener(this);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                //全选反选切换
                if (!mChoseAll){
                    // Uses the list loaded by the latest showListView; the menu is shown only when
                    // that list is non-empty.
                    for (HistoryBean mHistoryBean :mHistoryBeanList) {
                        mChoseSet.add(mHistoryBean.getHistoryID());
                    }
                    mChoseAll=true;
                    mIdTitleBar.setMenu("反选");
                }else {
                    mChoseSet.clear();
                    mChoseAll=false;
                    mIdTitleBar.setMenu("全选");
                }
                LogUtil.d("TAG", "导出数据=" + mChoseSet.size());

                // The adapter is rebuilt so every row redraws its tick from the changed set.
                showListView();


            }
        });
        mBtDel = findViewById(R.id.bt_del);
        mBtDel.setOnClickListener(this);
        mBtZxing = findViewById(R.id.bt_zxing);
        mIdBottomLayout = findViewById(R.id.id_bottom_layout);
        //识别二维码
        mBtZxing.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        showListView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_txt://导出TXT
                // The empty-selection check runs before the membership check, so the membership
                // prompt appears only when there is something to export.
                if (mChoseSet.size()==0){
                    ToastUtil.warning("请先选择要导出的数据");
                    return;
                }
                if (!YYPaySDK.getVip(MyApp.getContext())){
                    YYPaySDK.checkVIP(ZxingActivity.this,"此功能需要会员才可以支持哦！");
                    return;
                }
                exportTxt(false);


                break;
            case R.id.bt_excel://导出EXCEL
                if (mChoseSet.size()==0){
                    ToastUtil.warning("请先选择要导出的数据");
                    return;
                }
                if (!YYPaySDK.getVip(MyApp.getContext())){
                    YYPaySDK.checkVIP(ZxingActivity.this,"此功能需要会员才可以支持哦！");
                    return;
                }
                exportExcel();

                break;
            case R.id.bt_copy://复制
                if (mChoseSet.size()==0){
                    ToastUtil.warning("请先选择要导出的数据");
                    return;
                }
                if (!YYPaySDK.getVip(MyApp.getContext())){
                    YYPaySDK.checkVIP(ZxingActivity.this,"此功能需要会员才可以支持哦！");
                    return;
                }
                exportTxt(true);

                break;
            case R.id.bt_del://删除
                if (mChoseSet.size()==0){
                    ToastUtil.warning("请至少选择一条数据");
                    return;
                }
                // Each ID is deleted on its own; the set is then cleared so no deleted ID stays
                // selected, and the list reloads from the database.
                for (String ID:mChoseSet) {
                    HistoryBeanSqlUtil.getInstance().delByID(ID);
                }
                mChoseSet.clear();
                showListView();
                break;
            case R.id.bt_zxing://点击扫描
                zxingMethod();
                break;
            default:
                break;
        }

    }

    private void zxingMethod() {
        // Scanning starts only when the permission callback reports success; on refusal nothing
        // happens.
        YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照获取图片、扫描识别二维码、条形码、打开闪光灯等", new OnPerListener() {
            @Override
            public void result(boolean per, String erroMsg) {
                if (per) {
                    //开启扫描二维码
                    ZxingSdk.getInstance(ZxingActivity.this).startScanNoImg(false,new ZxingSdk.OnZxingResultListener() {
                        @Override
                        public void result(String result) {
                            LogUtil.d("TAG", "zxingMethod识别结果=" + result);
                            // An empty result stores nothing and does not restart the scanner,
                            // which ends the scan loop. The last constructor argument is the
                            // number of records before the insert, so with 4 stored records the
                            // new one gets 4.
                            if (!TextUtils.isEmpty(result)) {
                                //这里保存一下数据库
                                HistoryBeanSqlUtil.getInstance().add(new HistoryBean(
                                        null,
                                        result,
                                        result,
                                        "qrcode",
                                        "",
                                        result,
                                        TimeUtils.getCurrentTime(),
                                        HistoryBeanSqlUtil.getInstance().searchAll().size()
                                ));
                                ToastUtil.success("识别成功");
                                // After 500 ms the main-thread handler calls zxingMethod again,
                                // which checks permission again and opens a new scan, so scanning
                                // continues until the scanner returns an empty result.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //连续扫码，延时后重新扫描
                                        zxingMethod();
                                    }
                                },500);

                            }
                        }
                    });

                }
            }
        });
    }

    private void exportTxt(boolean copy) {

        // Builds one line per ticked record, each ending in a newline; for example, results "A"
        // and "B" give "A\nB\n", in the set's iteration order rather than list order.
        StringBuffer mStringBuffer = new StringBuffer();
        for (String ID:mChoseSet) {
            HistoryBean mHistoryBean = HistoryBeanSqlUtil.getInstance().searchByID(ID);
            //把识别结果拿出来一个个拼接起来吧
            mStringBuffer.append(mHistoryBean.getResult());
            mStringBuffer.append("\n");
        }
        //得到所有的数据
        String saveStr = mStringBuffer.toString();
        //然后直接导出吧
        if (copy){
            //直接复制到剪切板
            setCopyText(ZxingActivity.this, saveStr);
            ToastUtil.success("已复制到剪切板！");
        }else {
            // saveFile returns an empty string on any failure, which is how a failed write is
            // detected here.
            String savePath = saveFile(saveStr);
            if (!TextUtils.isEmpty(savePath)) {
                shareFile(ZxingActivity.this, savePath);
            } else {
                ToastUtil.err("导出失败！");
            }
        }

    }

    /**
     * Writes the selected results, one row each, into a new .xls in the app's internal files
     * directory and shares it.
     */
    private void exportExcel() {
        try {
            // Each export creates a new file in internal storage, named from TimeUtils.createID().
            File file = new File(MyApp.getContext().getFilesDir(), TimeUtils.createID() + ".xls");
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            // Rows are filled top-down in column 0; three selected IDs land in rows 0, 1 and 2.
            int row = 0;
            for (String ID:mChoseSet) {
                sheet.addCell(new Label(0, row++, HistoryBeanSqlUtil.getInstance().searchByID(ID).getResult()));
            }
            // The workbook must be written before it is closed, and the file is shared only after
            // the close so the receiver gets the finished sheet. Any exception along the way ends
            // in the failure toast instead of sharing.
            workbook.write();
            workbook.close();
            shareFile(ZxingActivity.this, file.getAbsolutePath());
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.err("导出失败！");
        }
    }

    /**
     * 复制到剪切板
     */
    public void setCopyText(Context context, String content) {
        // 获取系统剪贴板
        try {
            // Any exception here is only printed, so a failed copy shows no error to the user.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clipData = ClipData.newPlainText("Label", content);
            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData);
            ToastUtil.success("已复制到剪切板");
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 分享文件
     *
     * @param context
     * @param path    文件路径
     */
    private void shareFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.err("分享失败！");
        } else {
            // Before Android 7.0 a plain file URI is used. From 7.0 on it is replaced by a
            // FileProvider content URI whose authority is the package name plus ".fileprovider",
            // so a provider with that authority covering the files directory must be declared.
            Uri uri = Uri.fromFile(new File(path));
            //针对 path 为 content://xxxx,android7.0 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            //设置类型 MIME Type
            shareIntent.setType("*/*");
            // Only an Application context needs the new-task flag; the callers in this class pass
            // the activity.
            if (context instanceof MyApp) {
                //Application上下文启动Activity需要NEW_TASK标志
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    /**
     * 写入到File
     * 返回保存的路径
     */
    public static String saveFile(String content) {
        try {
            // Each call makes a new file under the app's internal files directory, named from
            // TimeUtils.createID().
            String fileName = MyApp.getContext().getFilesDir() + File.separator + TimeUtils.createID()+".txt";
            File file = new File(fileName);
            // Creates the parent directory and an empty file when they are absent; opening the
            // stream below would also create the file.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }

            // The stream is closed even when the write fails.
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                // getBytes encodes with the platform default charset.
                outStream.write(content.getBytes());
            }
            return file.getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception; the empty string tells exportTxt that the save failed.
        return "";

    }

    private void showListView() {
        mHistoryBeanList = HistoryBeanSqlUtil.getInstance().searchAll();
        // With no records the menu and bottom bar are hidden and the adapter removed, so neither
        // select-all nor the action buttons can be used on an empty list.
        if (mHistoryBeanList.size()==0){
            mIdTitleBar.showTvMenu(false);
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.GONE);
            mIdListview.setAdapter(null);
        }else {
            mIdTitleBar.showTvMenu(true);
            mIdEmpty.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
            // A fresh adapter over the newly loaded list replaces the old one each time.
            mMyAdapter = new MyAdapter(mHistoryBeanList);
            mIdListview.setAdapter(mMyAdapter);

        }
    }
    /**
     * Draws one row per history record; tick state is read from the activity's mChoseSet rather
     * than kept in the adapter.
     */
    private class MyAdapter extends BaseAdapter{
        private List<HistoryBean> mList;

        public MyAdapter(List<HistoryBean> list) {
            mList = list;
        }
        @Override public int getCount() {
            return mList.size();
        }
        @Override public Object getItem(int position) {
            return null;
        }
        @Override public long getItemId(int position) {
            return 0;
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View view = View.inflate(ZxingActivity.this, R.layout.item_code_history,null);
            ImageView imgIcon = view.findViewById(R.id.id_img);
            final ImageView imgCheck = view.findViewById(R.id.id_check);
            final ImageView imgUnCheck = view.findViewById(R.id.id_uncheck);
            ImageView imgCopy = view.findViewById(R.id.id_copy);
            TextView tvText = view.findViewById(R.id.id_text);
            final HistoryBean mHistoryBean = mList.get(position);
            Glide.with(MyApp.getContext()).load(R.drawable.code_qr).into(imgIcon);
            tvText.setText(mHistoryBean.getResult());
            //判断有没有选中
            if (mChoseSet.contains(mHistoryBean.getHistoryID())){
                imgCheck.setVisibility(View.VISIBLE);
                imgUnCheck.setVisibility(View.GONE);
            }else {
                imgCheck.setVisibility(View.GONE);
                imgUnCheck.setVisibility(View.VISIBLE);
            }
            //复制事件
            imgCopy.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    setCopyText(ZxingActivity.this,mHistoryBean.getResult());
                }
            });
            // Tapping a row toggles its ID in the shared set and flips the two icons in place,
            // without rebuilding the adapter.
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    //点击选中或者不选中
                    if (mChoseSet.contains(mHistoryBean.getHistoryID())){
                        //选中就移出
                        mChoseSet.remove(mHistoryBean.getHistoryID());
                        imgCheck.setVisibility(View.GONE);
                        imgUnCheck.setVisibility(View.VISIBLE);

                    }else {
                        //加入判断中
                        mChoseSet.add(mHistoryBean.getHistoryID());
                        imgCheck.setVisibility(View.VISIBLE);
                        imgUnCheck.setVisibility(View.GONE);
                }

            }
            });

            return view;
        }
    }
}
