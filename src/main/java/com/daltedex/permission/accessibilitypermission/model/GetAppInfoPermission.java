/*
 * Describes the app-info entry, using fixed StringDecoder text and the floating-window icon. Its
 * granted state is read from CallerShowUtils.
 */
package com.daltedex.permission.accessibilitypermission.model;

import com.daltedex.permission.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class GetAppInfoPermission implements IAccessibilityPermission {

    @Override
    public int getId(){
        return R.id.permission_get_appinfo_id;
    }

    @Override
    public String getShownText(){
        return StringDecoder.decode("");
    }

    @Override
    public int getPermissionDoneBigIconRes(){
        return R.drawable.ic_float_window_ok_big;
    }

    @Override
    public String getTitle(){
        return StringDecoder.decode("");
    }

  @Override
  public String getDialogTitle() {
    return null;
  }

  /**
   * Delegates entirely to CallerShowUtils.getAppInfoPermission without passing any context and
   * without caching the result.
   */
  @Override
    public boolean isPermissionAck(){
      return CallerShowUtils.getAppInfoPermission();
    }
}
