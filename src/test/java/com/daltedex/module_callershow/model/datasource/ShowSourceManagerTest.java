/*
 * Starts the test app server, accepts the privacy terms and waits for a login token. It then sends
 * a like for show 101 and blocks on the answer. The like must end in an SQLiteException when its
 * result is stored, so fail() runs only if no exception comes.
 */
package com.daltedex.module_callershow.model.datasource;

import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteException;

import com.daltedex.dialer.base.AppServerSupport;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.startup.UserPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowSourceManagerTest {

    @Test
    public void aLikeSendsItsShowAndItsStateApart() throws Exception {
        AppServerSupport.start();
        UserPrivacyManager.getInstance().accept();
        // The like is sent only after this returns, that is once the account has a non-empty auth
        // token; without the wait the request could go out unauthenticated.
        AppServerSupport.await(() -> !AccountUtil.getAuthToken().isEmpty());
        // The server takes the like only when the body names its show apart from its state (else it answers
        // an error); its answer is then kept in the stored show, whose table name is hidden: the like stops there.
        // (A show's sound and video download into the caller-show folder, which ExternalStorage gives only
        // when the storage state equals a hidden string: that job stops before its file names.)
        try {
            // toBlocking().single() runs the RxJava chain on this thread and rethrows its error
            // here, so the SQLiteException reaches the catch below.
            ShowListSourceManager.getInstance().changeLikeState(101, true).toBlocking().single();
            fail("the database's table names are hidden");
        } catch (SQLiteException expected) {
        }
    }
}
