package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.fastscan.R;

/**
 * Stand-in for the view SDK's title bar (the library is not served): a back button, the title and
 * a menu text, taken from the layout's bar_title and bar_menu attributes.
 */
public class TitleBarView extends LinearLayout {
    private final TextView mTvBack;
    private final TextView mTvTitle;
    private final TextView mTvMenu;
    private onItemClickListener mListener;

    public interface onItemClickListener {
        void onBackClick(View v);

        void onMenuClick(View v);

        void onTitleClick(View v);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        mTvBack = addText("返回", 0);
        mTvTitle = addText(array.getString(R.styleable.TitleBarView_bar_title), 1);
        mTvMenu = addText(array.getString(R.styleable.TitleBarView_bar_menu), 0);
        array.recycle();
        showTvMenu(!TextUtils.isEmpty(mTvMenu.getText()));
        mTvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onBackClick(v);
            }
        });
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTitleClick(v);
            }
        });
        mTvMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onMenuClick(v);
            }
        });
    }

    private TextView addText(CharSequence text, int weight) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(24, 0, 24, 0);
        addView(textView, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return textView;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setMenu(String menu) {
        mTvMenu.setText(menu);
    }

    public void showTvMenu(boolean show) {
        mTvMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
