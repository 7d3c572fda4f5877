/*
 * Shows a video wallpaper item as a Glide-loaded preview. A tap anywhere on the row first notifies
 * an optional OnItemClick callback, then stores the item in the static App.videowpBean and starts
 * VideowpDetailActivity. The item travels through that shared static field rather than an Intent
 * extra, so each tap overwrites what an earlier tap stored. The VideoWallpaper passed to the
 * constructor is kept in a field.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls.videowallpaper.VideoWallpaper;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.VideowpDetailActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

import java.util.List;

public class VideowpViewBinder extends ItemViewBinder<VideowpBean, VideowpViewBinder.ViewHolder> {
    private VideoWallpaper mVideoWallpaper;
    /**
     * Optional: it can be set at any time, and while it is null, a click simply skips the
     * callback.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    private OnItemClick mOnItemClick;

    public VideowpViewBinder(final VideoWallpaper videoWallpaper) {

        this.mVideoWallpaper = videoWallpaper;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_video, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VideowpBean bean, List<Object> payloads) {
        super.onBindViewHolder(holder, bean, payloads);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, VideowpBean item) {
        Context context = holder.itemView.getContext();
        View itemView = holder.itemView;
        Glide.with(context.getApplicationContext()).load(item.getImg()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        // The listener covers the whole row, not just the image as in the image binders.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick();
                }
                // Assigned before startActivity so the value is already in place when the new
                // activity starts.
                App.videowpBean = item;
                Intent intent = new Intent(context, VideowpDetailActivity.class);
                context.startActivity(intent);
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Takes no arguments, so it signals only that some row was tapped, not which one.
     */
    public interface OnItemClick{
        void onItemClick();
    }
}
