/*
 * Binds a grid item for one head image. The thumbnail is loaded with Glide and a cross-fade.
 * Tapping it opens HeadDetailActivity with the whole item passed in the "obj" extra, so the detail
 * screen gets every field, not just the thumbnail.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.HeadDetailActivity;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

public class HeadImageViewBinder extends ItemViewBinder<HeadImageBean, HeadImageViewBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_head, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final HeadImageBean item) {
        Context context = holder.itemView.getContext();
        // Uses the application context, so the load is not cancelled with the activity.
        Glide.with(context.getApplicationContext()).load(item.getThumb()).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_image);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开头像详情页
                Intent intent = new Intent(context, HeadDetailActivity.class);
                // This putExtra call only compiles because HeadImageBean is Serializable or
                // Parcelable. Changing that type breaks the hand-off to the detail screen.
                intent.putExtra("obj", item);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the single image view that both shows the thumbnail and receives the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}
