/*
 * Binds the single BizhiBean row of a multi-type list: it inflates a layout of entry tiles and
 * turns taps on them into launches of the matching wallpaper screens. The binder itself is the
 * click listener for the tiles, so onClick tells them apart by view id. It starts each activity
 * through the context saved on the most recent bind.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.HorizontalBizhiActivity;
import com.ls2021.notes.ui.bizhi.ImageBizhiActivity;
import com.ls2021.notes.ui.bizhi.ImageBizhiCategoryActivity;
import com.ls2021.notes.ui.bizhi.VideoBiZhiCategoryActivity;
import com.ls2021.notes.ui.bizhi.VideoBizhiActivity;
import com.ls2021.notes.ui.bizhi.VideowpSearchActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

public class BiZhiViewBinder extends ItemViewBinder<BizhiBean, BiZhiViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * Set from the holder's item view on each bind. onClick reads it, so it is filled before any
     * tile can be tapped.
     */
    private Context context;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_bizhibean, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BizhiBean item) {
        context = holder.itemView.getContext();

        // Listeners are reassigned on every bind; each call replaces the previous listener, so
        // rebinding a recycled holder adds no duplicates.
        holder.ll_image.setOnClickListener(this);
        holder.ll_image_category.setOnClickListener(this);
        holder.ll_horizontal.setOnClickListener(this);
        holder.ll_video.setOnClickListener(this);
        holder.ll_video_category.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case builds an explicit intent for one screen with no extras. A view whose id
        // matches no case is ignored.
        switch (v.getId()) {
            case R.id.iv_search:
                Intent searchIntent = new Intent(context, VideowpSearchActivity.class);
                context.startActivity(searchIntent);
                break;
            case R.id.ll_image:
                Intent imageIntent = new Intent(context, ImageBizhiActivity.class);
                context.startActivity(imageIntent);
                break;
            case R.id.ll_image_category:
                Intent imageCategoryIntent = new Intent(context, ImageBizhiCategoryActivity.class);
                context.startActivity(imageCategoryIntent);
                break;
            case R.id.ll_horizontal:
                Intent horizontalIntent = new Intent(context, HorizontalBizhiActivity.class);
                context.startActivity(horizontalIntent);
                break;
            case R.id.ll_video:
                Intent videoIntent = new Intent(context, VideoBizhiActivity.class);
                context.startActivity(videoIntent);
                break;
            case R.id.ll_video_category:
                Intent videoCategoryIntent = new Intent(context, VideoBiZhiCategoryActivity.class);
                context.startActivity(videoCategoryIntent);
                break;
        }
    }

    /**
     * Looks up the five tile views once per inflated row; the binder only uses them to attach
     * itself as their listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View ll_image, ll_image_category, ll_horizontal, ll_video, ll_video_category;

        ViewHolder(View itemView) {
            super(itemView);
            ll_image = itemView.findViewById(R.id.ll_image);
            ll_image_category = itemView.findViewById(R.id.ll_image_category);
            ll_horizontal = itemView.findViewById(R.id.ll_horizontal);
            ll_video = itemView.findViewById(R.id.ll_video);
            ll_video_category = itemView.findViewById(R.id.ll_video_category);
        }
    }
}
