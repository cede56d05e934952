/*
 * A RecyclerView adapter over a growing list of win records: updateData appends each loaded page
 * and refreshes everything, and each row shows the winner's nickname, prize name and win time.
 */
package com.daltedex.lottery.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.lottery.R;
import com.daltedex.lottery.bean.RewardInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Past winners, one line each, pages appended as they load.
 */
public class RewardRecordAdapter extends RecyclerView.Adapter<RewardRecordAdapter.Holder> {
    private final Context mContext;
    /**
     * Only ever grows; no method here removes or replaces entries.
     */
    private final List<RewardInfoBean.WinInfoBean> mData = new ArrayList<>();

    public RewardRecordAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<RewardInfoBean.WinInfoBean> page, boolean hasMore) {
        mData.addAll(page);
        // notifyDataSetChanged makes every visible row bind again, old rows included.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params and leaves
        // attaching it to RecyclerView.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_reward_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RewardInfoBean.WinInfoBean item = mData.get(position);
        holder.name.setText(item.nick_name);
        holder.prize.setText(item.prize_name);
        holder.time.setText(item.win_time);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the three text views once per row view, so binding only has to set text.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView prize;
        final TextView time;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            prize = view.findViewById(R.id.tv_prize);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
