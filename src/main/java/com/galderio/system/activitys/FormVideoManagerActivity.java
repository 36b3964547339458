/*
 * Shows one page of rows for the data group OperationDataManager.currentMapId in a table limited
 * to six field codes plus an appended video column, and opens media for a selected row. onCreate
 * must run initCharacterData, then initView, then setTableData, because the table query reads
 * characterlist and fills the adapter and page label that initView creates. Tapping a cell goes
 * through onDataListViewFlushListener, which builds media URLs for the row and starts
 * VideoGridFromServerActivity. A "jason.broadcast.action" broadcast instead steps to the previous
 * or next row with image entries and starts ImagePagerActivity. Paging, search and the field
 * picker share currentPage, currentPosition and currentIndex and reload through setTableData.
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
 * Holds the table state shared by the adapter callback, the paging and search buttons, the field
 * picker and the broadcast receiver.
 */
public class FormVideoManagerActivity extends Activity {

    Context mContext;
    HorizontalScrollView hsv_data;
    LinearLayout ll_table;//表头
    ListView lv_table_data;// 表内容
    TableDataImageListAdapter tableDataListAdapter;
    /**
     * Rows of the current page, one list per row; the title loops read column j alongside
     * showCharacterlist entry j, and column 0 serves as the row key for the image and video detail
     * maps in select(int) and the receiver.
     */
    List<List<String>> tableData = new ArrayList<>();
    /**
     * The same page queried with an extra [EQ_ID] column; select(int, int) and getRealPath read
     * its second-to-last column as a key, and the first-image scan in setTableData reads its
     * column 0.
     */
    List<List<String>> tableDataAll = new ArrayList<>();//所有列表数据，包括编码
    /**
     * Displayed fields in characterlist order, rebuilt by each setTableData; it includes the
     * type-11 video column, which is not part of the query.
     */
    List<CharacterItem> showCharacterlist;
    TextView tv_title_show;
    //键盘
    LinearLayout rl_bottom_view;
    LinearLayout ll_bottom_plan;
    LinearLayout view_select;
    TextView tv_select;
    TextView btn_prove;
    TextView btn_next;
    TextView btn_first;
    TextView tv_pages_index;
    EditText et_content_data;
    /**
     * Rows per page, and the divisor that turns a global search index into page and row, e.g.
     * index 437 gives page 2, row 37.
     */
    int pageCount = 200;
    /**
     * Zero-based; the page label shows currentPage + 1.
     */
    int currentPage;//当前页
    /**
     * Ceiling of countNums / pageCount, set once in onCreate; btn_next stops at totalPages - 1.
     */
    int totalPages = 0;
    int countNums;
    int currentPosition;//当前选中的行
    int currentIndex;//当前选中的列
    int imageIndex;
    ImageScrollManagerListener imageScrollManagerListener;
    boolean isShowInputView;
    private LoadingDialog loadingDialog;
    //更多外观，类似popuwindow
    View ll_select_character;
    ListView lv_character_list;
    CharacterListAdapter characterListAdapter;
    Switch sw_all;
    /**
     * When false, both select callbacks return before changing the selection or opening anything.
     */
    boolean isCanEditer = true;//是否可以编辑
    List<CharacterItem> characterlist = new ArrayList<>();//字段集合
    /**
     * Gates the select-all switch handler; tv_select sets it true before opening the picker, and
     * the handler leaves it true.
     */
    boolean isFirstIn = true;
    /**
     * First and last rows of the current page that have image entries, or -1 when there are none;
     * setTableData recomputes both and imageBrower compares currentPosition with them.
     */
    int startIndex = -1;
    int endIndex = -1;
    /**
     * Title handed to the video grid; select(int, int) rebuilds it as label:value pairs,
     * select(int) as the space-joined field values.
     */
    String cameraGridTitle = "";
    /**
     * Receives cell events from TableDataImageListAdapter; both select variants highlight the
     * cell, collect the row's video entries and open the video grid, or show a toast when the row
     * has none.
     */
    OnDataListViewFlushListener onDataListViewFlushListener = new OnDataListViewFlushListener() {
        @Override
        public void flush() {

        }

        @Override
        public void select(int position, int index) {
            // Returning here also skips the highlight, so nothing visible changes while editing is
            // off.
            if (!isCanEditer) return;
            currentIndex = index;
            currentPosition = position;
            // setCurrent has to come before notifyDataSetChanged so that the redraw shows the new
            // highlighted cell.
            tableDataListAdapter.setCurrent(currentIndex, currentPosition);
            tableDataListAdapter.notifyDataSetChanged();
            // The row's video entries are keyed by the value in the second-to-last column of its
            // tableDataAll row; a missing key leaves count at 0.
            JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataVideoDetailMap().get(tableDataAll.get(currentPosition).get(tableDataAll.get(currentPosition).size() - 2));
            int count = 0;
            if (jsonArray != null) {
                count = jsonArray.length();
            }
            // Zero or missing entries fall through to the toast below.
            if (count > 0) {
                ArrayList<String> imageUrls = new ArrayList<>();
                //视频标题列表
                ArrayList<String> imageTitles = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The URL is the configured base plus the entry's url field, with
                        // backslashes turned into forward slashes, e.g. base + "a\b.mp4" becomes
                        // base + "a/b.mp4".
                        String fullPath = SharedDataUtil.getImageUrl() + jsonObject.getString("url");
                        fullPath = fullPath.replace("\\", "/");
                        try {
                            // Only paths containing video_ are rewritten: em dashes become
                            // hyphens, then the string is encoded as GBK and each byte is read
                            // back as one ISO-8859-1 char, so a two-byte GBK character becomes two
                            // chars.
                            if (fullPath.contains("video_")) {
                                fullPath = fullPath.replaceAll("—", "-");
                                fullPath = new String(fullPath.getBytes("GBK"), "iso-8859-1");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Probes the URL over the network and may swap the row-key directory;
                        // getRealPath holds the details.
                        fullPath = getRealPath(fullPath);
                        // A non-null isetname is appended after '#' and travels inside the URL
                        // string.
                        if (!jsonObject.isNull("isetname")) {
                            fullPath += "#" + jsonObject.getString("isetname");
                        }
                        imageUrls.add(fullPath);
                        // Reset for every entry, so after the loop the grid title holds the row's
                        // fields once instead of piling up across entries.
                        cameraGridTitle = "";
                        String imageTitle = "";

                        // Walks the displayed fields and picks values by column position j for the
                        // six known codes; a field with any other code adds nothing.
                        for (int j = 0; j < showCharacterlist.size(); j++) {
                            if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                // Pairs are joined with no separator, e.g. the QUARTER label, a
                                // colon and 12, directly followed by the next label and its value.
                                cameraGridTitle += StringUtils.getString(R.string.xiaoquhao) + ":" + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                cameraGridTitle += StringUtils.getString(R.string.pinzhongming) + ":" + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                cameraGridTitle += StringUtils.getString(R.string.paihao) + ":" + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                cameraGridTitle += StringUtils.getString(R.string.hanghao) + ":" + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                cameraGridTitle += StringUtils.getString(R.string.cailiaobianhao) + ":" + tableData.get(position).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                imageTitle += " " + tableData.get(position).get(j);
                                cameraGridTitle += StringUtils.getString(R.string.xipu) + ":" + tableData.get(position).get(j);
                            }
                        }
                        // Each title is prefixed with year and company, e.g. "<year>-<company> 3
                        // 12".
                        imageTitle = OperationDataManager.currentYear + "-" + OperationDataManager.currentCompony + imageTitle;
                        imageTitles.add(imageTitle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts the video grid with cameraGridTitle as it stands after the last entry.
                showVideoView(cameraGridTitle, imageUrls, imageTitles);
            } else {
                Toast.makeText(mContext, "无视频", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void select(int index) {
            // A column-only selection keeps currentPosition from the last row selection.
            if (!isCanEditer) return;
            currentIndex = index;
            tableDataListAdapter.setCurrent(currentIndex, currentPosition);
            tableDataListAdapter.notifyDataSetChanged();
            // This variant keys the video map by currentMapId + "_" + the row's first cell, e.g.
            // map M1 and cell R5 give M1_R5.
            JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataVideoDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(currentPosition).get(0));
            int count = 0;
            if (jsonArray != null) {
                count = jsonArray.length();
            }
            if (count > 0) {
                ArrayList<String> imageUrls = new ArrayList<>();
                //视频标题列表
                ArrayList<String> imageTitles = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The path is base + map id + row key + entry url, e.g.
                        // base/M1/R5/clip.mp4; unlike the other variant it skips the backslash
                        // rewrite, getRealPath and the isetname suffix.
                        String fullPath = SharedDataUtil.getImageUrl() + OperationDataManager.currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + jsonObject.getString("url");
                        try {
                            if (fullPath.contains("video_")) {
                                fullPath = fullPath.replaceAll("—", "-");
                                fullPath = new String(fullPath.getBytes("GBK"), "iso-8859-1");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        imageUrls.add(fullPath);
                        String imageTitle = "";

                        for (int j = 0; j < showCharacterlist.size(); j++) {
                            if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                            if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                imageTitle += " " + tableData.get(currentPosition).get(j);
                            }
                        }
                        // Keeps the space-joined values without the year and company prefix that
                        // is added next.
                        cameraGridTitle = imageTitle;
                        imageTitle = OperationDataManager.currentYear + "-" + OperationDataManager.currentCompony + imageTitle;
                        imageTitles.add(imageTitle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showVideoView(cameraGridTitle, imageUrls, imageTitles);
            } else {
                Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Opens an HTTP connection to videoPath and keeps the path when Content-Length is positive and
     * the status is below 400; otherwise it swaps the directory named by the current row's
     * tableDataAll key for that row's first tableData cell. It reads currentPosition, so the
     * caller must set it first. Any exception, including parseLong failing on a missing
     * Content-Length header, is printed and the path is returned unchanged.
     */
    public String getRealPath(String videoPath) {
        String imagePath = videoPath;
        try {
            URL url = new URL(imagePath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getHeaderField sends the request; the permissive StrictMode policy set in onCreate
            // lets this run on the UI thread.
            Long length = Long.parseLong(connection.getHeaderField("Content-Length"));
            boolean exists = connection.getResponseCode() < 400;
            if (length > 0 && exists) {
                return imagePath;
            } else {
                String newName = tableDataAll.get(currentPosition).get(tableDataAll.get(currentPosition).size() - 2);
                String command = "/" + newName + "/";
                // Example: key A12 and first cell B7 turn .../A12/clip.mp4 into .../B7/clip.mp4;
                // if the key segment is absent, the path stays the same.
                String newCommand = "/" + tableData.get(currentPosition).get(0) + "/";
                imagePath = imagePath.replace(command, newCommand);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return imagePath;
    }

    /**
     * Passes title and imageUrls to VideoGridFromServerActivity under the keys title and list.
     */
    public void showVideoView(String title, ArrayList<String> imageUrls, List<String> imageTitles) {
        Intent viewIntent = new Intent(this, VideoGridFromServerActivity.class);
        viewIntent.putExtra("title", title);
        viewIntent.putExtra("list", imageUrls);
        startActivity(viewIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_image);
        mContext = this;
        // The total row count is the length of the group's JSONArray for the current map, so that
        // map must be loaded before this activity starts or this line throws.
        countNums = ((JSONArray) OperationDataManager.getInstance().getDataGroupDataMap().get(OperationDataManager.currentMapId)).length();
        // Ceiling division, e.g. 401 rows: 401 % 200 = 1, so 401 / 200 + 1 = 3 pages; 400 rows
        // give exactly 2.
        totalPages = countNums % pageCount == 0 ? (countNums / pageCount) : (countNums / pageCount + 1);
        //加载字段
        initCharacterData();
        // initView creates the adapter and page label that setTableData fills, so it must run
        // first; it also needs characterlist for the header.
        initView();
        setTableData();
        // Receiver for previous/next requests; onDestroy unregisters it to pair with this
        // registration.
        IntentFilter intentFilter = new IntentFilter("jason.broadcast.action");
        //注册广播
        registerReceiver(broadcastReceiver, intentFilter);
        // Permits all operations on the main thread, which the network probe in getRealPath relies
        // on.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Queries the current page twice, once for the displayed fields and once with an extra [EQ_ID]
     * column, pushes both into the adapter and recomputes startIndex and endIndex. It reads
     * currentPage but not the selection, so callers reset the selection afterwards.
     */
    public void setTableData() {
        showCharacterlist = new ArrayList<>();
        String typeStr = "";
        int index = 0;
        for (CharacterItem item : characterlist) {
            if (item.isDisplay()) {
                // Types 10 and 11 are shown as columns but left out of the query, and index counts
                // only queried fields. Example: QUARTER, RANGE and the type-11 video column give
                // typeStr QUARTER,RANGE, index 2 and three shown fields.
                if (item.getType() != 10 && item.getType() != 11) {
                    typeStr += item.getCode() + ",";
                    index++;
                }
                showCharacterlist.add(item);
            }
        }
        // Drops the trailing comma; with no queried fields typeStr stays empty.
        if (typeStr.length() > 0) {
            typeStr = typeStr.substring(0, typeStr.length() - 1);
        }
        // The offset is currentPage * pageCount, e.g. page 2 starts at row 400.
        tableData = OperationDataManager.getInstance().getDataFromDBVideo(OperationDataManager.currentMapId, typeStr, currentPage * pageCount, pageCount, index, true, true);
        typeStr += ",[EQ_ID]";
        // Same query plus [EQ_ID], so the column count passed is index + 1.
        tableDataAll = OperationDataManager.getInstance().getDataFromDBImage(OperationDataManager.currentMapId, typeStr, currentPage * pageCount, pageCount, index + 1, true, true);
        tableDataListAdapter.addList(tableData, tableDataAll);
        tableDataListAdapter.addCharacterItemList(showCharacterlist);
        tableDataListAdapter.notifyDataSetChanged();
        // The label is one-based.
        tv_pages_index.setText(currentPage + 1 + "");
        // Both stay -1 when no row on the page has image entries.
        startIndex = -1;
        endIndex = -1;
        //计算第一个有图片的位置
        for (int i = 0; i < tableData.size(); i++) {
            // Forward scan for the first row whose image detail entry, keyed currentMapId + "_" +
            // first cell, is non-empty; it loops over tableData.size() but reads tableDataAll, so
            // both lists are expected to have the same row count.
            JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableDataAll.get(i).get(0));
            int count = 0;
            if (jsonArray != null) {
                count = jsonArray.length();
            }
            if (count > 0) {
                startIndex = i;
                break;
            }
        }
        //计算最后一个有图片的位置
        for (int i = tableData.size() - 1; i >= 0; i--) {
            // Backward scan keyed on tableData's first cell; endIndex equals startIndex when only
            // one row has images.
            JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(i).get(0));
            int count = 0;
            if (jsonArray != null) {
                count = jsonArray.length();
            }
            if (count > 0) {
                endIndex = i;
                break;
            }
        }
    }

    /**
     * Binds views, installs a fresh adapter, header and button handlers, and configures the global
     * ImageLoader. The field picker's save handler calls it again, so each call replaces the
     * adapter and the listeners.
     */
    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText(OperationDataManager.currentYear + " " + OperationDataManager.currentCompony);
        loadingDialog = LoadingDialog.createDialog(this);

        ll_table = findViewById(R.id.ll_table);
        hsv_data = findViewById(R.id.hsv_data);
        lv_table_data = findViewById(R.id.lv_table_data);
        // The adapter reports cell taps through onDataListViewFlushListener.
        tableDataListAdapter = new TableDataImageListAdapter(this, onDataListViewFlushListener);
        lv_table_data.setAdapter(tableDataListAdapter);

        rl_bottom_view = (LinearLayout) findViewById(R.id.rl_bottom_view);
        tv_title_show = (TextView) findViewById(R.id.tv_title_show);
        ll_bottom_plan = (LinearLayout) findViewById(R.id.ll_bottom_plan);
        et_content_data = (EditText) findViewById(R.id.et_content_data);

        //不显示类型选择
        view_select = findViewById(R.id.view_select);
        view_select.setVisibility(View.GONE);
        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the flags that showCharacterFragment reads before opening the picker.
                isShowcharacterFragment = true;
                isFirstIn = true;
                showCharacterFragment();
            }
        });
        //设置表头
        showTableView();
        //操作
        btn_prove = (TextView) findViewById(R.id.btn_prove);
        btn_prove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps currentPage at or above 0; after the reload the selection resets
                // to the page's first row and column.
                if (currentPage > 0) {
                    currentPage--;
                    setTableData();
                    currentIndex = 0;
                    currentPosition = 0;
                    // currentPosition is 0 here, so getCurrentShowPosition returns 0 and both the
                    // list and the horizontal scroller go back to the top-left.
                    lv_table_data.setSelection(getCurrentShowPosition());
                    hsv_data.scrollTo(0, 0);
                }
            }
        });
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last page, totalPages - 1; with zero rows totalPages is 0 and this
                // never advances.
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
            public void onClick(View view) {
                // Always reloads, even when already on page 0.
                currentPage = 0;
                setTableData();
                currentIndex = 0;
                currentPosition = 0;
                lv_table_data.setSelection(getCurrentShowPosition());
                hsv_data.scrollTo(0, 0);
            }
        });
        tv_pages_index = (TextView) findViewById(R.id.tv_pages_index);

        //按编码查找
        final TextView btn_search = (TextView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText inputLineNum = new EditText(FormVideoManagerActivity.this);
                AlertDialog.Builder inputDialog = new AlertDialog.Builder(FormVideoManagerActivity.this);
                inputDialog.setTitle("输入编码").setView(inputLineNum).setNegativeButton("取消", null);
                inputDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = inputLineNum.getText().toString();
                        // A negative index is treated as no match and leaves the table as it was.
                        int index = OperationDataManager.getInstance().searchLineFromTableDB(OperationDataManager.currentMapId, code);
                        if (index >= 0) {
                            currentIndex = 0;
                            // Splits the global index, e.g. 437 gives page 437 / 200 = 2 and row
                            // 437 % 200 = 37; the page is loaded before scrolling.
                            currentPage = index / pageCount;
                            currentPosition = index % pageCount;
                            setTableData();
                            // Scrolls so the found row sits a few rows down, e.g. row 37 gives 35
                            // - 1 = 34.
                            lv_table_data.setSelection(getCurrentShowPosition() - 1);
                            // currentIndex was reset to 0 above, so this takes the first branch;
                            // the else branch scrolls 100dp per column past the second.
                            if (currentIndex <= 2) {
                                hsv_data.scrollTo(0, 0);
                            } else {
                                hsv_data.scrollTo((currentIndex - 2) * getResources().getDimensionPixelSize(R.dimen.dp_100), 0);
                            }
                        }
                    }
                });
                AlertDialog inputDialog1 = inputDialog.create();
                // Attaches the field again with zero padding on the built dialog.
                inputDialog1.setView(inputLineNum, 0, 0, 0, 0);
                inputDialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Raises the soft keyboard once the dialog is on screen, so typing can
                        // start at once.
                        imm.showSoftInput(inputLineNum, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                inputDialog1.show();
            }
        });
        //初始化图片加载器
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Five loader threads, memory and disk caches with hashed file names, RGB_565 decoding and
        // one placeholder for loading, empty and failed images; downloads go through
        // AuthImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new AuthImageDownloader(this))
                .build();

        // Applies the configuration to the process-wide ImageLoader singleton.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Rebuilds the header from scratch: one equally weighted cell per displayed field, including
     * the appended video column, in characterlist order.
     */
    public void showTableView() {
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < characterlist.size(); i++) {
            if (characterlist.get(i).isDisplay()) {
                View view = inflater.inflate(R.layout.layout_table_title_3, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                view.setLayoutParams(params);
                TextView title = (TextView) view.findViewById(R.id.tv_table_title);
                title.setText(characterlist.get(i).getTitle());
                ll_table.addView(view);
            }
        }
    }

    /**
     * Click handler for the title back button; it behaves like the hardware back key below.
     */
    public void onTitleBack(View view) {
        if (isShowInputView) {
            isShowInputView = false;
            rl_bottom_view.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled: it closes the bottom input panel if
        // it is open, else finishes. The method returns false in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isShowInputView) {
                isShowInputView = false;
                rl_bottom_view.setVisibility(View.GONE);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * 返回当前的显示位置，为了让显示在中间位置
     */
    public int getCurrentShowPosition() {
        // Keeps two rows above the selected one, e.g. row 10 gives 8; rows 0 to 2 give 0.
        if (currentPosition > 2) {
            return currentPosition - 2;
        } else {
            return 0;
        }
    }

    /**
     * Opens ImagePagerActivity at position with the URL and title lists, and flags whether the
     * current row is the first or last row with images on this page.
     */
    protected void imageBrower(int position, ArrayList<String> urls, ArrayList<String> titles) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_titles", titles);
        intent.putExtra("image_first", currentPosition == startIndex);
        intent.putExtra("image_end", currentPosition == endIndex);
        // NEW_TASK is added because the intent is started through mContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 是否显示字段选择界面
     */
    boolean isShowcharacterFragment;

    /**
     * Shows or hides the field picker depending on isShowcharacterFragment. When showing, it
     * closes the bottom input panel, binds the list, adapter and switch on first use, replaces the
     * save and cancel handlers, loads the six known fields into the picker and sets the select-all
     * switch.
     */
    public void showCharacterFragment() {
        ((TextView) findViewById(R.id.tv_character_title)).setText(StringUtils.getString(R.string.xingzhuangxianshisheding));
        if (ll_select_character == null) {
            ll_select_character = findViewById(R.id.ll_select_character);
        }
        if (isShowcharacterFragment) {
            ll_select_character.setVisibility(View.VISIBLE);
            isShowInputView = false;
            rl_bottom_view.setVisibility(View.GONE);
            if (lv_character_list == null)
                lv_character_list = (ListView) findViewById(R.id.lv_character_list);
            if (characterListAdapter == null) {
                characterListAdapter = new CharacterListAdapter(this);
                lv_character_list.setAdapter(characterListAdapter);
            }
            if (sw_all == null) {
                sw_all = (Switch) findViewById(R.id.sw_all);
            }
            findViewById(R.id.btn_character_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies each picker item's isDoSelect into the display flag of the
                    // characterlist item with the same code, collecting the selected codes whose
                    // type is not 10.
                    isShowcharacterFragment = false;
                    ll_select_character.setVisibility(View.GONE);
                    List<CharacterItem> characterList = characterListAdapter.getCharacterList();
                    String typeStr = "";
                    for (int i = 0; i < characterList.size(); i++) {
                        for (int j = 0; j < characterlist.size(); j++) {
                            if (characterList.get(i).getCode().equals(characterlist.get(j).getCode())) {
                                characterlist.get(j).setDisplay(characterList.get(i).isDoSelect());

                                if (characterList.get(i).isDoSelect()) {
                                    if (characterList.get(i).getType() != 10)
                                        typeStr += characterlist.get(j).getCode() + ",";
                                }
                                break;
                            }
                        }
                    }

                    // QUARTER is appended whatever the selection, so the saved string always names
                    // it; if it was also selected, it appears twice.
                    for (CharacterItem item : characterlist) {
                        if (item.getCode().equals("QUARTER")) {
                            typeStr += item.getCode() + ",";
                        }
                    }
                    //最后一个必须是true
                    characterlist.get(characterlist.size() - 1).setDisplay(true);
                    // Rebuilds views and adapter before reloading data, so the header and columns
                    // match the new display flags.
                    initView();
                    setTableData();
                    if (!TextUtils.isEmpty(typeStr)) {
                        typeStr = typeStr.substring(0, typeStr.length() - 1);
                    }
                    // Saved per map id; initCharacterData reads it back and matches codes by
                    // substring.
                    SharedDataUtil.setCharacterShowImgArray(OperationDataManager.currentMapId, typeStr);
                }
            });
            findViewById(R.id.btn_character_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isShowcharacterFragment = false;
                    ll_select_character.setVisibility(View.GONE);
                }
            });
            // The picker shows only the six known codes, in characterlist order.
            List<CharacterItem> characterList = new ArrayList<>();
            for (int i = 0; i < characterlist.size(); i++) {
                if (characterlist.get(i).getCode().equals("QUARTER")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("QUARTERNAME")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("RANGE")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("ROWNO")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("RECID")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
                if (characterlist.get(i).getCode().equals("PEDIGREE")) {
                    characterList.add(characterlist.get(i));
                    continue;
                }
            }
            characterListAdapter.addList(characterList);
            characterListAdapter.notifyDataSetChanged();
            // The switch starts on only when every item in characterlist is selected.
            boolean flag = true;
            for (CharacterItem item : characterlist) {
                if (!item.isDoSelect()) {
                    flag = false;
                    break;
                }
            }
            // Set before the new listener below is attached.
            sw_all.setChecked(flag);
            sw_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // With b true every field is selected; with b false all are cleared except
                    // QUARTER and types 10 and 11, which stay selected.
                    if (isFirstIn) {
                        isFirstIn = true;
                        if (b) {
                            for (CharacterItem item : characterlist) {
                                item.setDoSelect(true);
                            }
                        } else {
                            for (CharacterItem item : characterlist) {
                                if (item.getCode().equals("QUARTER") || item.getType() == 10 || item.getType() == 11) {
                                    item.setDoSelect(true);
                                } else {
                                    item.setDoSelect(false);
                                }
                            }
                        }
                        // After toggling, the picker list is rebuilt without QUARTER and type 10
                        // or 11 items, unlike the initial list, which includes QUARTER. Only
                        // isDoSelect changes here; the display flags change on save.
                        List<CharacterItem> characterList = new ArrayList<>();
                        for (CharacterItem item : characterlist) {
                            if (!(item.getCode().equals("QUARTER") || item.getType() == 10 || item.getType() == 11)) {
                                characterList.add(item);
                            }
                        }
                        characterListAdapter.addList(characterList);
                        characterListAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            ll_select_character.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds characterlist from the JSON field definitions for the current map, keeping only the
     * six known codes, and appends the video column. Display and selection come from the saved
     * code string when one exists, otherwise from each entry's DISPLAY flag.
     */
    public void initCharacterData() {
        String typeStr = SharedDataUtil.getCharacterShowImgArray(OperationDataManager.currentMapId);
        characterlist.clear();
        // The group's field array must exist for currentMapId; a missing one fails at
        // jsonArray.length().
        JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(OperationDataManager.currentMapId);
        for (int i = 0; i < jsonArray.length(); i++) {
            CharacterItem item = new CharacterItem();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each attribute is optional; an absent or null key leaves the item's default.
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
                // MINVALUE and MAXVALUE are read only when present and non-empty, so an empty
                // string is skipped instead of failing getInt.
                if (!jsonObject.isNull("MINVALUE") && !TextUtils.isEmpty(jsonObject.getString("MINVALUE"))) {
                    item.setMinvalue(jsonObject.getInt("MINVALUE"));
                }
                if (!jsonObject.isNull("MAXVALUE") && !TextUtils.isEmpty(jsonObject.getString("MAXVALUE"))) {
                    item.setMaxvalue(jsonObject.getInt("MAXVALUE"));
                }
                if (!jsonObject.isNull("ISDECIMAL")) {
                    item.setIsdecimal(jsonObject.getString("ISDECIMAL"));
                }
                if (!TextUtils.isEmpty(typeStr)) {
                    // Substring match: a saved string containing QUARTERNAME also marks QUARTER,
                    // e.g. "QUARTERNAME,RANGE" displays QUARTER, QUARTERNAME and RANGE.
                    if (typeStr.contains(item.getCode())) {
                        item.setDisplay(true);
                        item.setDoSelect(true);
                    } else {
                        item.setDisplay(false);
                        item.setDoSelect(false);
                    }
                } else if (!jsonObject.isNull("DISPLAY")) {
                    item.setDisplay(jsonObject.getString("DISPLAY").equals("1"));
                    item.setDoSelect(jsonObject.getString("DISPLAY").equals("1"));
                }
                //只显示这几个字段
                if (item.getCode().equals("QUARTER") || item.getCode().equals("QUARTERNAME")
                        || item.getCode().equals("RANGE") || item.getCode().equals("ROWNO")
                        || item.getCode().equals("RECID") || item.getCode().equals("PEDIGREE")) {
                    // Items with other codes are parsed but dropped; a JSONException drops the
                    // entry it occurred in and the loop goes on.
                    characterlist.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Type 11 keeps this column out of the query string in setTableData and keeps it selected
        // when the switch clears fields, while its display flag is set true.
        CharacterItem characterItem = new CharacterItem();
        characterItem.setTitle(StringUtils.getString(R.string.shipin));
        characterItem.setCode("SHIPIN");
        characterItem.setType(11);
        characterItem.setDisplay(true);
        //末尾增加视频列，默认显示
        characterlist.add(characterItem);
    }

    /**
     * Handles previous/next broadcasts: data "1" means previous, any other value next. The extras
     * are read without a check, so senders must include a "data" string.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle.getString("data").equals("1")) {//上一个
                int nextPosition = -1;
                // Searches backwards on this page only for a row with image entries; if none is
                // found, currentPosition stays and that row is reopened or a toast shown.
                for (int i = currentPosition - 1; i >= 0; i--) {
                    JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(i).get(0));
                    int count = 0;
                    if (jsonArray != null) {
                        count = jsonArray.length();
                    }
                    if (count > 0) {
                        nextPosition = i;
                        break;
                    }
                }
                if (nextPosition >= 0) {
                    currentPosition = nextPosition;
                }
                tableDataListAdapter.setCurrent(currentIndex, currentPosition);
                tableDataListAdapter.notifyDataSetChanged();
                // The lists come from the image detail map, keyed currentMapId + "_" + first cell,
                // not from the video map used by the tap callbacks.
                JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(currentPosition).get(0));
                int count = 0;
                if (jsonArray != null) {
                    count = jsonArray.length();
                }
                if (count > 0) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    //图片标题列表
                    ArrayList<String> imageTitles = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Same base/map/row/url layout as select(int), including the video_
                            // re-encoding.
                            String fullPath = SharedDataUtil.getImageUrl() + OperationDataManager.currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + jsonObject.getString("url");
                            try {
                                if (fullPath.contains("video_")) {
                                    fullPath = fullPath.replaceAll("—", "-");
                                    fullPath = new String(fullPath.getBytes("GBK"), "iso-8859-1");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            imageUrls.add(fullPath);
                            String imageTitle = "";
                            for (int j = 0; j < showCharacterlist.size(); j++) {
                                if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                            }
                            imageTitle = OperationDataManager.currentYear + "-" + OperationDataManager.currentCompony + imageTitle;
                            imageTitles.add(imageTitle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Going back opens the pager at the row's last image, so stepping backwards
                    // continues from the end.
                    imageBrower(imageUrls.size() - 1, imageUrls, imageTitles);
                } else {
                    Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
                }
            } else {
                int nextPosition = -1;
                // The forward search stops at the page's last row and does not cross into the next
                // page.
                for (int i = currentPosition + 1; i < tableData.size(); i++) {
                    JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(i).get(0));
                    int count = 0;
                    if (jsonArray != null) {
                        count = jsonArray.length();
                    }
                    if (count > 0) {
                        nextPosition = i;
                        break;
                    }
                }
                if (nextPosition >= 0) {
                    currentPosition = nextPosition;
                }
                tableDataListAdapter.setCurrent(currentIndex, currentPosition);
                tableDataListAdapter.notifyDataSetChanged();
                JSONArray jsonArray = (JSONArray) OperationDataManager.getInstance().getDataImageDetailMap().get(OperationDataManager.currentMapId + "_" + tableData.get(currentPosition).get(0));
                int count = 0;
                if (jsonArray != null) {
                    count = jsonArray.length();
                }
                if (count > 0) {
                    ArrayList<String> imageUrls = new ArrayList<>();
                    //图片标题列表
                    ArrayList<String> imageTitles = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String fullPath = SharedDataUtil.getImageUrl() + OperationDataManager.currentMapId + "/" + tableData.get(currentPosition).get(0) + "/" + jsonObject.getString("url");

                            try {
                                if (fullPath.contains("video_")) {
                                    fullPath = fullPath.replaceAll("—", "-");
                                    fullPath = new String(fullPath.getBytes("GBK"), "iso-8859-1");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            imageUrls.add(fullPath);
                            String imageTitle = "";

                            for (int j = 0; j < showCharacterlist.size(); j++) {
                                if (showCharacterlist.get(j).getCode().equals("QUARTER")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("QUARTERNAME")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RANGE")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("ROWNO")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("RECID")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                                if (showCharacterlist.get(j).getCode().equals("PEDIGREE")) {
                                    imageTitle += " " + tableData.get(currentPosition).get(j);
                                }
                            }
                            imageTitle = OperationDataManager.currentYear + "-" + OperationDataManager.currentCompony + imageTitle;
                            imageTitles.add(imageTitle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Going forward starts at the first image.
                    imageBrower(0, imageUrls, imageTitles);
                } else {
                    Toast.makeText(mContext, "无图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
