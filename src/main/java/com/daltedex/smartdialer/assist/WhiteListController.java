/*
 * Asks a whitelist endpoint whether an event is listed, either synchronously through query or
 * asynchronously through queryInThread. queryInThread wraps the callback and event in a
 * QueryRunnable and hands it to BackgroundExecutor. The runnable calls query off the main thread
 * and posts the boolean to the main looper, so CallBack.onResult runs on the UI thread. query
 * falls back to false whenever the response, the parsed bean or its result is missing, or parsing
 * throws.
 */
package com.daltedex.smartdialer.assist;

import com.daltedex.dialer.base.baseutil.net.HttpClientWrapper;
import com.daltedex.dialer.base.baseutil.net.NativeHttpResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.bean.WhiteListControllerBean;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.google.gson.Gson;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class WhiteListController
{
    /**
     * 耗时操作，子线程执行
     */
    public static boolean query(String event)
    {
        String result = "";
        // Unlike NativeConfig, this query string starts with _token and names the event parameter
        // event_name.
        String message = String.format("?_token=%s&event_name=%s", WebSearchLocalAssistant.getAuthToken(), event);

        NativeHttpResponse response = new HttpClientWrapper(-1)
                .host("service.example")
                .port(443)
                .api("/yellowpage_v3/houge_white_list/query")
                .message(message)
                .connectTimeOut(5, TimeUnit.SECONDS)
                .readTimeOut(20, TimeUnit.SECONDS)
                .addNetworkInterceptor()
                .send();
        if (response != null)
            result = response.body;
        // A null response leaves result as "", and Gson returns null for empty input, so that case
        // ends at false.
        Gson gson = new Gson();
        WhiteListControllerBean whiteListControllerBean = null;
        try {
            whiteListControllerBean = gson.fromJson(result, WhiteListControllerBean.class);
        }catch (Exception e){}
        if (whiteListControllerBean != null && whiteListControllerBean.getResult() != null)
            return whiteListControllerBean.getResult().isInWhiteList();
        return false;
    }

    private static class QueryRunnable implements Runnable
    {
        private String mEvent;
        private CallBack mCb;

        private QueryRunnable(CallBack cb, String event)
        {
            this.mCb = cb;
            this.mEvent = event;
        }

        @Override
        public void run()
        {
            // This runs on the background thread, and result is final so the posted inner Runnable
            // can capture it.
            final boolean result = query(mEvent);
            // A Handler bound to the main looper makes onResult run on the UI thread, whichever
            // thread ran the query.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    mCb.onResult(result);
                }
            });
        }

    }

    /**
     * 发起查询请求的接口
     */
    public interface CallBack
    {
        /**
         * 回调时在主线程执行
         */
        void onResult(boolean found);
    }

    /**
     * 查询逻辑执行在子线程，回调方法在主线程执行
     *
     * @param callBack 若为null 会抛出IllegalArgumentException
     */
    public static void queryInThread(String event, CallBack callBack)
    {
        // The null check runs on the calling thread, so a missing callback fails at once rather
        // than later inside the posted Runnable.
        if (callBack == null)
        {
            throw new IllegalArgumentException("WhiteListController queryInThread param CallBack is null");
        }
        BackgroundExecutor.execute(new QueryRunnable(callBack, event), BackgroundExecutor.ThreadType.POST_UI);
    }
}
