/*
 * Handles the forgot-password screen. The confirm button checks that account, phone and new
 * password are filled in, then shows a loading dialog and starts ReGetPasswordTask with the three
 * texts. The task calls UrlService.reGetPassword in the background. Back on the main thread it
 * dismisses the dialog and parses the server's JSON reply, which arrives wrapped in parentheses.
 * Status "0" closes the screen with result code 15. Any other status shows the server's msg, and a
 * failed call or an unreadable reply shows a generic failure toast.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.service.UrlService;
import com.galderio.system.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：账号、手机号、新密码
 */
public class ForgetPsdActivity extends Activity {

    EditText et_account;
    EditText et_phone;
    EditText et_psd;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd);
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.wangjimima));

        loadingDialog = LoadingDialog.createDialog(this);

        et_account = (EditText) findViewById(R.id.et_account);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psd = (EditText) findViewById(R.id.et_psd);

        findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order, so a tap reports only the first empty field and
                // starts no request.
                if (TextUtils.isEmpty(et_account.getText())) {
                    Toast.makeText(ForgetPsdActivity.this, StringUtils.getString(R.string.qingshuruzhanghao), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone.getText())) {
                    Toast.makeText(ForgetPsdActivity.this, StringUtils.getString(R.string.qingshurudianhua), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_psd.getText())) {
                    Toast.makeText(ForgetPsdActivity.this, StringUtils.getString(R.string.qingshuruxinmima), Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the task starts and dismissed only in onPostExecute, so it
                    // covers the whole request in both the success and failure paths.
                    loadingDialog.show();
                    // The order account, phone, new password must match the params[0], params[1],
                    // params[2] that doInBackground hands to reGetPassword.
                    new ReGetPasswordTask().execute(et_account.getText().toString(),
                            et_phone.getText().toString(), et_psd.getText().toString());
                }
            }
        });
    }

    public void onTitleBack(View v) {
        finish();
    }

    class ReGetPasswordTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Runs off the main thread; all UI work waits for onPostExecute.
            return UrlService.reGetPassword(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            // Dismissed first so the dialog goes away whichever branch below runs.
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                try {
                    JSONObject jsonObject = (JSONObject) result.getAttr();
                    // The result value is JSON wrapped in parentheses, e.g.
                    // ({"status":"0","msg":""}); replacing "({" and "})" leaves
                    // {"status":"0","msg":""}, which JSONObject can parse.
                    String jsonStr = jsonObject.getString("ReGetPasswordDetailNewResult").replace("({", "{").replace("})", "}");
                    JSONObject json = new JSONObject(jsonStr);
                    // optString gives "" for a missing status, which counts as a failure and shows
                    // msg, also "" if absent.
                    if (json.optString("status").equals("0")) {
                        Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.mimaxiugaichenggong), Toast.LENGTH_SHORT).show();
                        // The caller sees 15, not RESULT_OK, as the success code.
                        setResult(15);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing ReGetPasswordDetailNewResult key or a malformed body ends here and
                    // shows the same toast as a failed call.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.mimaxiugaishibai), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Covers a failed request, reported by Result.isSuccess being false.
                Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.mimaxiugaishibai), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
