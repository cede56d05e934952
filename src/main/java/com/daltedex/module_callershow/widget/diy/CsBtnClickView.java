/*
 * Incoming-call answer widget where the user taps one of two buttons: the right image answers and
 * the left image declines. init inflates the layout and wires each image's click to the matching
 * IWidgetClickListener callback. It then adds the inflated root at full width and content height.
 * setActionListener supplies the callbacks and changeButtonBg swaps the two images.
 */
package com.daltedex.module_callershow.widget.diy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.incomingcall.wedget.IIcomingCallView;
import com.daltedex.module_callershow.incomingcall.wedget.IWidgetClickListener;

/**
 * <pre>
 *     desc   :按钮点击模式
 * </pre>
 */
public class CsBtnClickView  extends RelativeLayout implements IIcomingCallView {

    private IWidgetClickListener mListener;
    private ImageView mImgReceive;
    private ImageView mImgDeny;

    public CsBtnClickView(Context context) {
        super(context);
        init();
    }

    public CsBtnClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsBtnClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null parent drops the layout's own root parameters; the size comes from
        // the addView call at the end of init.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.cs_incomingcall_diy_model_btn,null);
        mImgDeny = (ImageView) root.findViewById(R.id.img_left_btn);
        mImgReceive = (ImageView) root.findViewById(R.id.img_right_btn);
        mImgReceive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click made before setActionListener, or after it was given null, is dropped
                // without any effect.
                if (mListener != null) {
                    mListener.onPickupClick();
                }
            }
        });
        mImgDeny.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onHangupClick();
                }
            }
        });
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setActionListener(IWidgetClickListener listener) {
        mListener = listener;
    }

    @Override
    public void changeButtonBg(int resourceAcc, int resourceDec) {
        // resourceAcc goes to the answer image and resourceDec to the decline image.
        mImgReceive.setImageResource(resourceAcc);
        mImgDeny.setImageResource(resourceDec);
    }
}
