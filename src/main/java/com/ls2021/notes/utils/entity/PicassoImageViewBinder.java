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
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.ImageDetailActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

/**
 * Shows one wallpaper image; a tap opens its detail screen.
 */
public class PicassoImageViewBinder extends ItemViewBinder<PicassoImageBean, PicassoImageViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, PicassoImageBean item) {
        Context context = holder.itemView.getContext();
        Glide.with(context.getApplicationContext()).load(item.getImg()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        // Rebinding replaces the listener, so a recycled holder opens the item it currently shows.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入图片详情
                Intent intent = new Intent(context, ImageDetailActivity.class);
                // Passed as an extra, which compiles only if PicassoImageBean is Serializable or
                // Parcelable. The detail screen gets a copy, not this instance.
                intent.putExtra("obj", item);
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
}
