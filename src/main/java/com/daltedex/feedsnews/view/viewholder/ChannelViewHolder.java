/*
 * Shows one channel entry in a RecyclerView. The constructor looks up the name text and indicator
 * views, then sends taps on the whole row to FeedsListAdapter.onChannelItemClickListener with this
 * holder. render styles the row from the channel's selected flag, so the row only changes look
 * when render runs again.
 */
package com.daltedex.feedsnews.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.feedsnews.R;
import com.daltedex.feedsnews.model.DisplayChannel;
import com.daltedex.feedsnews.view.adapter.FeedsListAdapter;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    private TextView mNameTxv;
    private View mIndicator;
    /**
     * Cast to FeedsListAdapter on every tap, so any other adapter type throws ClassCastException
     * when the row is clicked.
     */
    RecyclerView.Adapter mAdapter;

    public ChannelViewHolder(View root, RecyclerView.Adapter adapter) {
        super(root);
        mAdapter = adapter;
        // initView must run before render, which uses both looked-up views.
        initView();
        bindClickListener();
    }


    public void render(Context context, final DisplayChannel item) {
        mNameTxv.setText(item.getName());
        if (item.isSelected()) {
            mNameTxv.setTextColor(Color.WHITE);
            mNameTxv.setTypeface(Typeface.DEFAULT_BOLD);
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            // parseColor reads #AARRGGBB, giving white with reduced alpha so unselected names look
            // dimmer than the selected one.
            mNameTxv.setTextColor(Color.parseColor("#b3ffffff"));
            mNameTxv.setTypeface(Typeface.DEFAULT);
            // INVISIBLE rather than GONE keeps the indicator's space, so row height doesn't shift
            // when selection changes.
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        mNameTxv = itemView.findViewById(R.id.name_txv);
        mIndicator = itemView.findViewById(R.id.indicator_view);
    }

    private void bindClickListener() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedsListAdapter) mAdapter).onChannelItemClickListener(ChannelViewHolder.this);
            }
        });
    }

}
