package com.daltedex.module_callershow.incomingcall.floatwindow;

import com.daltedex.module_callershow.incomingcall.floatwindow.controller.BaseWindowController;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowGravityBallWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowTransparentThemeWindowController2;
import com.daltedex.module_callershow.incomingcall.floatwindow.controller.controller2.CallShowWindowController2;
import com.daltedex.module_callershow.model.ShowItem;

/** Which incoming-call window a show's category gets. */
public class CallerShowThemeManager {
    public static final int CAT_ID_GRAVITY_BALL = 15;
    /** The transparent theme's category, numbered as its show type. */
    public static final int CAT_ID_TRANSPARENT = ShowItem.TYPE_TRANSPARENT;
    private static final CallerShowThemeManager sInst = new CallerShowThemeManager();

    public static CallerShowThemeManager getInst() {
        return sInst;
    }

    public boolean isTranparentTheme(int catId) {
        return catId == CAT_ID_TRANSPARENT;
    }

    public BaseWindowController createWindowController(int catId) {
        if (catId == CAT_ID_GRAVITY_BALL) {
            return new CallShowGravityBallWindowController2();
        }
        if (isTranparentTheme(catId)) {
            return new CallShowTransparentThemeWindowController2();
        }
        return new CallShowWindowController2();
    }
}
