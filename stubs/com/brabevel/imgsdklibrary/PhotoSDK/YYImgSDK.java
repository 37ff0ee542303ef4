package com.brabevel.imgsdklibrary.PhotoSDK;

import android.content.Context;

import com.brabevel.imgsdklibrary.data.ImageBean;
import com.brabevel.yyfilepickerlibrary.SDK.YYPickSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image-picker library (not served): picks jpg/jpeg/png files through the
 * file-picker stand-in and wraps them as ImageBeans.
 */
public class YYImgSDK {

    private static final String[] IMAGE_EXTS = {"jpg", "jpeg", "png"};
    private static YYImgSDK sInstance;
    private Context mContext;

    public interface OnPicListener {
        void result(boolean success, String info, List<ImageBean> selImgList);
    }

    private YYImgSDK(Context context) {
        mContext = context;
    }

    public static synchronized YYImgSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YYImgSDK(context);
        } else {
            sInstance.mContext = context;
        }
        return sInstance;
    }

    /**
     * Lets the user pick up to max images; answered with them in the order they were ticked.
     */
    public void chosePic(String s, boolean b, int max, final OnPicListener listener) {
        YYPickSDK.getInstance(mContext).choseFiles(IMAGE_EXTS, max, new YYPickSDK.OnPickListener() {
            @Override
            public void result(boolean success, String info, List<String> selVList) {
                List<ImageBean> images = new ArrayList<>();
                for (String path : selVList) {
                    images.add(new ImageBean(path));
                }
                listener.result(success, info, images);
            }
        });
    }
}
