/*
 * One eager instance reads and writes the user's details in prefs, and a copy-on-write list of
 * listeners hears about nickname changes. Only setNickName notifies.
 */
package com.daltedex.smartdialer.host;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * The signed-in user's host info, kept in the app's prefs: nickname, account name and avatar URL.
 * Changing the nickname tells the listeners.
 */
public class HostInfoManager {
    private static final String KEY_NICK_NAME = "host_user_nick_name";
    private static final String KEY_ACCOUNT_NAME = "host_user_account_name";
    private static final String KEY_HEAD_IMG_URL = "host_user_head_img_url";
    private static final HostInfoManager sInstance = new HostInfoManager();

    /**
     * Copy-on-write lets a listener remove itself while being notified without a
     * ConcurrentModificationException.
     */
    private final List<IHostInfoChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public static HostInfoManager getInstance() {
        return sInstance;
    }

    public Observable<HostUserInfo> getHostInfo() {
        // The prefs are read at subscription, not when getHostInfo is called; missing values come
        // back as empty strings.
        return Observable.fromCallable(() -> new HostUserInfo(PrefUtil.getKeyString(KEY_NICK_NAME, ""),
                PrefUtil.getKeyString(KEY_ACCOUNT_NAME, ""), PrefUtil.getKeyString(KEY_HEAD_IMG_URL, "")));
    }

    public void setNickName(String nickName) {
        // The value is stored before notifying, so a listener that subscribes again sees the new
        // name.
        PrefUtil.setKey(KEY_NICK_NAME, nickName);
        for (IHostInfoChangeListener listener : mListeners) {
            listener.onHostInfoChanged();
        }
    }

    public void addOnHostInfoChangeListener(IHostInfoChangeListener listener) {
        // A listener already present is not added twice, so it hears each change once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnHostInfoChangeListener(IHostInfoChangeListener listener) {
        mListeners.remove(listener);
    }

    public static class HostUserInfo {
        private final String mNickName;
        private final String mAccountName;
        public final String mHeadImgUrl;

        HostUserInfo(String nickName, String accountName, String headImgUrl) {
            mNickName = nickName;
            mAccountName = accountName;
            mHeadImgUrl = headImgUrl;
        }

        public String getNickName() {
            return mNickName;
        }

        public String getAccountName() {
            return mAccountName;
        }

        @Override
        public String toString() {
            // Gives the nickname, so string formatting shows the name.
            return mNickName;
        }
    }
}
