/*
 * Shows a guide screen that sets a ShowCaseImageView focus on one rounded-rectangle band and
 * places a guide image above it. onCreate reads the band's height and position from three int
 * intent extras, and initGuild turns them into the mask's focus settings. While alive, the
 * activity is the listener of the VivoGuildManager singleton, and onDestroy clears it again. It
 * closes on a tap on the root view, which is routed through a click-tracing aspect, or after a
 * 20-second delayed task.
 */
package com.daltedex.permission.vivo;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.permission.R;
import com.daltedex.permission.ShowCaseGuide.CalculatorBean;
import com.daltedex.permission.ShowCaseGuide.FocusShape;
import com.daltedex.permission.ShowCaseGuide.ShowCaseImageView;
import com.daltedex.permission.utils.DimentionUtil;
import com.daltedex.permission.utils.TPBaseActivity;
import com.daltedex.permission.vivo.handler.VivoGuildManager;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VivoGuildActivity extends TPBaseActivity implements View.OnClickListener, IGuildViewChangeListener {
    private ShowCaseImageView mShowCaseGuide;
    private int y, x, height;
    private View rootView, guideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_guid);

        Intent intent = getIntent();
        // Absent extras default to 0, which gives a zero-height band at the top and puts the guide
        // image at -10.
        height = intent.getIntExtra(StringDecoder.decode(""), 0);
        x = intent.getIntExtra(StringDecoder.decode(""), 0);
        y = intent.getIntExtra(StringDecoder.decode(""), 0);
        rootView = findViewById(R.id.root_view);
        guideView = findViewById(R.id.img_guide);
        mShowCaseGuide = (ShowCaseImageView) findViewById(R.id.mask_view);
        findViewById(R.id.root_view).setOnClickListener(this);
        try {
           Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        VivoGuildManager.getInstance().setGuildViewChangeListener(this);

        //20秒后自动关闭引导
        UiThreadExecutor.execute(StringDecoder.decode(""), new Runnable() {
            @Override
            public void run() {
                TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
                finish();
                overridePendingTransition(R.anim.permission_anim_fade_in, R.anim.permission_anim_fade_out);
            }
        },20000);
        overridePendingTransition(R.anim.permission_anim_fade_in, R.anim.permission_anim_fade_out);
        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
        initGuild();
    }

    /**
     * The focus centre sits half a height above y, so y is the band's lower edge. For height 200
     * and y 1000 the centre Y is 900, and the guide image's top is 1000 - 200 - 100 - 10 = 690,
     * which is height/2 + 10 px above the band's top at 800. Integer division drops the odd pixel
     * of an odd height.
     */
    private void initGuild(){
        CalculatorBean bean = new CalculatorBean();
        bean.setmFocusShape(FocusShape.ROUNDED_RECTANGLE);
        bean.setmFocusHeight(height);
        bean.setmFocusWidth(DimentionUtil.dp2px(this,DimentionUtil.getFullWidth()));
        bean.setmCircleCenterX(x);
        bean.setmCircleCenterY(y-height/2);
        mShowCaseGuide.setmAnimationEnabled(false);
        mShowCaseGuide.setmCalculatorBeen(bean);
        guideView.setY(y-height-height/2-10);
    }

    @Override
    public void onGuildViewChange(View view, Rect location) {
        TLog.i(StringDecoder.decode(""),StringDecoder.decode(""));
    }

    @Override
    public void finish() {
        // When the tag here matches the one used in onCreate, the pending 20-second close is
        // cancelled, so it cannot finish the activity a second time.
        super.finish();
        UiThreadExecutor.cancelAll(StringDecoder.decode(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VivoGuildManager.getInstance().setGuildViewChangeListener(null);
    }

    /**
     * Left empty so the back key does not dismiss the guide.
     */
    @Override
    public void onBackPressed() {
    }

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), VivoGuildActivity.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 110);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Holds the click body: only the root view's id finishes the activity with the fade, and other
     * ids are ignored.
     */
    static final void onClick_aroundBody0(final VivoGuildActivity activity, View v, JoinPoint joinPoint) {
        if (v.getId() == R.id.root_view) {
            activity.finish();
            activity.overridePendingTransition(R.anim.permission_anim_fade_in, R.anim.permission_anim_fade_out);
        }
    }

    /**
     * Packs this activity, the view and a join point into a closure and passes it to
     * ClickTraceAspect.aroundClick instead of handling the click directly.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);

        com.cloud.autotrack.tracer.aspect.ClickTraceAspect aspect = com.cloud.autotrack.tracer.aspect.ClickTraceAspect.aspectOf();
        Object[] objs = { this, view, joinPoint };
        aspect.aroundClick(new VivoGuildActivity$AjcClosure1(objs).linkClosureAndJoinPoint(69648));
    }

    static {
        ajc$preClinit();
    }

}
