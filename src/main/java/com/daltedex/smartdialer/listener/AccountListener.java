/*
 * Account callbacks. Login success does nothing here, and each non-empty new token is passed to
 * EzalterClient with the CN region and the UPGRADE type.
 */
package com.daltedex.smartdialer.listener;

import android.text.TextUtils;

import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.ezalter.EzalterClient;

/**
 * The app's own account listener: the experiments follow the signed-in account's token.
 */
public class AccountListener extends IAccountListener {
    @Override
    public void onLoginSuccess(String from) {
    }

    @Override
    public void onTokenUpdate(String token) {
        // A null or empty token is dropped rather than passed on.
        if (!TextUtils.isEmpty(token)) {
            EzalterClient.getInstance().triggerTokenUpdate(token, EzalterClient.ActivateRegion.CN,
                    EzalterClient.ActivateType.UPGRADE);
        }
    }
}
