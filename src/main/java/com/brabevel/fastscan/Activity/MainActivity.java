/*
 * Builds the home screen with a content area and two tabs, creates both pages once in onCreate,
 * and swaps them into main_content on each tab tap. The home page is shown first, and every later
 * switch goes through showFragment.
 */
package com.brabevel.fastscan.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brabevel.fastscan.Frgment.AsregardsFrgment;
import com.brabevel.fastscan.Frgment.FastscanFrgment;
import com.brabevel.fastscan.R;

/**
 * Home screen: the home page and the settings page, one shown at a time, switched by two tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private FastscanFrgment mFastscanFrgment;
    private AsregardsFrgment mAsregardsFrgment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both pages are made once and reused, so switching back shows the same instance rather
        // than a new one.
        mFastscanFrgment = new FastscanFrgment(this);
        mAsregardsFrgment = new AsregardsFrgment(this);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_set).setOnClickListener(this);
        showFragment(mFastscanFrgment);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than tab_home shows the settings page.
        showFragment(v.getId() == R.id.tab_home ? mFastscanFrgment : mAsregardsFrgment);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
    }
}
