/*
 * Lists TableInfo entries with a name, a selection checkbox and an update-time line. Each checkbox
 * writes its state straight into the isSelect field of the TableInfo in its tag. Callers therefore
 * read selections by walking getTableInfoList after the user is done.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.bean.TableInfo;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TableInfoListAdapter extends BaseAdapter {
    private List<TableInfo> list;
    private Context mContext;


    public TableInfoListAdapter(Context mContext) {
        this.list = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * Replaces the contents with the given items and does not notify the list view.
     */
    public void addList(List list) { //初始化数据
        this.list.clear();
        this.list.addAll(list);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TableInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = new ViewHoder();
        View rootView = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.item_table_info, null);
        hoder.tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        hoder.cb_sel = (CheckBox) rootView.findViewById(R.id.cb_sel);
        hoder.tv_update_date = (TextView) rootView.findViewById(R.id.tv_update_date);
        rootView.setTag(hoder);
        TableInfo entity = list.get(position);
        hoder.tv_title.setText(entity.getNAME());
        // The checked state is set while no listener is attached yet, so restoring it does not
        // write back into the entity.
        if (entity.isSelect) {
            hoder.cb_sel.setChecked(true);
        } else {
            hoder.cb_sel.setChecked(false);
        }

        // The entity travels in the tag, so the listener updates the object belonging to this row.
        hoder.cb_sel.setTag(entity);
        hoder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TableInfo te = (TableInfo) buttonView.getTag();
                te.isSelect = isChecked;
            }
        });

        // A null or empty update time shows the weigengxin string after the label instead.
        hoder.tv_update_date.setText(StringUtils.getString(R.string.gengxinqingkuang) + "：" + (TextUtils.isEmpty(entity.getUpdateTime()) ? StringUtils.getString(R.string.weigengxin) : entity.getUpdateTime()));
        return rootView;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes the caller makes also change what the
     * adapter shows.
     */
    public List<TableInfo> getTableInfoList() {
        return list;
    }

    class ViewHoder {
        TextView tv_title;
        CheckBox cb_sel;
        TextView tv_update_date;
    }

}
