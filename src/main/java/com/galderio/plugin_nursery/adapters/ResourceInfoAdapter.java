/*
 * Backs a read-only list of ResInfo entries shown in item_resource_info rows with code, name,
 * group type and generation. setList copies entries into the adapter's own list. When a recycled
 * row is passed in, getView takes its holder from the row's tag, then rebinds text and sizes. Code
 * and name shrink to smaller text tiers as they get longer, and a long press on any field shows
 * its full text in a dialog.
 */
package com.galderio.plugin_nursery.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.bean.ResInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfoAdapter extends BaseAdapter {
    private Context mContext;
    List<ResInfo> list;

    public ResourceInfoAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<>();
    }

    /**
     * Copies into the owned list, so later changes to the argument are not seen; callers must call
     * notifyDataSetChanged afterwards, and a null argument throws after the old rows are cleared.
     */
    public void setList(List<ResInfo> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        final ViewHoder hoder;
        // A recycled row already carries the holder set at the end of an earlier call, so it is
        // read back instead of being created.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_resource_info, null);
            hoder = new ViewHoder();
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        // Views are looked up again even for a recycled row, which refills a reused holder with
        // the same views.
        hoder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
        hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        hoder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
        hoder.tv_generation = (TextView) convertView.findViewById(R.id.tv_generation);

        ResInfo item = (ResInfo) getItem(position);
        hoder.tv_id.setText(item.getCode());
        hoder.tv_name.setText(item.getName());
        hoder.tv_group.setText(item.getGroupType());
        hoder.tv_generation.setText(item.getGeneration());

        // Every branch sets a size, so a recycled row never keeps the small size left by a longer
        // item it showed before. Code and name must be non-null. A 41-character name uses dp_6,
        // one of exactly 40 characters uses dp_9, and one of 10 or fewer uses text_small.
        if (item.getCode().length() > 40) {
            hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getCode().length() > 20 ) {
            hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        }  else if (item.getCode().length() > 10) {
            hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_id.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }
        if (item.getName().length() > 40) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getName().length() > 20 ) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        }  else if (item.getName().length() > 10) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        // Group and generation keep the layout's text size but still get the full-text dialog.
        setOnLongClick(hoder.tv_id);
        setOnLongClick(hoder.tv_name);
        setOnLongClick(hoder.tv_group);
        setOnLongClick(hoder.tv_generation);

        convertView.setTag(hoder);

        return convertView;
    }

    /**
     * Returning false leaves the long click unconsumed by this listener; the dialog's negative
     * button only dismisses it.
     */
    public void setOnLongClick(TextView textView) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(mContext);
                normalDialog.setMessage(((TextView) v).getText().toString());
                normalDialog.setNegativeButton("关闭", null);
                normalDialog.show();
                return false;
            }
        });
    }

    /**
     * Cached in the row's tag so a recycled row can skip creating it.
     */
    class ViewHoder {
        TextView tv_id, tv_name, tv_group, tv_generation;
    }
}
