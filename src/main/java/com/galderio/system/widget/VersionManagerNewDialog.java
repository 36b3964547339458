/*
 * Shows an update prompt with the target version and release notes, then downloads the APK named
 * by the URL's last path segment and hands it to the package installer. Clicking update picks one
 * of two paths: URLs starting with "https" are read on a worker thread through HttpURLConnection,
 * which reports progress to mUpdateProgressHandler through the shared mProgress field; other URLs
 * are queued with the system DownloadManager, while a polling thread fires content-change notices
 * so DownloadChangeObserver can query the job and post percentages to handler. Both paths finish
 * by dismissing the dialog, starting the installer and killing the app's own process.
 */
package com.galderio.system.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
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
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.system.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class VersionManagerNewDialog extends Dialog implements View.OnClickListener {
    /**
     * Source URL; it decides which download path runs and supplies both apkName and the
     * DownloadManager request.
     */
    String downUrl;
    Context mContext;
    String apkName;
    /**
     * Keeps the DownloadManager polling thread looping; DownloadChangeObserver clears it on
     * completion or failure.
     */
    boolean isDownload;
    ImageView iv_cancle;
    private TextView tv_title;
    private TextView tv_content;
    private SeekBar sb_progress;
    private TextView tv_num;
    private PriorityListener listener;

    /**
     * When isHide is true the close icon is GONE, and touches outside never cancel the dialog.
     */
    public VersionManagerNewDialog(Context context, int theme, String downUrl,String version,String result,boolean isHide,PriorityListener listener) {
        super(context, theme);
        setContentView(R.layout.dialog_version_manager_new);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_title.setText("是否更新" + "到" + version + "版本");
        tv_content.setText(result);
        this.mContext = context;
        this.downUrl = downUrl;
        // apkName is whatever follows the last "/", so a URL ending in "/files/app.apk" gives
        // "app.apk".
        String[] downUrls = downUrl.split("/");
        apkName = downUrls[downUrls.length - 1];
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        iv_cancle=(ImageView) findViewById(R.id.iv_cancle);
        sb_progress=(SeekBar) findViewById(R.id.sb_progress);
        tv_num=(TextView) findViewById(R.id.tv_num);

        if (isHide){
            iv_cancle.setVisibility(View.GONE);
        }else {
            iv_cancle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                dismiss();
                break;
            case R.id.tv_update:
                sb_progress.setVisibility(View.VISIBLE);
                tv_num.setVisibility(View.VISIBLE);
                // The prefix test is case-sensitive, so a URL beginning with "HTTPS" goes to
                // DownloadManager.
                if (downUrl.startsWith("https")) {
                    downloadAPK(downUrl);
                }else {
                    downApk();
                }
                // Hiding the button keeps a second click from starting a parallel download; a
                // failure message re-shows it.
                findViewById(R.id.tv_update).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    //系统下载的进度显示及安装
    private Handler handler = new Handler() {
        // what 0 carries a "progress" string from DownloadChangeObserver, 1 means the download
        // finished and 2 means it failed.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    String result = data.getString("progress");
                    // The string was built from an int percent, so parsing it back yields that
                    // same number.
                    sb_progress.setProgress(Integer.parseInt(result));
                    tv_num.setText(result+"%");
                    break;
                case 1:
                    dismiss();
                    String installPath = Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName;
                    install(installPath);
                    break;
                case 2:
                    findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, StringUtils.getString(R.string.xiazaishibai), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    //调用系统下载
    private long lastDownloadId = 0;
    private DownloadChangeObserver downloadObserver;
    /**
     * Deletes any leftover file of the same name first, ignoring errors there, then queues the
     * request and registers the observer before polling begins.
     */
    public void downApk() {
        try {
            File file=new File(Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName);
            if (file.exists()){
                file.delete();
            }
        }catch (Exception e){
        }
        DownloadManager manager;
        DownloadManager.Request down;
        down = new DownloadManager.Request(Uri.parse(downUrl));
        down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // The returned job ID is what DownloadChangeObserver filters its query on.
        lastDownloadId = manager.enqueue(down);
        downloadObserver = new DownloadChangeObserver(null); // 成员变量

        // This content URI only pairs the notifyChange calls below with the registered observer;
        // with notifyForDescendants true, notices on it reach downloadObserver.
        final Uri url=new Uri.Builder()
                .authority("com.galderio.system.provider")
                .path(downUrl)
                .scheme(ContentResolver.SCHEME_CONTENT)
                .build();

        mContext.getContentResolver().registerContentObserver(url, true, downloadObserver);

        // 开启线程定时去通知onChange
        isDownload = true;
        // The first notice goes out before the polling thread starts, so the two never notify at once.
        mContext.getContentResolver().notifyChange(url, null);
        // Sends a notice every 50 ms until isDownload turns false; an interrupt ends the loop
        // early.
        new Thread() {
            public void run() {// 每50毫秒通知一次
                try {
                    while (isDownload) {
                        VersionManagerNewDialog.this.mContext.getContentResolver().notifyChange(url, null);
                        sleep(50);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    //进度条Listener
    class DownloadChangeObserver extends ContentObserver {

        /**
         * Created with a null Handler in downApk.
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each notice re-queries the single job by lastDownloadId and turns its byte counts
            // into a percentage.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId); // 成员变量

            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            // A null cursor, an empty result or a FAILED status all take the failure branch.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED) {
                int colSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int colLoad = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                int size = cursor.getInt(colSize);
                int load = cursor.getInt(colLoad);
                // For 512000 of 1024000 bytes, 0.5 × 100 rounds to 50 and is sent as "50".
                int percent = Math.round(((float) load / size) * 100);
                // 通过handler.sendMessage()回传数据
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("progress", percent + "");//显示的值
                message.setData(bundle);
                handler.sendMessage(message);
                // At 100 the polling stops and the observer unregisters before the install message
                // goes out, so no later notice is handled.
                if (percent >= 100) {
                    isDownload = false;
                    mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                    handler.sendEmptyMessage(1);
                }
            } else {
                // Stops polling and unregisters before sending message 2, which re-shows the
                // update button with a toast.
                isDownload = false;
                mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                handler.sendEmptyMessage(2);
            }
            // The cursor is closed on both branches once the status has been read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Single callback taking a string; the constructor stores the instance in listener.
     */
    public interface PriorityListener {
        public void refreshPriorityUI(String result);
    }


    //调用系统安装
    private void install(String mSavePath) {
        Log.i(HttpUtils.TAG, "开始执行安装: " + mSavePath);
        File apkFile = new File(mSavePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.w(HttpUtils.TAG, "版本大于 N ，开始使用 fileProvider 进行安装");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(mContext.getApplicationContext(), "com.galderio.system.provider", apkFile), "application/vnd.android.package-archive");
        } else {
            Log.w(HttpUtils.TAG, StringUtils.getString(R.string.zhengzaijinxinganzhuang));
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    ///下载apk并安装
    @SuppressLint("HandlerLeak")
    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sb_progress.setProgress(mProgress);
                    tv_num.setText(mProgress+"%");
                    break;
                case 2:
                    dismiss();
                    String installPath = Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName;
                    install(installPath);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Written by the download thread and read by mUpdateProgressHandler on the main thread.
     */
    private int mProgress;
    /**
     * The read loop keeps going while this stays false.
     */
    private boolean mIsCancel = false;
    private String mVersion_name = "1.0";
    private String mSavePath;
    /**
     * Runs entirely on a new thread and reaches the UI only through handler messages; when
     * external storage is not mounted nothing is downloaded and no message is sent.
     */
    private void downloadAPK(final String apk_file_url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdPath = Environment.getExternalStorageDirectory() + "/";
                        mSavePath = Environment.getExternalStorageDirectory().getPath() + "/download/" + apkName;
                        try {
                            File file=new File(mSavePath);
                            if (file.exists()){
                                file.delete();
                            }
                        }catch (Exception e){
                        }

                        //下载文件
                        HttpURLConnection conn = null;
                        URL url = null;
                        InputStream is = null;
                        int length = 0;
                        // Installing the socket factory as the process-wide HTTPS default affects
                        // every HttpsURLConnection opened after it; if SSLContext setup throws,
                        // the existing default stays in place.
                        if(apk_file_url.startsWith("https")){
                            SSLContext sc = null;
                            try {
                                TrustManager[] tm = { new MyX509TrustManager() };
                                sc = SSLContext.getInstance("TLS");
                                sc.init(null, tm, new java.security.SecureRandom());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (sc != null) {
                                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                            }

                            Log.i("sys",apk_file_url);
                            url = new URL(apk_file_url);//获取连接
                            conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            // Only the https branch sets a connect timeout, 4000 ms.
                            conn.setConnectTimeout(4000);
                            conn.connect();

                            is = conn.getInputStream();
                            length = conn.getContentLength();
                        }else {
                            url = new URL(apk_file_url);//获取连接
                            conn = (HttpURLConnection) url.openConnection();//建立连接
                            conn.connect();
                            // 获取文件大小
                            is = conn.getInputStream();
                            length = conn.getContentLength();
                        }

                        // 创建输出流
                        File apkFile = new File(mSavePath);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        // Each 1024-byte read adds to count before the percent is computed; with
                        // count 2048 of length 4096 the float ratio 0.5 gives mProgress 50.
                        while (!mIsCancel) {
                            int numread = is.read(buf);
                            count += numread;

                            mProgress = (int) (((float) count / length) * 100);

                            //更新进度
                            mUpdateProgressHandler.sendEmptyMessage(1);
                            // A negative read means end of stream: message 2 goes out and the loop
                            // exits without writing, after the progress message for that pass has
                            // already been sent.
                            if (numread < 0) {
                                //下载完成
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
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Wraps the platform's default X509 trust manager and forwards every check to it unchanged.
     */
    public class MyX509TrustManager implements X509TrustManager {

        javax.net.ssl.X509TrustManager myJSSEX509TrustManager;

        public MyX509TrustManager() throws Exception {
         /*
          * 使用系统默认信任库的 X509TrustManager
          */
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system's default trust store.
            tmf.init((KeyStore) null);
            TrustManager tms[] = tmf.getTrustManagers();
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof javax.net.ssl.X509TrustManager) {
                    myJSSEX509TrustManager = (javax.net.ssl.X509TrustManager) tms[i];

                    // Keeps the first X509TrustManager found and stops looking.
                    return;
                }
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Client chains are checked by the wrapped manager, and any CertificateException it
            // throws reaches the caller.
            myJSSEX509TrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // Server chains get the same delegation, so the HTTPS download trusts exactly what the
            // platform default trusts.
            myJSSEX509TrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            // Returns the issuers the wrapped default manager accepts.
            return myJSSEX509TrustManager.getAcceptedIssuers();
        }
    }
}
