/*
 * Binds a list of MediaItem rows to grid cells that show a thumbnail and a duration. The list is
 * held by reference as given, so changes to it appear once the owner notifies the adapter. A tap
 * turns the MediaItem into a ShowItem that points at the local file.
 */
package com.daltedex.module_callershow.mycallershow.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.mycallershow.util.MediaItem;
import com.daltedex.module_callershow.showdetail.ShowDetailActivity;
import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;

import java.io.File;
import java.util.List;

/** The phone's videos in a grid; a tap opens one in the detail page, to be set as a show of the user's own. */
public class LocalVideoListAdapter extends RecyclerView.Adapter<LocalVideoListAdapter.VideoVH> {
    private final Context mContext;
    private final List<MediaItem> mVideos;

    public LocalVideoListAdapter(Context context, List<MediaItem> videos) {
        mContext = context;
        mVideos = videos;
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    @Override
    public VideoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoVH(LayoutInflater.from(mContext).inflate(R.layout.cs_item_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoVH holder, int position) {
        final MediaItem video = mVideos.get(position);
        // Glide loads the thumbnail straight from the video file's path.
        Glide.with(mContext).load(Uri.fromFile(new File(video.path))).into(holder.thumb);
        // Media store durations are in milliseconds. Dividing by 1000 gives whole seconds, so
        // 65500 ms shows as 01:05.
        holder.duration.setText(android.text.format.DateUtils.formatElapsedTime(video.duration / 1000));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowItem item = new ShowItem();
                // The media id is negated, so a local video gets a negative show id; for example,
                // id 42 becomes -42.
                item.setShowId((int) -video.id);
                item.setTitle(video.title);
                // The video is passed as a file: URI string built from its path.
                item.setVideoUrl(Uri.fromFile(new File(video.path)).toString());
                item.setCatId(SourceManagerFactory.CAT_ID_SELF);
                item.setDuration(video.duration);
                ShowDetailActivity.start(mContext, item);
            }
        });
    }

    static class VideoVH extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        VideoVH(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.cs_local_video_thumb);
            duration = (TextView) itemView.findViewById(R.id.cs_local_video_duration);
        }
    }
}
