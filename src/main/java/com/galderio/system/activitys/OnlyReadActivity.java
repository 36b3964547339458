/*
 * Lets the user mark characters of the table in OperationDataManager.currentMapId as read-only.
 * initCharacterData parses that table's character JSON into CharacterItem objects and flags those
 * whose code is in the stored comma-separated list. setData keeps every item whose type is not 4
 * and hands them to the adapter. Each checkbox writes straight into its CharacterItem, and on back
 * or title back changeOnlyReadState joins the checked codes and stores them for the table before
 * the screen closes.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlyReadActivity extends Activity {
    ListView lv_character_list;
    CharacterListAdapter characterListAdapter;
    List<CharacterItem> characterlist = new ArrayList<>();
    /**
     * The items shown on screen; changeOnlyReadState reads the same objects that the checkboxes
     * change.
     */
    List<CharacterItem> list;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_read);
        initView();
        initCharacterData();
        setData();
    }
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(StringUtils.getString(R.string.xingzhuangzhidusheding));
        lv_character_list= (ListView) findViewById(R.id.lv_character_list);
        characterListAdapter=new CharacterListAdapter(this);
        lv_character_list.setAdapter(characterListAdapter);
    }

    /**
     * 初始化列表数据
     */
    protected void setData() {
        list=new ArrayList<>();
        for (CharacterItem item:characterlist){
            // Type 4 items are neither shown nor saved, so a stored read-only code belonging to a
            // type 4 item is dropped at the next save.
            if(item.getType()!=4){
                list.add(item);
            }
        }
        // The adapter copies the references into its own list, so both lists share the same
        // CharacterItem objects.
        characterListAdapter.addList(list);
        characterListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取调查内容数据
     */
    public void initCharacterData() {
        // Read once before the loop. An empty or null value leaves every item's read-only flag at
        // its default.
        String characterOnlyReadArray = SharedDataUtil.getCharacterOnlyReadArray(OperationDataManager.currentMapId);
        characterlist.clear();
        JSONArray array = (JSONArray) OperationDataManager.getInstance().getDataGroupCharMap().get(OperationDataManager.currentMapId);
        // Each key is read only when present and not JSON null, so absent fields keep the
        // CharacterItem defaults.
        for (int i = 0; i < array.length(); i++) {
            CharacterItem item = new CharacterItem();
            try {
                boolean b = array.getJSONObject(i).isNull("ID");
                if (!b) {
                    item.setId(array.getJSONObject(i).getString("ID"));
                }
                if (!array.getJSONObject(i).isNull("NAME")) {
                    item.setTitle(array.getJSONObject(i).getString("NAME"));
                }
                if (!array.getJSONObject(i).isNull("CODE")) {
                    item.setCode(array.getJSONObject(i).getString("CODE"));
                }
                if (!array.getJSONObject(i).isNull("TYPE")) {
                    item.setType(array.getJSONObject(i).getInt("TYPE"));
                }
                if (!array.getJSONObject(i).isNull("VALUELIST")) {
                    item.setValueList(array.getJSONObject(i).getString("VALUELIST"));
                }
                if (!array.getJSONObject(i).isNull("UNIT")) {
                    item.setUnit(array.getJSONObject(i).getString("UNIT"));
                }
                if (!array.getJSONObject(i).isNull("MODE")) {
                    item.setMode(array.getJSONObject(i).getString("MODE"));
                }
                if (!array.getJSONObject(i).isNull("SORT")) {
                    item.setSort(array.getJSONObject(i).getInt("SORT"));
                }
                if (!array.getJSONObject(i).isNull("DISPLAY")) {
                    // 1：显示；其他：隐藏

                    item.setDisplay(array.getJSONObject(i).getString("DISPLAY").equals("1"));

                }
                if (!array.getJSONObject(i).isNull("MINVALUE")&&!TextUtils.isEmpty(array.getJSONObject(i).getString("MINVALUE"))) {
                    // TYPE is read above, so it decides the form here. For type 3 the limits stay
                    // strings; for any other type they must parse as ints. A non-numeric value
                    // throws, which skips this whole item because the add at the end of the try is
                    // never reached.
                    if(item.getType()==3){
                        item.setMinDataValue(array.getJSONObject(i).getString("MINVALUE"));
                    }else {
                        item.setMinvalue(array.getJSONObject(i).getInt("MINVALUE"));
                    }
                }
                if (!array.getJSONObject(i).isNull("MAXVALUE")&&!TextUtils.isEmpty(array.getJSONObject(i).getString("MAXVALUE"))) {
                    if(item.getType()==3) {
                        item.setMaxDataValue(array.getJSONObject(i).getString("MAXVALUE"));
                    }else {
                        item.setMaxvalue(array.getJSONObject(i).getInt("MAXVALUE"));
                    }
                }
                if (!array.getJSONObject(i).isNull("ISDECIMAL")) {
                    item.setIsdecimal(array.getJSONObject(i).getString("ISDECIMAL"));
                }
                if (!TextUtils.isEmpty(characterOnlyReadArray)) {
                    // 只读编码以逗号分隔保存，按完整编码匹配
                    if(Arrays.asList(characterOnlyReadArray.split(",")).contains(item.getCode())){
                        item.setOnlyRead(true);
                    }else {
                        item.setOnlyRead(false);
                    }
                }
                characterlist.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Joins the codes of checked items with commas and strips the trailing one. Checked A01 and
     * B02 give "A01,B02," stored as "A01,B02"; nothing checked stores "". The value replaces the
     * list saved for currentMapId.
     */
    public void changeOnlyReadState() {
        String resultStr="";
        for (CharacterItem item:list){
            if(item.isOnlyRead()){
                resultStr+=item.getCode()+",";
            }
        }
        if(!TextUtils.isEmpty(resultStr)){
            resultStr=resultStr.substring(0,resultStr.length()-1);
        }
        SharedDataUtil.setCharacterOnlyReadArray(OperationDataManager.currentMapId,resultStr);
    }
    public void onTitleBack(View view) {
        // The choices are saved only on this exit and the back key, each time before finish.
        changeOnlyReadState();
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event saves and closes; repeats from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            changeOnlyReadState();
            finish();
        }
        return false;
    }
    class CharacterListAdapter extends BaseAdapter {
        private Context mContext;
        private List<CharacterItem> list;
        public CharacterListAdapter(Context context) {
            mContext = context;
            list = new ArrayList<>();
        }
        public void addList(List list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is never reused, so no
            // listener from an earlier item carries over to this row.
            ViewHoder viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_character_only, null);
            viewHoder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            viewHoder.cb_sel= (CheckBox) convertView
                    .findViewById(R.id.cb_sel);
            convertView.setTag(viewHoder);

            final CharacterItem characterItem = getItem(position);
            viewHoder.tv_title.setText(characterItem.getTitle());
            viewHoder.cb_sel.setTag(characterItem);
            viewHoder.cb_sel.setChecked(characterItem.isOnlyRead());
            // The listener is attached after setChecked, so setting the initial state does not
            // fire it.
            viewHoder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any toggle sets the result to OK for the caller, even one that is later
                    // undone.
                    setResult(RESULT_OK);
                    characterItem.setOnlyRead(isChecked);
                }
            });
            return convertView;
        }

        class ViewHoder {
            TextView tv_title;
            CheckBox cb_sel;
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public List<CharacterItem> getCharacterList() {
            return list;
        }
    }

}
