/*
 * Shows the welcome layout, applies the saved language, and starts a background task. The task
 * Base64-encodes a fixed video file under FileReadDataUtil.folder_name and posts it, along with
 * fixed form fields, to the WcfUploadMedia endpoint under URL. On success, onPostExecute takes the
 * "WcfUploadMediaResult" string, removes the parentheses around the JSON object, and parses it.
 * When the handler receives a message whose what is 1, it opens AccLoginActivity after one second.
 * loadDataFromSDCard and loadLastGroupChar read configuration JSON from storage and from a server
 * response.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.system.R;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome2Activity extends Activity {
    /**
     * Base address; endpoint names are appended to it, e.g. URL + "WcfUploadMedia".
     */
    public static String URL = "http://203.0.113.10:8008/CommonService.svc/";
    /**
     * what 0 does nothing. what 1 posts a runnable that runs 1000 ms later, starts the login
     * screen and finishes this one, so Back does not return here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(Welcome2Activity.this, AccLoginActivity.class);
                            startActivity(intent);
                            Welcome2Activity.this.finish();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // A saved value of exactly "中文" selects simplified Chinese; any other value selects
        // English.
        Locale language = SharedDataUtil.getLanguage().equals("中文") ?
                                Locale.SIMPLIFIED_CHINESE :
                                Locale.ENGLISH ;
        changeAppLanguage(language);
        // Runs uploadImg on a background thread; the result is handled in onPostExecute on the
        // main thread.
        new ImageUploadTask().execute();
    }

    /**
     * 读取sd卡文件数据文件
     */
    public void loadDataFromSDCard() {
        String data = OperationDataManager.getInstance().loadDataFromSDCard(this);
        // Null or empty data returns early and leaves ConstData.sdCardJson as it was.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Parses only while the shared field is still null, so the first successful parse is
            // kept; a parse error is logged and leaves it null.
            if (ConstData.sdCardJson == null) {
                ConstData.sdCardJson = new JSONObject(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最后分组
     * @param json
     */
    public Map<String,Object> loadLastGroupChar(JSONObject json) {
        // Returns the map built from InitializeResult.dataGroupChar. It returns null when that key
        // is missing or JSON null, or when InitializeResult itself is absent, since getJSONObject
        // then throws.
        try {
            JSONObject obj = json.getJSONObject("InitializeResult");
            if (!obj.isNull("dataGroupChar")) {
                JSONObject groupChar = obj.getJSONObject("dataGroupChar");
                return OperationDataManager.getInstance().getDataGroupCharMap(groupChar);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void changeAppLanguage(Locale locale) {
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();//获得设置对象
        // API 17 and later use setLocale; older versions assign the public locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Pushes the changed configuration into this Resources object so later string lookups use
        // the new locale.
        resources.updateConfiguration(config, dm);
    }

    class ImageUploadTask extends AsyncTask<String,Void,com.galderio.plugin_common.utils.http.Result<Void>> {

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected com.galderio.plugin_common.utils.http.Result<Void> doInBackground(String... strings) {
            return uploadImg();
        }

        @Override
        protected void onPostExecute(com.galderio.plugin_common.utils.http.Result<Void> result) {
            super.onPostExecute(result);
            // The attribute is cast to JSONObject only after isSuccess, so a failed request skips
            // parsing entirely.
            if (result.isSuccess()) {
                try {
                    JSONObject obj = (JSONObject) result.getAttr();
                    String s = obj.getString("WcfUploadMediaResult");
                    // Turns a wrapped reply such as "({\"a\":1})" into "{\"a\":1}". replace acts
                    // on every occurrence, including any inside the payload.
                    String s1 = s.replace("({", "{")
                            .replace("})", "}");
                    // Parsing only confirms that the stripped text is well-formed JSON; a failure
                    // is logged.
                    new JSONObject(s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static com.galderio.plugin_common.utils.http.Result<Void> uploadImg() {
        // Every field is a string; datastring carries the Base64 file content and filename names
        // the uploaded file.
        Map<String,String> paramsMap = new HashMap<>();
        String str = FileReadDataUtil.folder_name + "/video_174527.mp4";
        // Null when the file cannot be opened or read, in which case datastring is null.
        String content = fileToBase64(str);
        paramsMap.put("datetimenow", "1");
        paramsMap.put("experimentid", "1");
        paramsMap.put("quarterid", "1");
        paramsMap.put("filename", "video_174527.mp4");
        paramsMap.put("datastring", content);
        return HttpUtils.postJsonWithoutRet(URL + "WcfUploadMedia", paramsMap);
    }

    /**
     * The buffer is sized by the file length, and reads repeat until it is full or the stream ends.
     * Base64.DEFAULT inserts line breaks into the output. Returns null if the file cannot be
     * opened or read.
     */
    public static String fileToBase64(String paht){
        String base64 = null;
        InputStream in = null;
        File file = new File(paht);
        try {
            in = new FileInputStream(file);
            final byte[] bytes = new byte[(int) file.length()];
            int length = 0;
            int n;
            // A read returning -1 at end of stream ends the loop. For example, a 10-byte file read
            // as 6 and then 4 bytes stops when length reaches 10.
            while (length < bytes.length && (n = in.read(bytes, length, bytes.length - length)) > 0) {
                length += n;
            }
            // Only the first length bytes are encoded, so a stream that ends early gives shorter
            // output instead of trailing zeros.
            base64 = Base64.encodeToString(bytes, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Runs on both success and failure, so the stream is closed whenever it was opened.
            if (in != null) { //关闭流
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
}
