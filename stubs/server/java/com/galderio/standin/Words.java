/*
 * Stand-in for the common-words functions of the remote service. Data: seed/words.json
 * (personal: {userId: [word...]}, shared: [word...], the words every user gets).
 * - DownloadCommonValueList (userid): the user's own words as dtCVList and the shared words as
 *   dtManCVList, both [{VALUE}] in their stored order.
 * - UploadCommonValueList (userid, type, dtCVList [{VALUE, ISMANAGER}]): type "0" replaces the
 *   user's own words, type "1" the shared words (only for users of USERLEVEL 3 and above); empty
 *   VALUEs are dropped. Replies with both stored lists.
 * Success is status "1".
 */
package com.galderio.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Words {
    static void register(final StandInServer s) {
        s.register("DownloadCommonValueList", p -> {
            if (Account.userById(s, p.get("userid")) == null) {
                return Account.status("0", "用户不存在");
            }
            return lists(s, p.get("userid"));
        });
        s.register("UploadCommonValueList", p -> {
            JSONObject user = Account.userById(s, p.get("userid"));
            if (user == null) {
                return Account.status("0", "用户不存在");
            }
            JSONArray uploaded = new JSONArray(p.get("dtCVList") == null ? "[]" : p.get("dtCVList"));
            JSONArray words = new JSONArray();
            for (int i = 0; i < uploaded.length(); i++) {
                String value = uploaded.getJSONObject(i).optString("VALUE");
                if (!value.isEmpty()) {
                    words.put(value);
                }
            }
            if ("1".equals(p.get("type"))) {
                if (Integer.parseInt(user.optString("USERLEVEL", "0")) < 3) {
                    return Account.status("0", "没有上传共享常用词的权限");
                }
                words(s).put("shared", words);
            } else if ("0".equals(p.get("type"))) {
                words(s).getJSONObject("personal").put(p.get("userid"), words);
            } else {
                return Account.status("0", "type不正确");
            }
            return lists(s, p.get("userid"));
        });
    }

    private static JSONObject words(StandInServer s) throws JSONException {
        return s.data.getJSONObject("words");
    }

    private static JSONObject lists(StandInServer s, String userId) throws JSONException {
        JSONArray own = words(s).getJSONObject("personal").optJSONArray(userId);
        return Account.status("1", "").put("dtCVList", values(own == null ? new JSONArray() : own))
                .put("dtManCVList", values(words(s).getJSONArray("shared")));
    }

    private static JSONArray values(JSONArray words) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < words.length(); i++) {
            list.put(new JSONObject().put("VALUE", words.getString(i)));
        }
        return list;
    }
}
