/*
 * Edits the user's avatar, nickname and gender. initView fills the form from the stored userUrl,
 * userName, gender and userCode preferences. A picked image is shown in the header, and message 1
 * on mHandle opens a dialog and starts the upload, whose success callback stores the returned file
 * URL in imageUrl. Save maps the gender label back to a code and requests
 * REQUEST_CODE_USER_CHANGE_INFO, for which doInBackground sends nickname, sexy and imageUrl; a
 * reply with code "200" closes the screen. Upload and save run independently, so save sends
 * whatever imageUrl holds at that moment.
 */
package com.ls2021.notes.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.b_2;
import com.b.a.b.a.d;
import com.b.a.b.b.a_2;
import com.b.a.b.c;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ls2021.notes.App;
import com.ls2021.notes.R;
import com.ls2021.notes.utils.CircleImageView;
import com.ls2021.notes.utils.DialogMaker;
import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.StatusBarCompat;
import com.ls2021.notes.utils.network.SealHttpAction;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户修改头像、姓名、性别的界面
 * 
 *
 */
public class ReviseInfoActivity extends BaseHttpActivity implements View.OnClickListener {
	private TextView tv_base_title, tv_right;
	private ImageView iv_left;
	private EditText mNickname;
	private Button mBtnEditSave;
	private CircleImageView mSrivEditHeader;
	private RelativeLayout mHeaderLayout, mNicknameLayout;
	private TextView mTvEditGender;
	private RelativeLayout genderlayout;
	/**
	 * Path of the last picked image; startUploadImageFile reads it when mHandle runs.
	 */
	private String imagePath = "";
	private String nickname = "";
	private String base64Face = "";
	/**
	 * Recomputed from the gender label on every save, so this initial value is never sent.
	 */
	String sexy = "0";// 性别（0未知，1->男，2->女）
	/**
	 * Empty until an upload succeeds; a save before that sends the empty string.
	 */
	String imageUrl = "";
	/**
	 * onActivityResult ignores results for any other request code.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; only what == 1 does anything, showing the progress dialog and starting the
	 * upload.
	 */
	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				DialogMaker.showProgressDialog(ReviseInfoActivity.this, getString(R.string.text_loading), true);
				startUploadImageFile();
			}
		}
	};
	private SharedPreferencesSettings sps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_info);
		App.getInstance().addActivity(this);
		setHeadVisibility(View.GONE);
		sps = new SharedPreferencesSettings(this);
		tv_base_title = (TextView) findViewById(R.id.tv_base_title);
		tv_base_title.setText(R.string.edit_info);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.GONE);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		StatusBarCompat.setStatusBarColor(this, Color.WHITE);
		StatusBarCompat.changeToLightStatusBar(this);
		initView();
	}

	private void initView() {
		mSrivEditHeader = (CircleImageView) findViewById(R.id.sriv_edit_header);
		mHeaderLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		mNickname = (EditText) findViewById(R.id.nickname);
		mNicknameLayout = (RelativeLayout) findViewById(R.id.nicknameLayout);
		mTvEditGender = (TextView) findViewById(R.id.tv_edit_gender);
		mBtnEditSave = (Button) findViewById(R.id.btn_edit_save);
		genderlayout = (RelativeLayout) findViewById(R.id.genderlayout);
		genderlayout.setOnClickListener(this);
		mBtnEditSave.setOnClickListener(this);
		mNicknameLayout.setOnClickListener(this);
		mHeaderLayout.setOnClickListener(this);
		// Each key reads as "" when absent.
		String userUrl = sps.getPreferenceValue("userUrl", "");
		String userName = sps.getPreferenceValue("userName", "");
		String gender = sps.getPreferenceValue("gender", "");
		String userCode = sps.getPreferenceValue("userCode", "");
		try {
			RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.mine_image_defaul_n).diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(ReviseInfoActivity.this).load(userUrl).apply(options).into(mSrivEditHeader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		nickname = userName;
		// An empty stored name falls back to the app name plus userCode, e.g. userCode "42" gives
		// the app name followed by 42.
		if (TextUtils.isEmpty(nickname)) {
			nickname = getString(R.string.app_name) + userCode;
		}
		mNickname.setText(nickname);
		// Any gender other than "0", "1" or "2", including "", leaves the layout's label
		// unchanged; save maps the label text back to a code.
		if ("0".equals(gender)) {
			mTvEditGender.setText("未知");
		} else if ("1".equals(gender)) {
			mTvEditGender.setText(getResources().getString(R.string.text_nan));
		} else if ("2".equals(gender)) {
			mTvEditGender.setText(getResources().getString(R.string.text_niv));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit_save:
			nickname = mNickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(ReviseInfoActivity.this, getString(R.string.must_nickname), Toast.LENGTH_SHORT).show();
			} else {
				DialogMaker.showProgressDialog(ReviseInfoActivity.this, getString(R.string.text_upload), true);
				// Gender comes back from the label text: text_niv gives "2", text_nan gives "1",
				// and any other label keeps "0".
				String sex = mTvEditGender.getText().toString().trim();
				sexy = "0";
				if (getResources().getString(R.string.text_niv).equals(sex)) {
					sexy = "2";
				}
				if (getResources().getString(R.string.text_nan).equals(sex)) {
					sexy = "1";
				}
				request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.genderlayout:
			showDilogMenu(ReviseInfoActivity.this);
			break;
		case R.id.headerLayout:
			// The picked item returns to onActivityResult under REQUEST_PICK_IMAGE.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * The picked image is shown in the header and uploaded; save then sends its URL.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		imagePath = pickedPath(data.getData());
		if (!TextUtils.isEmpty(imagePath)) {
			// decodeFile returns null for an undecodable file, clearing the header image, yet the
			// upload still starts.
			mSrivEditHeader.setImageBitmap(file2Bitmap(imagePath));
			// The upload is started through mHandle, whose handler also opens the progress dialog.
			mHandle.sendEmptyMessage(1);
		}
	}

	/** The file behind a picked image: a file URI's path, or the gallery's DATA column. */
	private String pickedPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// try-with-resources closes the cursor; a null or empty cursor, or any exception, yields
		// null, and onActivityResult then skips the upload.
		try (Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public Object doInBackground(int requestCode, String id) {
		switch (requestCode) {
		case SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO:
			// Fields are read when the request runs, so they reflect the last save and the last
			// successful upload.
			return action.updateUserData(nickname, sexy, "", imageUrl);
		}
		return null;
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		DialogMaker.dismissProgressDialog();
		if (result != null) {
			String json = (String) result;
			switch (requestCode) {
			case SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO:
				try {
					JSONObject jo = new JSONObject(json);
					// optString gives "" for a missing key, so a reply without code counts as
					// failure and shows its message, possibly empty, in a toast.
					if (jo.optString("code").equals("200")) {
						finish();
					} else {
						Toast.makeText(ReviseInfoActivity.this, jo.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onFailure(int requestCode, int error, Object msg) {
		// Base handling runs first, then the dialog opened by save is closed.
		super.onFailure(requestCode, error, msg);
		DialogMaker.dismissProgressDialog();
	}

	/**
	 * Sends the file at imagePath in a POST; on success the URL from the first element of the
	 * reply's data array goes into imageUrl, and both callbacks close the dialog that mHandle
	 * opened.
	 */
	public void startUploadImageFile() {

		c params = new c();
		params.a("file", new File(imagePath));
		com.b.a.a_2 utils = new com.b.a.a_2();
		utils.a(a_2.a_3.POST, "http://files.example:8099/file/uploadFile?", params, new d<String>() {
			@Override
			public void onSuccess(com.b.a.b.d<String> responseInfo) {
				DialogMaker.dismissProgressDialog();
				Log.e("xxx", "responseInfo.result-->" + responseInfo.a);
				try {
					// optJSONArray gives null if data is missing or not an array; getJSONObject
					// then throws, as it also does on an empty array, and the catch shows the
					// failure toast.
					JSONArray jsonArray = new JSONObject(responseInfo.a).optJSONArray("data");
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// If this line is not reached, imageUrl keeps its previous value.
					imageUrl = jsonObject.getString("fileUrl");
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ReviseInfoActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(b_2 error, String msg) {
				DialogMaker.dismissProgressDialog();
				// The failure text is shown in a toast as received.
				Toast.makeText(ReviseInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
				Log.e("xxx", "ReviseInfoActivity.startUploadImageFile.onFailure s" + msg);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
		});

	}

	private void showDilogMenu(Context context) {
		// Item order fixes the mapping in onClick: index 0 is text_nan, 1 is text_niv.
		final String[] items = new String[] { getString(R.string.text_nan), getString(R.string.text_niv) };
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("请选择性别：");
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the label changes; sexy is derived from it on save.
				switch (which) {
				case 0:
					mTvEditGender.setText(getString(R.string.text_nan));
					break;
				case 1:
					mTvEditGender.setText(getString(R.string.text_niv));
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Compresses at JPEG quality 100 and Base64-encodes with DEFAULT flags, which wrap lines in
	 * the output.
	 */
	public String bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();// 输出流
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 以最高质量压缩为JPEG
		byte[] bytes = bos.toByteArray();// 转换成数组
		return Base64.encodeToString(bytes, Base64.DEFAULT);// 转换成字符串
	}

	/**
	 * Decodes the file at full size; returns null if it cannot be decoded.
	 */
	public Bitmap file2Bitmap(String imgPath) {
		return BitmapFactory.decodeFile(imgPath);
	}

}
