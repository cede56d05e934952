/*
 * Bottom tab bar that inflates one image tab per FragFactoryModel and marks the selected tab by
 * disabling it, so the disabled tab shows its "on" drawable. onFinishInflate must find the root
 * layout and init must create the image list before addItemViews runs, and addItemViews must run
 * before onPageChoose or any click. A click goes through ClickTraceAspect's around-advice. The
 * body then tells IBottomCall which index was chosen and updates the tab states.
 */
package com.daltedex.dialer.commercial.profit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.profit.interfaces.IBottomCall;
import com.daltedex.dialer.commercial.profit.model.FragFactoryModel;
import com.daltedex.dialer.commercial.widget.AbsBaseView;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BottomNaviLayout extends AbsBaseView implements View.OnClickListener
{
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private LinearLayout mRootLayout;
    private IBottomCall mIBottomCall;
    /**
     * Tabs in model order; the list index equals the tag set on each image.
     */
    private List<ImageView> mImageList;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        final Factory factory = new Factory(StringDecoder.decode(""), BottomNaviLayout.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            // makeSJP can throw here, and the catch leaves ajc$tjp_0 null.
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), "", StringDecoder.decode("")), 103);
        } catch (NumberFormatException e) {
        }
    }

    public BottomNaviLayout(final Context context, final AttributeSet set) {
        super(context, set);
    }

    public BottomNaviLayout(final Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.mRootLayout = (LinearLayout)this.findViewById(R.id.bottom_nati_content);
    }

    private void addSelectorFromDrawable(final FragFactoryModel fragFactoryModel, final ImageView imageView) {
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        final Drawable offDrawable = this.getResources().getDrawable(fragFactoryModel.mOffDrawable);
        final Drawable onDrawable = this.getResources().getDrawable(fragFactoryModel.mOnDrawable);
        // A StateListDrawable uses the first entry that matches, so enabled tabs show the off
        // drawable. The empty state set matches anything, so it must come last and only applies to
        // disabled (selected) tabs.
        backgroundDrawable.addState(new int[] { android.R.attr.state_enabled }, offDrawable);
        backgroundDrawable.addState(new int[0], onDrawable);
        imageView.setBackgroundDrawable(backgroundDrawable);
    }

    private ColorStateList createColorStateList(final int pressedColor, final int defaultColor) {
        final int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[0];
        return new ColorStateList(states, new int[] { pressedColor, defaultColor });
    }

    @Override
    public void init() {
        this.mImageList = new ArrayList<ImageView>();
    }

    public void addItemViews(final ArrayList<FragFactoryModel> list, final IBottomCall mIBottomCall) {
        for (int i = 0; i < list.size(); ++i) {
            final FragFactoryModel fragFactoryModel = list.get(i);
            // The item is inflated with no parent, so the XML root's layout params are dropped;
            // they are set explicitly below.
            final View inflate = LayoutInflater.from(this.getContext()).inflate(R.layout.module_bottom_navi_item_layout, null);
            final ImageView imageView = (ImageView)inflate.findViewById(R.id.tabImg);
            this.addSelectorFromDrawable(fragFactoryModel, imageView);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A weight of 1 on every item makes them share the bar's space equally.
            layoutParams.weight = 1.0f;
            this.mRootLayout.addView(inflate, layoutParams);
            // The index stored as tag is what the click body reads back as the page position.
            imageView.setTag(i);
            imageView.setOnClickListener(this);
            this.mImageList.add(imageView);
        }
        // Stored after the loop; a click before addItemViews returns would find it null.
        this.mIBottomCall = mIBottomCall;
    }

    private void clearStatus() {
        for (final ImageView imageView : this.mImageList) {
            imageView.setEnabled(true);
        }
    }

    static final void onClick_aroundBody0(final BottomNaviLayout layout, final View view, final JoinPoint joinPoint) {
        // Unboxes the Integer tag set in addItemViews.
        final int position = (int)view.getTag();
        // setCurrentItem may fire onPageSelected, which runs onPageChoose; the next two lines give
        // the same final state either way.
        layout.mIBottomCall.setItem(position);

        layout.clearStatus();
        layout.mImageList.get(position).setEnabled(false);
    }

    public void onClick(final View view) {
        final JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        final ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        final Object[] args = { this, view, joinPoint };
        // The tab switch itself runs only when the aspect's advice invokes the closure.
        aspect.aroundClick(new BottomNaviLayout$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    public void onPageChoose(final int position) {
        // Re-enable every tab, then disable the chosen one, so exactly one tab shows the on
        // drawable. A disabled view also gets no click events, so tapping the current tab does
        // nothing.
        this.clearStatus();
        this.mImageList.get(position).setEnabled(false);
    }

    public void onDestroy() {
    }
}
