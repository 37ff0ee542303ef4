/*
 * Shows a fixed, numbered list of drawable images. Each time the screen resumes, showListView
 * rebuilds the list of resource IDs and sets a new adapter, which draws each image with a label
 * made from its one-based position. Tapping the back image closes the screen.
 */
package com.brabevel.fastscan.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabevel.fastscan.R;

import java.util.ArrayList;
import java.util.List;

public class yyscanDevActivity001 extends BaseActivity implements View.OnClickListener {

    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;
    /**
     * Drawable resource IDs in display order; the adapter reads them by position.
     */
    private List<Integer> mImgList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyscan_dev_001);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        showListView();
    }

    /**
     * The list is recreated from scratch on every resume rather than appended to, so repeated
     * resumes never duplicate entries. It holds 99 IDs, from yyscan102 through yyscan200.
     */
    private void showListView() {
        //初始化数据
        mImgList=new ArrayList<>();
        mImgList.add(R.drawable.yyscan102);
        mImgList.add(R.drawable.yyscan103);
        mImgList.add(R.drawable.yyscan104);
        mImgList.add(R.drawable.yyscan105);
        mImgList.add(R.drawable.yyscan106);
        mImgList.add(R.drawable.yyscan107);
        mImgList.add(R.drawable.yyscan108);
        mImgList.add(R.drawable.yyscan109);
        mImgList.add(R.drawable.yyscan110);
        mImgList.add(R.drawable.yyscan111);
        mImgList.add(R.drawable.yyscan112);
        mImgList.add(R.drawable.yyscan113);
        mImgList.add(R.drawable.yyscan114);
        mImgList.add(R.drawable.yyscan115);
        mImgList.add(R.drawable.yyscan116);
        mImgList.add(R.drawable.yyscan117);
        mImgList.add(R.drawable.yyscan118);
        mImgList.add(R.drawable.yyscan119);
        mImgList.add(R.drawable.yyscan120);
        mImgList.add(R.drawable.yyscan121);
        mImgList.add(R.drawable.yyscan122);
        mImgList.add(R.drawable.yyscan123);
        mImgList.add(R.drawable.yyscan124);
        mImgList.add(R.drawable.yyscan125);
        mImgList.add(R.drawable.yyscan126);
        mImgList.add(R.drawable.yyscan127);
        mImgList.add(R.drawable.yyscan128);
        mImgList.add(R.drawable.yyscan129);
        mImgList.add(R.drawable.yyscan130);
        mImgList.add(R.drawable.yyscan131);
        mImgList.add(R.drawable.yyscan132);
        mImgList.add(R.drawable.yyscan133);
        mImgList.add(R.drawable.yyscan134);
        mImgList.add(R.drawable.yyscan135);
        mImgList.add(R.drawable.yyscan136);
        mImgList.add(R.drawable.yyscan137);
        mImgList.add(R.drawable.yyscan138);
        mImgList.add(R.drawable.yyscan139);
        mImgList.add(R.drawable.yyscan140);
        mImgList.add(R.drawable.yyscan141);
        mImgList.add(R.drawable.yyscan142);
        mImgList.add(R.drawable.yyscan143);
        mImgList.add(R.drawable.yyscan144);
        mImgList.add(R.drawable.yyscan145);
        mImgList.add(R.drawable.yyscan146);
        mImgList.add(R.drawable.yyscan147);
        mImgList.add(R.drawable.yyscan148);
        mImgList.add(R.drawable.yyscan149);
        mImgList.add(R.drawable.yyscan150);
        mImgList.add(R.drawable.yyscan151);
        mImgList.add(R.drawable.yyscan152);
        mImgList.add(R.drawable.yyscan153);
        mImgList.add(R.drawable.yyscan154);
        mImgList.add(R.drawable.yyscan155);
        mImgList.add(R.drawable.yyscan156);
        mImgList.add(R.drawable.yyscan157);
        mImgList.add(R.drawable.yyscan158);
        mImgList.add(R.drawable.yyscan159);
        mImgList.add(R.drawable.yyscan160);
        mImgList.add(R.drawable.yyscan161);
        mImgList.add(R.drawable.yyscan162);
        mImgList.add(R.drawable.yyscan163);
        mImgList.add(R.drawable.yyscan164);
        mImgList.add(R.drawable.yyscan165);
        mImgList.add(R.drawable.yyscan166);
        mImgList.add(R.drawable.yyscan167);
        mImgList.add(R.drawable.yyscan168);
        mImgList.add(R.drawable.yyscan169);
        mImgList.add(R.drawable.yyscan170);
        mImgList.add(R.drawable.yyscan171);
        mImgList.add(R.drawable.yyscan172);
        mImgList.add(R.drawable.yyscan173);
        mImgList.add(R.drawable.yyscan174);
        mImgList.add(R.drawable.yyscan175);
        mImgList.add(R.drawable.yyscan176);
        mImgList.add(R.drawable.yyscan177);
        mImgList.add(R.drawable.yyscan178);
        mImgList.add(R.drawable.yyscan179);
        mImgList.add(R.drawable.yyscan180);
        mImgList.add(R.drawable.yyscan181);
        mImgList.add(R.drawable.yyscan182);
        mImgList.add(R.drawable.yyscan183);
        mImgList.add(R.drawable.yyscan184);
        mImgList.add(R.drawable.yyscan185);
        mImgList.add(R.drawable.yyscan186);
        mImgList.add(R.drawable.yyscan187);
        mImgList.add(R.drawable.yyscan188);
        mImgList.add(R.drawable.yyscan189);
        mImgList.add(R.drawable.yyscan190);
        mImgList.add(R.drawable.yyscan191);
        mImgList.add(R.drawable.yyscan192);
        mImgList.add(R.drawable.yyscan193);
        mImgList.add(R.drawable.yyscan194);
        mImgList.add(R.drawable.yyscan195);
        mImgList.add(R.drawable.yyscan196);
        mImgList.add(R.drawable.yyscan197);
        mImgList.add(R.drawable.yyscan198);
        mImgList.add(R.drawable.yyscan199);
        mImgList.add(R.drawable.yyscan200);
        // The adapter is set only after the list is filled, so getCount sees all 99 entries.
        mListView.setAdapter(new yyscanAdater001());
    }

    /**
     * Backs the list directly with the activity's mImgList. getItem returns null and getItemId
     * returns 0, so rows are identified only by position.
     */
    private class yyscanAdater001 extends BaseAdapter{
        @Override public int getCount() {
            return mImgList.size();
        }
        @Override public Object getItem(int position) {
            return null;
        }
        @Override public long getItemId(int position) {
            return 0;
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every position; convertView is not reused.
            View view = View.inflate(yyscanDevActivity001.this,R.layout.item_yyscan001,null);
            TextView tvName = view.findViewById(R.id.id_name);
            ImageView imgIcon = view.findViewById(R.id.id_img);
            imgIcon.setImageResource(mImgList.get(position));
            // The label uses position plus one, so position 0 shows as item 1 and position 98, the
            // last of the 99 entries, shows as item 99.
            tvName.setText("第"+(position+1)+"个");
            return view;
        }
    }

    /**
     * Must run before showListView in onResume, which needs mListView; onCreate calls it right
     * after setting the layout, and onCreate always runs before onResume.
     */
    private void initView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTopBar = findViewById(R.id.top_bar);
        mListView = findViewById(R.id.list_view);
        mBackImageView.setOnClickListener(this);
    }

    /**
     * Only the back image is registered with this listener, so any other ID falls through the
     * switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
	            finish();
                break;
        }
    }
}
