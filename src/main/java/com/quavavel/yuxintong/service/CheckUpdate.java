/*
 * Fetches the server's version on a worker thread and hands the JSON to handler_version, which
 * offers a download when the server's versionCode is higher. A confirmed download shows a
 * non-cancelable dialog and fetches the APK to external storage on another thread;
 * handler_download then closes the dialog and opens the installer. Both handlers are created with
 * the object, so it must be built on a thread with a Looper, such as the main thread.
 */
package com.quavavel.yuxintong.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavavel.yuxintong.net.HttpClientHelper;
import com.quavavel.yuxintong.utils.NetUtils;
import com.quavavel.yuxintong.utils.U;
import com.quavavel.yxt.R;

import org.json.JSONObject;

import java.io.File;

/**
 * 版本检测：服务器上的版本比安装的新时，提示下载，下载完打开安装界面
 */
public class CheckUpdate {
	private final Context mContext;
	private AlertDialog progressDialog;

	public CheckUpdate(Context context) {
		this.mContext = context;
	}

	/**
	 * @param isUser 用户点的版本检测：已是最新版本时也提示
	 */
	public void checkUpdateInfo(final boolean isUser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.obj = NetUtils.getVersion();
				// what carries the isUser flag across threads: 1 shows the failure and up-to-date
				// toasts, while 0 stays silent unless an update exists.
				message.what = isUser ? 1 : 0;
				handler_version.sendMessage(message);
			}
		}).start();
	}

	private Handler handler_version = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject version = (JSONObject) msg.obj;
			if (version == null) {
				if (msg.what == 1) {
					U.sysOut(mContext, "您的网络有点不给力，请检查网络");
				}
			} else if (version.optInt("versionCode") > installedVersion()) {
				showUpdateDialog(version.optString("versionName"), version.optString("url"));
			} else if (msg.what == 1) {
				U.sysOut(mContext, "当前已是最新版本");
			}
		}
	};

	private int installedVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falling back to 0 means any positive server versionCode offers an update.
			return 0;
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.check_update_dialog_view, null);
		((TextView) view.findViewById(R.id.textView1)).setText("发现新版本 V" + versionName + "，是否下载更新？");
		new AlertDialog.Builder(mContext).setTitle("版本更新").setView(view)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	private void download(final String url) {
		progressDialog = new AlertDialog.Builder(mContext).setTitle("正在下载")
				.setView(LayoutInflater.from(mContext).inflate(R.layout.check_update_progress, null))
				.setCancelable(false).create();
		progressDialog.show();
		final File dir = new File(Environment.getExternalStorageDirectory(), "quavavel");
		dir.mkdirs();
		final File file = new File(dir, "yuxintong.apk");
		// Deleting the old file first means that a non-empty file afterwards came from this
		// download.
		file.delete();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClientHelper.downloadFile(url, file.getPath());
				Message message = new Message();
				message.obj = file;
				handler_download.sendMessage(message);
			}
		}).start();
	}

	private Handler handler_download = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// download set progressDialog before starting its thread, so it is non-null here.
			progressDialog.dismiss();
			File file = (File) msg.obj;
			// 下载失败时 HttpClientHelper 已提示
			if (file.length() > 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because mContext may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	};
}
