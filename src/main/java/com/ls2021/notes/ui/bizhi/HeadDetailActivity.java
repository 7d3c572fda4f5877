/*
 * Shows one head image from the HeadImageBean passed as the "obj" extra: the thumb appears in
 * round, square and background views, with the user's name and id, and the user's avatar is loaded
 * again on every resume. The download button asks for storage permissions on API 23 and above, and
 * on older versions goes straight on. It then downloads the thumb URL through DownloadManager
 * while a horizontal progress dialog is shown. On success the file is decoded at screen size and
 * inserted into the MediaStore images, and a dialog confirms the save. Permission results from
 * both onRequestPermissionsResult and onActivityResult go to PermissionDispatcher.
 */
package com.ls2021.notes.ui.bizhi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.BaseActivity;
import com.ls2021.notes.utils.FileToBitmap;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.entity.HeadImageBean;
import com.ls2021.notes.utils.network.Logger;
import com.ls2021.notes.utils.network.download.DownLoadCallback;
import com.ls2021.notes.utils.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.PermissionCallback;
import com.zyq.easypermission.PermissionDispatcher;
import com.zyq.easypermission.bean.PermissionRationale;

import java.io.File;
import java.util.List;

public class HeadDetailActivity extends BaseActivity {
    public Button btn_download;
    public ImageView iv_like, iv_share, iv_back;
    private HeadImageBean headImage;
    private ImageView iv_bg, iv_head_bg;
    private TextView tv_name, tv_time;
    private ImageView iv_circle, iv_squire;
    private SharedPreferencesSettings sps;
    private ProgressDialog mProgressDialog;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sps = new SharedPreferencesSettings(this);
        App.getInstance().addActivity(this);
        // Every later step dereferences headImage, so a missing extra throws NullPointerException
        // during onCreate.
        headImage = (HeadImageBean) getIntent().getSerializableExtra("obj");
        iv_bg = findViewById(R.id.iv_bg);
        iv_head_bg = findViewById(R.id.iv_head_bg);
        iv_back = findViewById(R.id.iv_back);
        iv_like = findViewById(R.id.iv_like);
        iv_share = findViewById(R.id.iv_share);
        btn_download = findViewById(R.id.btn_download);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        iv_circle = findViewById(R.id.iv_circle);
        iv_squire = findViewById(R.id.iv_squire);
        Glide.with(HeadDetailActivity.this).load(headImage.getThumb()).into(iv_circle);
        Glide.with(HeadDetailActivity.this).load(headImage.getThumb()).into(iv_squire);
        tv_name.setText(headImage.getUserEntity().getName());
        // The label named for time is filled with the user's id.
        tv_time.setText(headImage.getUserEntity().getId());
        Glide.with(this)
                .load(headImage.getThumb())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_bg);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequestPermission();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is loaded in onResume rather than onCreate, so it is fetched again each time
        // the screen comes back to the front.
        Glide.with(HeadDetailActivity.this)
                .load(headImage.getUserEntity().getAvatar())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv_head_bg);
    }

    private void showTipsDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("头像下载完成，已保存到手机相册");
        dialog.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    public void doRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1001 must match the check in onActivityResult.
            EasyPermission.getInstance().from(HeadDetailActivity.this)
                    .requestCode(1001)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .showRationale(true)
                    .rationale(new PermissionRationale("权限使用说明", "1.保存下载的头像图片到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用"))
                    .callback(new PermissionCallback() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissions) {
                            super.onPermissionsDismiss(requestCode, permissions);
                        }
                    }).request();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        // Each click builds a new dialog. It is shown from the first onLoading callback, not here.
        mProgressDialog = new ProgressDialog(HeadDetailActivity.this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        // The shared DownloadManager instance gets this activity's callback before the thumb URL
        // is handed to addHandler.
        DownloadManager manager = DownloadManager.getInstance(HeadDetailActivity.this);
        manager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String url, int bytesWritten, int totalSize) {
                super.onLoading(url, bytesWritten, totalSize);
                Logger.e("xxx", "bytesWritten/totalSize=" + bytesWritten + "/" + totalSize);
                // Max and progress are both in bytes, so 51200 written of 204800 shows a quarter
                // full. Max is set again on each update because the total is only known from the
                // callback.
                mProgressDialog.setMax(totalSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(bytesWritten);
            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx", "onSuccess.url=" + url);
                Logger.e("xxx", "onSuccess.filePath=" + filePath);
                mProgressDialog.dismiss();
                // The screen's pixel size is passed to FileToBitmap as the target bounds for
                // decoding the downloaded file.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int devicesWidth = dm.widthPixels;
                int devicesHeight = dm.heightPixels;
                Bitmap bitmap = FileToBitmap.getBitmapFromFile(new File(filePath), devicesWidth, devicesHeight);
                // The file name is the current time in milliseconds, so each save gets a new name.
                String name = System.currentTimeMillis() + ".jpg";
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, name, "");
                showTipsDialog();
            }

            @Override
            public void onFailure(String url, String error) {
                super.onFailure(url, error);
                // The error text from the download callback is shown to the user as it stands.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure=" + url + "/" + error);
                mProgressDialog.dismiss();
            }
        });
        manager.addHandler(headImage.getThumb());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionDispatcher.getInstance().dispatch(requestCode, permissions, grantResults, HeadDetailActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001, the permission request made above, is forwarded.
        if (requestCode == 1001) {
            PermissionDispatcher.getInstance().dispatch(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_head_detail;
    }
}
