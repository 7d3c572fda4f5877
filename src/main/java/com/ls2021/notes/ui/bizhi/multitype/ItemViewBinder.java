/*
 * Defines one row kind for MultiTypeAdapter: the adapter creates holders through the first method
 * and binds items through the second.
 */
package com.ls2021.notes.ui.bizhi.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Makes and binds the rows of one item class in a MultiTypeAdapter.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called for each bind without payloads, and by default for binds with payloads too.
     */
    protected abstract void onBindViewHolder(VH holder, T item);

    /** A bind with the payloads of a partial update; binds the whole row unless overridden. */
    protected void onBindViewHolder(VH holder, T item, List<Object> payloads) {
        onBindViewHolder(holder, item);
    }
}
