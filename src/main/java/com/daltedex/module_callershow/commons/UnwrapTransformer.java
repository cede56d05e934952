/*
 * Applied with compose to a stream of server responses, it turns each response into either its
 * result or an error that ends the stream.
 */
package com.daltedex.module_callershow.commons;

import com.daltedex.module_callershow.model.NetworkErrorException;
import com.daltedex.module_callershow.net.BaseResponse;
import com.daltedex.module_callershow.util.ResponseUtil;

import rx.Observable;
import rx.functions.Func1;

/** Turns a server answer into its result, or into a {@link NetworkErrorException} when it failed. */
public class UnwrapTransformer<T> implements Observable.Transformer<BaseResponse<T>, T> {
    @Override
    public Observable<T> call(Observable<BaseResponse<T>> source) {
        return source.flatMap(new Func1<BaseResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(BaseResponse<T> response) {
                // ResponseUtil.isFine on the result code decides success; the result itself may
                // still be null and is passed on as it is.
                if (response != null && ResponseUtil.isFine(response.resultCode)) {
                    return Observable.just(response.result);
                }
                // A missing response is reported with code -1 and no message.
                return Observable.error(response == null ? new NetworkErrorException(-1, null)
                        : new NetworkErrorException(response.resultCode, response.errMsg));
            }
        });
    }
}
