/*
 * Writes three values into the local survey tables, one of them empty so that it clears a plot. It
 * then runs the menu's upload and waits for the success toast. The server's copy is read back
 * through UrlService.getDetailInfo to check each plot.
 */
package com.galderio.system.survey;

import static org.junit.Assert.assertEquals;

import com.galderio.system.R;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.service.UrlService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UploadRecordsTest extends SurveyTest {
    @Test
    public void recordedAndClearedValuesReachTheServer() throws Exception {
        final MainOperationActivity menu = functionMenu("zhangsan", "zs123456");
        // The arguments are the map id, the character code and the value, followed by the key
        // column and key value of the row to change.
        OperationDataManager.getInstance().updateTableData("T2024MAIZE01", "PH", "233", "QUARTER", "1002");
        OperationDataManager.getInstance().updateTableData("T2024MAIZE01", "PH", "", "QUARTER", "1003");
        OperationDataManager.getInstance().updateTableData("T2023WHEAT01", "RES", "感", "QUARTER", "2004");

        click(menu, R.id.ll_upload);
        waitUntil(() -> menu.getString(R.string.shujushangchuanchenggong).equals(ShadowToast.getTextOfLatestToast()));

        JSONObject detail = new JSONObject(((JSONObject) UrlService.getDetailInfo("[{\"GUID\":\"T2024MAIZE01\"}]", "U001")
                .getAttr()).getString("GetDetailInfoNewResult"));
        JSONObject plot = detail.getJSONObject("dataGroupData").getJSONArray("T2024MAIZE01").getJSONObject(1);
        assertEquals("1002", plot.getString("QUARTER"));
        assertEquals("233", plot.getString("PH"));
        // The empty value reaches the server as an empty PH, not as a missing field.
        assertEquals("", detail.getJSONObject("dataGroupData").getJSONArray("T2024MAIZE01").getJSONObject(2).getString("PH"));
        // The first plot is not written here and keeps its value.
        assertEquals("265.5", detail.getJSONObject("dataGroupData").getJSONArray("T2024MAIZE01").getJSONObject(0).getString("PH"));
        assertEquals("感", table("T2023WHEAT01").getJSONArray("ROWS").getJSONObject(3).getString("RES"));
    }
}
