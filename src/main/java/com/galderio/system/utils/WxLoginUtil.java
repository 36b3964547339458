/*
 * Starts a WeChat sign-in by creating and registering an IWXAPI for the app id and sending an
 * authorisation request for the user-info scope. The method returns nothing; the SDK delivers the
 * result asynchronously.
 */
package com.galderio.system.utils;

import com.galderio.system.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */
public class WxLoginUtil {

    public static String WEIXIN_APP_ID = "wx0000000000000000";
    public static String APP_SECRET = "00000000000000000000000000000000";

    public static void longinWx() {
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), WEIXIN_APP_ID, true);
        api.registerApp(WEIXIN_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state back in the response, so the receiver can match the reply to this
        // request.
        req.state = "wechat_login";
        api.sendReq(req);
    }
}
