/*
 * A namespace class for one generic callback: data on success, a message on failure.
 */
package com.daltedex.lottery;

/**
 * Callbacks of {@link CoinsPresenter}'s fetches.
 */
public class CoinFetchDataCallbacks {
    public interface IFetchCallback<T> {
        void onFetchSuccess(T data);

        void onFetchFailed(String msg);
    }
}
