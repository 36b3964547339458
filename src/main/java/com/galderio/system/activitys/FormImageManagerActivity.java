/*
 * Lists the current data group's records in pages of 200 rows as a horizontally scrolling table,
 * and opens a full-screen image viewer for the pictures of a tapped record. onCreate computes the
 * page count from the group's JSON array. initCharacterData then builds the column list: six
 * record fields plus an image column. initView wires the views and the image loader, and
 * setTableData loads the page and marks the first and last rows that have images. A tap reaches
 * the adapter listener, which builds URL and title lists and starts ImagePagerActivity, while a
 * broadcast steps to the previous or next row with images on the page. The paging and selection
 * fields, the two table lists and characterlist are shared by all of these paths, and the column
 * panel writes its choice back into characterlist and saves it per map ID.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.AuthImageDownloader;
import com.galderio.system.R;
import com.galderio.system.adapters.CharacterListAdapter;
import com.galderio.system.adapters.TableDataImageListAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.ImageScrollManagerListener;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.LoadingDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers, the adapter listener and the broadcast receiver all run on the main thread and
 * read and write the same plain fields below.
 */
public class FormImageManagerActivity extends Activity {

    /**
     * Rows per page, and also the divisor that splits a search hit into a page and a row.
     */
    int pageCount = 200;
    /**
     * Derived in onCreate from countNums; the next button stops at totalPages - 1.
     */
    int totalPages = 0;
    /**
     * Zero-based page number; query offsets are currentPage * pageCount, so page 2 starts at row
     * 400.
     */
    int currentPage;
    /**
     * Length of the group's JSON array for the current map ID, read once in onCreate.
     */
    int countNums;
    /**
     * currentIndex is the highlighted column and currentPosition the highlighted row within the
     * current page; currentPosition also chooses whose images are opened and which row getRealPath
     * uses for its fallback path.
     */
    int currentIndex, currentPosition;
    int imageIndex;
    ImageScrollManagerListener imageScrollManagerListener;
    Context mContext;
    private LoadingDialog loadingDialog;
    /**
     * rl_bottom_view is hidden whenever isShowInputView is cleared, whether by the back key, the
     * title back handler or the opening of the column panel.
     */
    LinearLayout ll_table, ll_bottom_plan, rl_bottom_view; // 数据布局表头
    HorizontalScrollView hsv_data; // 数据横向滚动空间
    ListView lv_table_data; // 表格数据
    LinearLayout view_select; // 布局选择列表布局
    TableDataImageListAdapter tableDataListAdapter; // 表格数据适配器
    List<List<String>> tableData = new ArrayList<>(); // 表格数据
    /**
     * Covers the same page as tableData but is queried with one extra trailing "[EQ_ID]" column;
     * the second-to-last cell of its rows keys the image map in select(position, index) and in
     * getRealPath.
     */
    List<List<String>> tableDataAll = new ArrayList<>(); // 表格数据
    TextView btn_prove, btn_next, btn_first, tv_pages_index; // 翻页视图
    TextView tv_select, tv_title_show; // 文本视图
    EditText et_content_data;
    /**
     * Both select callbacks check this first and ignore taps while it is false.
     */
    boolean isCanEditer = true;
    boolean isShowInputView; // 显示隐藏输入框
    /**
     * Holds the six record fields kept by initCharacterData plus the trailing image column; its
     * order fixes the header order and the query column order.
     */
    List<CharacterItem> characterlist = new ArrayList<>();
    boolean isShowcharacterFragment; // 是否显示选取列表fragment
    View ll_select_character; // 显示隐藏组
    ListView lv_character_list; // 字符列表
    Switch sw_all; // 全选反选
    CharacterListAdapter characterListAdapter;
    /**
     * Set true each time the column panel is opened; the select-all switch listener acts only
     * while it is true.
     */
    boolean isFirstIn = true;
    /**
     * Rebuilt by setTableData from the displayed items, including types 10 and 11, which are not
     * queried; index j here is paired with cell j of a tableData row when titles are built.
     */
    List<CharacterItem> showCharacterlist; // 字符列表

    /**
     * First and last row on the current page with a non-empty image list, or -1 when no row has
     * images; they are compared with currentPosition to tell the viewer that it is at either end.
     */
    int startIndex = -1, endIndex = -1;

