/*
 * Splash screen that runs full screen and, on first launch only, makes the user accept the terms
 * of service and privacy policy before anything else starts. A stored flag read through DataUtil
 * picks the path: when set, a dialog must be agreed to before the app is initialised; when
 * cleared, initialisation happens at once. Both paths then go through first(), which shows an ad
 * and, whatever its result, opens MainActivity and closes this screen.
 */
package com.brabevel.fastscan.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.fastscan.AD.ADSDK;
import com.brabevel.fastscan.MyApp;
import com.brabevel.fastscan.R;
import com.brabevel.fastscan.Util.DataUtil;
import com.brabevel.fastscan.Util.LayoutDialogUtil;

public class FirstActivity extends AppCompatActivity {

    private static final String TAG = "FirstActivity";
    private Dialog mDialog;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,   WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        hint();
    }

    private void hint() {
        // A true flag means the user has not agreed yet, so the agreement dialog is shown. A false
        // flag skips straight to initialisation and the ad.
        if(DataUtil.getFisrtTip(this)) {
            // Any dialog already open is closed before the field is pointed at a new one, so no
            // dialog is left on screen with nothing referring to it.
            if(mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            mDialog = LayoutDialogUtil.createDailog(this,R.layout.dialog_yy_agreement);
            // With cancelling turned off, Back and outside touches cannot dismiss the dialog. Only
            // the cancel or agree buttons close it.
            mDialog.setCancelable(false);
            TextView idContent = mDialog.findViewById(R.id.id_content);
            final CheckBox idCheckbox = mDialog.findViewById(R.id.id_checkbox);
            TextView tvServer = mDialog.findViewById(R.id.tv_server);
            TextView tvPrivate = mDialog.findViewById(R.id.tv_private);
            TextView tvCancel = mDialog.findViewById(R.id.tv_cancel);
            TextView tvSure = mDialog.findViewById(R.id.tv_sure);
            String sContent = "感谢您使用本软件，应国家工信部要求，" +
                    "同时为了更好地保护您的合法权益。请您务必在使用本软件前，" +
                    "认真阅读《服务协议》和《隐私政策》里面的全部条款，" +
                    "建议您在理解条款并接受的情况下才点击同意，一旦您点击了同意，" +
                    "即表示您已经阅读并接受条款的全部内容，该条款内容将构成对您具有法律约束力的法律文件。";
            idContent.setText(sContent);
            tvServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mIntent is shared by both link handlers and is rebuilt on every tap.
                    mIntent = new Intent(FirstActivity.this,WebViewActivity.class);
                    mIntent.putExtra("title","《服务协议》");
                    mIntent.putExtra("url","https://www.appmaker.example/download/fastscan/server.html");
                    startActivity(mIntent);
                }
            });
            tvPrivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntent = new Intent(FirstActivity.this,WebViewActivity.class);
                    mIntent.putExtra("title","《隐私政策》");
                    // The privacy page address depends on whether ADSDK.nowCheckVersion starts
                    // with "VV".
                    if(ADSDK.nowCheckVersion.startsWith("VV"))
                        mIntent.putExtra("url","https://www.appmaker.example/download/fastscan/privatebs.html");
                    else
                        mIntent.putExtra("url","https://www.appmaker.example/download/fastscan/privateb.html");

                    startActivity(mIntent);
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // Declining leaves the first-launch flag untouched, so the dialog appears
                    // again on the next launch.
                    finish();
                }
            });
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agreeing is refused until the checkbox is ticked; nothing is stored before
                    // that.
                    if(!idCheckbox.isChecked())
                    {
                        Toast.makeText(FirstActivity.this, "请先勾选阅读用户协和隐私政策", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Consent is recorded before MyApp.init runs, so on first launch the app is
                    // only initialised after the user agrees. This matches the other branch, which
                    // also initialises before first().
                    DataUtil.setFisrtTip(FirstActivity.this,false);
                    DataUtil.setStringData(FirstActivity.this,"欢迎使用快速截屏！","LED");
                    MyApp.getInstance().init();
                    mDialog.dismiss();
                    first();
                }
            });
        }
        else
        {
            MyApp.getInstance().init();
            first();
        }
    }

    private void first() {
        // The success value is ignored, so a failed or skipped ad still leads to MainActivity.
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean success) {
                jumMain();
            }
        });
    }

    private void jumMain() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        // The splash is finished so that pressing Back in MainActivity does not come back to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is closed with the screen, so its window does not leak.
        if(mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home presses, so they do nothing while the splash
        // screen has focus.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
