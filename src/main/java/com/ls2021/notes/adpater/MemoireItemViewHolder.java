/*
 * Holds the views of one reminder row: the title and time TextViews and the reminder button, which
 * the adapter uses directly to set its label and click listener. The text setters route through
 * two private helpers. The CharSequence helper also hides an empty view, while the resource-id
 * helper only sets the text.
 */
package com.ls2021.notes.adpater;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ls2021.notes.R;

class MemoireItemViewHolder extends RecyclerView.ViewHolder {

    private final TextView mNoteContentTextView;
    private final TextView mNoteTimeTextView;
    /**
     * Public so the adapter can relabel the button and attach the add/remove click handler.
     */
    public final Button btn_beiwang;

    public MemoireItemViewHolder(View itemView) {
        super(itemView);

        // Views are looked up once here, so binding avoids repeated findViewById calls.
        mNoteContentTextView = (TextView) itemView.findViewById(R.id.note_content_text);
        mNoteTimeTextView = (TextView) itemView.findViewById(R.id.note_last_edit_text);
        btn_beiwang=(Button)itemView.findViewById(R.id.btn_beiwang);
    }

    public void setContentText(CharSequence text) {
        setTextView(mNoteContentTextView, text);
    }

    public void setContentText(int textResId) {
        setTextView(mNoteContentTextView, textResId);
    }

    public void setTimeText(CharSequence text) {
        setTextView(mNoteTimeTextView, text);
    }

    public void setTimeText(int textResId) {
        setTextView(mNoteTimeTextView, textResId);
    }

    private void setTextView(TextView tv, CharSequence text) {
        // If a view is missing from the layout, its setter silently does nothing.
        if (tv == null) {
            return;
        }

        // Null or empty text hides the view, other text shows it; the text is always applied.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        tv.setText(text);
    }

    /**
     * Setting text from a resource id leaves visibility untouched, so a view hidden by an earlier
     * empty CharSequence stays hidden.
     */
    private void setTextView(TextView tv, int textResId) {
        if (tv == null) {
            return;
        }

        tv.setText(textResId);
    }


}
