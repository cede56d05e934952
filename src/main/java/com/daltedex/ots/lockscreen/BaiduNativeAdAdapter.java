/*
 * Feeds a RecyclerView of native ad items placed below a refresh header. Position 0 is always the
 * header row, so list index i appears at adapter position i+1, and the item count is one more than
 * the list size. Each bind builds a new NativeCPUView for its item, reports an impression and
 * attaches an AdClickListener. setList either appends new items or clears the list first, and it
 * records a stat event when it clears.
 */
package com.daltedex.ots.lockscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_ots.R;
import com.daltedex.ots.view.IHeaderAdapter;
import com.daltedex.ots.view.IRefreshHeader;
import com.hunting.matrix_callershow.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IHeaderAdapter {

    private List<IBasicCPUData> nrAdList = new ArrayList<>();
    private Context mContext;
    private IRefreshHeader mRefreshHeader;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MORE = 2;
    public static final int TYPE_END = 3;

    /**
     * Copies the given items into its own list, so later changes to the caller's list do not show
     * up here.
     */
    public BaiduNativeAdAdapter(Context mContext, List<IBasicCPUData> nrAdList) {
        this.nrAdList.addAll(nrAdList);
        this.mContext = mContext;
    }

    /**
     * With isCleanCache false, the items are added after the current ones. In both cases the whole
     * list is redrawn.
     */
    public void setList(List<IBasicCPUData> nrAdList, boolean isCleanCache) {
        if(isCleanCache) {
            this.nrAdList.clear();

            Map<String, Object> map = new HashMap<>();
            map.put(b.a(""), b.a(""));

            StatRecorder.record(b.a(""), map);
        }

        this.nrAdList.addAll(nrAdList);
        notifyDataSetChanged();
    }

    @Override
    public void setRefreshHeader(IRefreshHeader header) {
        // A null header is ignored, so any header set earlier is kept.
        if (header != null) {
            this.mRefreshHeader = header;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view comes from mRefreshHeader, so setRefreshHeader must be called with a
            // non-null header before the first layout.
            return new HeadViewHolder(mRefreshHeader.getHeaderView());
        }

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.feed_native_listview_item, parent, false);
        return new VH(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and has no data to bind. For example, position 3 shows
        // nrAdList.get(2).
        if (position > 0) {
            VH vh = (VH) holder;
            final IBasicCPUData cpuData = nrAdList.get(position - 1);
            if (cpuData != null) {
                NativeCPUView cpuView = new NativeCPUView(mContext);
                if (cpuView.getParent() != null) {
                    ((ViewGroup) (cpuView.getParent())).removeAllViews();
                }
                // The holder may be recycled, so the ad view from its earlier item is removed
                // before the new one is added.
                vh.root.removeAllViews();
                cpuView.setItemData(cpuData);
                vh.root.addView(cpuView);
                cpuData.onImpression(vh.root);
                // The listener goes on the whole row view, so a tap anywhere on the row counts as
                // an ad click.
                holder.itemView.setOnClickListener(new AdClickListener(this, cpuData));
            }
        }
    }

    @Override
    public int getItemCount() {
        // the refresh header takes position 0, so the items are counted after it
        return nrAdList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) { //add head of list
            return BaiduNativeAdAdapter.TYPE_HEADER;
        }
        return BaiduNativeAdAdapter.TYPE_NORMAL;
    }

    public static class VH extends RecyclerView.ViewHolder{
        public RelativeLayout root;

        public VH(View view) {
            super(view);
            // root is the container that each bind empties and fills again.
            root = (RelativeLayout) view.findViewById(R.id.native_outer_view);
        }
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View headView) {
            super(headView);
        }
    }

}
