/*
 * Holds process-wide static state and lookup tables: trait names and their four-name groupings,
 * paging counters, a cached form data grid, a list of pending SQLite entries and a color palette.
 * Almost every field is public, static and non-final, so any class can read or replace them and
 * every change is seen app-wide; nothing here guards concurrent access.
 */
package com.galderio.system.data;

import android.graphics.Color;

import com.galderio.system.bean.FilterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConstData
{
	// 当前剩余可生成空间
	public static boolean isTotalFileSizeLimit = false;
	public static JSONObject sdCardJson;
	// 可用于筛选的内容
	public static List<FilterItem> filterItems;
	/**
	 * Final, unlike the counters below; at 500 per page, 1200 rows would need three pages, indices
	 * 0 to 2 given the zero-based currentPage.
	 */
	public static final int page_count_singlePage = 500; // 每个页面展示的数量
	/**
	 * Holds 27 names; monthTarget indexes into it and targetInputType has one entry per position,
	 * so reordering or removing names shifts both.
	 */
	public static String[] targetArr = { "出苗", "吐丝", "抽雄", "散粉", "成熟期", "大斑", "小斑", "灰斑", "弯胞菌叶斑", "出苗率", "株高", "穗位", "收获株数", "乳线进程", "叶鞘色", "叶色", "花丝色", "花药色", "图像", "倒伏", "倒折", "茎腐病", "螟折", "株型", "成株叶片数", "瘤黑粉", "丝黑穗" };

	/**
	 * Built once at class load from targetArr, which must stay declared above it or static
	 * initialization would read null. Each of the 12 entries joins four names with ';', e.g. entry
	 * 0 is targetArr[0];targetArr[2];targetArr[5];targetArr[6]. Later changes to targetArr do not
	 * rebuild these strings.
	 */
	public static String[] monthTarget = new String[] {
			targetArr[0] + ";" + targetArr[2] + ";" + targetArr[5] + ";" + targetArr[6],
			targetArr[1] + ";" + targetArr[6] + ";" + targetArr[9] + ";" + targetArr[15],
			targetArr[2] + ";" + targetArr[8] + ";" + targetArr[10] + ";" + targetArr[12],
			targetArr[3] + ";" + targetArr[4] + ";" + targetArr[9] + ";" + targetArr[10],
			targetArr[1] + ";" + targetArr[3] + ";" + targetArr[5] + ";" + targetArr[10],
			targetArr[5] + ";" + targetArr[6] + ";" + targetArr[7] + ";" + targetArr[13],
			targetArr[2] + ";" + targetArr[4] + ";" + targetArr[5] + ";" + targetArr[8],
			targetArr[8] + ";" + targetArr[9] + ";" + targetArr[16] + ";" + targetArr[17],
			targetArr[10] + ";" + targetArr[15] + ";" + targetArr[16] + ";" + targetArr[17],
			targetArr[5] + ";" + targetArr[9] + ";" + targetArr[10] + ";" + targetArr[14],
			targetArr[3] + ";" + targetArr[10] + ";" + targetArr[11] + ";" + targetArr[14],
			targetArr[4] + ";" + targetArr[6] + ";" + targetArr[9] + ";" + targetArr[12] };

	public static String hostName = "203.0.113.10";
	public static String userName = "demo_user";
	public static String password = "YOUR_PASSWORD";

	// 表单整体数据缓存(由于存在动态条件表单，用二维数组表示)
	public static String[][] formDatas = null;
	public static int count_data_all = 0; // 当前的总数据数

	// 表单分页相关数据
	public static int currentPage = 0; // 当前显示页码，页码从0开始
	public static int allPage = 0;

	/**
	 * Empty string rather than null by default, so it can be compared or concatenated before being
	 * set.
	 */
	public static String currentUid = "";

	// 存储更新的sqllite
	public static List<String> sqllite_link = new ArrayList<String>();

	/**
	 * 27 entries matching targetArr by position and grouped by value: 0-4 are 1, 5-8 are 2, 9-12
	 * are 3, e.g. targetArr[18] maps to 6.
	 */
	public static int[] targetInputType = { 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 5, 5, 5, 5, 6, 7, 7, 7, 7, 8, 3, 3, 3 };
	// 颜色选择
	public static int[] colors = { Color.YELLOW, Color.BLACK, Color.BLUE, Color.GRAY, Color.GREEN, Color.CYAN,
			Color.RED, Color.DKGRAY, Color.LTGRAY, Color.MAGENTA, Color.rgb(100, 22, 33), Color.rgb(82, 182, 2),
			Color.rgb(122, 32, 12), Color.rgb(82, 12, 2), Color.rgb(89, 23, 200), Color.rgb(13, 222, 23),
			Color.rgb(222, 22, 2), Color.rgb(2, 22, 222) };

}
