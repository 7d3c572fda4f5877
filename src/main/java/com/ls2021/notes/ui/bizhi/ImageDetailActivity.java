/*
 * Shows one image passed as the serializable extra "obj", loaded full screen with a Glide
 * cross-fade. It offers two actions, both routed through doRequestPermission and then
 * doPassPermission: the live button sets pType to 1 to set the image as wallpaper, and the
 * download area sets pType to 2 to save it to the gallery. The download action is allowed only
 * when the stored vipState is "1"; otherwise a user without a tokenid or userPhone is sent to
 * login, and anyone else gets the VIP dialog. On API 23 and later, storage permissions are
 * requested under request code 1001 and the results are forwarded back to EasyPermission. The
 * granted path downloads the image and branches on pType in the success callback, so pType must be
 * set before the request starts.
 */
package com.ls2021.notes.ui.bizhi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.ui.VipPayActivity;
import com.ls2021.notes.utils.FileToBitmap;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.entity.PicassoImageBean;
import com.ls2021.notes.utils.network.download.DownLoadCallback;
import com.ls2021.notes.utils.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.PermissionCallback;
import com.zyq.easypermission.PermissionDispatcher;
import com.zyq.easypermission.bean.PermissionRationale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ImageDetailActivity extends Activity {

    /**
     * Supplies the image URL through getImg() for display, for the download in doPassPermission
     * and for DownloadImage.
     */
    private PicassoImageBean imageBean;
    private ImageView iv_bg;
    public ImageView iv_back, iv_like, iv_live;
    public LinearLayout ll_download, ll_like, ll_share;
    public TextView tv_title, tv_tag;
    //壁纸设置
    private Bitmap bitmap;
    /**
     * Used only by DownloadImage; a new dialog is stored here each time that task runs.
     */
    private ProgressDialog progressDialog;
    /**
     * 1 means set as wallpaper and 2 means save to the gallery. It is read both for the permission
     * rationale text and in the download success callback, so it must not change while a download
     * is running.
     */
    private int pType;
    /**
     * Progress dialog for doPassPermission's download, rebuilt on every call.
     */
    private ProgressDialog mProgressDialog;
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        sps = new SharedPreferencesSettings(this);
        StatusBarCompat.translucentStatusBar(this, true);
        App.getInstance().addActivity(this);
        imageBean = (PicassoImageBean) this.getIntent().getSerializableExtra("obj");

        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_live = (ImageView) findViewById(R.id.iv_live);
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        Glide.with(ImageDetailActivity.this).load(imageBean.getImg()).transition(DrawableTransitionOptions.withCrossFade()).into(iv_bg);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pType = 1;
                doRequestPermission();
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesSettings sps = new SharedPreferencesSettings(ImageDetailActivity.this);
                // The default is "", and only the exact value "1" unlocks the save path.
                String vipState = sps.getPreferenceValue("vipState", "");
                vipState = TextUtils.isEmpty(vipState) ? "" : vipState;
                if ("1".equals(vipState)){
                    pType = 2;
                    doRequestPermission();
                }else {
                    String tokenid = sps.getPreferenceValue("tokenid", "");
                    String userPhone = sps.getPreferenceValue("userPhone", "");
                    // Missing login data sends the user to LoginActivity. A logged-in user without
                    // VIP gets the VIP dialog instead.
                    if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                        Intent it = new Intent(ImageDetailActivity.this, LoginActivity.class);
                        startActivity(it);
                    }else {
                        showAdTipsDialog(ImageDetailActivity.this);
                    }
                }
            }
        });
    }

    private void showAdTipsDialog(final Context context) {
        // The dialog is not cancelable, so it closes only through one of its two buttons. The
        // negative button opens VipPayActivity and the neutral one just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("使用限制提示");
        builder.setMessage("APP需要租用数据存储服务器，需要支付较大费用，迫于生计、本功能需要开通会员才可使用");
        builder.setCancelable(false);
        builder.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(context, VipPayActivity.class);
                context.startActivity(it);
            }
        });
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // Shown only after MediaStore has returned a non-null uri for the saved image.
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Fetches imageBean.getImg() with a 5 s connect timeout and sets it as wallpaper. A null result
     * covers a non-200 status, a thrown error or an undecodable stream.
     */
    class DownloadImage extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background fetch and dismissed in onPostExecute on both outcomes.
            progressDialog = new ProgressDialog(ImageDetailActivity.this);
            progressDialog.setMessage("设置壁纸中 ...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(String... strings) {
            try {
                // The strings argument is ignored; the URL always comes from imageBean.
                URL url = new URL(imageBean.getImg());
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestMethod("GET");
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = httpURLConnection.getInputStream();
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result == null) {
                //设置失败
                Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else {
                //设置成功
                bitmap = (Bitmap) result;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageDetailActivity.this);
                try {
                    //设置前先清空上次设置的壁纸
                    clearWallpaper();
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //图片设置完成，取消进度
                progressDialog.dismiss();
            }
        }
    }

    public void doRequestPermission() {
        // Below API 23, storage permissions are granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //请求权限
            String content = "";
            // Only pType values 1 and 2 have rationale text; any other value shows an empty
            // message.
            if (pType == 1) {
                content = "1.使用设置壁纸功能时,需要先下载壁纸,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            } else if (pType == 2) {
                content = "1.保存下载的壁纸图片到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            }
            EasyPermission.getInstance()
                    .from(this)
                    .requestCode(1001)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .showRationale(true)
                    .rationale(new PermissionRationale(
                            "权限使用说明",
                            content
                    ))
                    .callback(new PermissionCallback() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            doPassPermission();
                        }

                        // A denial only reaches the parent callback here, so no download starts
                        // and no message is shown.
                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permission) {
                            super.onPermissionsDismiss(requestCode, permission);
                        }
                    }).request();
        } else {
            doPassPermission();
        }
    }

    public void doPassPermission() {
        // The dialog is not cancelable and is first shown by the onLoading callback, not here. It
        // stays hidden until the download reports progress.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        DownloadManager downloadManager = DownloadManager.getInstance(ImageDetailActivity.this);
        // The callback is set before addHandler starts the download, so every progress and result
        // event reaches this instance.
        downloadManager.setDownLoadCallback(new DownLoadCallback() {
            @Override
            public void onLoading(String url, int progress, int fileSize) {
                super.onLoading(url, progress, fileSize);
                //可以更新进度条
                mProgressDialog.setMax(fileSize);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(progress); //设置进度条的进度
            }

            @Override
            public void onSuccess(String url, String filePath) {
                super.onSuccess(url, filePath);

                // pType is read when the download finishes, not when it started.
                if (pType == 1) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(ImageDetailActivity.this);
                    try {
                        // decodeFile returns null for a file it cannot decode; that fails before
                        // the current wallpaper is cleared.
                        Bitmap image = BitmapFactory.decodeFile(filePath);
                        if (image == null) throw new IOException("cannot decode " + filePath);
                        clearWallpaper();
                        wallpaperManager.setBitmap(image);
                        mProgressDialog.dismiss();
                        Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mProgressDialog.dismiss();
                        Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        // The dialog is closed before decoding and saving, so a failure below is
                        // reported only by the toast.
                        mProgressDialog.dismiss();
                        //先获得屏幕分辦率
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        // The file is passed together with the screen width and height obtained
                        // above.
                        Bitmap photoBmp = FileToBitmap.getBitmapFromFile(new File(filePath), screenWidth, screenHeight);
                        // A millisecond timestamp is used as the display name of the saved image.
                        String name = System.currentTimeMillis() + ".jpg";
                        // Writes to shared media storage, which is why the storage permissions are
                        // requested first. A null uri means nothing was stored.
                        if (MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), photoBmp, name, "") == null)
                            throw new IOException("not saved: " + name);
                        showTipsDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ImageDetailActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(String url, String msg) {
                super.onFailure(url, msg);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });


        String imageUrl = imageBean.getImg();
        // A null or empty URL is passed to addHandler as "".
        imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
        downloadManager.addHandler(imageUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission results to EasyPermission's dispatcher, which then calls the
        // callback registered in doRequestPermission.
        PermissionDispatcher.getInstance().dispatch(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            PermissionDispatcher.getInstance().dispatch(requestCode, resultCode, data);
        }
    }
}
