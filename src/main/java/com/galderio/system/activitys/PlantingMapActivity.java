/*
 * Shows a table built from the planting-map JSON stored for the current map id, and offers one
 * attached file that is opened if already saved locally or otherwise downloaded and then opened.
 * setData turns each JSON object into an ordered key/value map, uses the first object's keys as a
 * header row and hands all rows to the adapter. It also reads the file's URL and name, which the
 * button passes to downFile. downFile enqueues a DownloadManager request and starts a thread that
 * keeps notifying a content observer; each notice makes the observer query the download's status,
 * and success sends message 1 to the handler, which opens the file as PDF or Excel. The volatile
 * isDownload flag, shared by the UI thread, the polling thread and the observer, stops that loop,
 * and onDestroy clears it and drops pending messages.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.adapters.PlantingMapAdapter;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlantingMapActivity extends Activity {

    Context mContext;
    ListView lv_table_data;
    PlantingMapAdapter plantingMapAdapter;
    TextView tv_in;
    String plantFileUrl;     //下载链接
    String fileName;     //名称
    String localPath;     //本地路径
    /**
     * Set true when a download starts; cleared on failure, success or destroy, and read by the
     * polling thread without a lock.
     */
    volatile boolean isDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plant_map);
        mContext = this;

        initView();

        // Runs after initView because setData fills plantingMapAdapter and may hide tv_in.
        setData();
    }

    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.zhongzhitu));

        lv_table_data = findViewById(R.id.lv_table_data);
        plantingMapAdapter = new PlantingMapAdapter(this, null);
        lv_table_data.setAdapter(plantingMapAdapter);

        tv_in = findViewById(R.id.tv_in);
        tv_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at click time, so it uses whatever setData stored; if setData
                // returned early they are null and downFile only shows a toast.
                downFile(plantFileUrl, localPath, fileName);
            }
        });
    }

    /**
     * Rows come from the entry for OperationDataManager.currentMapId. With no entry it returns
     * before reading file info, so tv_in stays visible with a null URL.
     */
    public void setData() {
        JSONArray infoArray = (JSONArray) OperationDataManager.getInstance().getDataGroupPlantMap().get(OperationDataManager.currentMapId);
        if (infoArray == null) {
            Toast.makeText(this, StringUtils.getString(R.string.meiyouxiangguanshuju), Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                List<List<String>> plantMapListAll = new ArrayList<>();
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject object = infoArray.getJSONObject(i);

                    Map<String, Object> plantMap = getPlantMap(object);
                    // Header cells are the keys of the first object only; later rows add values in
                    // their own map order and are not matched against those keys.
                    if (i == 0) {
                        List<String> plantMapListTitle = new ArrayList<>();
                        for (Map.Entry<String, Object> entry : plantMap.entrySet()) {
                            plantMapListTitle.add("" + entry.getKey());
                        }
                        plantMapListAll.add(plantMapListTitle);
                    }
                    List<String> plantMapList = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : plantMap.entrySet()) {
                        plantMapList.add("" + entry.getValue());
                    }
                    plantMapListAll.add(plantMapList);
                }

                // Row 0 of the list is the header and each later row holds one object's values as
                // strings; a JSON error skips the whole table.
                plantingMapAdapter.addList(plantMapListAll);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //下载文件信息
        JSONArray plantFileJsonArray = (JSONArray) OperationDataManager.getInstance().getDataPlantFileMap().get(OperationDataManager.currentMapId);
        if (plantFileJsonArray == null) {
            tv_in.setVisibility(View.GONE);
        } else {
            try {
                // Only the first element is used; an empty array throws and is caught, leaving the
                // URL null.
                JSONObject jsonObject = plantFileJsonArray.getJSONObject(0);
                if (!jsonObject.isNull("URL")) {
                    // The stored URL is relative and is appended to the base URL from
                    // SharedDataUtil.
                    plantFileUrl = SharedDataUtil.getImageUrl() + jsonObject.getString("URL");
                }
                if (!jsonObject.isNull("NAME")) {
                    fileName = jsonObject.getString("NAME");
                }
                localPath = FileReadDataUtil.folder_name + "/plant/";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 深度遍历JSONObject，生成键值对Map
     *
     * @param objectAssign 需遍历的JSONObject
     */
    public Map<String, Object> getPlantMap(JSONObject objectAssign) {
        // The stack starts with just the given object; JsonToMap is handed the stack and the map.
        // On an exception the map is returned with whatever was put in it so far.
        Stack<JSONObject> stackAssign = new Stack<>();
        stackAssign.push(objectAssign);

        // LinkedHashMap keeps insertion order, which is what lines up header cells with value
        // cells in setData.
        Map<String, Object> mapAssign = new LinkedHashMap<>();
        try {
            OperationDataManager.getInstance().JsonToMap(stackAssign, mapAssign);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return mapAssign;
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag first ends the polling thread's loop before the observer is removed.
        isDownload = false;
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
        // Drops a queued message 1 so the file is not opened after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * 打开pdf文件
     */
    public static Intent getPdfFileIntent(String path) {

        File file = new File(path);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            uri = FileProvider.getUriForFile(MyApplication.getInstance().getContext(), "com.galderio.system.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/pdf");
        // Lets the receiving viewer read the content URI without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Same as getPdfFileIntent but with the Excel MIME type.
     */
    public static Intent getExcelFileIntent(String path) {

        File file = new File(path);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            uri = FileProvider.getUriForFile(MyApplication.getInstance().getContext(), "com.galderio.system.provider", file);//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
        } else {
            uri = Uri.fromFile(file);
        }


        intent.setDataAndType(uri, "application/vnd.ms-excel");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private DownloadChangeObserver downloadObserver;
    /**
     * Id of the most recent enqueue; the observer queries only this id, so a new download replaces
     * what is tracked.
     */
    private long lastDownloadId = 0;

    /**
     * Created during activity construction, so it is bound to the main looper and startActivity
     * runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is acted on. A name ending in pdf opens as PDF; any other name, or a
            // null one, falls to the Excel intent.
            if (msg.what == 1) {
                if (fileName != null && fileName.endsWith("pdf")) {
                    startActivity(getPdfFileIntent(localPath + fileName));
                } else {
                    startActivity(getExcelFileIntent(localPath + fileName));
                }
            }
        }
    };

    /**
     * Parameters shadow the fields of the same names. If the file already exists it is opened at
     * once; any exception in that check is swallowed and the code goes on to download.
     */
    public void downFile(final String url, final String localPath, String fileName) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, StringUtils.getString(R.string.meiyoushujuwenjian), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File file = new File(localPath + fileName);
            if (file.exists()) {
                if (fileName.endsWith("pdf")) {
                    startActivity(getPdfFileIntent(localPath + fileName));
                } else {
                    startActivity(getExcelFileIntent(localPath + fileName));
                }
                return;
            }
        } catch (Exception e) {
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Saved where the existence check in downFile looks.
        request.setDestinationUri(Uri.fromFile(new File(localPath + fileName)));

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        lastDownloadId = downloadManager.enqueue(request);

        // Only one observer stays registered; a previous one is removed before the new one
        // replaces it.
        if (downloadObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        downloadObserver = new DownloadChangeObserver(null);

        Uri uri = new Uri.Builder().authority("com.galderio.system.provider")
                .path(url).scheme("content").build();

        mContext.getContentResolver().registerContentObserver(uri, true, downloadObserver);

        isDownload = true;
        // The first notice goes out before the polling thread starts, so the two never notify at once.
        mContext.getContentResolver().notifyChange(uri, null);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Repeats the change notification every 50 ms until isDownload is cleared,
                    // when the download finishes or fails or the activity is destroyed.
                    while (isDownload) {
                        mContext.getContentResolver().notifyChange(uri, null);
                        sleep(50);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Polls DownloadManager for progress each time it is notified and turns a finished download
     * into message 1.
     */
    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(lastDownloadId);

            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                // Sizes are read as int, so files over about 2 GB would not fit.
                int totalSize = cursor.getInt(totalColumn);
                int currentSize = cursor.getInt(currentColumn);
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // For example 512 of 1024 bytes gives 0.5, so progress is 50.
                float percent = (float) currentSize / (float) totalSize;
                int progress = Math.round(percent * 100);
                //发送进度更新
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("progress", progress + "");
                message.setData(bundle);
                handler.sendMessage(message);
                // A failed download only clears the flag; no message 1 is sent and the file is not
                // opened.
                if (status == DownloadManager.STATUS_FAILED) {
                    isDownload = false;
                }
                // Reaching 100 or a successful status ends the notify loop in downFile and sends
                // what 1 once, which opens the finished file.
                if (progress >= 100 || status == DownloadManager.STATUS_SUCCESSFUL) {
                    // Because the flag is checked and cleared under the lock, a later notice that
                    // still sees 100% does nothing.
                    synchronized (this) {
                        if (isDownload) {
                            isDownload = false;
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
            // Closes the cursor whether or not it had a row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
