/*
 * Runs each account job against the in-process test server, whose "account" JSON and media map are
 * seeded before a screen starts and read afterwards. The jobs are the update offer and download,
 * online and offline login, registration, password reset, WeChat login and role-gated menu
 * entries. Asynchronous replies are awaited with waitUntil, most often on the latest toast. Stored
 * session state is read back through SharedDataUtil, UserUtil and OperationDataManager. Screens
 * started for a result get it delivered by hand through the shadow's receiveResult.
 */
package com.galderio.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.standin.Account;
import com.galderio.standin.StandInServer;
import com.galderio.system.activitys.AccLoginActivity;
import com.galderio.system.activitys.ForgetPsdActivity;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.RegistAccActivity;
import com.galderio.system.activitys.SelectFunctionActivity;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.ShowMsgDialog;
import com.galderio.system.widget.VersionManagerNewDialog;
import com.galderio.system.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** The account jobs, each from the login screen against the in-process stand-in. */
public class AccountTest extends AppTest {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // The added version has FORCED set to 1, and the dialog is then expected without its
        // cancel icon.
        server.data.getJSONObject("account").getJSONArray("versions")
                .put(new JSONObject().put("VERSION", "1.1").put("INFO", "修正登录").put("FORCED", 1));
        AccLoginActivity login = start(AccLoginActivity.class);
        // The dialog appears only once the version reply has arrived after the login screen
        // starts.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionManagerNewDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否更新到1.1版本", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修正登录", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_cancle).getVisibility());

