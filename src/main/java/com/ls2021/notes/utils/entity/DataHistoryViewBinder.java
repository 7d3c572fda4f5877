/*
 * Shows data history entries as rows with their creation time and a recover button. Tapping
 * recover opens a confirmation dialog. Only its positive button forwards the row's entity to the
 * OnItemClick callback, which the owner registers through setOnItemClick and which decides what
 * recovery means.
 */
package com.ls2021.notes.utils.entity;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ls2021.notes.R;
import com.ls2021.notes.ui.bizhi.multitype.ItemViewBinder;

import java.text.SimpleDateFormat;

public class DataHistoryViewBinder extends ItemViewBinder<DataHistoryEntity, DataHistoryViewBinder.ViewHolder> {

    /**
     * Optional. While it is null, confirming the dialog does nothing.
     */
    private OnItemClick mOnItemClick;
    public void setOnItemClick(OnItemClick onItemClick){
        this.mOnItemClick = onItemClick;
    }
    public interface OnItemClick{
        void onItemClick(DataHistoryEntity entity);
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_data_history, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DataHistoryEntity item) {
        Context context = holder.itemView.getContext();
        // Formats the creation time as year-month-day plus 24-hour hours, minutes and seconds,
        // using the default locale and time zone.
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateTime());
        holder.tv_time.setText(strTime);
        // The listener is replaced on every bind, so the item it captures is always the entity
        // currently shown in this holder.
        holder.btn_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the row's context so the dialog attaches to the hosting window.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.safe_tips_title));
                builder.setMessage(context.getString(R.string.safe_tips_content));
                builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnItemClick != null){
                            mOnItemClick.onItemClick(item);
                        }
                    }
                });
                // Cancel only closes the dialog, and no callback is made.
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Caches the time label and the recover button so binding avoids repeated view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private Button btn_recover;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_recover = itemView.findViewById(R.id.btn_recover);
        }
    }

}
