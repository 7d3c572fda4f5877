/*
 * Shows notes as reminder rows in a RecyclerView and lets each row add or remove a calendar event
 * at the note's tips time. The adapter keeps its own copy of the notes in originalList, and
 * binding reads from that copy. The list passed to the base adapter is kept separately. Each row's
 * reminder key is the MD5 of the app name, the tips time and the title. DBHelperCollect records
 * which keys currently have an event, and both the button label and the click action follow that
 * record.
 */
package com.ls2021.notes.adpater;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ls2021.notes.R;
import com.ls2021.notes.adpater.base.BaseRecyclerViewAdapter;
import com.ls2021.notes.model.NoteEntity;
import com.ls2021.notes.utils.CalendarReminderUtils;
import com.ls2021.notes.utils.MD5;
import com.ls2021.notes.utils.localdb.DBHelperCollect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemoireAdapter extends BaseRecyclerViewAdapter<NoteEntity> {

    /**
     * Copy of the notes that binding indexes by position; the constructors, setList and update
     * replace its contents instead of keeping the caller's list.
     */
    private final List<NoteEntity> originalList= new ArrayList();
    private Context mContext;
    private DBHelperCollect dbHelperCollect;

    public MemoireAdapter(List<NoteEntity> list) {
        super(list);
        originalList.clear();
        originalList.addAll(list);
    }

    public MemoireAdapter(List<NoteEntity> list, Context context) {
        super(list, context);
        // Only this constructor creates the DB helper that binding and the click handler use.
        dbHelperCollect=new DBHelperCollect(context);
        originalList.clear();
        originalList.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here, so binding depends on onCreateViewHolder having run for
        // the holder's adapter first.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.memoire_item_layout, parent, false);


        return new MemoireItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        super.onBindViewHolder(viewHolder, position);

        MemoireItemViewHolder holder = (MemoireItemViewHolder) viewHolder;
        final NoteEntity note = originalList.get(position);
        if (note == null) {
            return;
        }
        holder.setContentText(note.getNoteTitle());
        holder.setTimeText(note.getTipsTime());

        animate(viewHolder, position);
        // infoSign serves as both the calendar event title and the text deleteCalendarEvent
        // matches on, so it must be built identically when adding and removing.
        final String infoSign=mContext.getString(R.string.app_name)+note.getTipsTime()+"："+ note.getNoteTitle();
        final String  id= MD5.get(infoSign);
        // The label comes from the stored key, so it is re-evaluated on every bind rather than
        // kept in the holder.
        if (dbHelperCollect.isExists(id)){
            holder.btn_beiwang.setText("取消提醒");
        }else{
            holder.btn_beiwang.setText("添加提醒");
        }



        holder.btn_beiwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (dbHelperCollect.isExists(id)){
                     try {
                         // The calendar event is deleted before the key; if deletion throws, the
                         // key and the label stay unchanged.
                         CalendarReminderUtils.deleteCalendarEvent(mContext, infoSign);
                         dbHelperCollect.delete(id);
                         holder.btn_beiwang.setText("添加提醒");
                         Toast.makeText(mContext, "取消提醒成功", Toast.LENGTH_SHORT).show();
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }else{
                     try {
                         // The key is stored only after the event is added, so a parse or calendar
                         // failure leaves the row in the add state and shows the failure toast.
                         CalendarReminderUtils.addCalendarEvent(mContext, infoSign, infoSign,dateToStamp(note.getTipsTime()), 0);
                         dbHelperCollect.insert(id);
                         holder.btn_beiwang.setText("取消提醒");
                         Toast.makeText(mContext, "添加提醒成功", Toast.LENGTH_SHORT).show();
                     } catch (Exception e) {
                         e.printStackTrace();
                         Toast.makeText(mContext, "添加提醒失败", Toast.LENGTH_SHORT).show();
                     }

                 }

            }



        });

    }

    /**
     * Converts a tips time to epoch milliseconds in the default time zone; for example,
     * "2021-05-01 08:30" (16 chars) becomes "2021-05-01 08:30:00" before parsing. Text that does
     * not start with this pattern throws ParseException, which the click handler catches.
     */
    public long dateToStamp(String s) throws ParseException {
        int length = s.length();
        // "yyyy-MM-dd HH:mm" gets the seconds appended
        if (length == 16) {
            s = s + ":00";
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(s);
        return date.getTime();
    }

    @Override
    protected Animator[] getAnimators(View view) {
        // Each item animates from 5% larger back to normal size on both axes.
        return view.getMeasuredHeight() <= 0 ? new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.05F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.05F, 1.0F})} : new ObjectAnimator[]{ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.05F, 1.0F}), ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.05F, 1.0F})};
    }
    /**
     * Updates the base adapter's list and originalList together, so binding reads the same data.
     */
    public void setList(List<NoteEntity> data) {
        super.setList(data);
        originalList.clear();
        originalList.addAll(data);
    }


    /**
     * Replaces only originalList and redraws; the base adapter's list is left as it was.
     */
    public void update(List<NoteEntity> data) {
        originalList.clear();
        originalList.addAll(data);
        notifyDataSetChanged();
    }





}
