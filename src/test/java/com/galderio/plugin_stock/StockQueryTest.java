/*
 * Checks the stock query screens reached from ll_kucunchaxun. The list behind btn_ziyuan shows
 * three rows under a fixed header, and an item click opens StockDetailsInfoActivity with that
 * row's fields. A number filter narrows the list to one row. An unmatched filter or a failed reply
 * empties the table and shows a toast. The list behind btn_zajiao is checked by the text of its
 * first row.
 */
package com.galderio.plugin_stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.galderio.plugin_stock.activitys.StockDetailsActivity;
import com.galderio.plugin_stock.activitys.StockDetailsInfoActivity;
import com.galderio.plugin_stock.activitys.StockQueryActivity;
import com.galderio.system.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StockQueryTest extends StockAppTest {
    @Test
    public void resourceStockListsFiltersAndShowsARow() throws Exception {
        StockQueryActivity query = open(menu, R.id.ll_kucunchaxun);
        StockDetailsActivity details = open(query, R.id.btn_ziyuan);
        ListView list = rows(details, 3);
        assertEquals(3, list.getAdapter().getCount());
        String header = text(details.findViewById(R.id.ll_table));
        assertTrue(header, header.startsWith("序号|材料编号|材料名称|所属群|类型|世代|库位|数量|单位|"));

        // Clicks the third child as position 2 with id 2; its details must name ZY23-003.
        list.performItemClick(list.getChildAt(2), 2, 2);
        StockDetailsInfoActivity info = start(nextStarted(details));
        String content = text(info.findViewById(R.id.tv_content));
        assertTrue(content, content.contains("材料编号:ZY23-003") && content.contains("所属群:北京市") && content.contains("数量:8.5"));

        type(details, R.id.et_number, "ZY23-00");
        click(details, R.id.btn_search);
        // This partial number must leave exactly one row.
        waitUntil(() -> list.getAdapter().getCount() == 1);

        type(details, R.id.et_number, "NONE");
        click(details, R.id.btn_search);
        waitUntil(() -> "没有库存数据".equals(ShadowToast.getTextOfLatestToast()));
        // The table must be cleared as well as the toast shown.
        assertEquals(0, list.getAdapter().getCount());

        StockDetailsActivity hybrids = open(query, R.id.btn_zajiao);
        String row = text(rows(hybrids, 1).getChildAt(0));
        // The fields follow the order of the row's TextViews, each ending in "|".
        assertEquals("1|ZJ23-001|郑单958|单交种|B-02-01|200|KG|", row);
    }

    @Test
    public void aFailedSearchEmptiesTheTable() throws Exception {
        StockQueryActivity query = open(menu, R.id.ll_kucunchaxun);
        StockDetailsActivity details = open(query, R.id.btn_ziyuan);
        ListView list = rows(details, 3);
        // From here on GetStockInfoNew answers with status "2", so the next search fails.
        server.register("GetStockInfoNew", p -> new JSONObject().put("status", "2"));
        click(details, R.id.btn_search);
        waitUntil(() -> "库存数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
    }
}