        dialog.findViewById(R.id.tv_update).performClick();
        // The package is handed to the system's download service, from the stand-in's media URL.
        DownloadManager manager = (DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request;
        // The first queued download's COLUMN_ID is used to fetch the shadow request;
        // try-with-resources closes the cursor.
        try (Cursor queued = manager.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            request = shadowOf(shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
        }
        // The URL is mediaUrl plus "update/app-1.1.apk", and the file lands in the Download
        // directory under the same name.
        assertEquals(server.mediaUrl() + "update/app-1.1.apk", request.getUri().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/app-1.1.apk"));
        // Fetching that URL must return exactly the bytes the server holds under the same media
        // key.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            assertArrayEquals(server.media.get("update/app-1.1.apk"), StandInServer.readAll(in));
        }

        // The system's download service gives up: the user is told, and the update is offered again.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_update).getVisibility());
        // Marking the shadow request failed stands for the download service giving up; the update
        // button must come back with the xiazaishibai toast.
        request.setStatus(DownloadManager.STATUS_FAILED);
        waitUntil(() -> dialog.findViewById(R.id.tv_update).getVisibility() == View.VISIBLE
                && login.getString(R.string.xiazaishibai).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlineLoginStoresTheUserAndItsTables() throws Exception {
        AccLoginActivity login = start(AccLoginActivity.class);
        type(login, R.id.et_account, "zhangsan");
        // A wrong password must give a toast and start no activity.
        type(login, R.id.et_psd, "wrong");
        click(login, R.id.btn_login);
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.et_psd, "zs123456");
        click(login, R.id.btn_login);
        Intent menu = nextStarted(login);
        assertEquals(SelectFunctionActivity.class.getName(), menu.getComponent().getClassName());
        // The "type" extra is 0 after an online login and 1 after an offline one.
        assertEquals(0, menu.getIntExtra("type", -1));
        assertEquals("U001", SharedDataUtil.getUserId());
        assertEquals("online", SharedDataUtil.getLoginState());
        // Known logins are stored as a JSON object keyed by account and password joined with "&".
        assertTrue(new JSONObject(SharedDataUtil.getLoginUsers()).has("zhangsan&zs123456"));
        assertTrue(UserUtil.getInstance().isHasRole(RolePermission.NurseryOutputTestPermission));
        assertEquals("北京市", new JSONArray(SharedDataUtil.getDtResSSQ()).getJSONObject(0).getString("NAME"));
        assertEquals(server.mediaUrl(), SharedDataUtil.getImageUrl());
        assertEquals(2, OperationDataManager.getInstance().getDataTableList().size());
        // The table name is prefixed with the user ID, and CAST(ID as int) sorts IDs as numbers,
        // so ID 10 follows 9 rather than 1.
        try (Cursor rows = OperationDataManager.getInstance().getDB().rawQuery(
                "select [PEDIGREE] from 'U001_T2024MAIZE01' order by CAST(ID as int)", null)) {
            assertEquals(6, rows.getCount());
            assertTrue(rows.moveToFirst());
            assertEquals("郑单958", rows.getString(0));
        }
    }

    @Test
    public void loginDataPastTheControlPointsIsKeptAndABrokenReplyFails() throws Exception {
        AccLoginActivity login = start(AccLoginActivity.class);
        WXEntryActivity entry = start(WXEntryActivity.class);
        JSONObject reply = new JSONObject().put("status", "0")
                .put("dataGCPList", new JSONArray().put(new JSONObject().put("GUID", "G1").put("NAME", "控制点")))
                .put("dataGroupChar", new JSONObject().put("T1", new JSONArray().put(new JSONObject().put("CODE", "PEDIGREE"))));
        // initializeData takes the reply as a JSON string under InitializeResult. dataGroupChar
        // follows a non-empty dataGCPList and must still be stored, for the login screen and for
        // WXEntryActivity alike.
        assertTrue(login.initializeData(new JSONObject().put("InitializeResult", reply.toString()), false));
        assertTrue(OperationDataManager.getInstance().getDataGroupCharMap().containsKey("T1"));
        // The manager is cleared between the calls, so the second check proves WXEntryActivity
        // stored T1 itself.
        OperationDataManager.getInstance().clear();
        assertTrue(entry.initializeData(new JSONObject().put("InitializeResult", reply.toString()), false));
        assertTrue(OperationDataManager.getInstance().getDataGroupCharMap().containsKey("T1"));

        // A dataSelection holding a plain string makes both calls return false.
        reply.put("dataSelection", "损坏");
        assertFalse(login.initializeData(new JSONObject().put("InitializeResult", reply.toString()), false));
        assertFalse(entry.initializeData(new JSONObject().put("InitializeResult", reply.toString()), false));

        // A successful reply without data, handled on the login's worker thread.
        final boolean[] results = {true, true};
        Thread worker = new Thread(() -> {
            results[0] = login.initializeData(null, true);
            results[1] = entry.initializeData(null, true);
        });
        worker.start();
        worker.join();
        assertFalse(results[0] || results[1]);
        waitUntil(() -> login.getString(R.string.qinglianjiewangluodenglu).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineLoginAfterAnOnlineOne() throws Exception {
        // Online once, download the maize table from the survey list, and leave.
        Activity menu = start(loginOnline("lisi", "ls123456"));
        // Online, this tile opens FormInfoListActivity, the list from which the table is
        // downloaded.
        click(menu, R.id.ll_tianjiandiaocha);
        final FormInfoListActivity list = start(nextStarted(menu));
        ListView tables = (ListView) list.findViewById(R.id.lv_character_info_list);
        waitUntil(() -> tables.getAdapter().getCount() == 1);
        // The row view is built straight from the adapter to tick its cb_sel box.
        tables.getAdapter().getView(0, null, tables).findViewById(R.id.cb_sel).performClick();
        click(list, R.id.btn_update);
        // The U002_pro file in the files directory appearing marks that the download has been
        // written.
        final File snapshot = new File(list.getFilesDir(), "U002_pro");
        waitUntil(snapshot::exists);
        // In-memory data is cleared and the server stopped, so the logins below can only use what
        // is stored on the device.
        OperationDataManager.getInstance().clear();
        server.stop();

        AccLoginActivity login = start(AccLoginActivity.class);
        type(login, R.id.et_psd, "wrong");
        click(login, R.id.btn_login_outline);
        // A password that matches no stored login gives a toast and no next screen.
        assertEquals("并无此用户的登录记录", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_psd, "ls123456");
        click(login, R.id.btn_login_outline);
        Intent next = nextStarted(login);
        assertEquals(SelectFunctionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", -1));
        assertEquals("offline", SharedDataUtil.getLoginState());
        Activity offlineMenu = start(next);
        click(offlineMenu, R.id.ll_tianjiandiaocha);
        // Offline, the same tile goes straight to MainOperationActivity rather than to the online
        // form list.
        assertEquals(MainOperationActivity.class.getName(), nextStarted(offlineMenu).getComponent().getClassName());

        // Another user known here but without data on this device is not given lisi's.
        SharedDataUtil.setLoginUsers(new JSONObject(SharedDataUtil.getLoginUsers()).put("zhangsan&zs123456", "U001").toString());
        type(login, R.id.et_account, "zhangsan");
        type(login, R.id.et_psd, "zs123456");
        click(login, R.id.btn_login_outline);
        waitUntil(() -> login.getString(R.string.qinglianjiewangluodenglu).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        AccLoginActivity login = start(AccLoginActivity.class);
        click(login, R.id.tv_regist);
        RegistAccActivity regist = start(nextStarted(login));
        type(regist, R.id.et_phone, "13912345678");
        click(regist, R.id.tv_validate);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server recorded for the phone is read so the test can type both a wrong and
        // a right one.
        String code = server.data.getJSONObject("account").getJSONObject("codes").getString("13912345678");

        type(regist, R.id.et_account, "lisi");
        type(regist, R.id.et_username, "王五");
        type(regist, R.id.et_psd, "ww123456");
        type(regist, R.id.et_company_info, "示例种业");
        // Whatever the real code is, the typed one differs: "111111" when the real code is
        // "000000", otherwise "000000".
        type(regist, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        click(regist, R.id.btn_true);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_code, code);
        click(regist, R.id.btn_true);
        // The account name is already taken, so registration is refused and the screen stays open.
        waitUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());

        // Only the account name changes; the other fields keep what was typed.
        type(regist, R.id.et_account, "wangwu");
        click(regist, R.id.btn_true);
        waitUntil(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new user is found on the server by ACCOUNT and must carry the phone used for the
        // code.
        JSONObject user = Account.find(Account.users(server), "ACCOUNT", "wangwu");
        assertEquals("13912345678", user.getString("TELPHONE"));

        Intent menu = loginOnline("wangwu", "ww123456");
        assertEquals(SelectFunctionActivity.class.getName(), menu.getComponent().getClassName());
        // The logged-in user ID is the one the server gave the new account.
        assertEquals(user.getString("ID"), SharedDataUtil.getUserId());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        AccLoginActivity login = start(AccLoginActivity.class);
        type(login, R.id.et_account, "lisi");
        type(login, R.id.et_psd, "forgotten");
        click(login, R.id.tv_forget);
        // The reset screen is started for a result with request code 255.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(255, started.requestCode);
        Intent intent = started.intent;
        // The same start also sits in the plain started-activity queue, and is taken off it so
        // later lookups do not return it.
        shadowOf(login).getNextStartedActivity();
        ForgetPsdActivity forget = start(intent);
        type(forget, R.id.et_account, "lisi");
        type(forget, R.id.et_phone, "13800000001");
        type(forget, R.id.et_psd, "ls654321");
        click(forget, R.id.btn_true);
        // A phone that does not match the account is refused with a toast.
        waitUntil(() -> "手机号码与账号不符".equals(ShadowToast.getTextOfLatestToast()));

        type(forget, R.id.et_phone, "13800000002");
        click(forget, R.id.btn_true);
        waitUntil(forget::isFinishing);
        // The screen finishes with result code 15. Once it is delivered with no data, the login's
        // password field must be empty.
        assertEquals(15, shadowOf(forget).getResultCode());
        shadowOf(login).receiveResult(intent, shadowOf(forget).getResultCode(), null);
        assertEquals("", ((EditText) login.findViewById(R.id.et_psd)).getText().toString());
        assertEquals("ls654321", Account.find(Account.users(server), "ACCOUNT", "lisi").getString("PASSWORD"));

        type(login, R.id.et_psd, "ls654321");
        click(login, R.id.btn_login);
        assertEquals(SelectFunctionActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void weChatLoginMakesAnAccountTheFirstTime() throws Exception {
        // OkHttpUtils is pointed at the server root with its last character removed.
        OkHttpUtils.hostOverride = server.root().substring(0, server.root().length() - 1);
        AccLoginActivity login = start(AccLoginActivity.class);
        click(login, R.id.btn_login_wechat);

        // WeChat answers the authorisation request by starting WXEntryActivity with a code.
        WXEntryActivity entry = weChatReplies("code-xiaomai");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowMsgDialog);
        JSONObject user = Account.find(Account.users(server), "UNIONID", "union-xiaomai");
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown, shown.contains(user.getString("ACCOUNT")) && shown.contains(user.getString("PASSWORD")));
        assertEquals("wechat_小麦", SharedDataUtil.getUserName());
        // Dismissing the dialog through rl_cancle finishes WXEntryActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancle).performClick();
        waitUntil(entry::isFinishing);

        // The next time the account exists: straight to the main menu.
        entry = weChatReplies("code-xiaomai");
        // For a known union ID the callback goes straight to the main menu as an online login.
        Intent menu = nextStarted(entry);
        assertEquals(SelectFunctionActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(0, menu.getIntExtra("type", -1));
        assertEquals(user.getString("ID"), SharedDataUtil.getUserId());
        // The user count stays at 4, so the second WeChat login created no new account.
        assertEquals(4, Account.users(server).length());
    }

    /**
     * Starts WXEntryActivity and hands it a successful SendAuth.Resp with the given code, in place
     * of the WeChat app's callback.
     */
    private WXEntryActivity weChatReplies(String code) {
        WXEntryActivity entry = start(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void mainMenuFollowsTheRoles() throws Exception {
        SelectFunctionActivity menu = start(loginOnline("lisi", "ls123456"));
        click(menu, R.id.ll_ziyuanxinxiguanli);
        // A tile outside this user's roles gives a toast, and the next tile starts nothing.
        assertEquals("功能权限尚未开放", ShadowToast.getTextOfLatestToast());
        click(menu, R.id.ll_guanchapu);
        assertNull(shadowOf(menu).getNextStartedActivity());

        click(menu, R.id.ll_tianjiandiaocha);
        assertEquals(FormInfoListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Opening the survey list sets formTypeIn to "diaocha".
        assertEquals("diaocha", OperationDataManager.formTypeIn);

        click(menu, R.id.btn_exit);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming exit must finish the menu and clear both the role map and the loaded table
        // list.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(menu::isFinishing);
        assertTrue(RolePermission.RolePermissionMap.isEmpty());
        assertEquals(0, OperationDataManager.getInstance().getDataTableList().size());
    }
}
