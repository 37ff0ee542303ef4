package com.brabevel.fastscan.Enum;

import com.brabevel.fastscan.R;

/**
 * The PDF tools, in the order the grid shows them.
 */
public enum ToolEunm {
    Read("PDF阅读", R.drawable.tool_read),
    Read1("PDF转图片", R.drawable.tool_png),
    Read2("图片转PDF", R.drawable.tool_pdf);

    private final String mName;
    private final int mImg;

    ToolEunm(String name, int img) {
        mName = name;
        mImg = img;
    }

    public String getName() {
        return mName;
    }

    public int getImg() {
        return mImg;
    }
}
