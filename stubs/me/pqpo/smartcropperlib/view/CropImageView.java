package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for SmartCropper's crop view (not served): without its edge detection the crop area is
 * the whole image.
 */
public class CropImageView extends ImageView {
    private Bitmap mBitmap;
    private final Rect mCropRect = new Rect();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bitmap and sets the crop area to all of it.
     */
    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        if (bitmap == null) {
            mCropRect.setEmpty();
        } else {
            mCropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Returns the pixels inside the crop area, or null with no image.
     */
    public Bitmap crop() {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top,
                mCropRect.width(), mCropRect.height());
    }
}
