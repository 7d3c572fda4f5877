/*
 * Shows a vertical, one-page-per-screen list of video wallpapers that starts at the wallpaper the
 * user opened, and lets the user set the current one as the live wallpaper or save it to the
 * album. initView copies App.items from the opened id onward into videoList. The adapter binds
 * each entry to a full-screen MyVideoPlayer page, and the scroll listener restarts playback on
 * whichever page snaps into view, recording it in currentPosition. The live and download buttons
 * set the shared type field and call doRequestPermission, which calls doPassPermission once
 * storage access is granted. That method downloads the video at currentPosition, and its success
 * callback reads type to either open the wallpaper dialog or save to the album. The download
 * button also requires a stored vipState of "1"; otherwise it sends the user to login or to the
 * membership prompt.
 */
package com.ls2021.notes.ui.bizhi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls.videowallpaper.VideoWallpaper;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.adpater.BaseRecAdapter;
import com.ls2021.notes.adpater.BaseRecViewHolder;
import com.ls2021.notes.ui.LoginActivity;
import com.ls2021.notes.ui.VipPayActivity;
import com.ls2021.notes.utils.CallbackAsyncTask;
import com.ls2021.notes.utils.MyVideoPlayer;
import com.ls2021.notes.utils.SaveUtils;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.entity.VideowpBean;
import com.ls2021.notes.utils.network.Logger;
import com.ls2021.notes.utils.network.download.DownLoadCallback;
import com.ls2021.notes.utils.network.download.DownloadManager;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.PermissionCallback;
import com.zyq.easypermission.PermissionDispatcher;
import com.zyq.easypermission.bean.PermissionRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideowpDetailActivity extends Activity {

    /**
     * Created once in onCreate; showNormalDialog uses it to apply a downloaded file as the
     * wallpaper.
     */
    private VideoWallpaper mVideoWallpaper;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private ListVideoAdapter videoAdapter;
    /**
     * Replaced in initView before the adapter is built, and the adapter gets that same list
     * instance, so doPassPermission's index into it matches the adapter's positions.
     */
    private List<VideowpBean> videoList = new ArrayList<>();
    /**
     * Index into videoList of the page the snap helper last settled on; it is written only in the
     * idle scroll callback.
     */
    private int currentPosition = 0; // 记录当前滚动到的位置
    /**
     * Holds the opened wallpaper's index in App.items, which differs from its videoList index,
     * always 0.
     */
    private int currentVideoIndex = 0;

    /**
     * Written by a button click just before doRequestPermission and read later in the download
     * success callback, so the last button tapped decides what happens after the download.
     */
    private String type = "1";//1为动态壁纸2为下载到相册

    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Registers this activity with the application-wide App instance.
        App.getInstance().addActivity(this);
        StatusBarCompat.translucentStatusBar(this, true);
        mVideoWallpaper = new VideoWallpaper();
        initView();
        addListener();
    }

    /**
     * Builds videoList from the opened wallpaper onward. min starts at 100000, so nothing is added
     * until an id matches; after that, every later item is added. With 5 items and a match at
     * index 2, videoList is items 2, 3 and 4, and currentVideoIndex is 2. This only holds while
     * App.items has fewer than 100000 entries.
     */
    private void initView(){
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_RecyclerView);
        videoList = new ArrayList<>();
        int min = 100000;
        for(int i=0; i<App.items.size(); i++){
            // An item that fails the cast or the id comparison is logged and skipped. If no id
            // matches, videoList stays empty.
            try{
                VideowpBean bean = (VideowpBean) App.items.get(i);
                if(bean.getId().equals(App.videowpBean.getId())){
                    currentVideoIndex = i;
                    min = i;
                }
                if(min <= i) {
                    videoList.add(bean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        snapHelper = new PagerSnapHelper();
        // Attaching the snap helper makes each fling settle on exactly one page; the scroll
        // listener relies on this through findSnapView.
        snapHelper.attachToRecyclerView(mRecyclerView);

        videoAdapter = new ListVideoAdapter(videoList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoAdapter);
    }

    private void addListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Act only once the PagerSnapHelper has settled on a page.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        View view = snapHelper.findSnapView(layoutManager);
                        int position = recyclerView.getChildAdapterPosition(view);
                        // Settling on the same page leaves playback untouched. A new page first
                        // releases every player, so only the newly snapped page's player starts.
                        if (currentPosition != position) {
                            MyVideoPlayer.releaseAllVideos();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                            if (viewHolder != null && viewHolder instanceof VideoViewHolder) {
                                VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;
                                videoHolder.mp_video.startVideo();
                            }
                        }
                        // Updated on every idle settle, even when the page did not change.
                        currentPosition = position;
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Exceptions from the player are swallowed so that pausing the activity always
            // completes.
            MyVideoPlayer.goOnPlayOnPause();
        }catch (Exception e){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releasing all players here stops playback from continuing after the list is gone.
            MyVideoPlayer.releaseAllVideos();
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MyVideoPlayer.goOnPlayOnResume();
        }catch (Exception e){
        }
    }


    /**
     * The dialog cannot be cancelled by tapping outside, so the user must choose one of its two
     * buttons. The first opens VipPayActivity, and the second only closes the dialog.
     */
    private void showAdTipsDialog(final Context context){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("使用限制提示");
        dialog.setMessage("APP需要租用数据存储服务器，需要支付较大费用，迫于生计、本功能需要开通会员才可使用");
        dialog.setCancelable(false);

        dialog.setNegativeButton("去开通vip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, VipPayActivity.class);
                context.startActivity(intent);
            }
        });

        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }

    /**
     * Shown only from the album branch of the download callback, after the save step has finished.
     */
    private void showTipsDialog(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideowpDetailActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("视频下载完成，已保存到手机相册");

        normalDialog.setNegativeButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Inserts a MediaStore video row built from the file, then broadcasts a media-scan request for
     * the returned content uri.
     */
    public static void saveVideo(Context context, File file) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = getVideoContentValues(context, file,
                System.currentTimeMillis());
        Uri uri = resolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * dateTaken is in milliseconds; the modified and added dates are its seconds.
     * The mime type is always video/mp4, whatever the file holds.
     */
    public static ContentValues getVideoContentValues(Context context,
                                                      File file, long dateTaken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        // Integer division drops the milliseconds, so 12345 ms is stored as 12 s.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Video.Media.DATA,
                file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }
    /**
     * url is the local file path from the download callback, not a remote address. Each button
     * sets the sound mode first and then applies the wallpaper, so the chosen mode is in effect
     * when setToWallpaper runs.
     */
    private void showNormalDialog(final String url){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(VideowpDetailActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("壁纸设置");
        normalDialog.setPositiveButton("有声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoWallpaper.soundOn(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallpaper(VideowpDetailActivity.this, url);
                    }
                });
        normalDialog.setNegativeButton("无声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoWallpaper.soundOff(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallpaper(VideowpDetailActivity.this, url);
                    }
                });
        normalDialog.show();
    }

    /**
     * On Android 6.0 and above, storage permission is requested at runtime with request code 1001.
     * The rationale text is chosen by type, and it is left empty if type is neither "1" nor "2".
     * On older versions the download starts immediately.
     */
    public void doRequestPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String explanation = "";
            if("1".equals(type)){
                explanation = "1.使用设置动态壁纸功能时，需要先下载壁纸,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            }else if("2".equals(type)){
                explanation = "1.保存下载的动态壁纸到相册（共享存储空间）时,需要使用存储权限;\n2.拒绝或关闭权限,将会影响功能的正常使用";
            }
            EasyPermission.getInstance().from(this)
                    .requestCode(1001)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .showRationale(true)
                    .rationale(new PermissionRationale("权限使用说明", explanation))
                    .callback(new PermissionCallback() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            super.onPermissionsAccess(requestCode);
                            // The download starts only on this grant path. A dismissal falls
                            // through to the base callback and nothing is downloaded.
                            doPassPermission();
                        }

                        @Override
                        public void onPermissionsDismiss(int requestCode, List<String> permissionAsk) {
                            super.onPermissionsDismiss(requestCode, permissionAsk);
                        }
                    })
                    .request();

        }else{
            doPassPermission();
        }

    }

    /**
     * Each call builds a new progress dialog and reassigns mProgressDialog. The callbacks read the
     * field, so they always act on the dialog from the latest call. The callback is set on the
     * shared DownloadManager instance before the handler is added, so this download reports to it.
     */
    public void doPassPermission() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setMessage("下载中, 请稍后...");
