/*
 * Calls the SOAP login against the test server's CommonService.svc endpoint and parses the JSON
 * string it returns. A status of "0" comes with the user and role arrays, while a wrong password
 * gives status "1".
 */
package com.galderio.system.misc;

import static org.junit.Assert.assertEquals;

import com.galderio.system.AppTest;
import com.galderio.system.service.NetService;

import org.json.JSONObject;
import org.junit.Test;

public class SoapLoginTest extends AppTest {
    @Test
    public void loginReturnsTheUsersInitializeResult() throws Exception {
        // URL is static, so assigning it redirects every later NetService call in this process.
        NetService.URL = server.root() + "CommonService.svc";

        JSONObject reply = new JSONObject(NetService.Login("zhangsan", "zs123456"));
        assertEquals("0", reply.getString("status"));
        assertEquals("U001", reply.getJSONArray("dataUser").getJSONObject(0).getString("ID"));
        assertEquals("P00053", reply.getJSONArray("dataRoleList").getJSONObject(0).getString("CODE"));

        assertEquals("1", new JSONObject(NetService.Login("zhangsan", "wrong")).getString("status"));
    }
}
