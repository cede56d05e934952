/*
 * Static factories that build pending requests on an ApiClient for connect, disconnect, connection
 * check and notice fetch, each tied to a request URI string. Connect and notice replies are
 * wrapped by the subclasses b and c through their onComplete, while disconnect and check-connect
 * pass the response class to ResolvePendingResult.build so the generic builder converts the reply.
 * Each method only builds and returns the request object.
 */
package com.huawei.hms.support.api.a;

import android.text.TextUtils;

import com.huawei.hms.support.api.ResolvePendingResult;
import com.huawei.hms.support.api.ResolveResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.InnerPendingResult;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.core.CheckConnectInfo;
import com.huawei.hms.support.api.entity.core.CheckConnectResp;
import com.huawei.hms.support.api.entity.core.ConnectInfo;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.huawei.hms.support.api.entity.core.DisconnectInfo;
import com.huawei.hms.support.api.entity.core.DisconnectResp;
import com.huawei.hms.support.api.entity.core.JosGetNoticeReq;
import com.huawei.hms.support.api.entity.core.JosGetNoticeResp;
import com.hunting.matrix_callershow.StringDecoder;

public final class a_2 {
    /**
     * The four overloads share the name a and differ only by argument types, so the argument's
     * static type picks which request is built.
     */
    public static PendingResult<ResolveResult<ConnectResp>> a(ApiClient apiClient, ConnectInfo connectInfo) {
        return new b(apiClient, StringDecoder.decode(""), connectInfo);
    }

    public static ResolvePendingResult<DisconnectResp> a(ApiClient apiClient, DisconnectInfo disconnectInfo) {
        return ResolvePendingResult.build(apiClient, StringDecoder.decode(""), disconnectInfo, DisconnectResp.class);
    }

    public static InnerPendingResult<ResolveResult<CheckConnectResp>> a(ApiClient apiClient, CheckConnectInfo checkConnectInfo) {
        return ResolvePendingResult.build(apiClient, StringDecoder.decode(""), checkConnectInfo, CheckConnectResp.class);
    }

    /**
     * The notice type and version name are copied into a fresh JosGetNoticeReq, so the request
     * does not share state with the caller.
     */
    public static PendingResult<ResolveResult<JosGetNoticeResp>> a(ApiClient apiClient, int noticeType, String hmsSdkVersionName) {
        JosGetNoticeReq josGetNoticeReq = new JosGetNoticeReq();
        josGetNoticeReq.setNoticeType(noticeType);
        josGetNoticeReq.setHmsSdkVersionName(hmsSdkVersionName);
        // The cpID is set only when the client's value is non-empty, so a null or empty value
        // leaves the request's own default untouched.
        if (!TextUtils.isEmpty(apiClient.getCpID())) {
            josGetNoticeReq.setCpID(apiClient.getCpID());
        }
        return new c(apiClient, StringDecoder.decode(""), josGetNoticeReq);
    }
}
