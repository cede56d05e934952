/*
 * Binds each MediaItem of a list shared with FeedBackActivity to one image cell. Picture cells
 * decode the file at the item's path and open MediaPreviewActivity with a file URI. Every other
 * type shows the add drawable and calls the activity's addLockPic. The list is kept by reference,
 * so the activity's changes appear once it notifies the adapter.
 */
package com.daltedex.lottery.screenshot;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltedex.lottery.MediaPreviewActivity;
import com.daltedex.lottery.R;

import java.io.File;
import java.util.List;

/**
 * The feedback form's picture grid: a picture opens in the preview, the add cell picks one more.
 */
public class LocalImageListAdapter extends RecyclerView.Adapter<LocalImageListAdapter.Holder> {
    private final FeedBackActivity mActivity;
    private final List<MediaItem> mItems;

    public LocalImageListAdapter(FeedBackActivity activity, List<MediaItem> items) {
        mActivity = activity;
        mItems = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.item_local_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = mItems.get(position);
        if (item.type == MediaItem.TYPE_IMAGE) {
            // decodeFile returns null for an unreadable file, which leaves the cell blank instead
            // of failing.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(item.getImageUrl()));
            // Both branches set a listener, so a recycled holder never keeps the click action of
            // the cell it showed before.
            holder.image.setOnClickListener(v -> {
                Intent intent = new Intent(mActivity, MediaPreviewActivity.class);
                intent.putExtra(MediaPreviewActivity.EXTRA_MEDIA_URL, Uri.fromFile(new File(item.getImageUrl())).toString());
                intent.putExtra(MediaPreviewActivity.EXTRA_MEDIA_TYPE, MediaPreviewActivity.EXTRA_TYPE_IMAGE);
                mActivity.startActivity(intent);
            });
        } else {
            holder.image.setImageResource(R.drawable.feedback_add_image);
            holder.image.setOnClickListener(v -> mActivity.addLockPic());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_image);
        }
    }
}
