/*
 * Runs the notes backup screen: the upload button backs notes up locally and then sends the file
 * to the server, the download row and icon open DataHistoryActivity, and a switch stores whether
 * automatic backup is on. Every feature is open unless App.isShowAd is set; then only users whose
 * stored vipState trims to "1" get it, and others are offered VipPayActivity. An upload runs in
 * steps: dataBackupPresenter.backupLocal, then onLocalBackUpSuccess, then startUploadFile, which
 * keeps the returned address in fileUrl and calls request. doInBackground then hands fileUrl to
 * action.addFileBackup, and onSuccess reads the server's code. Lifecycle calls are forwarded to
 * the presenter.
 */
package com.ls2021.notes.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;

import com.b.a.a.b_2;
import com.b.a.b.a.d;
import com.b.a.b.b.a_2;
import com.b.a.b.c;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.injector.component.DaggerActivityComponent;
import com.ls2021.notes.injector.module.ActivityModule;
import com.ls2021.notes.model.SNote;
import com.ls2021.notes.mvp.presenters.impl.DataBackupPresenter;
import com.ls2021.notes.mvp.views.impl.DataBackupView;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.network.SealHttpAction;
import com.suke.widget.SwitchButton;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBackupActivity extends BaseActivity implements View.OnClickListener, DataBackupView {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn_upload)
    Button btn_upload;
    @Bind(R.id.btn_download)
    ImageView btn_download;
    @Bind(R.id.rl_download)
    RelativeLayout rl_download;
    @Bind(R.id.switch_button)
    SwitchButton switch_button;

    /**
     * Filled in by DataBackupActivity_MembersInjector and null until injection runs, so every use
     * here depends on injection having happened first.
     */
    DataBackupPresenter dataBackupPresenter;
    private ProgressDialog mProgressDialog;

    private int mCurrentNoteTypePage;
    /**
     * Created in onCreate; the click and switch handlers read vipState and autoBackup through it,
     * so they rely on onCreate having run.
     */
    private SharedPreferencesSettings sps;
    /**
     * Shared by the two halves of an upload: the upload callback writes the server's address here,
     * and doInBackground later reads it. It stays empty until the first successful upload.
     */
    private String fileUrl = "";

    /**
     * Builds the activity component on top of the application's component and injects this
     * activity; this must happen before onCreate calls initializePresenter, which dereferences
     * dataBackupPresenter.
     */
    @Override
    protected void initializeDependencyInjector() {
        App application = (App) getApplication();
        mActivityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .appComponent(application.getAppComponent())
                .build();
        mActivityComponent.inject(this);
    }

    /**
     * 初始化Presenter
     */
    private void initializePresenter() {
        // The presenter gets this view before onCreate forwards savedInstanceState to it, so it
        // has a view from its first callback on.
        dataBackupPresenter.attachView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        dataBackupPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dataBackupPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown notifies the presenter before super, the reverse of onStart and onResume, so
        // the presenter always sees the activity before the base class moves it to the next state.
        dataBackupPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        dataBackupPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        dataBackupPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_data_backup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields and the support action bar are used right after this call, so it
        // must stay first.
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        App.getInstance().addActivity(this);

        sps = new SharedPreferencesSettings(DataBackupActivity.this);

        // When the caller passes no "CurrentNoteType" extra, the default note type's value is
        // used.
        mCurrentNoteTypePage = getIntent().getIntExtra("CurrentNoteType", SNote.NoteType.getDefault().getValue());

        initializePresenter();
        dataBackupPresenter.onCreate(savedInstanceState);
        btn_upload.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        rl_download.setOnClickListener(this);

        // The saved state is restored before the listener is attached, so this setChecked cannot
        // write the preference back or raise the VIP dialog.
        boolean autoBackup = sps.getPreferenceValue("autoBackup", false);
        switch_button.setChecked(autoBackup);
        switch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // With ads on, turning the switch on is gated by VIP status: a stored vipState
                    // of " 1 " trims to "1" and enables auto backup, while "0" or an absent value
                    // ("") opens the VIP dialog.
                    if (App.isShowAd) {
                        String vipState = sps.getPreferenceValue("vipState", "");
                        if (vipState == null) {
                            vipState = "";
                        }
                        if ("1".equals(vipState.trim())) {
                            sps.setPreferenceValue("autoBackup", true);
                        } else {
                            //非vip用户，弹框提示开通vip
                            AlertDialog.Builder alert = new AlertDialog.Builder(DataBackupActivity.this);
                            alert.setTitle(getString(R.string.vip_tips_title));
                            alert.setMessage(getString(R.string.vip_tips_content));
                            // Both buttons turn the switch back off; on this path autoBackup is
                            // never written as true, so the stored value does not change.
                            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //确认
                                    switch_button.setChecked(false);
                                    Intent intent = new Intent(DataBackupActivity.this,VipPayActivity.class);
                                    startActivity(intent);
                                }
                            });
                            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //取消
                                    switch_button.setChecked(false);
                                }
                            });
                            alert.show();
                        }
                    } else {
                        sps.setPreferenceValue("autoBackup", true);
                    }
                } else {
                    // Turning the switch off always stores false, with no VIP check.
                    sps.setPreferenceValue("autoBackup", false);
                }
            }
        });

    }

    @Override
    protected void initToolbar() {
        // The title is set after the base class has configured the toolbar.
        super.initToolbar(toolbar);
        toolbar.setTitle("数据备份");
    }

    //处理点击事件
    @Override
    public void onClick(View v) {
        // Upload asks for confirmation before calling backupLocal, and download opens
        // DataHistoryActivity. When App.isShowAd is set, both first require vipState to trim to
        // "1"; otherwise a dialog offers VipPayActivity instead.
        switch (v.getId()) {
            case R.id.btn_upload:
                if (App.isShowAd) {
                    String vipState = sps.getPreferenceValue("vipState", "");
                    if (vipState == null) {
                        vipState = "";
                    }
                    if ("1".equals(vipState.trim())) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(DataBackupActivity.this);
                        alert.setTitle(getString(R.string.backup_tips_title));
                        alert.setMessage(getString(R.string.backup_tips_content));
                        // Only the confirm button starts the backup; cancel just closes the
                        // dialog, leaving nothing to undo.
                        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //确认
                                dataBackupPresenter.backupLocal();
                            }
                        });
                        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //取消
                            }
                        });
                        alert.show();
                    } else {
                        //非vip用户，弹框提示开通vip
                        AlertDialog.Builder alert = new AlertDialog.Builder(DataBackupActivity.this);
                        alert.setTitle(getString(R.string.vip_tips_title));
                        alert.setMessage(getString(R.string.vip_tips_content));
                        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //确认
                                Intent intent = new Intent(DataBackupActivity.this,VipPayActivity.class);
                                startActivity(intent);
                            }
                        });
                        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //取消
                            }
                        });
                        alert.show();
                    }
                } else {
                    // Without ads, the same confirmation is shown with no VIP check.
                    AlertDialog.Builder alert = new AlertDialog.Builder(DataBackupActivity.this);
                    alert.setTitle(getString(R.string.backup_tips_title));
                    alert.setMessage(getString(R.string.backup_tips_content));
                    alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //确认
                            dataBackupPresenter.backupLocal();
                        }
                    });
                    alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //取消
                        }
                    });
                    alert.show();
                }
                break;
            // rl_download falls through, so the whole row and the icon share one branch.
            case R.id.rl_download:
            case R.id.btn_download:
                if (App.isShowAd) {
                    String vipState = sps.getPreferenceValue("vipState", "");
                    if (vipState == null) {
                        vipState = "";
                    }
                    if ("1".equals(vipState.trim())) {
                        Intent intent = new Intent(DataBackupActivity.this, DataHistoryActivity.class);
                        startActivity(intent);
                    } else {
                        //非vip用户，弹框提示开通vip
                        AlertDialog.Builder alert = new AlertDialog.Builder(DataBackupActivity.this);
                        alert.setTitle(getString(R.string.vip_tips_title));
                        alert.setMessage(getString(R.string.vip_tips_content));
                        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //确认
                                Intent intent = new Intent(DataBackupActivity.this,VipPayActivity.class);
                                startActivity(intent);
                            }
                        });
                        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //取消
                            }
                        });
                        alert.show();
                    }
                } else {
                    Intent intent = new Intent(DataBackupActivity.this, DataHistoryActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocalBackUpSuccess() {
        // A finished local backup leads straight to the upload. The progress dialog is not
        // dismissed here; the upload callbacks or the later request handling dismiss it.
        startUploadFile();
    }

    @Override
    public void onLocalBackUpFuilure() {
        // A local failure ends the flow here: no upload is attempted and fileUrl keeps its
        // previous value.
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Uploads the backup file and, on success, records its address through a second request. Any
     * exception from parsing the answer or issuing the request is caught, closes the progress
     * dialog and shows the generic failure text.
     */
    public void startUploadFile(){
        uploadNotesFile(this, new d<String>() {
            @Override
            public void onSuccess(com.b.a.b.d<String> responseInfo) {
                try {
                    // fileUrl must be assigned before request, so that doInBackground sends the
                    // new address rather than an empty or older one.
                    fileUrl = uploadedFileUrl(responseInfo);
                    request(SealHttpAction.REQUEST_CODE_BACKUP_DATA);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogMaker.dismissProgressDialog();
                    Toast.makeText(DataBackupActivity.this,getResources().getString(R.string.backup_local_fail),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(b_2 error, String msg) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(DataBackupActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /** Posts the notes.txt that ObservableUtils.backNotes wrote; the home's automatic backup sends it the same way. */
    public static void uploadNotesFile(Context context, d<String> callback) {
        // The path is fixed: the app's external files directory plus Notes/notes.txt. Nothing
        // checks that the file exists before it is sent.
        File filesDir = context.getExternalFilesDir(null);
        File file = new File(filesDir + File.separator + "Notes/notes.txt");
        c requestParams = new c();
        requestParams.a("file", file);

        // Success and failure reach the caller only through callback; the method itself returns
        // nothing.
        new com.b.a.a_2().a(a_2.a_3.POST, "http://notes-backup.example:8099/file/uploadFile?", requestParams, callback);
    }

    /** The address the upload's answer gives the file, which addFileBackup records. */
    public static String uploadedFileUrl(com.b.a.b.d<String> responseInfo) throws JSONException {
        // Expects JSON like {"data":[{"fileUrl":"..."}]} and returns the first entry's fileUrl. A
        // missing "data" leaves array null, so the next line throws; an empty array or a missing
        // fileUrl throws JSONException. startUploadFile catches all of these as a failure.
        JSONObject response = new JSONObject(responseInfo.a);
        JSONArray array = response.optJSONArray("data");
        JSONObject object = array.getJSONObject(0);
        return object.getString("fileUrl");
    }

    @Override
    public Object doInBackground(int requestCode, String id) {
        // Only REQUEST_CODE_BACKUP_DATA is handled, sending the fileUrl stored by the upload
        // callback; any other code yields null, which onSuccess ignores.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_BACKUP_DATA: //提交上传后的备份文件地址
                return action.addFileBackup(fileUrl);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed before the result is checked, so a null result closes it without
        // any toast.
        DialogMaker.dismissProgressDialog();
        if (null != result) {
            String results = (String) result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_BACKUP_DATA:
                    try {
                        JSONObject object = new JSONObject(results);
                        String code = object.optString("code");
                        // The code is compared as text: {"code":200} and {"code":"200"} both give
                        // "200" through optString. A missing code gives "" and takes the else
                        // branch, which shows the server's message, possibly empty.
                        if(code.equals("200")){
                            Toast.makeText(DataBackupActivity.this,getResources().getString(R.string.backup_local_done),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(DataBackupActivity.this,object.optString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A result that is not JSON ends here with the generic failure text.
                        e.printStackTrace();
                        Toast.makeText(DataBackupActivity.this,getResources().getString(R.string.backup_local_fail),Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        // The dialog is dismissed after the base class's failure handling, so a failed request
        // does not leave it open.
        DialogMaker.dismissProgressDialog();
    }
}
