/*
 * Runs record entry over one local table through OperationDataManager. onCreate turns the column
 * settings into showCharacterlist and queryString, counts records with loadData, then shows a page
 * with setTableData or jumps to a remembered record. Paging, filters, walk orders and search all
 * go through loadData for counts, then through setTableData or jumpToId for rows. The static
 * ConstData fields currentPage, filterItems, count_data_all and allPage hold the shared paging
 * state. A tapped cell goes to select, which opens an input in fl_input, and saveValue writes the
 * value by QUARTER, reloads the page and may step to the next record.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.adapters.TableDataListAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.DateSelectFragmentListener;
import com.galderio.system.callback.LineDirectionTypeListener;
import com.galderio.system.callback.ListSelectFragmentListener;
import com.galderio.system.callback.NumSelectFragmentListener;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.callback.StringContentInputFragmentListener;
import com.galderio.system.data.ConstData;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.OperationMoreDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.utils.BitmapUtil;
import com.galderio.system.widget.DataSelectFragmentView;
import com.galderio.system.widget.FrequentInputDialog;
import com.galderio.system.widget.ImageViewShowDialog;
import com.galderio.system.widget.LineDirectionView;
import com.galderio.system.widget.LinkInputDialog;
import com.galderio.system.widget.ListSelectFragmentView;
import com.galderio.system.widget.NumSelectFragmentView;
import com.galderio.system.widget.PopupPhotoDialog;
import com.galderio.system.widget.PopupVideoDialog;
import com.galderio.system.widget.PreviewCharacterSelectDialog;
import com.galderio.system.widget.SearchContentDialog;
import com.galderio.system.widget.SelectDateWheelDialog;
import com.galderio.system.widget.StringContentFragmentView;
import com.galderio.system.widget.view.CHScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record data entry for the selected group's table '<userId>_<currentMapId>'. The records are
 * shown a page at a time in the current walk order (or filter); tapping a cell opens the input
 * for its characteristic type, and the value is saved into the record at once.
 */
public class FormEntryActivity extends Activity {
    /**
     * Request codes that onActivityResult switches on to tell which screen replied.
     */
    public static final int REQUEST_SCAN = 187;
    public static final int REQUEST_FILTER = 171;
    public static final int REQUEST_ORDER = 172;
    public static final int REQUEST_ONLY_READ = 173;
    public static final int REQUEST_PREVIEW = 174;
    /**
     * Tells SelectTaskActivity to open this screen again, after the column order changed.
     */
    public static final int RESULT_REOPEN = 170;

    /**
     * Columns passed with the search dialog's contents to searchContentLineFromTableDB.
     */
    static final String[] FIELDS = {"QUARTER", "QUARTERNAME", "RANGE", "ROWNO", "RECID", "PEDIGREE"};

    /**
     * Captured from OperationDataManager.currentMapId at creation; every query and update on this
     * screen uses it, so a later change to the static does not affect an open screen.
     */
    String mapId;
    LinearLayout ll_table_first, ll_table;
    ListView lv_table_data;
    TextView tv_pages_index;
    FrameLayout fl_input;
    TextView tv_frequent, tv_select_date, tv_more_sample;
    LineDirectionView ldv_direction;
    TableDataListAdapter tableDataListAdapter;
    /**
     * Index 0 is the header strip added in initView, which showCurrent scrolls; the list is handed
     * to the adapter through setmHScrollViews.
     */
    List<CHScrollView> mHScrollViews = new ArrayList<>();

