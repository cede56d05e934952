/*
 * Appends fixed processing suffixes to image URLs. In each method, the suffix chosen depends on
 * whether the URL already contains a decoded marker string.
 */
package com.daltedex.module_callershow.util;

import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 图片url的后缀添加
 */

public class ImageUrlUtils {

    /**
     * imageUrl must be non-null, because the StringBuilder constructor throws on null.
     */
    public static String appendOneThirdPostfix(String imageUrl){
        StringBuilder builder = new StringBuilder(imageUrl);
        if(imageUrl.contains(StringDecoder.decode(""))){
            builder.append(StringDecoder.decode(""));
        }else{
            builder.append(StringDecoder.decode(""));
        }
        return builder.toString();
    }

    public static String appendImageCoverPostfix(String imageUrl){
        StringBuilder builder = new StringBuilder(imageUrl);
        if(imageUrl.contains(StringDecoder.decode(""))){
            builder.append(StringDecoder.decode(""));
        }else{
            builder.append(StringDecoder.decode(""));
        }
        return builder.toString();
    }

    /**
     * Screen width in pixels, read on first use and then reused. A value of 0 means it has not
     * been read yet.
     */
    private static int sScreenWidth = 0;
    public static String appendImageWidthAsScreen(String imageUrl){
        if(sScreenWidth == 0){
            sScreenWidth = DimentionUtil.getScreenWidth(CallerEntry.getAppContext());
        }
        StringBuilder builder = new StringBuilder(imageUrl);
        if(imageUrl.contains(StringDecoder.decode(""))){
            builder.append(StringDecoder.decode(""));
            // The width is appended as decimal digits, for example 1080 on a screen 1080 pixels
            // wide.
            builder.append(sScreenWidth);
        }else{
            builder.append(StringDecoder.decode(""));
            builder.append(sScreenWidth);
        }
        return builder.toString();
    }
}
