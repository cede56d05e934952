/*
 * Builds a fixed-size, untitled, non-cancelable dialog entirely in code: a white rounded card with
 * a centered message area above two equal buttons along the bottom, split by a 1 dp divider. The
 * left button gets a DialogReportListener and the right one a DialogClickListener, each given this
 * dialog. The listener passed to the constructor is stored, but this class does not call it.
 */
package com.daltedex.ads.naga.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;

public class ConfirmDialog extends Dialog{
    /**
     * Empty interface; the instance callers pass is only kept in mListener.
     */
    public interface ConfirmDialogListener {
    }

    public Context _context;
    public ConfirmDialogListener mListener;

    public ConfirmDialog(@NonNull Context context, ConfirmDialogListener listener) {
        super(context);
        _context = context;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before any content is set, so it comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The transparent window background lets the rounded corners of the root drawable
            // show, instead of a rectangular dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        int mBorderRadius = NagaUtils.dpToPx(10, _context);

        // Sizes are given in dp and converted to pixels, so the card is 277 by 115 dp at any
        // screen density.
        int mWidth = NagaUtils.dpToPx(277, _context);
        int mHeight = NagaUtils.dpToPx(115, _context);

        // Two 138 dp buttons plus the 1 dp centered divider fill the card width: 138 + 1 + 138 =
        // 277.
        int mConfirmWidth = NagaUtils.dpToPx(138, _context);
        int mConfirmHeight = NagaUtils.dpToPx(34, _context);

        RelativeLayout root = new RelativeLayout(_context);

        GradientDrawable rootBack = new GradientDrawable();
        rootBack.setCornerRadius(mBorderRadius);
        rootBack.setColor(0xffffffff);
        root.setBackground(rootBack);

        setContentView(root, new ViewGroup.LayoutParams(mWidth, mHeight));

        int mTitleWidth = NagaUtils.dpToPx(277, _context);
        // The 81 dp title plus the 34 dp button row make up the 115 dp card height.
        int mTitleHeight = NagaUtils.dpToPx(81, _context);

        TextView title = new TextView(_context);
        title.setTextColor(0xff4d5769);
        title.setTextSize(16);
        title.setText(StringDecoder.decode(""));
        title.setGravity(Gravity.CENTER);
        GradientDrawable titleBack = new GradientDrawable();
        // Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the top corners are rounded, matching the card.
        titleBack.setCornerRadii(new float[]{mBorderRadius,mBorderRadius,mBorderRadius,mBorderRadius,0,0,0,0});

        title.setBackground(titleBack);
        root.addView(title,new RelativeLayout.LayoutParams(mTitleWidth,mTitleHeight));

        TextView confirm = new TextView(_context);
        confirm.setTextColor(0xff141517);
        confirm.setTextSize(16);
        confirm.setText(StringDecoder.decode(""));
        confirm.setGravity(Gravity.CENTER);

        GradientDrawable confirmBtn = new GradientDrawable();
        confirmBtn.setColor(0xffced9e0);
        // Only the bottom-left pair is set, rounding the corner this left button shares with the
        // card.
        confirmBtn.setCornerRadii(new float[]{0,0,0,0,0,0,mBorderRadius,mBorderRadius});
        confirm.setBackground(confirmBtn);

        RelativeLayout.LayoutParams confirmLayout = new RelativeLayout.LayoutParams(mConfirmWidth,mConfirmHeight);
        confirmLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        confirmLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(confirm,confirmLayout);

        int mDivideWidth = NagaUtils.dpToPx(1, _context);
        TextView divideBtn = new TextView(_context);
        divideBtn.setBackgroundColor(0xffa7b6c0);

        RelativeLayout.LayoutParams divideLayout = new RelativeLayout.LayoutParams(mDivideWidth,mConfirmHeight);
        divideLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        divideLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(divideBtn,divideLayout);

        TextView cancel = new TextView(_context);
        cancel.setTextColor(0xff254785);
        cancel.setTextSize(16);
        cancel.setText(StringDecoder.decode(""));
        cancel.setGravity(Gravity.CENTER);

        GradientDrawable cancelBtn = new GradientDrawable();
        cancelBtn.setColor(0xffced9e0);
        // Only the bottom-right pair is set, matching the card corner under this right-hand
        // button.
        cancelBtn.setCornerRadii(new float[]{0,0,0,0,mBorderRadius,mBorderRadius,0,0});
        cancel.setBackground(cancelBtn);

        RelativeLayout.LayoutParams cancelLayout = new RelativeLayout.LayoutParams(mConfirmWidth,mConfirmHeight);
        cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        root.addView(cancel,cancelLayout);

        confirm.setOnClickListener(new DialogReportListener(this));
        cancel.setOnClickListener(new DialogClickListener(this));

        // Neither the back key nor a touch outside the card closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
