/*
 * Reads the first clipboard item and, when its text contains a marker, finds a video link in it on
 * a new thread. It then downloads that page through NetHandler and pulls a video address out of
 * the response. The result goes to URLCallBack.onGeted. The static type field is reset, set by
 * judgeVideoType and then read by parsingVideo, so those calls must run in that order within one
 * run.
 */
package com.daltedex.module_callershow.mycallershow.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.dialer.commercial.retrofit.NetHandler;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class NetCallerShowManager {

    /**
     * Shared by all calls. Each background run resets it to -1 before judgeVideoType sets it.
     */
    public static int type;
    public static final int URL_TYPE_KUAISHOU = 1;                 //快手类型
    public static final int URL_TYPE_WEISHI = 2;         //企鹅微视类型
    public static final int URL_TYPE_DOUYIN = 0;                   //抖音类型

    /**
     * Each path calls the callback once, when one is given. An empty clipboard, a missing item or
     * non-text content reports an empty url and false.
     */
    public static void readClipBoard(final Context context, final URLCallBack callBack) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
        ClipData clipData = cmb.getPrimaryClip();      //获取剪贴板内容
        if (clipData != null){
            ClipData.Item item = clipData.getItemAt(0);
            if(item != null){
                if(item.getText() != null){
                    final String originText = item.getText().toString();
                    boolean isurl = Boolean.valueOf(originText.contains(StringDecoder.decode("")));
                    if(isurl){
                        // The network request runs off the calling thread. On this path the
                        // callback is invoked on the new thread, so any UI work in it must be
                        // posted back to the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Resets the type left by an earlier run. Without this,
                                // judgeVideoType would take the link branch even when the marker
                                // is absent, and its indexOf of -1 would make substring throw.
                                type = -1;
                                String url = judgeVideoType(originText);
                                if(TextUtils.isEmpty(url)) {
                                    if(callBack != null)
                                        callBack.onGeted("",isShareMsg(originText));
                                } else {
                                    // Once a link was found, the flag passed is true even if
                                    // parsingVideo returns an empty string.
                                    String videoUrl = parsingVideo(url);
                                    if(callBack != null)
                                        callBack.onGeted(videoUrl,true);
                                }

                            }
                        }).start();
                    }
                    else{
                        if(callBack != null)
                            callBack.onGeted("",isShareMsg(originText));
                    }
                }
                else if(callBack != null)
                    callBack.onGeted("", false);
            } else if(callBack != null)
                callBack.onGeted("", false);
        }
        else if(callBack != null)
            callBack.onGeted("",false);
    }

    /**
     * Returns an empty string when the response is null or blank, or when the type is not 0.
     * Otherwise it scans the body line by line and returns the substring between two markers on
     * the first line that contains the key text. If that substring throws, for example because the
     * end marker is missing, the error is ignored and the scan moves on to the next line.
     */
    private static String parsingVideo(String url) {
        String result = NetHandler.getRequest(url);
        if (result == null || result.trim().equals(""))
            return "";
        if (type == URL_TYPE_DOUYIN) {

            ByteArrayInputStream byteArrayInputStream = null;
            BufferedReader bufferedReader = null;
            try {
                // getBytes and InputStreamReader both use the platform default charset.
                byteArrayInputStream = new ByteArrayInputStream(result.getBytes());
                bufferedReader = new BufferedReader(new InputStreamReader(byteArrayInputStream));
            } catch (Exception e) {
                return "";
            }
            String temp = "";
            try {
                while ((temp = bufferedReader.readLine()) != null) {
                    if (temp.contains(StringDecoder.decode(""))) {
                        try {
                            int startIndex = temp.indexOf(StringDecoder.decode(""));
                            int endIndex = temp.indexOf(StringDecoder.decode(""));
                            return temp.substring(startIndex, endIndex);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * If the marker is present it sets type to 0 and returns the text from the marker's position
     * up to the first terminator. For example, with the marker at index 10 and a terminator 25
     * characters after it, the result is those 25 characters. Without a terminator the rest of the
     * text is returned. Other types yield an empty string.
     */
    private static String judgeVideoType(String url) {
        if (url.contains(StringDecoder.decode(""))) {
            type = URL_TYPE_DOUYIN;
        }
        if (type == URL_TYPE_DOUYIN) {
            String videoFile = url.substring(url.indexOf(StringDecoder.decode("")));
            if(videoFile.indexOf(StringDecoder.decode("")) != -1) {
                return videoFile.substring(0, videoFile.indexOf(StringDecoder.decode("")));
            }
            return videoFile;
        } else
            return "";
    }

    private static boolean isShareMsg(String url) {
        return false;
    }

    public interface URLCallBack{
        /**
         * The videoUrl may be empty. The isHavePrefix flag is true whenever a link was found in
         * the clipboard text.
         */
        void onGeted(String videoUrl, boolean isHavePrefix);
    }
}
