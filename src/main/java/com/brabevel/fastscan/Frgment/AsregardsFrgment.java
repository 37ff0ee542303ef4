/*
 * Builds the about and settings screen. onCreateView hides the ad row when ADSDK.isCheck is set,
 * then attaches a click handler to each of the other rows. The handlers show a reward ad, hand
 * mail and sharing to DataUtil, or open WebViewActivity with "title" and "url" extras for the
 * privacy or service page. They can also show an about dialog that leads to an app store, or ask
 * before calling MyApp's exit. Every handler uses mContext, which comes from the constructor or
 * else from onAttach, so clicks rely on the fragment already being attached.
 */
package com.brabevel.fastscan.Frgment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.brabevel.fastscan.AD.ADSDK;
import com.brabevel.fastscan.Activity.WebViewActivity;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.LayoutDialogUtil;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.brabevel.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.YYSDK;

public class AsregardsFrgment extends Fragment {
    private Context mContext;
    /**
     * Set in onAttach and returned by getMyActivity; it stays null until the fragment is attached.
     */
    private Activity mActivity;
    /**
     * Shared by the privacy and service handlers. Each click stores a newly built Intent here
     * before starting it, so no extras carry over from an earlier click.
     */
    private Intent mIntent;

    /**
     * The handlers use the context passed here. With the no-argument constructor, which the
     * system uses to re-create a fragment, mContext is the host, set in onAttach.
     */
    public AsregardsFrgment(Context mContext) {
        this.mContext = mContext;
    }

    public AsregardsFrgment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context given to the constructor is kept; the host activity is used only when none was
        // passed.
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
        // Inflating with a null parent means the root's layout params in the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_asregards ,null);

        LinearLayout id_bt_yyad = view.findViewById(R.id.id_bt_yyad);
        LinearLayout id_bt_encourage = view.findViewById(R.id.id_bt_encourage);
        LinearLayout id_bt_quetion = view.findViewById(R.id.id_bt_quetion);
        LinearLayout id_bt_share = view.findViewById(R.id.id_bt_share);
        LinearLayout id_private = view.findViewById(R.id.id_private);
        LinearLayout id_server = view.findViewById(R.id.id_server);
        LinearLayout id_bt_update = view.findViewById(R.id.id_bt_update);

        TextView id_bt_exit = view.findViewById(R.id.id_bt_exit);

        if(ADSDK.isCheck){
            id_bt_yyad.setVisibility(View.GONE);
        }else{
            id_bt_yyad.setVisibility(View.VISIBLE);
        }


        id_bt_encourage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thanks toast runs in the ad callback without reading success, so it appears
                // whether or not the ad finished.
                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean success) {
                        YYSDK.toast(YYSDK.YToastEnum.success, "感谢支持！！");
                    }
                });
            }
        });
        //问题反馈
        id_bt_quetion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtil.sendMail(mContext);
            }
        });
        //分享
        id_bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataUtil.shareapk(mContext);
            }
        });

        //隐私协议
        id_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                // The privacy page depends on ADSDK.nowCheckVersion. A value beginning with "VV",
                // such as "VV2", selects the first address, and any other value selects the
                // second.
                if(ADSDK.nowCheckVersion.startsWith("VV")){
                    mIntent.putExtra("url", "https://www.vendor.example/download/fastscan/privatebs.html");
                }else {
                    mIntent.putExtra("url", "https://www.vendor.example/download/fastscan/privateb.html");
                }
                startActivity(mIntent);
            }
        });
        //服务协议
        id_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", "https://www.vendor.example/download/fastscan/server.html");
                startActivity(mIntent);
            }
        });

        id_bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogUpdate();
            }
        });

        id_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's result decides the outcome: true calls MyApp's exit, and false
                // leaves the app running.
                LayoutDialogUtil.showSureDialog(mContext, true, "温馨提示", "您是否要退出APP?",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean success) {
                                if (success){
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
            }
        });

        return view;
    }

    /**
     * Shows a dialog whose body is the version name from DataUtil.getAppVersionName. Its confirm
     * callback shows a toast and then tries to open an app store page.
     */
    private void showDialogUpdate() {
        YYSDK.getInstance().showSure(mContext, "关于", DataUtil.getAppVersionName(mContext), "取消", "检查更新",
                true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                YYSDK.toast(YYSDK.YToastEnum.success, "已是最新版本！");
                // Two store URIs are possible. When isXiaoMi returns true, the market search is
                // queried with the app_name string. Otherwise the market details page is opened
                // for the package name from DeviceConfig.
                if (YYPerUtils.isXiaoMi()) {
                    // startActivity throws when no installed app handles a market: URI. The catch
                    // logs the error and shows an error toast, so the fragment keeps running.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=" + getString(R.string.app_name)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        ToastUtil.err( "搜索失败");
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + DeviceConfig.getPackageName(mContext)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        ToastUtil.err("搜索失败");
                    }
                }

            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
    }
}
