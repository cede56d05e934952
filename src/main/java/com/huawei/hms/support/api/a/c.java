/*
 * Pending result for the notice request: onComplete casts the reply to JosGetNoticeResp, logs its
 * status code and wraps it in a ResolveResult marked SUCCESS. A missing reply yields null instead
 * of a result object.
 */
package com.huawei.hms.support.api.a;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.ResolveResult;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.core.JosGetNoticeResp;
import com.hunting.matrix_callershow.StringDecoder;

final class c extends com.huawei.hms.support.api.c {
    c(ApiClient apiClient, String uri, IMessageEntity iMessageEntity) {
        super(apiClient, uri, iMessageEntity);
    }

    @Override
    public Result onComplete(IMessageEntity iMessageEntity) {
        // The cast throws ClassCastException if the reply entity is of any other type.
        return a((JosGetNoticeResp) iMessageEntity);
    }

    public ResolveResult<JosGetNoticeResp> a(JosGetNoticeResp josGetNoticeResp) {
        // A null reply returns null rather than a failed result, so callers must handle null.
        if (josGetNoticeResp == null) {
            com.huawei.hms.support.log.a_2.d(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        com.huawei.hms.support.log.a_2.b(StringDecoder.decode(""), StringDecoder.decode("") + josGetNoticeResp.getStatusCode());
        ResolveResult<JosGetNoticeResp> resolveResult = new ResolveResult<>(josGetNoticeResp);
        // The status is SUCCESS whatever the reply's own status code is; a reply with a non-zero
        // code is still reported as SUCCESS.
        resolveResult.setStatus(Status.SUCCESS);
        return resolveResult;
    }
}
