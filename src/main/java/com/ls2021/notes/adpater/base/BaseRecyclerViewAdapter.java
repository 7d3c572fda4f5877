/*
 * Keeps one click listener per view id and, on every bind, hooks each listener to the matching
 * view inside the row; the item given to a listener is looked up at click time. A subclass binds
 * its own rows, calls super.onBindViewHolder so the clicks are hooked up, and calls animate to run
 * the entry animations.
 */
package com.ls2021.notes.adpater.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.ls2021.notes.utils.ViewHelper;

import java.util.List;

/**
 * Holds the list, routes clicks on views inside a row to the listener set for their id, and plays
 * getAnimators on a row the first time it is shown.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> list;
    protected Context mContext;
    /**
     * Keyed by view id; setting a second listener for the same id replaces the first.
     */
    private final SparseArray<onInternalClickListener<T>> clickListeners = new SparseArray<>();
    /**
     * The highest position animated so far; starting at -1 lets row 0 animate.
     */
    private int mLastPosition = -1;

    public BaseRecyclerViewAdapter(List<T> list) {
        this.list = list;
    }

    public BaseRecyclerViewAdapter(List<T> list, Context context) {
        this(list);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final View parentV = viewHolder.itemView;
        for (int i = 0; i < clickListeners.size(); i++) {
            final onInternalClickListener<T> listener = clickListeners.valueAt(i);
            View v = parentV.findViewById(clickListeners.keyAt(i));
            // A row that has no view with that id simply gets no listener.
            if (v != null) {
                v.setOnClickListener(view -> {
                    // The position is read at click time, so the right item is used even if rows
                    // have moved since the bind.
                    int pos = viewHolder.getAdapterPosition();
                    listener.OnClickListener(parentV, view, pos, list.get(pos));
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setList(List<T> data) {
        // mLastPosition is kept, so rows of the new list at positions already passed do not
        // animate.
        this.list = data;
        notifyDataSetChanged();
    }

    public void setOnInViewClickListener(int viewId, onInternalClickListener<T> listener) {
        clickListeners.put(viewId, listener);
    }

    protected abstract Animator[] getAnimators(View view);

    protected void animate(RecyclerView.ViewHolder holder, int position) {
        // If rows 0 to 5 are shown first, they all animate and leave mLastPosition at 5. Scrolling
        // back to row 3 takes the else branch, and row 6 is the next to animate.
        if (position > mLastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                // Each animator runs for 300 ms, and all of them start together.
                animator.setDuration(300).start();
            }
            mLastPosition = position;
        } else {
            ViewHelper.clear(holder.itemView);
        }
    }

    public interface onInternalClickListener<T> {
        void OnClickListener(View parentV, View v, Integer position, T values);
    }

    /**
     * A listener that does nothing, to be subclassed.
     */
    public static class onInternalClickListenerImpl<T> implements onInternalClickListener<T> {
        @Override
        public void OnClickListener(View parentV, View v, Integer position, T values) {
        }
    }
}
