/*
 * Maps each item's exact class to a binder through two parallel lists, whose shared index is the
 * view type RecyclerView passes back when creating holders. Binding looks the type up again and
 * casts the binder to accept Object, which matches because register pairs each class with a binder
 * of its item type.
 */
package com.ls2021.notes.ui.bizhi.multitype;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list of mixed items, each shown by the binder registered for its
 * class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();

    public <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder) {
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            // Registering a class again replaces its binder but keeps its index, so existing view
            // types stay valid.
            binders.set(index, binder);
        } else {
            classes.add(clazz);
            binders.add(binder);
        }
    }

    public void setItems(List<?> items) {
        // Keeps the caller's list itself, so later changes to it show after a notify call without
        // calling this again.
        this.items = items;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> clazz = items.get(position).getClass();
        // Exact class match: an item whose class is only a subclass of a registered one throws
        // here.
        int index = classes.indexOf(clazz);
        if (index < 0) {
            throw new IllegalStateException("No binder registered for " + clazz.getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(getItemViewType(position)))
                .onBindViewHolder(holder, items.get(position));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(getItemViewType(position)))
                .onBindViewHolder(holder, items.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
