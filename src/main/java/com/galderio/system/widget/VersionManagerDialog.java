/*
 * Downloads an APK from a given URL while showing percent progress, then launches the package
 * installer and ends the app's own process. An https URL is streamed by hand on a worker thread
 * that posts to mUpdateProgressHandler. Any other URL goes to the system DownloadManager, whose
 * progress is read by a ContentObserver that a polling thread triggers and that posts to handler.
 * Both paths save to the download folder on external storage under the last URL segment and finish
 * by calling install from the UI thread. apkName and downUrl are set in the constructor and shared
 * by every step.
 */
package com.galderio.system.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.system.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class VersionManagerDialog extends Dialog implements View.OnClickListener{
    private TextView tv_content;
    Context mContext;
    boolean isDownload;

    /**
     * Id returned by DownloadManager.enqueue; the observer filters its query by this id.
     */
    private long lastDownloadId = 0;

    /**
     * Message 0 carries a percent string in its bundle and is sent by the observer with the
     * default what of 0; message 1 means the DownloadManager transfer reached 100 percent.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String ss = (String) msg.getData().getString("progress");
                    tv_content.setText("当前已经下载：" + ss + "%");
                    break;
                case 1:
                    dismiss();
                    install(Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName);
                    break;
            }
        }
    };

    private String mSavePath;
    String apkName;
    private int mProgress;
    String downUrl;
    private boolean mIsCancel = false;
    private String mVersion_name = "1.0";

    public interface PriorityListener {
        public void refreshPriorityUI(String msg);
    }

    private PriorityListener listener;

    public VersionManagerDialog(Context context, int theme, String downUrl, PriorityListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_version_manager);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.findViewById(R.id.rl_cancle).setOnClickListener(this);
        this.findViewById(R.id.rl_sure).setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mContext = context;
        this.downUrl = downUrl;
        String[] ss = downUrl.split("/");
        // The file name is the text after the last slash, so a URL ending in /files/app.apk saves
        // as app.apk.
        apkName = ss[ss.length - 1];
        this.setCanceledOnTouchOutside(false);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancle:
                dismiss();
                break;
            case R.id.rl_sure:
                // Only the scheme prefix picks the path: https URLs are read by the in-app stream
                // loop, and anything else is queued with DownloadManager.
                if (downUrl.startsWith("https")) {
                    downloadAPK(downUrl);
                } else {
                    downApk();
                }
                this.findViewById(R.id.ll_button_group).setVisibility(View.GONE);
                break;
        }
    }

    private DownloadChangeObserver downloadObserver;

    public void downApk() {
        String uurl = downUrl;
        try {
            // An earlier file with the same name is removed first; a failure here is ignored and
            // the download still goes ahead.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {

        }
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(uurl));

        // Writes into the same external download folder that install later reads from.
        request.setDestinationInExternalPublicDir(
                "/download/", apkName);
        DownloadManager downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        lastDownloadId = downManager.enqueue(request);
        // With no Handler, onChange runs on whichever thread delivers the notification, so results
        // are passed to handler rather than touching views directly.
        downloadObserver = new DownloadChangeObserver(null);
        // Content URI made from the provider authority with downUrl as its path; here it serves
        // only to wake the observer, not to read data.
        Uri url = new Uri.Builder().authority("com.galderio.system.provider").path(downUrl).scheme("content").build();
        mContext.getContentResolver().registerContentObserver(url, true, downloadObserver);
        isDownload = true;
        // Keeps poking the observer so the progress is re-read from the DownloadManager
        new Thread() {
            public void run() {
                try {
                    // Polling stops once onChange sees progress reach 100 and clears isDownload.
                    while (isDownload) {

                        VersionManagerDialog.this.mContext.getContentResolver().notifyChange(url, null);
                        sleep(50);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        // One extra notification so the first progress read happens at once.
        mContext.getContentResolver().notifyChange(url, null);

    }


    /**
     * Opens the installer with the APK MIME type, using a FileProvider content URI with read
     * permission in one branch and a plain file URI in the other, then kills the current process
     * right after startActivity.
     */
    private void install(String filePath) {
        Log.i(HttpUtils.TAG, "开始执行安装: " + filePath);
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            Log.w(HttpUtils.TAG, "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    mContext.getApplicationContext(), "com.galderio.system.provider", file);
            intent.setDataAndType(contentUri,
                    "application/vnd.android.package-archive");
        } else {
            Log.w(HttpUtils.TAG, StringUtils.getString(R.string.zhengzaijinxinganzhuang));
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
        int id = android.os.Process.myPid();
        android.os.Process.killProcess(id);
    }


    private void downloadAPK(final String apk_file_url) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Nothing is downloaded unless external storage is mounted; any exception
                    // during the transfer is printed and the dialog stays open.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdpath = Environment.getExternalStorageDirectory() + "/";
                        mSavePath = Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName;
                        InputStream is;
                        File file;
                        FileOutputStream fos;
                        int length;
                        int count = 0;
                        try {
                            file = new File(mSavePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e) {

                        }
                        byte[] buf;
                        if (apk_file_url.startsWith("https")) {
                            HttpsURLConnection httpsURLConnection = null;
                            URL url = new URL(apk_file_url);
                            httpsURLConnection = (HttpsURLConnection) url.openConnection();
                            httpsURLConnection.connect();
                            is = httpsURLConnection.getInputStream();
                            // Content length from the response header, used as the divisor for the
                            // percentage.
                            length = httpsURLConnection.getContentLength();

                        } else {
                            URL url = new URL(apk_file_url);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.connect();
                            is = conn.getInputStream();
                            length = conn.getContentLength();
                        }
                        file = new File(mSavePath);
                        fos = new FileOutputStream(file);

                        buf = new byte[1024];
                        // Reads 1 KB chunks until the end of the stream or until mIsCancel is set.
                        while (!mIsCancel) {
                            int numread = is.read(buf);
                            count += numread;
                            // Percentage of bytes read so far: for example, 256000 of 1024000
                            // bytes gives 25. Message 1 redraws it on the UI thread after each
                            // chunk.
                            mProgress = (int) (((float) count / length) * 100);
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // read returns -1 at the end of the stream, which sends message 2 to
                            // dismiss and install before the loop exits without writing.
                            if (numread < 0) {
                                mUpdateProgressHandler.sendEmptyMessage(2);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }
                        fos.close();
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Bound to the creating thread's looper; message 1 redraws mProgress, and message 2 finishes
     * the https download.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_content.setText("当前已经下载：" + mProgress + "%");
                    break;
                case 2:
                    dismiss();
                    install(Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName);
                    break;
            }
        }
    };

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        /**
         * Queries DownloadManager for lastDownloadId, turns the byte counts into a rounded
         * percentage and posts it; for example, 512 of 2048 bytes gives 25.
         */
        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSize = cursor.getInt(totalColumn);
                int currentSize = cursor.getInt(currentColumn);
                int progress = Math.round((float) currentSize / totalSize * 100.0f);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("progress", progress + "");
                message.setData(bundle);
                handler.sendMessage(message);
                // At 100 percent the polling thread is stopped, and message 1 dismisses the dialog
                // and installs the file.
                if (progress >= 100) {
                    isDownload = false;
                    handler.sendEmptyMessage(1);
                }
            }
            // The cursor is closed even when it has no row.
            if (cursor != null) {
                cursor.close();
            }

        }
    }
}
