/*
 * Renders a LoadingEndBean row in a multitype RecyclerView list by inflating item_loading_end; the
 * row is static, so binding sets nothing and the holder keeps no view references.
 */
package com.ls2021.notes.utils.entity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

public class LoadingEndViewBinder extends ItemViewBinder<LoadingEndBean, LoadingEndViewBinder.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading_end, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Left empty because the layout has no per-item content, so every LoadingEndBean shows the
     * same view.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingEndBean item) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
