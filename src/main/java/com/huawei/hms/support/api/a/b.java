/*
 * Pending result for the connect request: when the reply arrives, onComplete casts it to
 * ConnectResp and wraps it in a ResolveResult marked SUCCESS. It also narrows checkApiClient so
 * that only a null client is rejected.
 */
package com.huawei.hms.support.api.a;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.ResolveResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.core.ConnectResp;
import com.hunting.matrix_callershow.StringDecoder;

final class b extends com.huawei.hms.support.api.c {
    b(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
        super(apiClient, uri, iMessageEntity);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The cast throws ClassCastException if the reply entity is of any other type.
        return a((ConnectResp) iMessageEntity);
    }

    /**
     * No null check here, so a null reply is still wrapped and marked SUCCESS, unlike the notice
     * result in c.
     */
    public ResolveResult<ConnectResp> a(ConnectResp connectResp) {
        ResolveResult<ConnectResp> resolveResult = new ResolveResult(connectResp);
        resolveResult.setStatus(Status.SUCCESS);
        com.huawei.hms.support.log.a_2.a(StringDecoder.decode(""), StringDecoder.decode(""));
        return resolveResult;
    }

    @Override
    protected boolean checkApiClient(ApiClient apiClient) {
        // Only null is rejected; any other client passes this check.
        return apiClient != null;
    }
}
