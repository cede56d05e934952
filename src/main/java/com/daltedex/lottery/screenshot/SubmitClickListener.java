/*
 * Handles the submit tap of the feedback form, routing it through the click-trace aspect like the
 * back and exit listeners. onClickBody checks, in order, the ten-minute interval, the button's
 * selected state, the network and the email format. It stops at the first check that fails and
 * shows a message, except for an unselected button, which is ignored silently. When all checks
 * pass, it shows the loading dialog and then either submits at once or starts the chained upload
 * at index 0.
 */
package com.daltedex.lottery.screenshot;

import android.view.View;
import android.widget.Toast;

import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.utils.MatcherUtil;
import com.daltedex.lottery.utils.NetworkManager;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SubmitClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    SubmitClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    /*************************
     * 以下为切面注解配置类
     ***************************************/
    private static JoinPoint.StaticPart joinPointPart = null;
    /**
     * Runs once at class load, so all instances share the joinPointPart it sets.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), SubmitClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            joinPointPart = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 115);
        } catch (NumberFormatException e) {
        }
    }
    final static void onClickBody(SubmitClickListener _this, View view, JoinPoint _jp) {
        // The interval check comes first, so a tap within ten minutes of a successful send is
        // rejected even if the form is valid.
        if (!_this.activity.checkInterval()) {
            Toast.makeText(_this.activity, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }
        // Selected means check() passed: the email is present with either content or at least one
        // image.
        if (_this.activity.btnText.isSelected()) {
            if(!NetworkManager.isNetworkConnected(_this.activity)){
                ToastUtil.showMessage(_this.activity, StringDecoder.decode(""), Toast.LENGTH_LONG);
                return;
            }
            if(!MatcherUtil.isCorrectEmail(_this.activity.edEmail.getText().toString())){
                ToastUtil.showMessage(_this.activity, StringDecoder.decode(""), Toast.LENGTH_LONG);
                return;
            }
            // Shown before either path; sendFeedback or an upload error dismisses it again.
            _this.activity.showLoading();
            // A size below 2 means only the add tile is present, so nothing needs uploading.
            // Otherwise index 0 is the first picked image, since the tile is always last.
            if (_this.activity.mImageList.size() < 2) {// 只有+
                _this.activity.submit();
            } else {
                _this.activity.uploadToAli(new File(_this.activity.mImageList.get(0).getImageUrl()), 0);
            }
        }
    }
    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, this, view);
        com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspect = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        Object[] args = new Object[]{this, view, joinPoint};
        // The closure is linked before aroundClick gets it, so the aspect's proceed reaches run
        // and then onClickBody.
        ProceedingJoinPoint linkClosureAndJoinPoint = new SubmitClickClosure(args).linkClosureAndJoinPoint(69648);
        aspect.aroundClick(linkClosureAndJoinPoint);
    }
}
