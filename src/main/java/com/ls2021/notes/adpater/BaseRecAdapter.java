/*
 * Keeps the list it was given and asks the subclass for a holder and a binding for each row. The
 * parent and context needed for inflating are captured when the RecyclerView first asks for a
 * holder.
 */
package com.ls2021.notes.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list of beans: a subclass makes its holder in onCreateHolder
 * (inflating with getViewByRes) and fills it in onHolder.
 */
public abstract class BaseRecAdapter<T, K extends BaseRecViewHolder> extends RecyclerView.Adapter<K> {

    protected Context context;
    /**
     * This is the caller's own list, not a copy: add to it or remove from it, then notify.
     */
    private final List<T> list;
    private ViewGroup parent;

    public BaseRecAdapter(List<T> list) {
        this.list = list;
    }

    public abstract K onCreateHolder();

    public abstract void onHolder(K holder, T bean, int position);

    /** Inflates a row layout into the list being filled. */
    protected View getViewByRes(int res) {
        // parent and context stay null until onCreateViewHolder has run, so call this only from
        // onCreateHolder.
        return LayoutInflater.from(context).inflate(res, parent, false);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        context = parent.getContext();
        // viewType is ignored, so an adapter has only one kind of row.
        return onCreateHolder();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        onHolder(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