    /**
     * Every characteristic of the map in the array's order, hidden ones included;
     * showCharacterlist is built from it.
     */
    List<CharacterItem> characterlist = new ArrayList<>();
    /**
     * Displayed columns: the fixed ones first, then the others, then the image and video counts.
     */
    List<CharacterItem> showCharacterlist = new ArrayList<>();
    /**
     * Index of the last fixed column in showCharacterlist, or -1 when none is fixed; columns
     * 0..fixedIndex go to ll_table_first.
     */
    int fixedIndex;
    /**
     * Count of shown database columns, which is showCharacterlist without the two media columns;
     * every row list is split at this index.
     */
    int dataCols;
    /**
     * The shown codes in display order followed by [QUARTER],[ID],[EQ_ID]; e.g. shown QUARTER and
     * HEIGHT give "[QUARTER],[HEIGHT],[QUARTER],[ID],[EQ_ID]".
     */
    String queryString;
    /**
     * Rows as displayed: the dataCols values, then whatever the query returns after the three key
     * columns, so indices line up with showCharacterlist.
     */
    List<List<String>> tableData = new ArrayList<>();
    /**
     * Same rows as tableData with their [QUARTER],[ID],[EQ_ID] after the data columns.
     */
    List<List<String>> tableDataAll = new ArrayList<>();
    /**
     * -1 is ID order; 0..7 the walk orders and 11..66 the sort orders of LineDirectionView.
     */
    int directionType = -1;
    /**
     * Holds {min ROWNO, min RANGE, max ROWNO, max RANGE}, recomputed by each loadData and passed
     * to the walk and sort order queries.
     */
    int[] range;
    /**
     * currentIndex is a column of showCharacterlist, currentPosition a row of the current page; -1
     * means nothing is selected.
     */
    int currentIndex = -1, currentPosition = -1;
    /**
     * Handles photo and video capture; onActivityResult offers every returned result to it first.
     */
    BitmapUtil bitmapUtil;
    /**
     * Kept in a field so its own flush callback can refill or dismiss it.
     */
    LinkInputDialog linkInputDialog;
    /**
     * Kept so the listener can dismiss it only after a successful jump, leaving it open for
     * another try when nothing matches.
     */
    SearchContentDialog searchContentDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_entry);
        mapId = OperationDataManager.currentMapId;
        // Both managers are initialised before any query below, and the more-value table is
        // created for mapId before any sample is read or written.
        OperationDataManager.getInstance().initDBData(this);
        OperationMoreDataManager.getInstance().initDBData(this);
        OperationMoreDataManager.getInstance().createTable(mapId);
        bitmapUtil = new BitmapUtil(this);
        // Filter and page are static and may carry over from an earlier screen, so they are reset
        // here to start unfiltered on page 0.
        ConstData.filterItems = null;
        ConstData.currentPage = 0;
        // fromstate 2 skips the save; any other value, including a missing extra read as 0, stores
        // the current selection for automatic re-entry.
        if (getIntent().getIntExtra("fromstate", 0) != 2) {
            saveAutoIntoMap();
        }
        // initView creates the adapter before initCharacterData gives it the columns, and
        // showTableView needs the fixedIndex that initCharacterData sets.
        initView();
        initCharacterData();
        showTableView();
        // The record to open comes from the intent, or else from the saved current map index.
        String quarter = getIntent().getStringExtra("quarter");
        if (TextUtils.isEmpty(quarter)) {
            quarter = SharedDataUtil.getCurrentMapIndex();
        }
        // loadData sets range and the page count first, since both jumpToId and setTableData query
        // with them.
        loadData();
        int id = TextUtils.isEmpty(quarter) ? -1 : OperationDataManager.getInstance().searchQuaterLineFromTableDB(mapId, quarter);
        // The || short-circuits: when no record was found (id < 0), jumpToId is not called and no
        // toast appears; page 0 is shown instead, as also happens when the jump fails.
        if (id < 0 || !jumpToId(id, getIntent().getStringExtra("code"))) {
            setTableData();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(OperationDataManager.currentYear + " " + OperationDataManager.currentGroup);
        ll_table_first = (LinearLayout) findViewById(R.id.ll_table_first);
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        lv_table_data = (ListView) findViewById(R.id.lv_table_data);
        tv_pages_index = (TextView) findViewById(R.id.tv_pages_index);
        fl_input = (FrameLayout) findViewById(R.id.fl_input);
        tv_frequent = (TextView) findViewById(R.id.tv_frequent);
        tv_select_date = (TextView) findViewById(R.id.tv_select_date);
        tv_more_sample = (TextView) findViewById(R.id.tv_more_sample);
        ldv_direction = (LineDirectionView) findViewById(R.id.ldv_direction);
        mHScrollViews.add((CHScrollView) findViewById(R.id.item_scroll_title));
        tableDataListAdapter = new TableDataListAdapter(this, lv_table_data, onDataListViewFlushListener);
        tableDataListAdapter.setmHScrollViews(mHScrollViews);
        lv_table_data.setAdapter(tableDataListAdapter);
        findViewById(R.id.btn_prove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page buttons stay within 0..allPage-1 and clear the row selection, because a row
                // index refers to the old page; setSelection(0) scrolls to the top.
                if (ConstData.currentPage > 0) {
                    ConstData.currentPage--;
                    currentPosition = -1;
                    setTableData();
                    lv_table_data.setSelection(0);
                }
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no records allPage is 0, so 0 < -1 fails and the button does nothing.
                if (ConstData.currentPage < ConstData.allPage - 1) {
                    ConstData.currentPage++;
                    currentPosition = -1;
                    setTableData();
                    lv_table_data.setSelection(0);
                }
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContentDialog = new SearchContentDialog(FormEntryActivity.this, R.style.showdialogtrans, new SearchContentDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String[] contents) {
                        // jumpToId shows a toast and returns false on no match, which keeps the
                        // dialog open.
                        int id = OperationDataManager.getInstance().searchContentLineFromTableDB(mapId, FIELDS, contents);
                        if (jumpToId(id, null)) {
                            searchContentDialog.dismiss();
                        }
                    }
                }, 0);
                searchContentDialog.show();
            }
        });
        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        ldv_direction.setLineDirectionTypeListener(new LineDirectionTypeListener() {
            @Override
            public void getType(int type) {
                // Types below 11 are walk orders and 11..66 sort orders; the last argument is
                // type/11-1, e.g. 33 gives 2, and any walk order gives -1.
                directionType = type;
                ldv_direction.setCurrentShowType(type < 11, type, type / 11 - 1);
                ldv_direction.setVisibility(View.GONE);
                // The current record's QUARTER is read before reloading so the record can be found
                // again in the new order; if it is absent, the selection is cleared and the
                // current page (page 0 if loadData reset it) is shown.
                String quarter = OperationDataManager.currentQuarter;
                loadData();
                if (!jumpTo(quarter, null)) {
                    currentPosition = -1;
                    setTableData();
                }
            }
        });
        // Matches the starting directionType of -1, plain ID order, before the user picks
        // anything.
        ldv_direction.setCurrentShowType(false, 0, 0);
        tv_frequent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_frequent is only made visible by select for a text column, so currentIndex
                // and currentPosition are both set when it is tapped.
                CharacterItem item = showCharacterlist.get(currentIndex);
                new FrequentInputDialog(FormEntryActivity.this, R.style.showdialogtrans, new FrequentInputDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String result) {
                        saveValue(result);
                    }
                }, item.getTitle(), currentValue(), recordInfo()).show();
            }
        });
        tv_select_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a value shaped digits-digits-digits is passed on as the wheel's start;
                // anything else, including an empty cell, passes null.
                String value = currentValue();
                new SelectDateWheelDialog(FormEntryActivity.this, R.style.showdialogtrans, new SelectDateWheelDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String result) {
                        saveValue(result);
                    }
                }, value.matches("\\d+-\\d+-\\d+") ? value : null).show();
            }
        });
        tv_more_sample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkInput();
            }
        });
    }

    /**
     * Reads the map's characteristics with the per-map display, fixed and read-only settings, and
     * lays out the displayed columns.
     */
    public void initCharacterData() {
        // Each setting is a comma-separated list of codes stored per map; an empty show or fixed
        // list falls back to the DISPLAY flag or to QUARTER alone.
        String showArray = SharedDataUtil.getCharacterShowArray(mapId);
        String fixedArray = SharedDataUtil.getCharacterFixedArray(mapId);
        String onlyReadArray = SharedDataUtil.getCharacterOnlyReadArray(mapId);
        characterlist.clear();
        // The characteristic definitions for this map are already loaded in OperationDataManager
        // as a JSONArray.
        JSONArray array = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(mapId);
        for (int i = 0; i < array.length(); i++) {
            CharacterItem item = new CharacterItem();
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                // isNull is true both for a missing key and for JSON null, so absent fields keep
                // CharacterItem's defaults.
                if (!jsonObject.isNull("ID")) {
                    item.setId(jsonObject.getString("ID"));
                }
                if (!jsonObject.isNull("NAME")) {
                    item.setTitle(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("CODE")) {
                    item.setCode(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("TYPE")) {
                    item.setType(jsonObject.getInt("TYPE"));
                }
                if (!jsonObject.isNull("VALUELIST")) {
                    item.setValueList(jsonObject.getString("VALUELIST"));
                }
                if (!jsonObject.isNull("UNIT")) {
                    item.setUnit(jsonObject.getString("UNIT"));
                }
                if (!jsonObject.isNull("MODE")) {
                    item.setMode(jsonObject.getString("MODE"));
                }
                if (!jsonObject.isNull("SORT")) {
                    item.setSort(jsonObject.getInt("SORT"));
                }
                // Type 3 keeps its bounds as text; other types read them with getInt, where a
                // non-numeric bound throws JSONException and drops the whole characteristic in the
                // catch below.
                if (!jsonObject.isNull("MINVALUE") && !TextUtils.isEmpty(jsonObject.getString("MINVALUE"))) {
                    if (item.getType() == 3) {
                        item.setMinDataValue(jsonObject.getString("MINVALUE"));
                    } else {
                        item.setMinvalue(jsonObject.getInt("MINVALUE"));
                    }
                }
                if (!jsonObject.isNull("MAXVALUE") && !TextUtils.isEmpty(jsonObject.getString("MAXVALUE"))) {
                    if (item.getType() == 3) {
                        item.setMaxDataValue(jsonObject.getString("MAXVALUE"));
                    } else {
                        item.setMaxvalue(jsonObject.getInt("MAXVALUE"));
                    }
                }
                if (!jsonObject.isNull("ISDECIMAL")) {
                    item.setIsdecimal(jsonObject.getString("ISDECIMAL"));
                }
                if (!TextUtils.isEmpty(showArray)) {
                    // Codes are matched whole after splitting on commas, e.g. "A,QUARTER" shows A
                    // and QUARTER but not AB.
                    item.setDisplay(Arrays.asList(showArray.split(",")).contains(item.getCode()));
                } else if (!jsonObject.isNull("DISPLAY")) {
                    item.setDisplay(jsonObject.getString("DISPLAY").equals("1"));
                }
                if (!TextUtils.isEmpty(fixedArray)) {
                    item.setFixed(Arrays.asList(fixedArray.split(",")).contains(item.getCode()));
                } else {
                    // With no fixed setting, only QUARTER stays frozen on the left.
                    item.setFixed(item.getCode().equals("QUARTER"));
                }
                item.setOnlyRead(Arrays.asList(onlyReadArray.split(",")).contains(item.getCode()));
                if (item.getCode().equals("QUARTER")) {
                    item.setDisplay(true);
                }
                characterlist.add(item);
            } catch (JSONException e) {
                // A characteristic that fails to read is skipped, so it appears in no column list.
                e.printStackTrace();
            }
        }
        showCharacterlist.clear();
        queryString = "";
        // Two passes put every fixed column before every other one while keeping array order
        // within each group.
        for (CharacterItem item : characterlist) {
            if (item.isDisplay() && item.isFixed()) {
                showCharacterlist.add(item);
            }
        }
        // E.g. two fixed shown columns give fixedIndex 1, and none gives -1, which hides
        // ll_table_first.
        fixedIndex = showCharacterlist.size() - 1;
        for (CharacterItem item : characterlist) {
            if (item.isDisplay() && !item.isFixed()) {
                showCharacterlist.add(item);
            }
        }
        for (CharacterItem item : showCharacterlist) {
            queryString += "[" + item.getCode() + "],";
        }
        dataCols = showCharacterlist.size();
        // The key columns follow the shown ones so every fetched row carries QUARTER at dataCols,
        // ID at dataCols+1 and EQ_ID at dataCols+2.
        queryString = queryString + "[QUARTER],[ID],[EQ_ID]";
        // Types 10 and 11 mark the image and video columns; they sit after dataCols, are never
        // part of queryString, and select opens media dialogs for them instead of an input.
        CharacterItem image = new CharacterItem();
        image.setTitle(StringUtils.getString(R.string.tupian));
        image.setCode("TUPIAN");
        image.setType(10);
        image.setDisplay(true);
        showCharacterlist.add(image);
        CharacterItem video = new CharacterItem();
        video.setTitle(StringUtils.getString(R.string.shipin));
        video.setCode("SHIPIN");
        video.setType(11);
        video.setDisplay(true);
        showCharacterlist.add(video);
        tableDataListAdapter.addCharacterItemList(showCharacterlist);
        tableDataListAdapter.setFixedIndex(fixedIndex);
    }

    /**
     * The header: fixed columns in ll_table_first, the others in the CHScrollView strip ll_table.
     */
    public void showTableView() {
        ll_table_first.removeAllViews();
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < showCharacterlist.size(); i++) {
            CharacterItem item = showCharacterlist.get(i);
            View view = inflater.inflate(cellLayout(item.getCode()), null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView tv_table_title = (TextView) view.findViewById(R.id.tv_table_title);
            tv_table_title.setText(item.getTitle());
            tv_table_title.setBackgroundColor(getResources().getColor(R.color.color_gray));
            // Indices up to fixedIndex go to the frozen area and the rest, media columns included,
            // to the strip; showCurrent finds a column's strip cell at currentIndex - fixedIndex -
            // 1.
            if (i <= fixedIndex) {
                ll_table_first.addView(view);
            } else {
                ll_table.addView(view);
            }
        }
        ll_table_first.setVisibility(fixedIndex < 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The cell layout TableDataListAdapter uses for this column at the current scale.
     */
    private int cellLayout(String code) {
        // When getCanScaleState is true level 1 is used; otherwise the saved level must be 1..5,
        // e.g. 3 picks the _3 layout, and a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        int level = SharedDataUtil.getCanScaleState() ? 1 : SharedDataUtil.getScaleLevel();
        // RANGE and ROWNO use the _m layout family; every other code uses the plain one.
        if (code.equals("RANGE") || code.equals("ROWNO")) {
            int[] layouts = {R.layout.layout_table_data_m, R.layout.layout_table_data_m_2, R.layout.layout_table_data_m_3, R.layout.layout_table_data_m_4, R.layout.layout_table_data_m_5};
            return layouts[level - 1];
        }
        int[] layouts = {R.layout.layout_table_data, R.layout.layout_table_data_2, R.layout.layout_table_data_3, R.layout.layout_table_data_4, R.layout.layout_table_data_5};
        return layouts[level - 1];
    }

    /**
     * Rows of the table in the current filter or walk order.
     */
    private List<List<String>> queryRows(String cols, int offset, int count, int colCount, boolean needMedia) {
        OperationDataManager manager = OperationDataManager.getInstance();
        // A non-empty filter takes precedence over any order; sort orders pass directionType/11-1,
        // e.g. 22 gives 1; walk orders 0..7 pass the type itself; -1 falls back to plain ID order.
        if (ConstData.filterItems != null && ConstData.filterItems.size() > 0) {
            return manager.getDataFromDBFilter(mapId, cols, offset, count, colCount, ConstData.filterItems, needMedia, needMedia);
        } else if (directionType >= 11) {
            return manager.getDataFromDBRangeC(mapId, cols, offset, count, colCount, range, directionType / 11 - 1, needMedia, needMedia);
        } else if (directionType >= 0) {
            return manager.getDataFromDBRange(mapId, cols, offset, count, colCount, range, directionType, needMedia, needMedia);
        }
        return manager.getDataFromDB(mapId, cols, offset, count, colCount, 0, needMedia, needMedia);
    }

    /**
     * Counts the records of the current filter or walk order; the range is the table's extent.
     */
    private void loadData() {
        range = new int[]{OperationDataManager.getInstance().getMinTableValue(mapId, "ROWNO"), OperationDataManager.getInstance().getMinTableValue(mapId, "RANGE"),
                OperationDataManager.getInstance().getMaxTableValue(mapId, "ROWNO"), OperationDataManager.getInstance().getMaxTableValue(mapId, "RANGE")};
        // Plain ID order can use the table's record count; a filter or order may leave records
        // out, so then every matching ID is fetched and counted.
        if (directionType < 0 && (ConstData.filterItems == null || ConstData.filterItems.isEmpty())) {
            ConstData.count_data_all = OperationDataManager.getInstance().getFormMapCount(mapId);
        } else {
            ConstData.count_data_all = queryRows("[ID]", 0, Integer.MAX_VALUE, 1, false).size();
        }
        int page = ConstData.page_count_singlePage;
        // Rounds up: e.g. 45 records at 20 per page give (45+19)/20 = 3 pages, and 0 records give
        // 0.
        ConstData.allPage = (ConstData.count_data_all + page - 1) / page;
        // The static page may still refer to the record set before a filter or order change; past
        // the end it goes back to page 0.
        if (ConstData.currentPage >= ConstData.allPage) {
            ConstData.currentPage = 0;
        }
    }

    /**
     * Reloads the current page and shows it.
     */
    public void setTableData() {
        int page = ConstData.page_count_singlePage;
        // Asks for dataCols + 3 columns (the shown ones, QUARTER, ID, EQ_ID) from offset
        // currentPage * page; with needMedia the query returns more values after those.
        tableDataAll = queryRows(queryString, ConstData.currentPage * page, page, dataCols + 3, true);
        tableData = new ArrayList<>();
        for (List<String> row : tableDataAll) {
            // Drops the three key columns: e.g. dataCols 4 and a fetched row of 9 values keeps
            // indices 0..3 and 7..8, six values matching showCharacterlist's 4 + 2.
            List<String> show = new ArrayList<>(row.subList(0, dataCols));
            show.addAll(row.subList(dataCols + 3, row.size()));
            tableData.add(show);
        }
        // A selected row beyond the end of a shorter page is cleared.
        if (currentPosition >= tableData.size()) {
            currentPosition = -1;
        }
        tableDataListAdapter.addList(tableData, tableDataAll, dataCols);
        tableDataListAdapter.setCurrent(currentIndex, currentPosition);
        tableDataListAdapter.notifyDataSetChanged();
        // Shows 0/0 when there are no records, otherwise a 1-based page, e.g. index 0 of 3 as 1/3.
        tv_pages_index.setText((ConstData.allPage == 0 ? 0 : ConstData.currentPage + 1) + "/" + ConstData.allPage);
    }

    /**
     * Shows the record with this QUARTER, on its page; code picks the column.
     */
    private boolean jumpTo(String quarter, String code) {
        // An empty quarter fails quietly, without the not-found toast.
        if (TextUtils.isEmpty(quarter)) {
            return false;
        }
        return jumpToId(OperationDataManager.getInstance().searchQuaterLineFromTableDB(mapId, quarter), code);
    }

    private boolean jumpToId(int id, String code) {
        if (id < 0) {
            Toast.makeText(this, StringUtils.getString(R.string.weinengzhaodaopipeixiang), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The record's place in the current order is found by scanning every ID of that order.
        List<List<String>> ids = queryRows("[ID]", 0, Integer.MAX_VALUE, 1, false);
        int position = -1;
        for (int i = 0; i < ids.size(); i++) {
            // Accepts the ID written exactly or with leading zeros, e.g. id 7 matches "7" and
            // "007".
            if (ids.get(i).get(0).equals(String.valueOf(id)) || ids.get(i).get(0).matches("0*" + id)) {
                position = i;
                break;
            }
        }
        // The record exists but the current filter or order leaves it out.
        if (position < 0) {
            Toast.makeText(this, StringUtils.getString(R.string.bufuhefanweishaixuantiaojian), Toast.LENGTH_SHORT).show();
            return false;
        }
        // E.g. position 45 with 20 per page gives page 2 and row 5.
        ConstData.currentPage = position / ConstData.page_count_singlePage;
        currentPosition = position % ConstData.page_count_singlePage;
        if (!TextUtils.isEmpty(code)) {
            // The loop does not stop at a match, so the last column with that code wins; with no
            // match currentIndex keeps its old value.
            for (int i = 0; i < showCharacterlist.size(); i++) {
                if (showCharacterlist.get(i).getCode().equals(code)) {
                    currentIndex = i;
                }
            }
        }
        // An open input belongs to the previous cell, so it is closed before the new page is
        // shown.
        hideInput();
        setTableData();
        tableDataListAdapter.setJumpIntoIndex(currentPosition);
        tableDataListAdapter.notifyDataSetChanged();
        // setCurrentRecord must come after setTableData, which replaces the tableDataAll it reads.
        setCurrentRecord();
        showCurrent();
        return true;
    }

    /**
     * Scrolls the list to the current row and the strips to the current column.
     */
    private void showCurrent() {
        // Keeps two rows above the current one visible, e.g. row 5 scrolls to row 3; rows 0..2 and
        // -1 scroll to the top.
        lv_table_data.setSelection(currentPosition > 2 ? currentPosition - 2 : 0);
        // Only scrolling columns move the strips, to the left edge of the matching header cell,
        // e.g. currentIndex 4 with fixedIndex 1 uses ll_table child 2.
        if (currentIndex > fixedIndex && currentIndex - fixedIndex - 1 < ll_table.getChildCount()) {
            final View cell = ll_table.getChildAt(currentIndex - fixedIndex - 1);
            // Posted so the offset is read and applied after the list has handled the new
            // selection.
            lv_table_data.post(new Runnable() {
                @Override
                public void run() {
                    mHScrollViews.get(0).scrollTo(cell.getLeft(), 0);
                    tableDataListAdapter.scrollViewTo(cell.getLeft());
                }
            });
        }
    }

    /**
     * The record under currentPosition becomes the one photos and videos go to.
     */
    private void setCurrentRecord() {
        // A row of -1 or beyond the page leaves the previous current record in place.
        if (currentPosition < 0 || currentPosition >= tableDataAll.size()) {
            return;
        }
        List<String> row = tableDataAll.get(currentPosition);
        // Read from the key columns, QUARTER at dataCols and EQ_ID at dataCols+2.
        OperationDataManager.currentQuarter = row.get(dataCols);
        OperationDataManager.currentEQ_ID = row.get(dataCols + 2);
    }

    /**
     * Needs a selected cell; with currentPosition or currentIndex at -1, get throws
     * IndexOutOfBoundsException.
     */
    private String currentValue() {
        return tableData.get(currentPosition).get(currentIndex);
    }

    /**
     * Joins the current row's shown type 4 values with spaces, e.g. A1 and 12 give "A1 12";
     * dialogs use it as the record label.
     */
    private String recordInfo() {
        String info = "";
        for (int i = 0; i < dataCols; i++) {
            if (showCharacterlist.get(i).getType() == 4) {
                info += tableData.get(currentPosition).get(i) + " ";
            }
        }
        return info.trim();
    }

    /**
     * A cell tap from the adapter goes to select and a flush reloads the page; the one-argument
     * select does nothing.
     */
    OnDataListViewFlushListener onDataListViewFlushListener = new OnDataListViewFlushListener() {
        @Override
        public void select(int groupPosition) {
        }

        @Override
        public void select(int position, int index) {
            FormEntryActivity.this.select(position, index);
        }

        @Override
        public void flush() {
            setTableData();
        }
    };

    /**
     * Makes the cell current and opens the input of its characteristic type.
     */
    public void select(int position, int index) {
        // The cell is made current before any early return, so type 4 and read-only cells are
        // still highlighted and become the record for photos and videos.
        currentPosition = position;
        currentIndex = index;
        tableDataListAdapter.setCurrent(currentIndex, currentPosition);
        tableDataListAdapter.notifyDataSetChanged();
        setCurrentRecord();
        final CharacterItem item = showCharacterlist.get(index);
        hideInput();
        // Type 4 columns are the record label and read-only ones come from the per-map read-only
        // setting; neither opens an input.
        if (item.getType() == 4 || item.isOnlyRead()) {
            return;
        }
        if (item.getType() == 10) {
            // When getImgPaths returns nothing the capture popup opens at once; otherwise the
            // viewer opens, and its add action leads to the same popup.
            List<String> paths = BitmapUtil.getImgPaths();
            if (paths.isEmpty()) {
                new PopupPhotoDialog(this).show();
            } else {
                new ImageViewShowDialog(this, R.style.showdialogtrans, paths, recordInfo(), new ImageViewShowDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI() {
                        setTableData();
                    }

                    @Override
                    public void addImage() {
                        new PopupPhotoDialog(FormEntryActivity.this).show();
                    }
                }).show();
            }
            return;
        }
        if (item.getType() == 11) {
            new PopupVideoDialog(this, new PopupVideoDialog.PriorityListener() {
                @Override
                public void take() {
                    bitmapUtil.doTakeVideo();
                }

                @Override
                public void pick() {
                    bitmapUtil.doCropVideo();
                }

                @Override
                public void look() {
                    startActivity(new Intent(FormEntryActivity.this, VideoGridActivity.class)
                            .putExtra("path", BitmapUtil.getVideoFolder()).putExtra("title", recordInfo()));
                }
            }).show();
            return;
        }
        // Input titles carry the column name and the record label, separated by two spaces.
        String title = item.getTitle() + "  " + recordInfo();
        // Number input: "cancle" is the view's cancel signal; a number that checkNumber refuses
        // shows its toast and the input stays open; tv_more_sample offers five-sample entry.
        if (item.getType() == 2) {
            NumSelectFragmentView view = new NumSelectFragmentView(this, null);
            view.setTitle(title);
            view.setIsdecimal("1".equals(item.getIsdecimal()));
            view.setCurrentData(currentValue());
            view.setNumSelectFragmentListener(new NumSelectFragmentListener() {
                @Override
                public void getData(String str) {
                    if (str.equals("cancle")) {
                        hideInput();
                    } else if (checkNumber(item, str)) {
                        saveValue(str);
                    }
                }
            });
            showInput(view, tv_more_sample);
        } else if (item.getType() == 3) {
            // Date input, with tv_select_date offering the wheel picker beside it.
            DataSelectFragmentView view = new DataSelectFragmentView(this, null);
            view.setTitle(title);
            view.setDataSelectFragmentListener(new DateSelectFragmentListener() {
                @Override
                public void getData(String date) {
                    saveValue(date);
                }
            });
            showInput(view, tv_select_date);
        } else if (item.getType() == 1 && !TextUtils.isEmpty(item.getValueList())) {
            // A type 1 column with a value list picks from its comma-separated entries; without a
            // list it falls through to free text.
            ListSelectFragmentView view = new ListSelectFragmentView(this, null);
            view.setSelectItems(item.getValueList().split(","), currentValue());
            view.setTitle(title);
            view.setListSelectFragmentListener(new ListSelectFragmentListener() {
                @Override
                public void getData(String str) {
                    saveValue(str);
                }
            });
            showInput(view, null);
        } else {
            // Free text for every remaining type; only type 1 also gets the frequent-input button.
            StringContentFragmentView view = new StringContentFragmentView(this, null);
            view.setTitle(title);
            view.setCurrentData(currentValue());
            view.setStringContentInputFragmentListener(new StringContentInputFragmentListener() {
                @Override
                public void getData(String str) {
                    if (str.equals("cancle")) {
                        hideInput();
                    } else {
                        saveValue(str);
                    }
                }
            });
            showInput(view, item.getType() == 1 ? tv_frequent : null);
        }
    }

    /**
     * select always calls hideInput first, so fl_input holds one view at a time.
     */
    private void showInput(View view, TextView extra) {
        fl_input.addView(view);
        fl_input.setVisibility(View.VISIBLE);
        if (extra != null) {
            extra.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also hides the three helper buttons, which only showInput makes visible.
     */
    private void hideInput() {
        fl_input.removeAllViews();
        fl_input.setVisibility(View.GONE);
        tv_frequent.setVisibility(View.GONE);
        tv_select_date.setVisibility(View.GONE);
        tv_more_sample.setVisibility(View.GONE);
    }

    /**
     * Checks a number against the characteristic's MINVALUE and MAXVALUE; -1 or 0 means unset.
     */
    private boolean checkNumber(CharacterItem item, String value) {
        // Empty input passes, and so does any value when neither bound is above zero.
        if (TextUtils.isEmpty(value) || (item.getMaxvalue() <= 0 && item.getMinvalue() <= 0)) {
            return true;
        }
        float number;
        try {
            // Text that doesn't parse as a float is refused without a toast.
            number = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // Only min set: min 10 refuses 9.5. Only max set: max 100 refuses 101. Both set: 10-100
        // refuses each side. A bound of 0 counts as unset.
        if (item.getMaxvalue() <= 0 && number < item.getMinvalue()) {
            Toast.makeText(this, StringUtils.getString(R.string.luruqujianzuixiaowei) + item.getMinvalue(), Toast.LENGTH_SHORT).show();
            return false;
        } else if (item.getMinvalue() <= 0 && number > item.getMaxvalue()) {
            Toast.makeText(this, StringUtils.getString(R.string.luruqujianzuidawei) + item.getMaxvalue(), Toast.LENGTH_SHORT).show();
            return false;
        } else if (item.getMaxvalue() > 0 && item.getMinvalue() > 0 && (number > item.getMaxvalue() || number < item.getMinvalue())) {
            Toast.makeText(this, StringUtils.getString(R.string.luruqujianwei) + item.getMinvalue() + "-" + item.getMaxvalue(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Stores the value in the current cell's record, shows it, and with auto-jump on moves to the
     * same cell of the next record in the current order.
     */
    private void saveValue(String value) {
        // The record is addressed by its QUARTER from the full row, so the write finds it whatever
        // the current order or page.
        String quarter = tableDataAll.get(currentPosition).get(dataCols);
        OperationDataManager.getInstance().updateTableData(mapId, showCharacterlist.get(currentIndex).getCode(), value, "QUARTER", quarter);
        // Reloads first so the new value shows and moveNext sees the current page's size.
        setTableData();
        // With auto-jump on and a next record, select reopens the same column's input there;
        // otherwise the input closes.
        if (SharedDataUtil.getAutoJumpState() && moveNext()) {
            select(currentPosition, currentIndex);
        } else {
            hideInput();
        }
    }

    /**
     * Moves currentPosition to the next record, turning the page at its end.
     */
    private boolean moveNext() {
        // E.g. on row 19 of a 20-row page with a page left, it loads that page and moves to row 0;
        // on the last row of the last page it returns false and changes nothing.
        if (currentPosition < tableData.size() - 1) {
            currentPosition++;
        } else if (ConstData.currentPage < ConstData.allPage - 1) {
            ConstData.currentPage++;
            currentPosition = 0;
            setTableData();
        } else {
            return false;
        }
        lv_table_data.setSelection(currentPosition > 2 ? currentPosition - 2 : 0);
        return true;
    }

    /**
     * The more-value key is the record's QUARTER and the column code joined by "_".
     */
    private String sampleId() {
        return tableDataAll.get(currentPosition).get(dataCols) + "_" + showCharacterlist.get(currentIndex).getCode();
    }

    /**
     * Five samples of the current record's characteristic, as stored in the more-value table.
     */
    private List<List<String>> samples() {
        // The limit -1 keeps trailing empty entries, so "1,,3,," gives five; missing ones become
        // "", so there are always exactly five one-cell rows.
        String[] stored = OperationMoreDataManager.getInstance().searchMoreValueById(mapId, sampleId()).split(",", -1);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            List<String> row = new ArrayList<>();
            row.add(i < stored.length ? stored[i] : "");
            rows.add(row);
        }
        return rows;
    }

    /**
     * Opens the five-sample table for the current number cell. The samples are kept in the
     * more-value table and the record gets their mean, or all of them by the multi-value setting.
     */
    private void showLinkInput() {
        // The dialog edits only the current column; hideInput closes the number input the button
        // was shown with.
        final List<CharacterItem> columns = new ArrayList<>();
        columns.add(showCharacterlist.get(currentIndex));
        hideInput();
        linkInputDialog = new LinkInputDialog(this, R.style.showdialogtrans, recordInfo(), columns, samples(), new LinkInputDialog.PriorityListener() {
            @Override
            public void refreshPriority(List<CharacterItem> characterlist, List<List<String>> tableData) {
                // All five cells are stored, empty ones included, so their positions survive, e.g.
                // "3,,5,,"; only non-empty ones count for the record's value.
                String joined = "";
                List<String> values = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    String value = tableData.get(i).get(0);
                    joined += (i == 0 ? "" : ",") + value;
                    if (!TextUtils.isEmpty(value)) {
                        values.add(value);
                    }
                }
                OperationMoreDataManager.getInstance().insertReplaceTableData(mapId, sampleId(), joined);
                String value = "";
                // In mean mode the record gets the average, e.g. 3 and 5 give "4.00" for decimal
                // columns or 4 cut to an int otherwise; in the other mode, or with no samples, it
                // gets the non-empty ones joined, e.g. "3,5", or "".
                if (values.size() > 0 && SharedDataUtil.getMoreNumTypeSetState().equals(StringUtils.getString(R.string.suanjunzhi))) {
                    float sum = 0;
                    for (String v : values) {
                        sum += Float.parseFloat(v);
                    }
                    value = "1".equals(characterlist.get(0).getIsdecimal()) ? String.format("%.2f", sum / values.size()) : (int) (sum / values.size()) + "";
                } else {
                    value = TextUtils.join(",", values);
                }
                // As in saveValue, the record is found by the QUARTER at dataCols of the current
                // row.
                String quarter = tableDataAll.get(currentPosition).get(dataCols);
                OperationDataManager.getInstance().updateTableData(mapId, characterlist.get(0).getCode(), value, "QUARTER", quarter);
                setTableData();
            }

            @Override
            public void flush() {
                // With auto-jump, the same dialog is refilled with the next record's samples
                // instead of being reopened; at the end, or with auto-jump off, it closes.
                if (SharedDataUtil.getAutoJumpState() && moveNext()) {
                    tableDataListAdapter.setCurrent(currentIndex, currentPosition);
                    tableDataListAdapter.notifyDataSetChanged();
                    setCurrentRecord();
                    linkInputDialog.newLineData(recordInfo(), columns, samples());
                } else {
                    linkInputDialog.dismiss();
                }
            }
        });
        linkInputDialog.show();
    }

    private void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.popup_entry, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Filter, order, read-only and preview come back through onActivityResult; the
                // direction item only toggles the overlay.
                switch (menuItem.getItemId()) {
                    case R.id.menu_filter:
                        startActivityForResult(new Intent(FormEntryActivity.this, FilterCharacterActivity.class), REQUEST_FILTER);
                        break;
                    case R.id.menu_order:
                        startActivityForResult(new Intent(FormEntryActivity.this, OrderCharacterActivity.class), REQUEST_ORDER);
                        break;
                    case R.id.menu_only_read:
                        startActivityForResult(new Intent(FormEntryActivity.this, OnlyReadActivity.class), REQUEST_ONLY_READ);
                        break;
                    case R.id.menu_preview:
                        showPreview();
                        break;
                    case R.id.menu_plant:
                        startActivity(new Intent(FormEntryActivity.this, PlantingMapActivity.class));
                        break;
                    case R.id.menu_direction:
                        ldv_direction.setVisibility(ldv_direction.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void showPreview() {
        final int maxRANGE = OperationDataManager.getInstance().getMaxTableValue(mapId, "RANGE");
        final int maxROWNO = OperationDataManager.getInstance().getMaxTableValue(mapId, "ROWNO");
        // A table with no RANGE or ROWNO above zero has no grid to preview; countNums is the grid
        // size, e.g. 10 ranges by 8 rows give 80.
        if (maxRANGE == 0 || maxROWNO == 0) {
            Toast.makeText(this, StringUtils.getString(R.string.cirenwubuzhichiyulan), Toast.LENGTH_SHORT).show();
            return;
        }
        new PreviewCharacterSelectDialog(this, R.style.showdialogtrans, new PreviewCharacterSelectDialog.PriorityListener() {
            @Override
            public void refreshPriorityUI(CharacterItem value) {
                startActivityForResult(new Intent(FormEntryActivity.this, PreviewCharacterActivity.class)
                        .putExtra("item", value).putExtra("countNums", maxRANGE * maxROWNO), REQUEST_PREVIEW);
            }
        }, showCharacterlist).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo and video results are checked first, whatever the result code, and the page is
        // reloaded to show them.
        if (bitmapUtil.onActivityResult(requestCode, resultCode, data)) {
            setTableData();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCAN:
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
                    // A scanned code is looked up as a QUARTER.
                    jumpTo(data.getStringExtra("result"), null);
                }
                break;
            case REQUEST_FILTER:
                // A filter change alters the record set, so the selection is dropped and counts
                // recomputed; loadData may send the page back to 0.
                currentPosition = -1;
                hideInput();
                loadData();
                setTableData();
                break;
            case REQUEST_ORDER:
                // The screen closes with RESULT_REOPEN instead of rebuilding itself in place.
                setResult(RESULT_REOPEN);
                finish();
                break;
            case REQUEST_ONLY_READ:
                // Read-only flags live on the characteristics, so they are read again; the input
                // closes first because its column may have become read-only.
                hideInput();
                initCharacterData();
                setTableData();
                break;
            case REQUEST_PREVIEW:
                // Preview returns the QUARTER and column code of the chosen cell.
                jumpTo(data.getStringExtra("quarter"), data.getStringExtra("code"));
                break;
        }
    }

    /**
     * Keeps the selection in effect so that SelectTaskActivity can restore it next time.
     */
    private void saveAutoIntoMap() {
        // Saves the OperationDataManager selection fields as one JSON string; a JSONException
        // leaves the earlier saved string in place.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("currentCompony", OperationDataManager.currentCompony);
            jsonObject.put("currentAddress", OperationDataManager.currentAddress);
            jsonObject.put("currentGroup", OperationDataManager.currentGroup);
            jsonObject.put("currentMapId", OperationDataManager.currentMapId);
            jsonObject.put("currentYear", OperationDataManager.currentYear);
            jsonObject.put("yearId", OperationDataManager.yearId);
            jsonObject.put("companyId", OperationDataManager.companyId);
            jsonObject.put("addressId", OperationDataManager.addressId);
            jsonObject.put("groupId", OperationDataManager.groupId);
            SharedDataUtil.setAutoIntoMapString(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input and the direction overlay together; only when neither is
        // showing does it leave the screen.
        if (fl_input.getVisibility() == View.VISIBLE || ldv_direction.getVisibility() == View.VISIBLE) {
            hideInput();
            ldv_direction.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Called by the touched CHScrollView strip so that the other strips follow its offset.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the horizontal offset l is passed on; the adapter moves the row strips to it.
        tableDataListAdapter.scrollViewTo(l);
    }
}
