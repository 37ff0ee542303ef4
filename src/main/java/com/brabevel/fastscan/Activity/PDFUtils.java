package com.brabevel.fastscan.Activity;

import android.content.Context;

import com.brabevel.fastscan.AD.OnBasicListener;
import com.brabevel.yypdflibrary.YYPdfSDK;

import java.io.File;
import java.util.List;

/**
 * Saves images as a PDF (one page each) in the app's files directory.
 */
public class PDFUtils {

    private static PDFUtils sInstance;

    public static synchronized PDFUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PDFUtils();
        }
        return sInstance;
    }

    /**
     * Writes filesDir/name.pdf on the calling thread and answers there with its path or the
     * reason it failed.
     */
    public void savePdf(Context context, String name, List<String> imgPaths, final OnBasicListener listener) {
        File out = new File(context.getFilesDir(), name + ".pdf");
        YYPdfSDK.getInstance().imagesToPdf(imgPaths, out, new YYPdfSDK.OnPdfListener() {
            @Override
            public void result(boolean success, String info) {
                listener.result(success, info);
            }
        });
    }
}