    /**
     * Order matters: the columns must exist before initView builds the header, and initView must
     * create the adapter and page label before setTableData fills them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_image);
        mContext = FormImageManagerActivity.this;
        countNums = ((JSONArray) OperationDataManager.getInstance().getDataGroupDataMap().get(OperationDataManager.currentMapId)).length();
        // Rounds up: 450 records give 450 % 200 = 50, so totalPages = 450 / 200 + 1 = 3; exactly
        // 400 records give 2.
        totalPages = (countNums % pageCount == 0) ? (countNums / pageCount) : countNums / pageCount + 1;

        initCharacterData();

        initView();
        setTableData();

        // Registered for the whole life of the activity; the receiver drives previous and next
        // navigation between rows with images.
        IntentFilter intentFilter = new IntentFilter("jason.broadcast.action");
        registerReceiver(broadcastReceiver, intentFilter);

        /**
         * 允许在主线程中访问网络
         */
        if (Build.VERSION.SDK_INT > 9) {
            // getRealPath opens HTTP connections on the UI thread, and permitAll lifts the thread
            // policy so those calls are not rejected with NetworkOnMainThreadException.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; without it the registered receiver would
        // outlive the activity.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Called from onCreate and again after the column panel is saved, each time creating a new
     * table adapter, so setTableData must follow it to fill that adapter.
     */
    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(OperationDataManager.getInstance().currentYear + " " + OperationDataManager.getInstance().currentCompony);
        // 等待加载框初始化
        loadingDialog = LoadingDialog.createDialog(FormImageManagerActivity.this);
        // 数据显示基础布局初始化
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        // 滚动组件
        hsv_data = (HorizontalScrollView) findViewById(R.id.hsv_data);
        // 数据组件初始化
        lv_table_data = (ListView) findViewById(R.id.lv_table_data);
        // The adapter reports taps through onDataListViewFlushListener, which is the only route
        // here from the table into the image viewer.
        tableDataListAdapter = new TableDataImageListAdapter(this, onDataListViewFlushListener);
        lv_table_data.setAdapter(tableDataListAdapter);
        rl_bottom_view = (LinearLayout) findViewById(R.id.rl_bottom_view);
        tv_title_show = (TextView) findViewById(R.id.tv_title_show);
        ll_bottom_plan = (LinearLayout) findViewById(R.id.ll_bottom_plan);
        et_content_data = (EditText) findViewById(R.id.et_content_data);
        view_select = (LinearLayout) findViewById(R.id.view_select);
        view_select.setVisibility(View.GONE);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFirstIn is reset so that the select-all switch responds during this opening of
                // the panel.
                isShowcharacterFragment = true;
                isFirstIn = true;
                showCharacterFragment();
            }
        });

        // 显示表格
        showTableView();

        btn_prove = (TextView) findViewById(R.id.btn_prove);
        btn_prove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back only when not on the first page; the row and column are reset after
                // the reload so the list jumps to the top and the table scrolls back to its first
                // column.
                if (currentPage > 0) {
                    currentPage--;
                    setTableData();
                    currentIndex = 0;
                    currentPosition = 0;
                    lv_table_data.setSelection(getCurrentShowPosition());
                    hsv_data.scrollTo(0, 0);
                }
            }
        });
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last page: with totalPages 3, only pages 0 to 2 are reachable.
                if (currentPage < totalPages - 1) {
                    currentPage++;
                    setTableData();
                    currentIndex = 0;
                    currentPosition = 0;
                    lv_table_data.setSelection(getCurrentShowPosition());
                    hsv_data.scrollTo(0, 0);
                }
            }
        });
        btn_first = (TextView) findViewById(R.id.btn_first);
        btn_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to page 0 unconditionally and reloads it even when it is already showing.
                currentPage = 0;
                setTableData();
                currentIndex = 0;
                currentPosition = 0;
                lv_table_data.setSelection(getCurrentShowPosition());
                hsv_data.scrollTo(0, 0);
            }
        });
        tv_pages_index = (TextView) findViewById(R.id.tv_pages_index);
        TextView btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a code, resolves it to an absolute row across all pages, then loads
                // that page and highlights the row.
                final EditText inputLineNum = new EditText(FormImageManagerActivity.this);
                AlertDialog.Builder builder = new AlertDialog.Builder(FormImageManagerActivity.this);
                builder.setTitle("输入编码").setView(inputLineNum).setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String content = inputLineNum.getText().toString();
                        int position = OperationDataManager.getInstance().searchLineFromTableDB(OperationDataManager.currentMapId, content);
                        // A negative result means no match and leaves the screen unchanged.
                        if (position >= 0) {
                            currentIndex = 0;
                            // Example: a hit at 437 gives page 437 / 200 = 2 and row 437 % 200 =
                            // 37; the list is then set to 37 - 2 - 1 = 34, leaving a few rows
                            // above the hit.
                            currentPage = position / pageCount;
                            currentPosition = position % pageCount;
                            setTableData();
                            lv_table_data.setSelection(getCurrentShowPosition() - 1);
                            // Columns up to index 2 keep the table at its left edge; otherwise it
                            // scrolls so the column two places left of the selection comes first,
                            // each column counted as dp_100 wide, so index 5 scrolls by 3 *
                            // dp_100.
                            if (currentIndex <= 2) {
                                hsv_data.scrollTo(0, 0);
                            } else {
                                hsv_data.scrollTo((currentIndex - 2) * getResources().getDimensionPixelSize(R.dimen.dp_100), 0);
                            }
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                // Zero spacing lets the input field fill the dialog's content area.
                dialog.setView(inputLineNum, 0, 0, 0, 0);
                // The keyboard is requested only once the dialog is showing, because the field
                // must be on screen for showSoftInput to take effect.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(inputLineNum, 1);
                    }
                });
                dialog.show();
            }
        });

        // ########## 图片浏览器 ##########
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default).showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Configures the process-wide ImageLoader: five threads, one cached size per image in
        // memory, disk files named by hash code, and downloads through AuthImageDownloader;
        // RGB_565 and IN_SAMPLE_INT reduce bitmap memory, and img_default is shown while loading,
        // for empty URIs and on failure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5).defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new AuthImageDownloader(this))
                .build();
        // Runs on the singleton every time initView runs, including after a column save.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads only characterlist and currentPage, so callers may reset currentIndex and
     * currentPosition before or after calling it.
     */
    public void setTableData() {
        showCharacterlist = new ArrayList<>();
        String queryString = "";
        int dataCols = 0;
        for (CharacterItem characterItem : characterlist) {
            if (characterItem.isDisplay()) {
                // Types 10 and 11 are displayed but not queried, so dataCols counts only database
                // columns; QUARTER and RANGE shown with the image column give "QUARTER,RANGE",
                // dataCols 2 and three items in showCharacterlist.
                if (characterItem.getType() != 10 && characterItem.getType() != 11) {
                    queryString += characterItem.getCode() + ",";
                    dataCols++;
                }
                showCharacterlist.add(characterItem);
            }
        }

        // Drops the trailing comma; an empty string is left unchanged.
        if (queryString.length() > 0)
            queryString = queryString.substring(0, queryString.length() - 1);

        // An offset of currentPage * pageCount and a limit of pageCount select one page, so page 1
        // reads rows 200 to 399.
        tableData = OperationDataManager.getInstance().getDataFromDBImage(OperationDataManager.currentMapId, queryString, currentPage *
                pageCount, pageCount, dataCols, true, true);

        // The second query asks for one more column, so each tableDataAll row carries the extra
        // value alongside the displayed ones.
        queryString = queryString + ",[EQ_ID]";

        tableDataAll = OperationDataManager.getInstance().getDataFromDBImage(OperationDataManager.currentMapId, queryString, currentPage *
                pageCount, pageCount, dataCols + 1, true, true);


        // Both lists and the shown columns go to the adapter before the redraw; the label shows
        // the page number counting from one.
        tableDataListAdapter.addList(tableData, tableDataAll);
        tableDataListAdapter.addCharacterItemList(showCharacterlist);
        tableDataListAdapter.notifyDataSetChanged();
        tv_pages_index.setText((currentPage + 1) + "");

        // Reset first so that a page without images leaves both at -1.
        startIndex = -1;
        endIndex = -1;
        JSONArray imagesJsonArray;
        JSONArray imageDetailJSONArray = null;
        // Scans from the top for the first row whose image list, keyed by map ID + "_" + the row's
        // first cell, is non-empty.
        for (int i = 0; i < tableData.size(); i++) {
            imageDetailJSONArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance()
                    .currentMapId + "_" + tableData.get(i).get(0));
            imagesJsonArray = imageDetailJSONArray;
            if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
                startIndex = i;
                break;
            }
        }

        // Same test scanning from the bottom; with images only on rows 3 and 10, startIndex is 3
        // and endIndex is 10.
        for (int i = tableData.size() - 1; i >= 0; i--) {
            imageDetailJSONArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance()
                    .currentMapId + "_" + tableData.get(i).get(0));
            imagesJsonArray = imageDetailJSONArray;
            if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
                endIndex = i;
                break;
            }
        }

    }

    /**
     * Both select variants highlight the tapped cell, look up the row's images and build one URL
     * and one title per image, then open the viewer at the first image, or show a toast when the
     * row has none.
     */
    OnDataListViewFlushListener onDataListViewFlushListener = new OnDataListViewFlushListener() {
        @Override
        public void flush() {

        }

        @Override
        public void select(int position, int index) {
            if (!isCanEditer)
                return;
            currentIndex = index;
            currentPosition = position;
            // The adapter gets the new cell before the redraw so the highlight follows the tap.
            tableDataListAdapter.setCurrent(currentIndex, currentPosition);
            tableDataListAdapter.notifyDataSetChanged();
            // This variant keys the image map by the second-to-last cell of the tableDataAll row,
            // not by map ID and first cell.
            JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(tableDataAll.get(currentPosition).get(tableDataAll.get(currentPosition).size() - 2));
            // A missing entry counts as zero images, which leads to the toast.
            int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
            if (imageCount > 0) {
                ArrayList<String> urlList = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                try {
                    for (int i = 0; i < imagesJsonArray.length(); i++) {
                        JSONObject objUrl = imagesJsonArray.getJSONObject(i);
                        // The stored relative path is prefixed with the base URL from
                        // SharedDataUtil, and backslashes are turned into forward slashes.
                        String url = SharedDataUtil.getImageUrl() + objUrl.getString("url");
                        url = url.replace("\\", "/");
                        try {
                            if (url.contains("appimg_")) {// 平台图片错误，间隔符统一替换为“-”
                                url = url.replaceAll("—", "-");
                                // Re-encodes the URL as GBK bytes read back as ISO-8859-1, so each
                                // byte becomes one char; an encoding failure only logs and keeps
                                // the URL as it was.
                                url = new String(url.getBytes("GBK"), "iso-8859-1");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Probes the URL over HTTP and may swap the record folder; it uses
                        // currentPosition, so it depends on that field being set above.
                        String imgUrl = getRealPath(url);
                        //标题显示相应属性
                        String temp = "";
                        // An "isetname" value is joined after "#", so the viewer receives it
                        // inside the same string as the URL.
                        if (!objUrl.isNull("isetname")) {
                            imgUrl = imgUrl + "#" + objUrl.getString("isetname");
                        }
                        urlList.add(imgUrl);
                        // Title suffix: for each shown column whose code is one of the six record
                        // fields, cell j of the tapped row is appended after a space, so QUARTER
                        // "2" and ROWNO "15" give " 2 15".
                        for (int j = 0; j < showCharacterlist.size(); j++) {
                            if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                temp += " " + tableData.get(position).get(j);
                            }
                        }
                        // Each title is year, "-", company and then the suffix, added once per
                        // image of the row.
                        data.add(OperationDataManager.getInstance().currentYear + "-" + OperationDataManager.getInstance().currentCompony + temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageBrower(0, urlList, data);
            } else {
                Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void select(int index) {
            if (!isCanEditer)
                return;
            currentIndex = index;
            tableDataListAdapter.setCurrent(currentIndex, currentPosition);
            tableDataListAdapter.notifyDataSetChanged();
            //点击ID号，以不变的记录编号去查询
            JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance().currentMapId + "_" + tableData.get(currentPosition).get(0));
            int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
            if (imageCount > 0) {
                ArrayList<String> urlList = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                try {
                    for (int i = 0; i < imagesJsonArray.length(); i++) {
                        JSONObject objUrl = imagesJsonArray.getJSONObject(i);
                        String url = SharedDataUtil.getImageUrl() + OperationDataManager.getInstance().currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + objUrl.getString("url");
                        try {
                            if (url.contains("appimg_")) {// 平台图片错误，间隔符统一替换为“-”
                                url = url.replaceAll("—", "-");
                                url = new String(url.getBytes("GBK"), "iso-8859-1");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Unlike the other variant, no "isetname" suffix is added.
                        urlList.add(url);
                        //标题显示相应属性
                        String temp = "";
                        // Same title rule as select(position, index), reading the row at
                        // currentPosition.
                        for (int j = 0; j < showCharacterlist.size(); j++) {
                            if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                temp += " " + tableData.get(currentPosition).get(j);
                            }
                        }
                        data.add(OperationDataManager.getInstance().currentYear + "-" + OperationDataManager.getInstance().currentCompony + temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //加载图片
                imageBrower(0, urlList, data);
            } else {
                Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignores repeats of a held key; the first press closes the input area if it is open,
        // otherwise it finishes. Returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (isShowInputView) {
                isShowInputView = false;
                rl_bottom_view.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;

    }

    //获取当前显示头部
    public int getCurrentShowPosition() {
        // Row to scroll to so that the target sits two rows below the top: row 37 gives 35, and
        // rows 0 to 2 give 0.
        return currentPosition > 2 ? currentPosition - 2 : 0;
    }

    /**
     * 大图模式
     *
     * @param position
     * @param urls2
     */
    protected void imageBrower(int position, ArrayList<String> urls2, ArrayList<String> data) {
        // Extras hold the URL list, the start index, the titles and whether the current row is the
        // first or last image row on the page, found by comparing currentPosition with startIndex
        // and endIndex.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        intent.putExtra("image_titles", data);
        intent.putExtra("image_first", currentPosition == startIndex);
        intent.putExtra("image_end", currentPosition == endIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    /**
     * Clears the header and adds one equally weighted title cell per displayed column, in the same
     * order in which setTableData builds showCharacterlist.
     */
    public void showTableView() {
        ll_table.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < characterlist.size(); i++) {
            if (characterlist.get(i).isDisplay()) {
                View chracterTitle = inflater.inflate(R.layout.layout_table_title_3, null);
                chracterTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView tv_table_title = (TextView) chracterTitle.findViewById(R.id.tv_table_title);
                tv_table_title.setText(characterlist.get(i).getTitle());
                ll_table.addView(chracterTitle);
            }
        }

    }

    /**
     * Same rule as the back key: closes the input area first, otherwise finishes.
     */
    public void onTitleBack(View view) {
        if (isShowInputView) {
            isShowInputView = false;
            rl_bottom_view.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * 切换到上一条（data为"1"）或下一条有图片的记录并打开图片
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // pos stays -1 when no row in the search direction has images; currentPosition then
            // stays unchanged, so the same row is reopened, or the toast appears if it has none.
            int pos = -1;
            if (intent.getExtras().getString("data").equals("1")) {
                // Searches only the loaded page, from the row above the current one up to row 0,
                // and never moves to another page.
                for (int i = currentPosition - 1; i >= 0; i--) {
                    JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance().currentMapId + "_" + tableData.get(i).get(0));
                    int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
                    if (imageCount > 0) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    currentPosition = pos;
                }
                // The highlight moves to the new row before the viewer opens.
                tableDataListAdapter.setCurrent(currentIndex, currentPosition);
                tableDataListAdapter.notifyDataSetChanged();
                JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance().currentMapId + "_" + tableData.get(currentPosition).get(0));
                int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
                if (imageCount > 0) {
                    ArrayList<String> urlList = new ArrayList<>();
                    ArrayList<String> data = new ArrayList<>();
                    try {
                        for (int i = 0; i < imagesJsonArray.length(); i++) {
                            JSONObject objUrl = imagesJsonArray.getJSONObject(i);
                            // URLs are built as in select(int index): base + map ID + "/" + first
                            // cell + "/" + relative path.
                            String url = SharedDataUtil.getImageUrl() + OperationDataManager.getInstance().currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + objUrl.getString("url");
                            try {
                                if (url.contains("appimg_")) {// 平台图片错误，间隔符统一替换为“-”
                                    url = url.replaceAll("—", "-");
                                    url = new String(url.getBytes("GBK"), "iso-8859-1");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Adds the "isetname" value after "#" when present.
                            urlList.add(objUrl.isNull("isetname") ? url : url + "#" + objUrl.getString("isetname"));
                            //标题显示相应属性
                            String temp = "";
                            for (int j = 0; j < showCharacterlist.size(); j++) {
                                if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                            }
                            data.add(OperationDataManager.getInstance().currentYear + "-" + OperationDataManager.getInstance().currentCompony + temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //加载图片
                    imageBrower(urlList.size() - 1, urlList, data);
                }else{
                    Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Searches forward from the row below the current one to the last row of the
                // loaded page.
                for (int i = currentPosition + 1; i < tableData.size(); i++) {
                    JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance().currentMapId + "_" + tableData.get(i).get(0));
                    int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
                    if (imageCount > 0) {
                        pos = i;
                        break;
                    }
                }
                if (pos >= 0) {
                    currentPosition = pos;
                }
                tableDataListAdapter.setCurrent(currentIndex, currentPosition);
                tableDataListAdapter.notifyDataSetChanged();
                JSONArray imagesJsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.getInstance().currentMapId + "_" + tableData.get(currentPosition).get(0));
                int imageCount = imagesJsonArray != null ? imagesJsonArray.length() : 0;
                if (imageCount > 0) {
                    ArrayList<String> urlList = new ArrayList<>();
                    ArrayList<String> data = new ArrayList<>();
                    try {
                        for (int i = 0; i < imagesJsonArray.length(); i++) {
                            JSONObject objUrl = imagesJsonArray.getJSONObject(i);
                            String url = SharedDataUtil.getImageUrl() + OperationDataManager.getInstance().currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + objUrl.getString("url");
                            try {
                                if (url.contains("appimg_")) {// 平台图片错误，间隔符统一替换为“-”
                                    url = url.replaceAll("—", "-");
                                    url = new String(url.getBytes("GBK"), "iso-8859-1");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            urlList.add(objUrl.isNull("isetname") ? url : url + "#" + objUrl.getString("isetname"));
                            //标题显示相应属性
                            String temp = "";
                            for (int j = 0; j < showCharacterlist.size(); j++) {
                                if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                    temp += " " + tableData.get(currentPosition).get(j);
                                }
                            }
                            data.add(OperationDataManager.getInstance().currentYear + "-" + OperationDataManager.getInstance().currentCompony + temp);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //加载图片
                    imageBrower(0, urlList, data);
                }else{
                    Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Shows or hides the column panel according to isShowcharacterFragment; views and the adapter
     * are looked up once and kept in fields, while the save, cancel and switch listeners are
     * attached again on every opening.
     */
    public void showCharacterFragment() {
        TextView tv_character_title = (TextView) findViewById(R.id.tv_character_title);
        tv_character_title.setText(StringUtils.getString(R.string.xingzhuangxianshisheding));
        if (ll_select_character == null) {
            ll_select_character = findViewById(R.id.ll_select_character);
        }

        if (isShowcharacterFragment) {
            ll_select_character.setVisibility(View.VISIBLE);
            // Opening the panel also closes the input area.
            isShowInputView = false;
            rl_bottom_view.setVisibility(View.GONE);
            if (lv_character_list == null) {
                lv_character_list = (ListView) findViewById(R.id.lv_character_list);
            }
            if (characterListAdapter == null) {
                characterListAdapter = new CharacterListAdapter(this);
                lv_character_list.setAdapter(characterListAdapter);
            }
            if (sw_all == null) {
                sw_all = (Switch) findViewById(R.id.sw_all);
            }

            //保存事件
            findViewById(R.id.btn_character_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies each panel item's selection into the display flag of the
                    // characterlist item with the same code; the first match ends the inner
                    // search.
                    isShowcharacterFragment = false;
                    ll_select_character.setVisibility(View.GONE);
                    List<CharacterItem> list = characterListAdapter.getCharacterList();
                    String shareCharacterShowArray = "";
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < characterlist.size(); j++) {
                            if (list.get(i).getCode().equals(characterlist.get(j).getCode())) {
                                characterlist.get(j).setDisplay(list.get(i).isDoSelect());
                                if (list.get(i).isDoSelect()) {
                                    // Selected codes other than type 10 are collected for storage.
                                    if (list.get(i).getType() != 10) {
                                        shareCharacterShowArray += characterlist.get(j).getCode() + ",";
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // QUARTER is added to the stored string whether or not it was ticked.
                    for (CharacterItem characterItem : characterlist) {
                        if (characterItem.getCode().equals("QUARTER") ){
                            shareCharacterShowArray += characterItem.getCode() + ",";
                        }
                    }
                    // 固定显示图片列（最后一列）
                    characterlist.get(characterlist.size() - 1).setDisplay(true);
                    // initView runs first because it creates the new adapter and header that
                    // setTableData then fills.
                    initView();
                    setTableData();
                    //需要将显示列存入本地
                    if (!TextUtils.isEmpty(shareCharacterShowArray)) {
                        shareCharacterShowArray = shareCharacterShowArray.substring(0, shareCharacterShowArray.length() - 1);
                    }
                    SharedDataUtil.setCharacterShowImgArray(OperationDataManager.currentMapId, shareCharacterShowArray);

                }
            });

            //取消事件
            findViewById(R.id.btn_character_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel hides the panel and leaves characterlist untouched.
                    isShowcharacterFragment = false;
                    ll_select_character.setVisibility(View.GONE);
                }
            });

            // The panel lists the six record fields in characterlist order and leaves out the
            // image column.
            List<CharacterItem> tempCharacterlist = new ArrayList<>();
            for (int i = 0; i < characterlist.size(); i++) {
                if (characterlist.get(i).getCode().equals("QUARTER")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("QUARTERNAME")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("RANGE")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("ROWNO")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("RECID")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("PEDIGREE")) {
                    tempCharacterlist.add(characterlist.get(i));
                    continue;
                }
            }
            characterListAdapter.addList(tempCharacterlist);
            characterListAdapter.notifyDataSetChanged();
            // The switch starts checked only if every item in characterlist is selected.
            boolean isAllOrNull = true;
            for (int i = 0; i < characterlist.size(); i++) {
                if (!characterlist.get(i).isDoSelect()) {
                    isAllOrNull = false;
                    break;
                }
            }
            sw_all.setChecked(isAllOrNull);
            sw_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (isFirstIn) {
                        isFirstIn = true;
                        // Checking selects every item; unchecking keeps QUARTER and type 10 items
                        // selected and clears the rest.
                        if (b) {
                            for (int i = 0; i < characterlist.size(); i++) {
                                characterlist.get(i).setDoSelect(true);
                            }
                        } else {
                            for (int i = 0; i < characterlist.size(); i++) {
                                if (characterlist.get(i).getCode().equals("QUARTER") || characterlist.get(i).getType() == 10) {
                                    characterlist.get(i).setDoSelect(true);
                                } else {
                                    characterlist.get(i).setDoSelect(false);
                                }
                            }
                        }
                        // The panel is then refilled without QUARTER and type 10 items.
                        List<CharacterItem> tempCharacterlist = new ArrayList<>();
                        for (int i = 0; i < characterlist.size(); i++) {
                            if (characterlist.get(i).getCode().equals("QUARTER") || characterlist.get(i).getType() == 10) {
                                continue;
                            }
                            tempCharacterlist.add(characterlist.get(i));
                        }
                        characterListAdapter.addList(tempCharacterlist);
                        characterListAdapter.notifyDataSetChanged();

                    }
                }
            });
        } else {
            ll_select_character.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds characterlist from the group's column JSON for the current map ID, keeping the six
     * record fields and appending the image column.
     */
    public void initCharacterData() {
        String shareCharacterShowArray = SharedDataUtil.getCharacterShowImgArray(OperationDataManager.getInstance().currentMapId);
        characterlist.clear();
        JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(OperationDataManager.getInstance().currentMapId);
        for (int i = 0; i < jsonArray.length(); i++) {
            CharacterItem characterItem = new CharacterItem();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (!jsonObject.isNull("ID")) {
                    characterItem.setId(jsonObject.getString("ID"));
                }
                if (!jsonObject.isNull("NAME")) {
                    characterItem.setTitle(jsonObject.getString("NAME"));
                }
                if (!jsonObject.isNull("CODE")) {
                    characterItem.setCode(jsonObject.getString("CODE"));
                }
                if (!jsonObject.isNull("TYPE")) {
                    characterItem.setType(jsonObject.getInt("TYPE"));
                }
                if (!jsonObject.isNull("VALUELIST")) {
                    characterItem.setValueList(jsonObject.getString("VALUELIST"));
                }
                if (!jsonObject.isNull("UNIT")) {
                    characterItem.setUnit(jsonObject.getString("UNIT"));
                }
                if (!jsonObject.isNull("MODE")) {
                    characterItem.setMode(jsonObject.getString("MODE"));
                }
                // Min and max are read only when present and non-empty; getInt on non-numeric text
                // throws, and the catch below then drops that column.
                if (!jsonObject.isNull("MINVALUE") && !TextUtils.isEmpty(jsonObject.getString("MINVALUE"))) {
                    characterItem.setMinvalue(jsonObject.getInt("MINVALUE"));
                }
                if (!jsonObject.isNull("MAXVALUE") && !TextUtils.isEmpty(jsonObject.getString("MAXVALUE"))) {
                    characterItem.setMaxvalue(jsonObject.getInt("MAXVALUE"));
                }
                if (!jsonObject.isNull("ISDECIMAL")) {
                    characterItem.setIsdecimal(jsonObject.getString("ISDECIMAL"));
                }
                // A saved choice overrides DISPLAY through a substring test on the stored string,
                // so a stored "QUARTER,RANGE" shows QUARTER and RANGE; with nothing stored,
                // DISPLAY "1" shows a column and any other value hides it, while items without
                // DISPLAY keep CharacterItem's defaults.
                if (!TextUtils.isEmpty(shareCharacterShowArray)) {
                    if (shareCharacterShowArray.contains(characterItem.getCode())) {
                        characterItem.setDisplay(true);
                        characterItem.setDoSelect(true);
                    } else {
                        characterItem.setDisplay(false);
                        characterItem.setDoSelect(false);
                    }
                } else {
                    if (!jsonObject.isNull("DISPLAY")) {
                        characterItem.setDisplay(jsonObject.getString("DISPLAY").equals("1") ? true : false);
                        characterItem.setDoSelect(jsonObject.getString("DISPLAY").equals("1") ? true : false);
                    }
                }


                // Only these six codes are kept; any other column is built and then discarded.
                if (characterItem.getCode().equals("QUARTER")) {
                    characterlist.add(characterItem);
                    continue;
                }
                if (characterItem.getCode().equals("QUARTERNAME")) {
                    characterlist.add(characterItem);
                    continue;
                }
                if (characterItem.getCode().equals("RANGE")) {
                    characterlist.add(characterItem);
                    continue;
                }
                if (characterItem.getCode().equals("ROWNO")) {
                    characterlist.add(characterItem);
                    continue;
                }
                if (characterItem.getCode().equals("RECID")) {
                    characterlist.add(characterItem);
                    continue;
                }
                if (characterItem.getCode().equals("PEDIGREE")) {
                    characterlist.add(characterItem);
                    continue;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //######### 图片列 ########
        CharacterItem characterItem = new CharacterItem();
        characterItem.setTitle(StringUtils.getString(R.string.tupian));// "图片"
        characterItem.setCode("TUPIAN");// "图片"
        characterItem.setType(10);
        characterItem.setDisplay(true);
        characterlist.add(characterItem);
        //######### 图片列 ########
    }

    /**
     * Returns the URL unchanged when the server reports a positive Content-Length and a status
     * below 400; otherwise it swaps the folder named by the current row's second-to-last
     * tableDataAll cell for one named by its first tableData cell. Any exception returns the path
     * unchanged.
     */
    public String getRealPath(String path) {
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A missing header yields null, Long.parseLong then throws, and the catch returns the
            // original path.
            Long length = Long.parseLong(conn.getHeaderField("Content-Length"));//判断文件大小
            boolean existStatus = (conn.getResponseCode() < 400);
            if (length > 0 && existStatus) {//如果文件大小大于0并且存在此文件，正常使用原来的路径
                //do nothing.
            } else {//使用备用地点（使用记录编号来查询）
                // Example: with that cell "A7" and the first cell "1203", ".../A7/p.jpg" becomes
                // ".../1203/p.jpg".
                path = path.replace("/" + tableDataAll.get(currentPosition).get(tableDataAll.get(currentPosition).size() - 2) + "/", "/" + tableData.get(currentPosition).get(0) + "/");
            }
            return path;
        } catch (Exception e) {
            // The failure is printed and the caller still gets a usable path.
            System.out.println(e.getMessage());
            return path;
        }
    }


}
