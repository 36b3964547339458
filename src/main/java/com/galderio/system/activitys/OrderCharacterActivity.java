/*
 * Lets the user reorder the characteristics of the current map layer and stores the new order.
 * onCreate parses the layer's JSON array from OperationDataManager into characterlist, copies
 * every non-type-4 item into list, and gives the adapter its own copy; tapping a row selects it,
 * and the up and down arrows swap it with a neighbour. The save button rebuilds a JSON array and
 * stores it for the current map id. A worker thread then rewrites the user's saved file with every
 * layer's data, and the handler closes the screen with RESULT_OK. The click handlers, orderList
 * and getView share currentPosition to mark the selected row.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对图层中的特征进行排序
 */

public class OrderCharacterActivity extends Activity {

    ListView lv_character_list;
    CharacterListAdapter characterListAdapter;
    Button btn_order_save;
    /**
     * Every characteristic of the layer as parsed from JSON, type 4 included; the save step takes
     * the fixed-code entries from here.
     */
    List<CharacterItem> characterlist = new ArrayList<>();
    /**
     * The reorderable subset in display order; orderList swaps inside it and the save step writes
     * it in this order, so it must stay in step with the adapter's own copy.
     */
    List<CharacterItem> list;
    /**
     * Index in list of the selected row, or -1 for none; getView shows the arrows and the grey
     * background only at this index.
     */
    int currentPosition = -1;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_character);
        // Order matters: initView creates the adapter that setData fills, and initCharacterData
        // must fill characterlist before setData filters it.
        initView();
        initCharacterData();
        setData();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.xingzhuangpaixu));
        lv_character_list = (ListView) findViewById(R.id.lv_character_list);
        characterListAdapter = new CharacterListAdapter(this);
        lv_character_list.setAdapter(characterListAdapter);
        lv_character_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row only records its index; the redraw lets getView show the arrows
                // on this row and hide them on the others.
                currentPosition = position;
                characterListAdapter.notifyDataSetChanged();
            }
        });

        btn_order_save = (Button) findViewById(R.id.btn_order_save);
        btn_order_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the selection first hides the arrows while the loading dialog is up.
                currentPosition = -1;
                characterListAdapter.notifyDataSetChanged();
                try {
                    JSONArray ja = new JSONArray();
                    // Six fixed codes are written first, in the order QUARTER, QUARTERNAME, RANGE,
                    // ROWNO, RECID, PEDIGREE; each loop appends only the first item with that
                    // code, or nothing if no item has it. Their MINVALUE and MAXVALUE always come
                    // from the integer getters, whatever the type.
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("QUARTER")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("QUARTERNAME")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("RANGE")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("ROWNO")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("RECID")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }
                    for (int i = 0; i < characterlist.size(); i++) {
                        if (characterlist.get(i).getCode().equals("PEDIGREE")) {
                            JSONObject jo1 = new JSONObject();
                            jo1.put("ID", characterlist.get(i).getId());
                            jo1.put("NAME", characterlist.get(i).getTitle());
                            jo1.put("CODE", characterlist.get(i).getCode());
                            jo1.put("TYPE", characterlist.get(i).getType());
                            jo1.put("VALUELIST", characterlist.get(i).getValueList());
                            jo1.put("UNIT", characterlist.get(i).getUnit());
                            jo1.put("MODE", characterlist.get(i).getMode());
                            jo1.put("SORT", characterlist.get(i).getSort());
                            jo1.put("MINVALUE", characterlist.get(i).getMinvalue());
                            jo1.put("MAXVALUE", characterlist.get(i).getMaxvalue());
                            jo1.put("ISDECIMAL", characterlist.get(i).getIsdecimal());
                            jo1.put("DISPLAY", characterlist.get(i).isDisplay() ? "1" : "0");
                            ja.put(jo1);
                            break;
                        }
                    }

                    // The user's order follows: the items of list in their current positions. SORT
                    // is written as loaded, so the new order lies only in each item's place in the
                    // array. Example: after the item at index 2 is moved up, it is written before
                    // the item that was at index 1.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jo = new JSONObject();
                        jo.put("ID", list.get(i).getId());
                        jo.put("NAME", list.get(i).getTitle());
                        jo.put("CODE", list.get(i).getCode());
                        jo.put("TYPE", list.get(i).getType());
                        jo.put("VALUELIST", list.get(i).getValueList());
                        jo.put("UNIT", list.get(i).getUnit());
                        jo.put("MODE", list.get(i).getMode());
                        jo.put("SORT", list.get(i).getSort());

                        if (list.get(i).getType() == 3) {//类型3的取值是字符串
                            // An empty or null string is written as an empty string, which the
                            // load side skips when it reads MINVALUE and MAXVALUE.
                            jo.put("MINVALUE", TextUtils.isEmpty(list.get(i).getMinDataValue()) ? "" : list.get(i).getMinDataValue());
                            jo.put("MAXVALUE", TextUtils.isEmpty(list.get(i).getMaxDataValue()) ? "" : list.get(i).getMaxDataValue());
                        } else {//其他类型的取值是整型
                            jo.put("MINVALUE", list.get(i).getMinvalue());
                            jo.put("MAXVALUE", list.get(i).getMaxvalue());
                        }
                        jo.put("ISDECIMAL", list.get(i).getIsdecimal());
                        jo.put("DISPLAY", list.get(i).isDisplay() ? "1" : "0");
                        ja.put(jo);
                    }
                    // The new array must be in OperationDataManager before the file rewrite,
                    // because initSDCardData reads every layer from that same map.
                    OperationDataManager.getInstance().saveDataGroupCharMapSingle(OperationDataManager.currentMapId, ja);
                    loadingDialog.show();
                    // The rewrite runs only if the user's file exists. In every case the handler
                    // then dismisses the dialog and closes the activity.
                    addDataFromSD();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Created before any click can run, so the save handler always finds it set.
        loadingDialog = LoadingDialog.createDialog(this);
    }

    protected void setData() {

        // A new list is built on each call; type 4 items stay in characterlist but never reach the
        // adapter, so they cannot be moved.
        list = new ArrayList<>();
        for (CharacterItem item : characterlist) {
            if (item.getType() == 4) { //类型4不参与排序
                continue;
            }
            list.add(item);
        }
        characterListAdapter.addList(list);
        // addList only copies the items, so this redraw is what makes the rows appear.
        characterListAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化图层中的特征
     */
    public void initCharacterData() {
        // Clearing first keeps a repeated call from duplicating items.
        characterlist.clear();
        JSONArray ja = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(OperationDataManager.currentMapId);
        for (int i = 0; i < ja.length(); i++) {
            // Each JSON object becomes one item; a key that is missing or JSON null leaves that
            // field at the CharacterItem default.
            CharacterItem characterItem = new CharacterItem();
            try {
                JSONObject jo = ja.getJSONObject(i);
                if (!jo.isNull("ID")) {
                    characterItem.setId(jo.getString("ID"));
                }
                if (!jo.isNull("NAME")) {
                    characterItem.setTitle(jo.getString("NAME"));
                }
                if (!jo.isNull("CODE")) {
                    characterItem.setCode(jo.getString("CODE"));
                }
                // TYPE is read before MINVALUE and MAXVALUE because it decides how those two are
                // parsed.
                if (!jo.isNull("TYPE")) {
                    characterItem.setType(jo.getInt("TYPE"));
                }
                if (!jo.isNull("VALUELIST")) {
                    characterItem.setValueList(jo.getString("VALUELIST"));
                }
                if (!jo.isNull("UNIT")) {
                    characterItem.setUnit(jo.getString("UNIT"));
                }
                if (!jo.isNull("MODE")) {
                    characterItem.setMode(jo.getString("MODE"));
                }
                if (!jo.isNull("SORT")) {
                    characterItem.setSort(jo.getInt("SORT"));
                }

                if (!jo.isNull("DISPLAY")) {
                    characterItem.setDisplay(jo.getString("DISPLAY").equals("1") ? true : false);
                }
                // For types other than 3, getInt turns a numeric string such as "10" into 10. A
                // non-numeric value throws, and because the add sits inside the same try, the
                // whole item is left out of characterlist.
                if (!jo.isNull("MINVALUE") && !TextUtils.isEmpty(jo.getString("MINVALUE"))) {
                    if (characterItem.getType() == 3) { //类型3的取值是字符串
                        characterItem.setMinDataValue(jo.getString("MINVALUE"));
                    } else {
                        characterItem.setMinvalue(jo.getInt("MINVALUE"));
                    }
                }
                if (!jo.isNull("MAXVALUE") && !TextUtils.isEmpty(jo.getString("MAXVALUE"))) {
                    if (characterItem.getType() == 3) { //类型3的取值是字符串
                        characterItem.setMaxDataValue(jo.getString("MAXVALUE"));
                    } else {
                        characterItem.setMaxvalue(jo.getInt("MAXVALUE"));
                    }
                }

                if (!jo.isNull("ISDECIMAL")) {
                    characterItem.setIsdecimal(jo.getString("ISDECIMAL"));
                }

                // A non-empty stored string for this map overrides the JSON DISPLAY flag for both
                // display and selection. contains is a substring test on that string, so an item
                // counts as shown when its code appears anywhere in it.
                String ids = SharedDataUtil.getCharacterShowArray(OperationDataManager.currentMapId);
                if (!TextUtils.isEmpty(ids)) {
                    if (ids.contains(characterItem.getCode())) {
                        characterItem.setDisplay(true);
                        characterItem.setDoSelect(true);
                    } else {
                        characterItem.setDisplay(false);
                        characterItem.setDoSelect(false);
                    }
                } else {
                    // With no stored string, DISPLAY "1" sets both flags to true and any other
                    // value sets both to false; a missing DISPLAY leaves them at their defaults.
                    if (!jo.isNull("DISPLAY")) {
                        characterItem.setDisplay(jo.getString("DISPLAY").equals("1") ? true : false);
                        characterItem.setDoSelect(jo.getString("DISPLAY").equals("1") ? true : false);
                    }
                }

                characterlist.add(characterItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the item at position by one place and keeps it selected: type 0 targets position - 1
     * and any other type position + 1. Example: position 2 with type 0 sets currentPosition to 1
     * and swaps indexes 2 and 1. Bounds are not checked here; getView hides the arrows that would
     * leave the list. The caller must redraw, because addList does not notify.
     */
    public void orderList(int position, int type) {
        //type 0:上移,1:下移
        if (type == 0) {
            currentPosition = position - 1;
        } else {
            currentPosition = position + 1;
        }
        Collections.swap(list, position, currentPosition);
        characterListAdapter.addList(list);
    }

    /**
     * Holds its own copy of the rows, refreshed through addList, and reads the activity's
     * currentPosition to draw the selected row.
     */
    class CharacterListAdapter extends BaseAdapter {

        private Context mContext;
        private List<CharacterItem> list;

        public CharacterListAdapter(Context context) {
            this.mContext = context;
            list = new ArrayList<>();
        }

        /**
         * Replaces the contents with the given items without notifying the view.
         */
        public void addList(List<CharacterItem> list) {
            this.list.clear();
            this.list.addAll(list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharacterItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and does not reuse convertView, so no state from
            // another row carries over.
            ViewHoder viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_character_order, null);
            viewHoder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHoder.ib_up = (ImageButton) convertView.findViewById(R.id.ib_up);
            viewHoder.ib_down = (ImageButton) convertView.findViewById(R.id.ib_down);
            viewHoder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(viewHoder);
            // Each arrow carries its row index in its tag, and the click handlers read it back to
            // know which item to move.
            viewHoder.ib_up.setTag(position);
            viewHoder.ib_down.setTag(position);
            CharacterItem characterItem = getItem(position);
            // Items marked for display get a marker after the title.
            viewHoder.tv_title.setText(characterItem.getTitle() + (characterItem.isDisplay() ? "（显示）" : ""));
            if (characterItem.getType() == 4) { //类型4用绿色显示
                viewHoder.tv_title.setTextColor(getResources().getColor(R.color.bg_green));
            } else {
                viewHoder.tv_title.setTextColor(getResources().getColor(R.color.text_normal_black));
            }
            if (currentPosition == position) {
                viewHoder.ib_up.setVisibility(View.VISIBLE);
                viewHoder.ib_down.setVisibility(View.VISIBLE);
                // Example: with three rows, selecting row 0 shows only the down arrow and
                // selecting row 2 shows only the up arrow, so orderList never gets an index
                // outside the list.
                if (position == 0) {
                    viewHoder.ib_up.setVisibility(View.GONE);
                }
                if (position == list.size() - 1) {
                    viewHoder.ib_down.setVisibility(View.GONE);
                }
                viewHoder.rl_bg.setBackgroundColor(0xFFCCCCCC);
            } else {
                viewHoder.ib_up.setVisibility(View.GONE);
                viewHoder.ib_down.setVisibility(View.GONE);
                viewHoder.rl_bg.setBackgroundColor(0xFFFFFFFF);
            }

            viewHoder.ib_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the item in the activity's list, then redraws so the highlight and
                    // arrows follow the moved row.
                    orderList((Integer) v.getTag(), 0);
                    characterListAdapter.notifyDataSetChanged();
                }
            });

            viewHoder.ib_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderList((Integer) v.getTag(), 1);
                    characterListAdapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public List<CharacterItem> getCharacterList() {
            return list;
        }

        class ViewHoder {
            TextView tv_title;
            ImageButton ib_up;
            ImageButton ib_down;
            RelativeLayout rl_bg;
        }

    }


    /**
     * Closes without saving and without calling setResult.
     */
    public void onTitleBack(View v) {
        finish();
    }

    private void addDataFromSD() {
        // The file is in app-private storage, and its name is the user id followed by "_pro".
        String path = getFilesDir().getAbsolutePath()
                + "/" + SharedDataUtil.getUserId() + "_pro";
        File file = new File(path);
        // When the file is missing, nothing is rewritten and message 0 closes the screen at once.
        boolean flag = file.exists();
        if (flag) {
            // Reading and writing the file run off the main thread; the handler brings the close
            // back to the main thread.
            new Thread() {
                @Override
                public void run() {
                    loadDataFromSDCard();
                    // mJoFromSD stays null when the file is empty or its JSON fails to parse. In
                    // that case nothing is written and message 0 closes the screen.
                    if (mJoFromSD != null) {
                        initSDCardData(mJoFromSD);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();

        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Parsed file contents. loadDataFromSDCard sets it on the worker thread, and the same thread
     * reads it right afterwards.
     */
    private JSONObject mJoFromSD;

    /**
     * Replaces the dataGroupChar object in the file's InitializeResult with every layer array the
     * manager now holds, keyed by map id. It then wraps the result back under InitializeResult and
     * passes the text to saveDataToSDCard. Nothing is written if dataGroupChar is absent or null.
     * A JSONException, such as one from a missing InitializeResult, is printed and passed over.
     * Message 0 follows in each of these cases, so the screen still closes.
     */
    public void initSDCardData(JSONObject jo) {
        try {
            JSONObject jsonObject = jo.getJSONObject("InitializeResult");
            if (!jsonObject.isNull("dataGroupChar")) { //图层中的特征数据
                JSONObject jsonObjectDataGroupChar = new JSONObject();
                // Each key is cast to String; a key of another type would throw
                // ClassCastException, which this catch does not handle.
                for (Object key : OperationDataManager.getInstance().getDataGroupCharMap().keySet()) {
                    JSONArray ja = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(key);
                    jsonObjectDataGroupChar.put((String) key, ja);
                }
                jsonObject.put("dataGroupChar", jsonObjectDataGroupChar);
                JSONObject joH = new JSONObject();
                joH.put("InitializeResult", jsonObject);
                OperationDataManager.getInstance().saveDataToSDCard(this,
                        joH.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);

    }

    /**
     * Built without a Looper argument while the activity is constructed, so it handles messages on
     * the main thread, where the dialog can be dismissed and the activity finished. Only what 0 is
     * acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.dismiss();
                // RESULT_OK is set whether or not the file was rewritten.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Returns early on empty text and only prints a parse error; in both cases mJoFromSD keeps the
     * value it already had.
     */
    public void loadDataFromSDCard() {
        String json = OperationDataManager.getInstance()
                .loadDataFromSDCard(this);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            mJoFromSD = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
