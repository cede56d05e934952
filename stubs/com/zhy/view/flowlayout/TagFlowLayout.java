// Stand-in for the flowlayout library's TagFlowLayout (not served): shows an adapter's tags in rows; a click selects a tag.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(() -> bind(adapter));
        bind(adapter);
    }

    private <T> void bind(final TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = adapter.getView(this, i, adapter.getItem(i));
            // A click toggles the tag with no limit and calls nothing when a tag is cleared,
            // unlike the library, which honours setMaxSelectCount and calls unSelected.
            tag.setOnClickListener(v -> {
                tag.setSelected(!tag.isSelected());
                if (tag.isSelected()) {
                    adapter.onSelected(position, tag);
                }
            });
            addView(tag);
        }
    }
}
