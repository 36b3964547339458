/*
 * Shows one attribute of the current map as a grid of RANGE rows by ROWNO columns, colours cells
 * by that attribute's value, and hands the QUARTER of a tapped cell back to the caller. onCreate
 * reads the CharacterItem extra, sizes the grid from the table maxima, derives mapType from the
 * item's type, loads that type's colours and then calls setData. setData queries the database,
 * builds row lists plus a header row, and gives the adapter rows, ids and colour scopes. The zoom
 * buttons move currentScaleLevel between 1 and 5 and rebuild only the header cells, while the
 * adapter redraws rows. The popup's colour dialog reruns loadColor then setData, so colorArr must
 * be loaded before setData splits values across it.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.adapters.PreviewCharacterAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataClickListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.PreviewColorSelectDialog;
import com.galderio.system.widget.view.CHScrollViewPre;

import java.util.ArrayList;
import java.util.List;

public class PreviewCharacterActivity extends Activity implements View.OnClickListener {
    /**
     * Raw query rows; setData reads each inner list as RANGE, ROWNO, the item's column and
     * QUARTER, in that order.
     */
    List<List<String>> tableData = new ArrayList<>();

    ListView lv_table_data;

    LinearLayout ll_table, ll_table_first;

    PreviewCharacterAdapter previewCharacterAdapter;

    int maxRANGE;
    int maxROWNO;
    Context mContext;
    CharacterItem item;
    /**
     * Read from the intent in onCreate but replaced at once by maxRANGE * maxROWNO, so the query
     * limit is the full grid size, e.g. 12 ranges by 8 rows gives 96.
     */
    int countNums;

    ImageButton ib_add, ib_minus, ib_menu;

    /**
     * Horizontal scroll views kept in step by onScrollChanged; initListView adds the header
     * scroller and passes this same list to the adapter.
     */
    private List<CHScrollViewPre> mHScrollViewPres = new ArrayList<CHScrollViewPre>();

    /**
     * Default palette; loadColor may replace it with stored values, and its length sets how many
     * bands setData creates.
     */
    int[] colorArr =
            {-10684698, -10701834, -1861895, -407658};

    /**
     * Fallback palette that loadColor uses only for mapType 1 when no stored selection colours
     * exist.
     */
    int[] selColorArr =
            {-10684698, -10701834, -1861895, -407658, -592842, -962963, -11314543};


    /**
     * 0 means no colour scheme; 1 is a select item with a non-empty value list, 2 numeric, 3 date,
     * as set in onCreate and again in setData.
     */
    int mapType = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_character);
        mContext = this;
        item = (CharacterItem) getIntent().getSerializableExtra("item");
        countNums = getIntent().getIntExtra("countNums", 0);

        // Table maxima give the grid size; both also bound the 1-based indexes that setData turns
        // into array positions.
        maxRANGE = OperationDataManager.getInstance().getMaxTableValue(OperationDataManager.currentMapId, "RANGE");
        maxROWNO = OperationDataManager.getInstance().getMaxTableValue(OperationDataManager.currentMapId, "ROWNO");
        // Overrides the intent value so the query covers every cell of the grid.
        countNums = maxRANGE * maxROWNO;
        //初始化控件
        initView();
        // mapType must be known before loadColor, which picks the stored colour string by it; a
        // type 1 item with an empty value list stays 0 and gets no colour scheme.
        mapType = 0;
        if (item.getType() == 1 && !TextUtils.isEmpty(item.getValueList())) {
            mapType = 1;
        } else if (item.getType() == 2) {
            mapType = 2;
        } else if (item.getType() == 3) {
            mapType = 3;
        }
        loadColor();

        // Registers the header scroller with the adapter before setData fills it with rows.
        initListView();
        //渲染图形
        setData();
    }

    /**
     * Header layout size from 1 to 5; the zoom buttons stop at both ends and the screen starts at
     * level 3.
     */
    int currentScaleLevel = 3;

    /**
     * Per-range rows of cell texts, each starting with its range label; idList holds the matching
     * QUARTER values with -1 in label positions, and titleList keeps the header row that setData
     * removes from showList.
     */
    List<List> showList = new ArrayList<>();
    List<List> idList = new ArrayList<>();
    List<List> titleList = new ArrayList<>();

    /**
     * Binds views and creates the adapter before any data exists; setData fills the adapter later.
     */
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(StringUtils.getString(R.string.yulan) + "(" + item.getTitle() + ")");


        lv_table_data = (ListView) findViewById(R.id.lv_table_data);

        // A selected cell returns its quarter plus the item's code and type with RESULT_OK and
        // closes the screen.
        previewCharacterAdapter = new PreviewCharacterAdapter(this, lv_table_data, new OnDataClickListener() {
            @Override
            public void select(String quarter) {
                setResult(RESULT_OK, new Intent().putExtra("quarter", quarter).putExtra("code", item.getCode()).putExtra("type", item.getType()));
                finish();
            }
        });

        lv_table_data.setAdapter(previewCharacterAdapter);

        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        ll_table_first = (LinearLayout) findViewById(R.id.ll_table_first);

        ib_add = (ImageButton) findViewById(R.id.ib_add);
        ib_minus = (ImageButton) findViewById(R.id.ib_minus);
        ib_menu = (ImageButton) findViewById(R.id.ib_menu);
        ib_add.setOnClickListener(this);
        ib_minus.setOnClickListener(this);
        ib_menu.setOnClickListener(this);
    }

    /**
     * Parses the stored comma-separated integers for the current mapType into colorArr; with
     * nothing stored, only mapType 1 switches to selColorArr, while types 0, 2 and 3 keep whatever
     * colorArr already holds. A stored entry that is not an integer makes parseInt throw.
     */
    public void loadColor() {
        String tempColorData = "";
        if (mapType == 1) {
            tempColorData = SharedDataUtil.getSelectTypeColor();
        } else if (mapType == 2) {
            tempColorData = SharedDataUtil.getNumberTypeColor();
        } else if (mapType == 3) {
            tempColorData = SharedDataUtil.getDateTypeColor();
        }
        if(!TextUtils.isEmpty(tempColorData)){
            String[] colorStrArr = tempColorData.split(",");
            colorArr = null;
            colorArr = new int[colorStrArr.length];
            for (int i = 0; i < colorStrArr.length; i++) {
                colorArr[i] = Integer.parseInt(colorStrArr[i]);
            }
        }else {
            if(mapType ==1){
                colorArr = null;
                colorArr =selColorArr;
            }
        }


    }

    /**
     * Rebuilds the whole grid: fills a maxRANGE by maxROWNO matrix from the query, turns it into
     * label-prefixed rows, builds header cells at the current scale, then gives the adapter rows,
     * ids and the colour scope for the item's type.
     */
    public void setData() {
        // This column order fixes the indexes used below: 0 RANGE, 1 ROWNO, 2 the item value, 3
        // QUARTER.
        String fieldName = "[RANGE],[ROWNO],[" + item.getCode() + "],[QUARTER]";
        tableData = OperationDataManager.getInstance().getDataFromDBOutImg(OperationDataManager.currentMapId, fieldName, 0, countNums, 4, false);
        String[][] temp = new String[maxRANGE][maxROWNO];
        String[][] tempId = new String[maxRANGE][maxROWNO];
        for (int i = 0; i < tableData.size(); i++) {
            // Rows lacking RANGE or ROWNO are skipped; both are 1-based, hence the -1 when
            // indexing the matrix, and cells with no row stay null.
            if (!TextUtils.isEmpty(tableData.get(i).get(0)) && !TextUtils.isEmpty(tableData.get(i).get(1))) {
                temp[Integer.parseInt(tableData.get(i).get(0)) - 1][Integer.parseInt(tableData.get(i).get(1)) - 1] = tableData.get(i).get(2);
                tempId[Integer.parseInt(tableData.get(i).get(0)) - 1][Integer.parseInt(tableData.get(i).get(1)) - 1] = tableData.get(i).get(3);
            }
        }
        showList.clear();
        idList.clear();
        // Walks ranges from highest to lowest so range maxRANGE becomes the first list row; with 3
        // ranges and 2 rows the rows read [3,a,b], [2,c,d], [1,e,f].
        for (int i = temp.length - 1; i >= 0; i--) {
            List tempList = new ArrayList<String>();
            List tempListId = new ArrayList<String>();
            String[] values = temp[i];
            String[] valuesId = tempId[i];
            tempList.add((i + 1) + "");
            tempListId.add("-1");
            for (int j = 0; j < values.length; j++) {
                tempList.add(values[j]);
                tempListId.add(valuesId[j]);
            }
            showList.add(tempList);
            idList.add(tempListId);
        }
        // Header row ["", "1", ..., "maxROWNO"] is appended last so it can be peeled off once the
        // column titles are built; its ids are all -1.
        List tempList = new ArrayList<String>();
        List tempListId = new ArrayList<String>();
        for (int i = 0; i <= maxROWNO; i++) {
            if (i != 0) {
                tempList.add(i + "");
            } else {
                tempList.add("");
            }
            tempListId.add("-1");
        }
        showList.add(tempList);
        idList.add(tempListId);
        LayoutInflater inflater = LayoutInflater.from(this);

        ll_table_first.removeAllViews();
        View mTableTitle = null;
        // Scale level picks one of five title layouts; a level outside 1 to 5 would leave the view
        // null.
        if (currentScaleLevel == 1) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title, null);
        } else if (currentScaleLevel == 2) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_2, null);
        } else if (currentScaleLevel == 3) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_3, null);
        } else if (currentScaleLevel == 4) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_4, null);
        } else if (currentScaleLevel == 5) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_5, null);
        }
        mTableTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView tv_table_title = (TextView) mTableTitle.findViewById(R.id.tv_table_title);
        tv_table_title.setText("");
        tv_table_title.setBackgroundColor(getResources().getColor(R.color.color_gray));
        ll_table_first.addView(mTableTitle);
        ll_table.removeAllViews();
        // One title cell per column, starting at index 1 because index 0 is the empty corner
        // already placed in ll_table_first.
        for (int i = 1; i < showList.get(showList.size() - 1).size(); i++) {
            View mTableTitle1 = null;
            if (currentScaleLevel == 1) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title, null);
            } else if (currentScaleLevel == 2) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_2, null);
            } else if (currentScaleLevel == 3) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_3, null);
            } else if (currentScaleLevel == 4) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_4, null);
            } else if (currentScaleLevel == 5) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_5, null);
            }
            mTableTitle1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title1 = (TextView) mTableTitle1.findViewById(R.id.tv_table_title);

            tv_table_title1.setText((showList.get(showList.size() - 1).get(i)) + "");
            tv_table_title1.setBackgroundColor(getResources().getColor(R.color.color_gray));
            ll_table.addView(mTableTitle1);
        }
        // The header row moves to titleList so scaleTitle can rebuild titles; showList and idList
        // then hold only the maxRANGE data rows.
        titleList = showList.get(showList.size() - 1);
        showList.remove(showList.size() - 1);
        idList.remove(idList.size() - 1);
        previewCharacterAdapter.addList(showList);
        previewCharacterAdapter.addIdList(idList);
        previewCharacterAdapter.notifyDataSetChanged();
        // Position maxRANGE is one past the last row index, which holds range 1.
        lv_table_data.setSelection(maxRANGE);

        // Recomputed here because the colour dialog calls setData again; each branch also sets the
        // adapter's map type and colour scope.
        mapType = 0;
        if (item.getType() == 1 && !TextUtils.isEmpty(item.getValueList())) {
            mapType = 1;
            previewCharacterAdapter.setCurrentMapType(mapType);
            item.getValueList();
            // Each comma-separated choice becomes a slot whose [0] holds the text; [1] is left
            // unset in this branch.
            String valueList[] = item.getValueList().split(",");
            String valueScope[][] = new String[valueList.length][2];
            int valueColor[] = new int[valueList.length];
            // With no more choices than colours, choice i takes colour i, e.g. 3 choices over 4
            // colours use the first three.
            if (valueScope.length <= colorArr.length) {
                for (int i = 0; i < valueScope.length; i++) {
                    valueScope[i][0] = valueList[i];
                    valueColor[i] = colorArr[i];
                }
            } else {
                // 每种颜色对应 countA 个取值，余下 countB 个不着色
                int countA = (valueScope.length / colorArr.length);
                // For 10 choices and 4 colours, countA is 2 and countB 2: choices 0 to 7 take
                // colours 0,0,1,1,2,2,3,3 and choices 8 and 9 keep a null value and colour 0.
                int countB = (valueScope.length - (colorArr.length * countA));
                for (int i = 0; i < valueScope.length - countB; i++) {
                    valueScope[i][0] = valueList[i];
                    valueColor[i] = colorArr[i / countA];
                }
            }
            previewCharacterAdapter.setSelectionScope(valueColor, valueScope);
        } else if (item.getType() == 2) {
            mapType = 2;
            previewCharacterAdapter.setCurrentMapType(mapType);
            float minValue = OperationDataManager.getInstance().getMinTableFloatValue(OperationDataManager.currentMapId, item.getCode());
            float maxValue = OperationDataManager.getInstance().getMaxTableFloatValue(OperationDataManager.currentMapId, item.getCode());
            // Splits the span into equal bands, one per colour: min 0, max 100 and 4 colours give
            // [0,25], [25,50], [50,75], [75,100]. When all values are equal the span is 0 and no
            // scope is sent to the adapter.
            float rang = maxValue - minValue;
            if (rang > 0) {
                float valueRang = rang / colorArr.length;
                float valueScope[][] = new float[colorArr.length][2];
                for (int i = 0; i < colorArr.length; i++) {
                    valueScope[i][0] = minValue + (valueRang * i);
                    valueScope[i][1] = minValue + (valueRang * (i + 1));
                }
                previewCharacterAdapter.setValueScope(colorArr, valueScope);
            }
        } else if (item.getType() == 3) {
            mapType = 3;
            previewCharacterAdapter.setCurrentMapType(mapType);
            String minTime = OperationDataManager.getInstance().getMinTableDateValue(OperationDataManager.currentMapId, item.getCode());
            String maxTime = OperationDataManager.getInstance().getMaxTableDateValue(OperationDataManager.currentMapId, item.getCode());
            // Dates become timestamps and are split like numbers, but with long division, so the
            // band width is truncated to whole units.
            if (!TextUtils.isEmpty(minTime) && !TextUtils.isEmpty(maxTime)) {
                long minV = StringUtils.getTimeStampByDate(minTime);
                long maxV = StringUtils.getTimeStampByDate(maxTime);
                long rang = maxV - minV;
                if (rang > 0) {
                    long valueRang = rang / colorArr.length;
                    long valueScope[][] = new long[colorArr.length][2];
                    for (int i = 0; i < colorArr.length; i++) {
                        valueScope[i][0] = minV + (valueRang * i);
                        valueScope[i][1] = minV + (valueRang * (i + 1));
                    }
                    previewCharacterAdapter.setTimesScope(colorArr, valueScope);
                }

            }
        }
    }

    /**
     * Finishes without setResult, so the caller receives Activity's default RESULT_CANCELED.
     */
    public void onTitleBack(View v) {
        finish();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // The header row's scroller is registered so the adapter can keep data rows aligned with
        // it horizontally.
        CHScrollViewPre scrollView1 = (CHScrollViewPre) findViewById(R.id.item_scroll_title);
        // 添加到list集合中
        mHScrollViewPres.add(scrollView1);
        // 交给适配器同步滚动
        previewCharacterAdapter.setmHScrollViews(mHScrollViewPres);

        previewCharacterAdapter.notifyDataSetChanged();
    }

    /**
     * 当scrollview控件滚动时调用
     *
     * @param l    X轴偏移的距离
     * @param oldl 之前X轴偏移的距离
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 滚动scrollView
        for (CHScrollViewPre scrollView : mHScrollViewPres) {
            // Views already at offset l are left alone; the others scroll smoothly to l, with t
            // passed as the vertical target.
            if (scrollView.getScrollX() != l) scrollView.smoothScrollTo(l, t);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_add:
                // Zooming in stops at level 5 and zooming out at level 1, keeping the level inside
                // the layouts the title code handles.
                if (currentScaleLevel < 5) {
                    currentScaleLevel = currentScaleLevel + 1;
                    // Header cells are rebuilt before the adapter gets the new level and redraws,
                    // so titles and rows use the same layout size.
                    scaleTitle();
                    previewCharacterAdapter.setCurrentScaleLeve(currentScaleLevel);
                    previewCharacterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ib_minus:
                if (currentScaleLevel > 1) {
                    currentScaleLevel = currentScaleLevel - 1;
                    scaleTitle();
                    previewCharacterAdapter.setCurrentScaleLeve(currentScaleLevel);

                    previewCharacterAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ib_menu:
                showPopup(v);
                break;
        }
    }

    /**
     * Rebuilds the corner cell and column titles at the current scale from titleList without
     * querying again; it needs setData to have run, since the loop bound comes from the last
     * remaining row of showList (range 1), which has the same length as titleList, maxROWNO + 1.
     */
    public void scaleTitle() {
        LayoutInflater inflater = LayoutInflater.from(this);

        ll_table_first.removeAllViews();
        View mTableTitle = null;
        if (currentScaleLevel == 1) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title, null);
        } else if (currentScaleLevel == 2) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_2, null);
        } else if (currentScaleLevel == 3) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_3, null);
        } else if (currentScaleLevel == 4) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_4, null);
        } else if (currentScaleLevel == 5) {
            mTableTitle = inflater.inflate(R.layout.layout_table_title_5, null);
        }
        mTableTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView tv_table_title = (TextView) mTableTitle.findViewById(R.id.tv_table_title);
        tv_table_title.setText("");
        tv_table_title.setBackgroundColor(getResources().getColor(R.color.color_gray));
        ll_table_first.addView(mTableTitle);
        ll_table.removeAllViews();
        for (int i = 1; i < showList.get(showList.size() - 1).size(); i++) {
            View mTableTitle1 = null;
            if (currentScaleLevel == 1) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title, null);
            } else if (currentScaleLevel == 2) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_2, null);
            } else if (currentScaleLevel == 3) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_3, null);
            } else if (currentScaleLevel == 4) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_4, null);
            } else if (currentScaleLevel == 5) {
                mTableTitle1 = inflater.inflate(R.layout.layout_table_title_5, null);
            }
            mTableTitle1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title1 = (TextView) mTableTitle1.findViewById(R.id.tv_table_title);

            tv_table_title1.setText(titleList.get(i) + "");
            tv_table_title1.setBackgroundColor(getResources().getColor(R.color.color_gray));
            ll_table.addView(mTableTitle1);
        }
    }

    public void showPopup(final View v) {
        // The menu defines the entry that opens the colour dialog; the listener is attached after
        // show, which still comes before any tap on the menu.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.popup_preview, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.set_hotmap) {
                    // The dialog receives mapType to choose which colour set to edit; on refresh
                    // loadColor runs before setData so the new colours define the bands.
                    PreviewColorSelectDialog colorSelectDialog = new PreviewColorSelectDialog(PreviewCharacterActivity.this, R.style.showdialogtrans, new PreviewColorSelectDialog.PriorityListener() {
                        @Override
                        public void refreshPriorityUI() {
                            loadColor();
                            setData();
                        }
                    }, mapType);
                    colorSelectDialog.getWindow().setGravity(Gravity.CENTER);
                    colorSelectDialog.show();
                }
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });
    }
}
