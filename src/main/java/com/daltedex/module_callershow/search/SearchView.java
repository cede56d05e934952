/*
 * Wraps a single-line search EditText, a clear button and a left icon, all inflated from one
 * layout, and reports to its host through two listeners. Every text change goes to
 * OnSearchAction.onKeywordChanged and updates the clear button, which is visible only while the
 * text is non-empty. The keyboard's search key goes to OnSearchAction.onClick. The clear button
 * records a stat, empties the text and then calls the separate clear listener, so the host gets
 * the change callback before the clear callback.
 */
package com.daltedex.module_callershow.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;
import com.hunting.matrix_callershow.StringDecoder;

public class SearchView extends FrameLayout {
    private static final String TAG = StringDecoder.decode("");

    /**
     * Set by the host; it must be in place before the user can press the keyboard's search key.
     */
    private OnSearchAction mSearchActionListener;
    private EditText et;
    private View leftIcon;

    private View clear;

    /**
     * Every constructor goes through init, which receives attrs and defStyle but does not read
     * them.
     */
    public SearchView(@NonNull Context context) {
        super(context);

        init(context, null, 0);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    public void setSearchActionListener(OnSearchAction mSearchActionListener) {
        this.mSearchActionListener = mSearchActionListener;
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this FrameLayout
     * and root is this SearchView itself; that view is what the clear listener receives. The clear
     * button starts hidden because the field starts empty.
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        final View root = LayoutInflater.from(context)
                .inflate(R.layout.cs_view_et_search2, this, true);

        et = root.findViewById(R.id.et_search_view);
        et.setSingleLine();
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed; any other action returns false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchActionListener.onClick();
                    return true;
                }
                return false;
            }
        });

        clear = root.findViewById(R.id.iv_search_view_clear);
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);
                // Emptying the text fires onTextChanged first, so the keyword listener sees the
                // empty text before the clear listener runs.
                et.setText("");
                if(null != mClearClickListener) mClearClickListener.onClick(root);
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including programmatic setText. The listener is notified
                // before the clear button's visibility is updated.
                if (mSearchActionListener != null) {
                    mSearchActionListener.onKeywordChanged(s);
                }
                if (s != null && s.length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        leftIcon = root.findViewById(R.id.iv_search_view_left_icon);
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @NonNull
    public String getText() {
        // Never null: an empty field gives an empty string.
        return et.getText().toString();
    }

    /**
     * With move2End the cursor moves after the last character, e.g. "cat" puts the selection at 3;
     * the one-argument form always does this.
     */
    public void setText(String text, boolean move2End) {
        et.setText(text);
        if (move2End) {
            et.setSelection(et.getText().length());
        }
    }

    public void setText(String text) {
        setText(text, true);
    }

    public void setClearClickListener(OnClickListener mClearClickListener) {
        this.mClearClickListener = mClearClickListener;
    }

    /**
     * Optional; while it is null, clearing only empties the text and records the stat.
     */
    private OnClickListener mClearClickListener = null;

    /**
     * onClick is a submit request from the keyboard's search key; onKeywordChanged receives the
     * text after each change, which may be empty.
     */
    public interface OnSearchAction {
        void onClick();

        void onKeywordChanged(CharSequence newKeyword);
    }
}
