/*
 * Permission guide screen that plays a looping Lottie animation above either one instruction line
 * or two labelled step lines, chosen by a boolean intent extra. start launches it directly, while
 * getIntent builds the same intent for callers to launch themselves. onCreate reads the extra,
 * binds the views, fills the description with the app name, calls initShow and then records a stat
 * event. Each instruction line is coloured with spans: the first character and the tail get one
 * colour, and a middle run gets a highlight colour.
 */
package com.daltedex.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.handler.ConfigHandler;
import com.daltedex.permission.utils.ResUtils;
import com.daltedex.permission.utils.StringUtils;
import com.daltedex.permission.utils.TPBaseActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class AnimStepsPermissionActivity extends TPBaseActivity {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Extra key shared by start, getIntent and onCreate.
     */
    private static final String KEY_IS_TWO_STEPS = StringDecoder.decode("");

    /**
     * Set in onCreate before initShow reads it.
     */
    private boolean mIsTwoSteps;

    private LottieAnimationView lottieAnimationView;

    private TextView tvOneStep;
    private TextView tvTwoStepA;
    private TextView tvTwoStepB;
    private TextView tvTwoStepTagA;
    private TextView tvTwoStepTagB;
    private TextView closeButton;

    public static void start(Context context, boolean isTwoStep) {
        final Intent intent = new Intent(context, AnimStepsPermissionActivity.class);
        intent.putExtra(KEY_IS_TWO_STEPS, isTwoStep);
        context.startActivity(intent);
    }



    /**
     * Static two-argument helper, distinct from the no-argument Activity.getIntent() that onCreate
     * calls to read the extra.
     */
    public static Intent getIntent(Context context, boolean isTwoStep) {
        final Intent intent = new Intent(context, AnimStepsPermissionActivity.class);
        intent.putExtra(KEY_IS_TWO_STEPS, isTwoStep);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_steps_permission_layout);
        // A missing extra defaults to false, which gives the one-step layout.
        mIsTwoSteps = getIntent().getBooleanExtra(KEY_IS_TWO_STEPS, false);

        lottieAnimationView = findViewById(R.id.lv_anim);
        tvOneStep = findViewById(R.id.tv_one_step);
        tvTwoStepTagA = findViewById(R.id.tv_two_step_tag_a);
        tvTwoStepA = findViewById(R.id.tv_two_step_a);
        tvTwoStepTagB = findViewById(R.id.tv_two_step_tag_b);
        tvTwoStepB = findViewById(R.id.tv_two_step_b);
        closeButton = findViewById(R.id.permission_two_step_button);
        TextView mDescText = findViewById(R.id.desc);
        // The decoded format string takes the app name as its argument.
        mDescText.setText(String.format(StringDecoder.decode(""), ConfigHandler.getInstance().getAppName()));
        mDescText.setVisibility(View.VISIBLE);

        // Must run after the findViewById calls, because initShow uses every view field they set.
        initShow();


        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void initShow() {

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mIsTwoSteps) {
            tvTwoStepTagA.setVisibility(View.VISIBLE);
            tvTwoStepA.setVisibility(View.VISIBLE);
            tvTwoStepTagB.setVisibility(View.VISIBLE);
            tvTwoStepB.setVisibility(View.VISIBLE);

            tvTwoStepA.setText(getStepAString());
            tvTwoStepB.setText(getStepBString());
        } else {
            tvOneStep.setVisibility(View.VISIBLE);
            // The line is built as prefix plus app name plus suffix; the colour ranges come from
            // where a marker string falls inside it.
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            sb.append(ConfigHandler.getInstance().getAppName());
            sb.append(StringDecoder.decode(""));
            SpannableString spannableString = new SpannableString(sb);
            // If the marker is absent, lastIndexOf gives -1, and the highlight setSpan below then
            // throws IndexOutOfBoundsException because its end is before its start.
            int appNameIndex = sb.lastIndexOf(StringDecoder.decode(""));
            ForegroundColorSpan span = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color));
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_highlight_text_color));
            // Character 0 takes the first-line colour, characters 2 up to appNameIndex minus 1 are
            // highlighted, and appNameIndex to the end take the first-line colour again; character
            // 1 gets no span.
            spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(highlightSpan, 2, appNameIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color)), appNameIndex, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvOneStep.setText(spannableString);
        }

        // The animation JSON is cached with the Weak strategy. Its image folder depends on whether
        // the app name equals a fixed string and, in that case, on whether the device runs API 26
        // or later.
        lottieAnimationView.setAnimation(StringDecoder.decode(""), LottieAnimationView.CacheStrategy.Weak);
        if (ConfigHandler.getInstance().getAppName().equals(StringDecoder.decode(""))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                lottieAnimationView.setImageAssetsFolder(StringDecoder.decode(""));
            } else lottieAnimationView.setImageAssetsFolder(StringDecoder.decode(""));
        } else lottieAnimationView.setImageAssetsFolder(StringDecoder.decode(""));
        // Loops until the activity ends.
        lottieAnimationView.loop(true);
        lottieAnimationView.playAnimation();

    }

    /**
     * Builds the first step line with fixed offsets rather than a search. Character 0 is coloured,
     * characters 2 to 6 are highlighted and 8 to the end coloured, so the text needs at least 8
     * characters or setSpan throws.
     */
    private SpannableString getStepAString() {
        String content = StringDecoder.decode("");
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color));
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_highlight_text_color));
        int appNameIndex = content.indexOf(StringDecoder.decode(""));
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(highlightSpan, 2, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color)), 8, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * Builds the second step line from a string resource that includes the app name, using the
     * same marker-based span layout as the one-step line.
     */
    private SpannableString getStepBString() {
        String content = StringUtils.getFullStringWithAppName(R.string.anim_step_two_b);
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color));
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_highlight_text_color));
        int appNameIndex = content.lastIndexOf(StringDecoder.decode(""));

        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(highlightSpan, 2, appNameIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.permission_dialog_first_line_text_color)), appNameIndex, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
