/*
 * Backs a list of PollData rows, each bound into a freshly inflated item_poll_data layout. setList
 * replaces the adapter's own list, and getView reads the entry at a position to fill a resource
 * column and a hybrid column. It shrinks long codes and names into smaller text tiers and disables
 * the editable count field when the status is "1". Edits in that count field are written back into
 * the same list entry through the position stored in the field's tag, so the list also holds the
 * user's input. A long press on any read-only field opens a dialog with its full text.
 */
package com.galderio.plugin_nursery.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_nursery.R;
import com.galderio.plugin_nursery.bean.PollData;

import java.util.ArrayList;
import java.util.List;

public class PollDataAdapter extends BaseAdapter{
    /**
     * Used to inflate rows, resolve dimension resources and build the long-press dialog.
     */
    private Context mContext;
    /**
     * Owned by the adapter and changed in place; setList and the count-field watcher both write
     * into it, and the positions stored as view tags index into it.
     */
    List<PollData> list;

    public PollDataAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<>();
    }

    /**
     * Copies the given entries rather than keeping the caller's list, so later changes to the
     * argument do not reach the adapter. A null argument throws from addAll after the old rows are
     * already cleared. Nothing is redrawn here; callers need notifyDataSetChanged afterwards.
     */
    public void setList(List<PollData> list) {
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
        // The position doubles as the id, so an id only points at the same entry until the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // convertView is ignored and a new row is inflated on every call, so each row gets its own
        // views and its own text watcher.
        convertView = layoutInflater.inflate(R.layout.item_poll_data, null);

        final ViewHoder hoder = new ViewHoder();

        hoder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        hoder.tv_plantcnt = (EditText) convertView.findViewById(R.id.tv_plantcnt);
        hoder.tv_res_code1 = (TextView) convertView.findViewById(R.id.tv_res_code1);
        hoder.tv_res_name1 = (TextView) convertView.findViewById(R.id.tv_res_name1);
        hoder.tv_res_type1 = (TextView) convertView.findViewById(R.id.tv_res_type1);
        hoder.tv_res_code2 = (TextView) convertView.findViewById(R.id.tv_res_code2);
        hoder.tv_res_name2 = (TextView) convertView.findViewById(R.id.tv_res_name2);
        hoder.tv_res_type2 = (TextView) convertView.findViewById(R.id.tv_res_type2);

        PollData item = (PollData) getItem(position);
        hoder.tv_num.setText(item.getNEWCODE());
        // Set before the watcher is attached below, so filling the field while binding does not
        // write the value back into the list.
        hoder.tv_plantcnt.setText(item.getINDUCE());
        hoder.tv_res_code1.setText(item.getRESOURCE_CODE());
        hoder.tv_res_name1.setText(item.getRESOURCE_NAME());
        hoder.tv_res_type1.setText(item.getRESOURCE_TYPE_NAME());
        hoder.tv_res_code2.setText(item.getHYBRID_CODE());
        hoder.tv_res_name2.setText(item.getHYBRID_NAME());
        hoder.tv_res_type2.setText(item.getHYBRID_TYPE_NAME());
        // Each of the four code and name strings must be non-null because length() is called on
        // it. Longer text gets a smaller tier: a 25-character code fails the 40 test, passes the
        // 20 test and uses dp_9, while a 10-character code passes none and falls to text_small.
        // The dimension is read in pixels by getDimension and passed through SystemOrder.px2dip
        // before being applied in DIP units.
        if (item.getRESOURCE_CODE().length() > 40) {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getRESOURCE_CODE().length() > 20 ) {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        }  else if (item.getRESOURCE_CODE().length() > 10) {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }
        if (item.getRESOURCE_NAME().length() > 40) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getRESOURCE_NAME().length() > 20 ) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        }  else if (item.getRESOURCE_NAME().length() > 10) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        if (item.getHYBRID_CODE().length() > 40) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getHYBRID_CODE().length() > 20 ) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (item.getHYBRID_CODE().length() > 10) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }
        if (item.getHYBRID_NAME().length() > 40) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (item.getHYBRID_NAME().length() > 20 ) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (item.getHYBRID_NAME().length() > 10) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        // STATUS must be non-null; only the exact string "1" locks the count field, and any other
        // value leaves it editable.
        if (item.getSTATUS().equals("1")) {
            hoder.tv_plantcnt.setEnabled(false);
        } else {
            hoder.tv_plantcnt.setEnabled(true);
        }

        hoder.tv_plantcnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is not written, so clearing the field leaves the previous INDUCE
                // value in the list entry.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    // The tag is the row position set further down in getView, before any user
                    // edit can fire this callback, so the edit lands on the entry this row shows.
                    int tag = (int) hoder.tv_plantcnt.getTag();
                    list.get(tag).setINDUCE(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The editable count field gets no full-text dialog; every other field in the row does.
        setOnLongClick(hoder.tv_num);
        setOnLongClick(hoder.tv_res_code1);
        setOnLongClick(hoder.tv_res_name1);
        setOnLongClick(hoder.tv_res_type1);
        setOnLongClick(hoder.tv_res_code2);
        setOnLongClick(hoder.tv_res_name2);
        setOnLongClick(hoder.tv_res_type2);

        hoder.tv_plantcnt.setTag(position);

        convertView.setTag(hoder);

        return convertView;
    }

    /**
     * Each long press builds a fresh dialog from the view's current text, with a negative button
     * that has no listener and only dismisses it. Returning false leaves the long click unconsumed
     * by this listener.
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
     * Holds the row's views for the duration of one bind; it is stored as the row's tag but never
     * read back in this adapter.
     */
    class ViewHoder {
        EditText tv_plantcnt;
        TextView tv_res_name1, tv_res_name2, tv_num, tv_res_code1, tv_res_code2, tv_res_type1, tv_res_type2;
    }
}
