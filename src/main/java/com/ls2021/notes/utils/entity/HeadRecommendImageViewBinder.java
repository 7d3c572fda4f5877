/*
 * Binds a recommended head image group to a row that shows only the group's title. The group's
 * image list is not read by this binder.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

import java.util.List;

public class HeadRecommendImageViewBinder extends ItemViewBinder<HeadRecommendImageBean,
        HeadRecommendImageViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_head_recommend_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Overrides the payload variant only to call super, so partial updates keep the base
     * ItemViewBinder behaviour.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HeadRecommendImageBean item, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HeadRecommendImageBean item) {
        Context context = holder.itemView.getContext();
        View itemView = holder.itemView;
        // A null title passed to setText leaves the label showing empty text.
        holder.msg_title.setText(item.getTitle());
    }

    /**
     * Keeps a reference to the title label found in the inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView msg_title;
        ViewHolder(View itemView) {
            super(itemView);
            msg_title = itemView.findViewById(R.id.msg_title);
        }
    }
}
