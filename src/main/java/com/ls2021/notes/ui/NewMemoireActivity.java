/*
 * Screen for viewing, editing or creating one memo that has a reminder time. The integer extra
 * OPERATE_NOTE_TYPE_KEY picks the mode (0 view, 1 edit, 2 create) in onCreate and again in
 * initToolbar, and modes 0 and 1 load the NoteEntity from the "obj" extra into the time label and
 * text field. Tapping the time label opens a date-time picker whose result is written as text into
 * the label. The done menu action checks both values, replaces the calendar event and its MD5
 * record, writes the memo through DBHelper and closes the screen.
 */
package com.ls2021.notes.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.github.gzuliyujiang.wheelpicker.a.e;
import com.github.gzuliyujiang.wheelpicker.b.b_2;
import com.github.gzuliyujiang.wheelpicker.c_2;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.model.NoteEntity;
import com.ls2021.notes.utils.CalendarReminderUtils;
import com.ls2021.notes.utils.MD5;
import com.ls2021.notes.utils.TimeUtils;
import com.ls2021.notes.utils.localdb.DBHelper;
import com.ls2021.notes.utils.localdb.DBHelperCollect;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * function :  新建、编辑、查看备忘录的界面
 */
public class NewMemoireActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Views injected by the ViewBinder; they are null until bind runs and again after unbind.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_clock2)
    TextView tv_clock2;
    @Bind(R.id.content_edit_text)
    MaterialEditText content_edit_text;
    /**
     * The memo passed in through the "obj" extra; it stays null in create mode, while saving in
     * modes 0 and 1 reads its time, title and id.
     */
    private NoteEntity note;
    /**
     * First item of the options menu, captured in onPrepareOptionsMenu; it is null until the menu
     * is prepared, so the methods that touch it check for null first.
     */
    private MenuItem doneMenuItem;
    private int operateMode = 0;//0代表查看模式 1代表编辑模式，2代表新增模式
    /**
     * dbHelper stores the memos themselves, while dbHelperCollect is only given MD5 strings of
     * calendar event texts here, so an older event's record can be found and removed when the memo
     * changes.
     */
    private DBHelper dbHelper;
    private DBHelperCollect dbHelperCollect;


    //创建菜单action
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_memoire, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Takes item 0, so the done action must stay first in menu_new_memoire for the visibility
        // toggles to reach it.
        doneMenuItem = menu.getItem(0);
        return super.onPrepareOptionsMenu(menu);
    }

    //菜单点击事件,保存或者编辑
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            // Returning true after each toast consumes the click and leaves the screen open
            // without saving.
            String tipsContent = content_edit_text.getText().toString();
            if (TextUtils.isEmpty(tipsContent)) {
                Toast.makeText(NewMemoireActivity.this, "请输入备忘内容", Toast.LENGTH_SHORT).show();
                return true;
            }
            String tipsTime = tv_clock2.getText().toString();
            // The label shows the click_select_time prompt until a time is picked, so matching
            // that text means no time was chosen.
            if (TextUtils.isEmpty(tipsTime) || getString(R.string.click_select_time).equals(tipsTime)) {
                Toast.makeText(NewMemoireActivity.this, "请选择提醒时间", Toast.LENGTH_SHORT).show();
                return true;
            }
            //编辑
            if (operateMode != 2) {
                // Every mode except 2 is saved as an update of the existing note, so a change made
                // after tapping into view mode also updates in place.
                try {
                    // Rebuilds the earlier event text from the stored time and title in the same
                    // app name + time + "：" + content form used when adding, so its MD5 and
                    // calendar text line up with what was saved; the format must stay identical in
                    // every place it is built.
                    String oldEventText = getString(R.string.app_name) + note.getTipsTime() + "：" + note.getNoteTitle();
                    String oldEventMd5 = MD5.get(oldEventText);
                    //清除之前老的日历事件,和数据库关联的事件
                    CalendarReminderUtils.deleteCalendarEvent(NewMemoireActivity.this, oldEventText);
                    dbHelperCollect.delete(oldEventMd5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //新增日历事件
                    String eventText = getString(R.string.app_name) + tipsTime + "：" + tipsContent;
                    // dateToStamp throws ParseException on a malformed time, which skips adding
                    // the calendar event and the MD5 record but not the database write.
                    String eventMd5 = MD5.get(eventText);
                    //时间转换
                    long stamp = dateToStamp(tipsTime);
                    //添加日历事件
                    CalendarReminderUtils.addCalendarEvent(NewMemoireActivity.this, eventText, eventText, stamp, 0);

                    dbHelperCollect.insert(eventMd5);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                //保存到数据库
                dbHelper.update("", "", TimeUtils.getCurrentTimeInLong() + "", tipsTime, tipsContent, note.getId());
                // The database update just above runs whatever happened in the calendar steps,
                // writing the new time and content over the note with this id and stamping it with
                // the current time in milliseconds as a string.
                Toast.makeText(NewMemoireActivity.this, "更新备忘录成功！", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    //新增日历事件
                    String eventText = getString(R.string.app_name) + tipsTime + "：" + tipsContent;
                    String eventMd5 = MD5.get(eventText);
                    //时间转换
                    long stamp = dateToStamp(tipsTime);
                    //添加日历事件
                    CalendarReminderUtils.addCalendarEvent(NewMemoireActivity.this, getString(R.string.app_name) + tipsTime + "：" + tipsContent, getString(R.string.app_name) + tipsTime + "：" + tipsContent, stamp, 0);
                    dbHelperCollect.insert(eventMd5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // New memos get TimeUtils.getCurrentTimeInString() as their stamp rather than the
                // millisecond form used on update.
                dbHelper.insertTimeRecord("", "", TimeUtils.getCurrentTimeInString(), tipsTime, tipsContent);
                Toast.makeText(NewMemoireActivity.this, "保存备忘录成功！", Toast.LENGTH_SHORT).show();
            }
            // Reached only after both checks passed; the call then falls through to super like any
            // other menu item.
            NewMemoireActivity.this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    //把日期转换为时间戳
    public long dateToStamp(String time) throws ParseException {
        //判断一下传入时间 如果没有秒，则强制设定为 0 秒
        String tempStr = time;
        // A value in yyyy-MM-dd HH:mm form has 16 characters and gets :00 appended; times from the
        // picker already have 19 characters and pass through unchanged.
        if (tempStr.length() == 16) {
            //后面加个秒
            tempStr += ":00";
        }

        // Parsing uses the device's default time zone, so the returned epoch milliseconds depend
        // on it; text that does not fit the pattern raises ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(tempStr);
        return date.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers exist before parseIntent and initEditText run, and tv_clock2 must already be
        // bound here because its listener is attached right away.
        dbHelper = new DBHelper(this);
        App.getInstance().addActivity(this);
        dbHelperCollect = new DBHelperCollect(this);
        tv_clock2.setOnClickListener(this);//点击选择提醒时间

        // parseIntent must run first because initEditText reads the operateMode and note it sets.
        parseIntent(getIntent());
        initEditText();
    }

    private void parseIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Without extras the mode keeps its default of 0, view mode.
            operateMode = intent.getExtras().getInt("OPERATE_NOTE_TYPE_KEY", 0);
        }
        switch (operateMode) {
            case 0:
                note = (NoteEntity) intent.getSerializableExtra("obj");
                break;
            case 1:
                note = (NoteEntity) intent.getSerializableExtra("obj");
                break;
            default:
                // Create mode has no note to read, so it only prepares the empty, focused field.
                initViewOnCreateMode(note);
                break;
        }
    }

    private void initEditText() {
        switch (operateMode) {
            case 0:
                initViewOnViewMode(note);
                break;
            case 1:
                initViewOnEditMode(note);
                break;
            default:
                initViewOnCreateMode(note);
                break;
        }
    }


    /**
     * Fills the label and field from the note, opens the keyboard and keeps focus on the field for
     * typing.
     */
    public void initViewOnEditMode(NoteEntity bean) {
        //弹出键盘
        showKeyBoard();
        content_edit_text.requestFocus();//编辑模式 有焦点

        tv_clock2.setText(bean.getTipsTime());
        content_edit_text.setText(bean.getNoteTitle());


        content_edit_text.setOnFocusChangeListener(this);
        // The focus and text listeners are what later reveal the done item and switch the title
        // once the user interacts.
        this.content_edit_text.addTextChangedListener(this);
    }

    /**
     * 初始化查看模式
     */
    public void initViewOnViewMode(NoteEntity bean) {
        //隐藏键盘
        hideKeyBoard(content_edit_text);
        // View mode starts unfocused with the keyboard hidden; tapping the field later gives it
        // focus, and onFocusChange then switches the title to edit and shows done.
        content_edit_text.clearFocus();

        tv_clock2.setText(bean.getTipsTime());
        content_edit_text.setText(bean.getNoteTitle());

        content_edit_text.setOnFocusChangeListener(this);
        this.content_edit_text.addTextChangedListener(this);
    }

    /**
     * 初始化创建模式
     */
    public void initViewOnCreateMode(NoteEntity bean) {
        //弹出键盘
        showKeyBoard();
        content_edit_text.requestFocus();//创建模式 有焦点

        content_edit_text.setOnFocusChangeListener(this);
        this.content_edit_text.addTextChangedListener(this);
    }

    /**
     * toggleSoftInput with SHOW_FORCED toggles the keyboard's state rather than only opening it.
     */
    public void showKeyBoard() {
        ((InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Hides the keyboard for the window the field belongs to, found through its window token.
     */
    private void hideKeyBoard(EditText editText) {
        ((InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected int getLayoutView() {
        return R.layout.activity_new_memoire;
    }


    protected void initToolbar() {
        super.initToolbar(toolbar);
        toolbar.setTitle(R.string.new_memoire);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // The navigation arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(v -> finish());

        // Reads the mode from the intent with the same key and default as parseIntent so the title
        // follows the mode; values outside 0 to 2 keep new_memoire.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            operateMode = intent.getExtras().getInt("OPERATE_NOTE_TYPE_KEY", 0);
        }
        switch (operateMode) {
            case 0:
                toolbar.setTitle(R.string.view_memoire);
                break;
            case 1:
                toolbar.setTitle(R.string.edit_memoire);
                break;
            case 2:
                toolbar.setTitle(R.string.new_memoire);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the time label first marks the screen as edited, then opens the picker.
        if (v.getId() == R.id.tv_clock2) {
            onSelectTimeOnclick();
            showDialog();
        }
    }

    /**
     * 对话框
     */
    private void showDialog() {
        c_2 picker = new c_2(this);
        picker.a(new e() {
            @Override
            public void onDatimePicked(int year, int month, int day, int hour, int minute, int second) {
                // Builds yyyy-MM-dd HH:mm:ss, padding each part below 10 with a leading zero:
                // month 5, minute 7 and second 0 become 05, 07 and 00 while 12 stays 12, so the
                // 19-character result parses in dateToStamp as is.
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(year);
                sBuffer.append("-");

                if (month < 10) {
                    sBuffer.append("0" + month);
                    sBuffer.append("-");
                } else {
                    sBuffer.append(month);
                    sBuffer.append("-");
                }
                if (day < 10) {
                    sBuffer.append("0" + day);
                } else {
                    sBuffer.append(day);
                }
                sBuffer.append(" ");
                if (hour < 10) {
                    sBuffer.append("0" + hour);
                    sBuffer.append(":");
                } else {
                    sBuffer.append(hour);
                    sBuffer.append(":");
                }
                if (minute < 10) {
                    sBuffer.append("0" + minute);
                    sBuffer.append(":");
                } else {
                    sBuffer.append(minute);
                    sBuffer.append(":");
                }
                if (second < 10) {
                    sBuffer.append("0" + second);
                } else {
                    sBuffer.append(second);
                }
                // Only the label changes here; nothing is saved until the done action.
                tv_clock2.setText(sBuffer.toString());
            }
        });
        picker.h().setDateMode(0);
        picker.h().setTimeMode(0);
        picker.h().a(b_2.a(), b_2.a(10));


        picker.h().a("年", "月", "日");
        picker.h().b("时", "分", "");
        picker.show();
    }

    public void setDoneMenuItemVisible(boolean visible) {
        if (doneMenuItem != null) {
            doneMenuItem.setVisible(visible);
        }
    }

    /**
     * Like setDoneMenuItemVisible, this ignores the call while the target does not exist yet.
     */
    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts, switching the title to edit and showing done; losing focus
        // leaves both as they are.
        if (hasFocus) {
            setToolbarTitle(getResources().getString(R.string.edit_memoire));
            setDoneMenuItemVisible(true);
        }
    }

    public boolean isDoneMenuItemNull() {
        return (doneMenuItem == null);
    }

    public String getContentText() {
        return content_edit_text.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Returns early while the menu is not yet prepared; afterwards any edit shows the done
        // item.
        if (isDoneMenuItemNull())
            return;
        String content = getContentText();
        String stripped = content.replaceAll("\\s*|\t|\r|\n", "");
        setDoneMenuItemVisible(true);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Called from onClick before the picker opens, so choosing a time reveals done even without
     * typing.
     */
    public void onSelectTimeOnclick() {
        setToolbarTitle(getResources().getString(R.string.edit_memoire));
        setDoneMenuItemVisible(true);
    }
}
