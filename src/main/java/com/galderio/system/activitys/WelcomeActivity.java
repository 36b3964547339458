/*
 * Shows the welcome layout and at once queues a message whose what is 1. The handler then waits
 * one second, opens AccLoginActivity and finishes this screen. onCreate also applies the saved
 * language. loadDataFromSDCard parses a storage data file into ConstData.sdCardJson once, and
 * loadLastGroupChar extracts a group map from a server response.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galderio.system.R;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    /**
     * what 0 does nothing; what 1 schedules the switch to the login screen 1000 ms later and
     * finishes this activity so Back does not return to it.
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
                            Intent intent = new Intent(WelcomeActivity.this, AccLoginActivity.class);
                            startActivity(intent);
                            WelcomeActivity.this.finish();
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
        Message message = new Message();
        message.what = 1;
        // The message is queued on the main looper and handled after onCreate returns, so
        // changeAppLanguage below runs first.
        mHandler.sendMessage(message);
        // Only the exact value "中文" picks simplified Chinese; anything else falls back to English.
        Locale language = SharedDataUtil.getLanguage().equals("中文") ?
                                Locale.SIMPLIFIED_CHINESE :
                                Locale.ENGLISH ;
        changeAppLanguage(language);
    }

    /**
     * 读取sd卡文件数据文件
     */
    public void loadDataFromSDCard() {
        String data = OperationDataManager.getInstance().loadDataFromSDCard(this);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Parses only while the shared field is null; a parse error is logged and leaves it
            // null.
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
        try {
            // Missing InitializeResult makes getJSONObject throw; the catch then leads to the null
            // return, as does a missing or JSON-null dataGroupChar.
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
        // API 17 and later use setLocale; earlier versions set the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, dm);
    }
}
