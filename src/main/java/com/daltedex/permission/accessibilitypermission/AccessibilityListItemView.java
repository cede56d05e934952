/*
 * Renders one row of the accessibility permission list, made of an icon, a title, a state icon and
 * a reset label inflated in init. setupModel binds an IAccessibilityPermission, gives the view
 * that permission's id and calls update, which colors the row as done or pending and decides
 * whether the reset label shows. update and the accessors all read mPermission, so setupModel must
 * run before any of them.
 */
package com.daltedex.permission.accessibilitypermission;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.R;
import com.daltedex.permission.accessibilitypermission.model.IAccessibilityPermission;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.ResUtils;
import com.daltedex.permission.widget.PermissionIconFontTextView;
import com.hunting.matrix_callershow.StringDecoder;

public class AccessibilityListItemView extends RelativeLayout {
    private PermissionIconFontTextView mIconView;
    private TextView mTitleView;
    private PermissionIconFontTextView mStateIconView;
    private TextView mReset;
    private IAccessibilityPermission mPermission;
    /**
     * Read from ConfigHandler once in init, so a later config change only affects rows built
     * afterwards.
     */
    private Boolean mIsReset;

    public AccessibilityListItemView(Context context) {
        super(context);
        init();
    }

    public AccessibilityListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AccessibilityListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The layout is inflated into this view itself, so the findViewById calls below search
        // only this row.
        inflate(getContext(), R.layout.view_permission_item, this);

        mIconView = (PermissionIconFontTextView) findViewById(R.id.iv_item_start);
        mTitleView = (TextView) findViewById(R.id.tv_item_center);
        mStateIconView = (PermissionIconFontTextView) findViewById(R.id.iv_item_end);
        mReset = (TextView) findViewById(R.id.iv_item_reset);
        mIsReset = ConfigHandler.getInstance().getIsReset();
    }

    public void setupModel(final IAccessibilityPermission permission) {
        // The view takes the permission's id, so each row carries the id of the permission it
        // shows.
        setId(permission.getId());
        mIconView.setText(permission.getShownText());
        mTitleView.setText(permission.getTitle());
        this.mPermission = permission;
        update();
    }

    public void update() {
        if (mPermission.isPermissionAck()) {
            // Both stat events fire on every update call while the permission is acknowledged, not
            // only the first time. The first logs the view tag and the second logs the title.
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), this.getTag());
            StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), mPermission.getTitle());
            mTitleView.setTextColor(getResources().getColor(R.color.permission_icon_done));
            mIconView.setTextColor(ResUtils.getColor(R.color.permission_icon_done));
            mStateIconView.setText(StringDecoder.decode(""));
            mStateIconView.setTextColor(ResUtils.getColor(R.color.permission_state_done));

            // 设置重置按钮
            String activationName = ConfigHandler.getInstance().getActivationName();
            // An empty configured name falls back to the built-in activation string, so the
            // comparison below always has a name to match.
            if (TextUtils.isEmpty(activationName)) {
                activationName = ResUtils.getString(R.string.hai_actication_permission);
            }
            // Reset shows only on acknowledged rows, only when reset is enabled, and only when the
            // row is not the activation permission. For example, with reset on and the title equal
            // to the activation name, the label stays gone.
            if (mIsReset && !TextUtils.equals(mPermission.getTitle(), activationName)) {
                mReset.setVisibility(View.VISIBLE);
            } else {
                mReset.setVisibility(View.GONE);
            }
        } else {
            mTitleView.setTextColor(getResources().getColor(R.color.permission_icon_normal));

            mIconView.setTextColor(ResUtils.getColor(R.color.permission_icon_normal));
            mStateIconView.setText(StringDecoder.decode(""));
            mStateIconView.setTextColor(ResUtils.getColor(R.color.permission_state_normal));
            // Pending rows never offer reset.
            mReset.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the model directly, so the result can differ from the row's colors if the permission
     * changed since the last update.
     */
    public boolean isPermissionDone() {
        return mPermission.isPermissionAck();
    }

    public String getPermissionTitle() {
        return mPermission.getTitle();
    }

    /**
     * Reflects the outcome of the last update call rather than re-checking the config or the
     * permission.
     */
    public boolean isReset() {
        return mReset.getVisibility() == View.VISIBLE ? true : false;
    }

}
