/*
 * Renders PDF pages to ARGB_8888 Bitmaps at 72 dpi and builds a PDF from image files, both with
 * PDFBox. pdfToPng answers on a BackgroundExecutor thread, with an empty list on failure.
 * renderPages returns null for any Throwable. imagesToPdf runs on the calling thread, stops at the
 * first image that won't decode, and deletes out when writing fails.
 */
package com.brabevel.yypdflibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabevel.yyviewsdklibrary.Dialog.util.BackgroundExecutor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PDF library (not served): renders PDF pages to Bitmaps and merges images into a
 * PDF, both with PDFBox.
 */
public class YYPdfSDK {

    private static final float RENDER_DPI = 72f;
    private static YYPdfSDK sInstance;

    public interface OnBitMapListener {
        void result(boolean success, List<Bitmap> bitmapList);
    }

    public interface OnPdfListener {
        void result(boolean success, String info);
    }

    public static synchronized YYPdfSDK getInstance() {
        if (sInstance == null) {
            sInstance = new YYPdfSDK();
        }
        return sInstance;
    }

    /**
     * Renders every page of the PDF on a worker thread; the listener is answered on that thread.
     */
    public void pdfToPng(final String pdfPath, final OnBitMapListener listener) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = renderPages(pdfPath);
                if (bitmaps == null) {
                    listener.result(false, new ArrayList<Bitmap>());
                } else {
                    listener.result(true, bitmaps);
                }
            }
        });
    }

    /**
     * Renders each page of the PDF file to an ARGB_8888 Bitmap, in page order; null when the file
     * can't be read as a PDF.
     */
    public static List<Bitmap> renderPages(String pdfPath) {
        PDDocument document = null;
        try {
            document = PDDocument.load(new File(pdfPath));
            PDFRenderer renderer = new PDFRenderer(document);
            List<Bitmap> bitmaps = new ArrayList<>();
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                BufferedImage image = renderer.renderImageWithDPI(i, RENDER_DPI);
                int w = image.getWidth();
                int h = image.getHeight();
                int[] colors = image.getRGB(0, 0, w, h, null, 0, w);
                bitmaps.add(Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888));
            }
            return bitmaps;
        } catch (Throwable e) {
            return null;
        } finally {
            closeQuietly(document);
        }
    }

    /**
     * Writes one page per image, each page the image's size, to out. Runs on the calling thread
     * and answers there: (true, out's absolute path) or (false, the reason).
     */
    public void imagesToPdf(List<String> imagePaths, File out, OnPdfListener listener) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            listener.result(false, "没有图片");
            return;
        }
        List<BufferedImage> images = new ArrayList<>();
        for (String path : imagePaths) {
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                listener.result(false, "无法读取图片：" + path);
                return;
            }
            images.add(toBufferedImage(bitmap));
        }
        PDDocument document = new PDDocument();
        try {
            for (BufferedImage image : images) {
                // PDRectangle takes points, so a 300 x 400 pixel image gives a 300 x 400 point
                // page.
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                PDImageXObject xObject = LosslessFactory.createFromImage(document, image);
                PDPageContentStream stream = new PDPageContentStream(document, page);
                try {
                    stream.drawImage(xObject, 0, 0, image.getWidth(), image.getHeight());
                } finally {
                    stream.close();
                }
            }
            document.save(out);
        } catch (IOException e) {
            closeQuietly(document);
            out.delete();
            listener.result(false, String.valueOf(e.getMessage()));
            return;
        }
        closeQuietly(document);
        listener.result(true, out.getAbsolutePath());
    }

    private static BufferedImage toBufferedImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }

    private static void closeQuietly(PDDocument document) {
        if (document == null) {
            return;
        }
        try {
            document.close();
        } catch (IOException ignored) {
        }
    }
}
