/*
 * Renders a LoadingBean row by inflating item_loading, whose progress_footer ProgressBar the
 * holder looks up once when it is built; binding changes nothing, so each LoadingBean looks the
 * same.
 */
package com.ls2021.notes.utils.entity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

public class LoadingViewBinder extends ItemViewBinder<LoadingBean, LoadingViewBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_loading, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Nothing to bind: the row shows the inflated layout as is, whatever the LoadingBean holds.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadingBean item) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}