//设置ProgressDialog 进度条进度样式
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);

        DownloadManager downManager = DownloadManager.getInstance(this);
        downManager.setDownLoadCallback(new DownLoadCallback(){
            @Override
            public void onLoading(String url, int writeByte, int totalByte) {
                super.onLoading(url, writeByte, totalByte);
                Logger.e("xxx", "bytesWritten/totalSize="+writeByte+"/"+ totalByte);
                // The bar is sized in bytes: with totalByte 2000000 and writeByte 500000 it shows
                // a quarter full. show() runs on every update, and the first update is what makes
                // the dialog appear.
                mProgressDialog.setMax(totalByte);
                mProgressDialog.show();
                mProgressDialog.setIndeterminate(false); // 设置ProgressDialog 是否使用明确的进度条
                mProgressDialog.setProgress(writeByte);
            }

            @Override
            public void onSuccess(String url, final String filePath) {
                super.onSuccess(url, filePath);
                Logger.e("xxx", "onSuccess="+url+"/"+filePath);
                // type is read when the download finishes, not when it started.
                if("1".equals(type)){
                    try{
                        // Dismissal is wrapped in try/catch so a failure there cannot stop the
                        // wallpaper dialog from opening.
                        mProgressDialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    showNormalDialog(filePath);
                }else{
                    // The album save happens in run(), and the progress dialog is dismissed and
                    // the tip shown only in OnPostExecute, after the save.
                    new CallbackAsyncTask(){
                        @Override
                        public void run() {
                            SaveUtils.saveVideoToAlbum(VideowpDetailActivity.this, filePath);

                        }
                        @Override
                        public void OnPostExecute() {
                            try{
                                mProgressDialog.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            showTipsDialog();
                        }
                    }.execute();
                }
            }

            @Override
            public void onFailure(String url, String error) {
                super.onFailure(url, error);
                // The error string from the download manager is shown to the user as a short
                // toast.
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                Logger.e("xxx", "onFailure="+url+"/"+error);
                try{
                    mProgressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // currentPosition indexes videoList, not App.items. It is only updated when a scroll
        // settles, so before any scroll it is 0, the opened wallpaper.
        downManager.addHandler(this.videoList.get(this.currentPosition).getVideo());
    }

    /**
     * Created by doPassPermission and closed by each of the three download callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1001 are forwarded to the permission library.
        if(requestCode == 1001){
            PermissionDispatcher.getInstance().dispatch(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded so the library can invoke the PermissionCallback
        // given in doRequestPermission.
        PermissionDispatcher.getInstance().dispatch(requestCode, permissions, grantResults, VideowpDetailActivity.this);

    }

    /**
     * Each item_video_detail page is bound to one VideowpBean from videoList.
     */
    class ListVideoAdapter extends BaseRecAdapter<VideowpBean, VideoViewHolder> {

        public ListVideoAdapter(List<VideowpBean> list) {
            super(list);
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            View view = getViewByRes(R.layout.item_video_detail);
            return new VideoViewHolder(view);
        }

        @Override
        public void onHolder(VideoViewHolder holder, final VideowpBean bean, final int position) {
            // Every bind shows the content, hides the ad container and forces the item to the
            // RecyclerView's full height, so each item fills the screen as one snap page.
            holder.rl_content.setVisibility(View.VISIBLE);
            holder.ad_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;

            // The label uses the zero-based adapter position, so the opened wallpaper is labelled
            // "第0个视频".
            holder.mp_video.setUp(bean.getViewVideo(), "第"+position+"个视频", 0);
            // videoList starts with the opened wallpaper, so only page 0 starts on bind. Other pages
            // are started by the scroll listener once they snap into place.
            if(position == 0){
                holder.mp_video.startVideo();
            }
            holder.mp_video.setFullScreen();
            // The thumbnail is loaded by Glide from the same viewVideo address the player uses,
            // with a cross-fade, and is cropped to fill.
            Glide.with(context)
                    .load(bean.getViewVideo())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.mp_video.thumbImageView);
            holder.mp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.tv_title.setText(bean.getNickname());
            holder.tv_tag.setText(bean.getTag());
            holder.iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Setting the live wallpaper has no membership check; it only sets type to "1" and
            // starts the permission flow.
            holder.iv_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = "1";
                    doRequestPermission();
                }
            });

            holder.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A vipState of "1" allows the download. Otherwise, an empty tokenid or
                    // userPhone opens LoginActivity, and a logged-in non-member gets the
                    // membership dialog.
                    SharedPreferencesSettings settings = new SharedPreferencesSettings(context);
                    String vipState = settings.getPreferenceValue("vipState", "");
                    // A null stored value is turned into an empty string, so the comparison below
                    // treats it as not a member.
                    vipState = TextUtils.isEmpty(vipState) ? "" : vipState;
                    if("1".equals(vipState)){
                        type = "2";
                        doRequestPermission();
                    }else{
                        String tokenid = settings.getPreferenceValue("tokenid", "");
                        String userPhone = settings.getPreferenceValue("userPhone", "");
                        if(TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)){
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }else{
                            showAdTipsDialog(context);
                        }
                    }
                }
            });

        }
    }

    /**
     * All child views are looked up once, when the holder is created. onHolder then reuses these
     * references on every rebind instead of searching the layout again.
     */
    public class VideoViewHolder extends BaseRecViewHolder {

        public View rootView;

        public MyVideoPlayer mp_video;
        public TextView tv_title;
        public TextView tv_tag;
        public ImageView iv_back;
        public ImageView iv_live;

        public LinearLayout ll_download;
        public LinearLayout ll_like;
        public ImageView iv_like;
        public LinearLayout ll_share;
        public View rl_content;

        public FrameLayout ad_layout;

        public VideoViewHolder(View view) {
            super(view);

            rootView = view;
            mp_video = (MyVideoPlayer) view.findViewById(R.id.mp_video);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            iv_back = (ImageView) view.findViewById(R.id.iv_back);
            iv_live = (ImageView) view.findViewById(R.id.iv_live);

            ll_download = (LinearLayout) view.findViewById(R.id.ll_download);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

            rl_content = view.findViewById(R.id.rl_content);
            ad_layout = (FrameLayout) view.findViewById(R.id.ad_layout);

        }
    }
}
