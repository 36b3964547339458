/*
 * Collects registration details, gets a verification code sent to the entered phone number, and
 * submits the registration once the typed code matches. Tapping tv_validate checks the number and
 * runs CheckCodeTask, whose response parsing stores vaildCode and calls toStarTime. toStarTime
 * starts a background TimeCount thread that counts time down once a second and posts label updates
 * to the UI thread through mHandler. The submit button checks the fields in a fixed order, relying
 * on vaildCode and time as shared state, before running RegisterTask, which closes the screen when
 * the server reports status "0".
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class RegistAccActivity extends Activity {

    EditText et_account;
    EditText et_username;
    EditText et_psd;
    EditText et_company_info;
    EditText et_address;
    EditText et_phone;
    EditText et_email;
    Button btn_true;
    private LoadingDialog loadingDialog;

    private TextView    tv_validate;
    /**
     * Set only from a successfully parsed CheckCodeTask response and empty until then, which the
     * submit check reads as no code requested yet.
     */
    private String      vaildCode;
    /**
     * Created with the activity on the UI thread and bound to its looper, which lets TimeCount
     * post label changes back from its worker thread.
     */
    private Handler     mHandler = new Handler();
    /**
     * Seconds left before the code expires; set by toStarTime on the UI thread and decremented by
     * the TimeCount thread. It is zero both before any code and after expiry, so the submit check
     * tests vaildCode first to tell the two cases apart.
     */
    private int         time     = 0;
    /**
     * Non-null while a countdown runs, so toStarTime only starts a new thread when none is
     * recorded.
     */
    private Thread      thread;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
    }

    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.zhucexitong));

        loadingDialog = LoadingDialog.createDialog(this);

        et_account = (EditText) findViewById(R.id.et_account);
        et_username = (EditText) findViewById(R.id.et_username);
        et_psd = (EditText) findViewById(R.id.et_psd);
        et_company_info = (EditText) findViewById(R.id.et_company_info);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);

        tv_validate = (TextView) findViewById(R.id.tv_validate);
        tv_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_phone.getText().toString();
                // Acts only while the label shows the request text; during the countdown the label
                // reads differently, so taps do nothing until seTimeEnd restores it.
                if (tv_validate.getText().toString().equals(StringUtils.getString(R.string.huoquyanzhengma))) {
                    if (!TextUtils.isEmpty(phoneNum)) {
                        if (StringUtils.isMobileNum(phoneNum)) {
                            // The number is the task's single parameter, read back as params[0].
                            new CheckCodeTask().execute(phoneNum);
                        } else {
                            Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.qingtianxiezhengquedeshoujihaoma), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.qingtianxieshoujihaoma), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        btn_true = (Button) findViewById(R.id.btn_true);
        btn_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure, so each tap shows at
                // most one message; company info, address and email are never required.
                if (TextUtils.isEmpty(et_account.getText())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.qingshuruzhanghao), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_username.getText())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.qingshuruyonghuming), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_psd.getText())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.qingshurumima), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone.getText())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.qingshurudianhua), Toast.LENGTH_SHORT).show();
                }
                else if (StringUtils.isContainsChinese(et_account.getText().toString())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.zhanghaobunengbaohanzhongwen), Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(vaildCode)) {//等于空说明没获取验证码
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.qinghuoquyanzhengma), Toast.LENGTH_SHORT).show();
                }
                else if (time <= 0) {//获取了验证码但是已过期
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.yanzhengmayijingguoqi), Toast.LENGTH_SHORT).show();
                } else if (!vaildCode.equals(((EditText) findViewById(R.id.et_code)).getText().toString())) {
                    Toast.makeText(RegistAccActivity.this, StringUtils.getString(R.string.yanzhengmacuowu), Toast.LENGTH_SHORT).show();
                } else {
                    // Argument order matters: RegisterTask passes params[0] to params[6]
                    // positionally to UrlService.regist as account, username, password, company
                    // info, address, phone and email.
                    new RegisterTask().execute(et_account.getText().toString(), et_username.getText().toString(),
                            et_psd.getText().toString(), et_company_info.getText().toString(),
                            et_address.getText().toString(), et_phone.getText().toString(), et_email.getText().toString());


                }
            }
        });

    }

    /**
     * Has the View-taking signature of a click handler and only closes the screen.
     */
    public void onTitleBack(View v) {
        finish();
    }


    /**
     * 验证码计时
     */
    private void toStarTime() {
        // Because time is reset before the null check, a call while a thread is recorded would
        // restart the count from 60 instead of starting a second thread.
        time = 60;
        if (thread == null) {
            thread = new Thread(new TimeCount());
            thread.start();
        }

    }

    /**
     * Runs off the UI thread, so it touches views only through mHandler posts. Each pass
     * decrements first, then shows the new value, then sleeps one second: from 60 the label shows
     * 59, 58 and so on down to 0, about 60 seconds in all, before seTimeEnd restores the request
     * text.
     */
    class TimeCount implements Runnable {

        @Override
        public void run() {
            while (time > 0) {
                time--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setShowTime();
                    }
                });
                try {
                    // An interrupt only prints the trace, and the loop continues with the next
                    // tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    seTimeEnd();
                    // Cleared inside the posted runnable, on the UI thread, the same thread on
                    // which toStarTime tests it.
                    thread = null;
                }
            });

        }
    }

    /**
     * Runs on the UI thread once per tick; the remaining seconds go on a second line of the label.
     */
    protected void setShowTime() {
        tv_validate.setBackgroundColor(getResources().getColor(R.color.gray));
        tv_validate.setText(StringUtils.getString(R.string.chongxinhuoqu) + "\n(" + time + StringUtils.getString(R.string.miao)+")");
    }

    /**
     * Restoring exactly the huoquyanzhengma text re-enables the tap handler, which compares the
     * label against it.
     */
    protected void seTimeEnd() {
        tv_validate.setBackgroundColor(getResources().getColor(R.color.bg_blue));
        tv_validate.setText(StringUtils.getString(R.string.huoquyanzhengma));
    }

    /**
     * doInBackground does the network request off the UI thread; onPostExecute runs on the UI
     * thread, so it can set vaildCode, start the countdown and show toasts.
     */
    class CheckCodeTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Sends the literal "0" along with the phone number.
            Result<Void> result = UrlService.sendVaildCode("0", params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (result.isSuccess()) {
                JSONObject jsonObject = (JSONObject) result.getAttr();
                // Strips a parenthesised wrapper from the serialized object so the text parses as
                // a plain JSON object.
                String jsonStrs = jsonObject.toString().replace("({", "{").replace("})", "}");
                try {
                    JSONObject json = new JSONObject(jsonStrs);
                    if (!json.isNull("SendVaildCodeResult")){
                        String code = json.getString("SendVaildCodeResult");
                        // The value starts 12 characters after where "vaildcode" is found and ends
                        // two characters before the end of the string. For a 22-character string
                        // with the key at index 2, start is 14 and the result is substring(14,
                        // 20), six characters. A missing key, or a start past length minus 2,
                        // yields an empty string.
                        int start = code.indexOf("vaildcode") + 12;
                        String code1 = code.indexOf("vaildcode") >= 0 && start <= code.length() - 2 ? code.substring(start, code.length() - 2) : "";
                        // An empty extraction leaves vaildCode unchanged, starts no countdown and
                        // shows no message.
                        if (!TextUtils.isEmpty(code1)){
                            vaildCode = code1;
                            toStarTime();
                            Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.yanzhengmayifasong), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            } else {
                // A failed request shows the message carried in the Result.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    class RegisterTask extends AsyncTask<String, Void, Result<Void>> {

        @Override
        protected Result<Void> doInBackground(String... params) {
            // Parameters arrive in the order built by the submit handler.
            Result<Void> result = UrlService.regist(params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6]);
            return result;
        }

        @Override
        protected void onPostExecute(Result<Void> result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                try {
                    JSONObject jsonObject = (JSONObject) result.getAttr();
                    // Reads the RegUserInfoNewResult string, strips the same parenthesised wrapper
                    // as CheckCodeTask, then parses it as its own JSON object.
                    String jsonStr = jsonObject.getString("RegUserInfoNewResult").replace("({", "{").replace("})", "}");
                    JSONObject json = new JSONObject(jsonStr);
                    if (!json.isNull("status")) {
                        // Status "0" means success and closes the screen; any other status shows
                        // the server's msg, and a missing status shows nothing.
                        if(json.getString("status").equals("0")){
                            Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.zhucechenggong), Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A failed request shows a fixed message rather than result.getMsg().
                Toast.makeText(getApplicationContext(), StringUtils.getString(R.string.zhuceshibai), Toast.LENGTH_SHORT).show();

            }
        }
    }
}
