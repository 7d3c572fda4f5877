/*
 * Only passes the row view on to RecyclerView.ViewHolder; subclasses add their own views.
 */
package com.ls2021.notes.adpater;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder of a BaseRecAdapter.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
