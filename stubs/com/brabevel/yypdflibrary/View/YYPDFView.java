package com.brabevel.yypdflibrary.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabevel.yypdflibrary.YYPdfSDK;

import java.util.List;

/**
 * Stand-in for the PDF library's viewer (not served): a vertical list of ImageViews, one per page
 * rendered with PDFBox.
 */
public class YYPDFView extends LinearLayout {

    public interface OnPdfListenreer {
        void result(boolean success, String path, int page);

        void onPageChagne(int now, int all);
    }

    public YYPDFView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public YYPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Loads and shows the PDF on the calling thread, then answers there.
     */
    public void intiPdf(String path, boolean b, OnPdfListenreer listener) {
        List<Bitmap> pages = YYPdfSDK.renderPages(path);
        if (pages == null) {
            listener.result(false, path, 0);
            return;
        }
        removeAllViews();
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        listener.result(true, path, pages.size());
        listener.onPageChagne(1, pages.size());
    }
}
