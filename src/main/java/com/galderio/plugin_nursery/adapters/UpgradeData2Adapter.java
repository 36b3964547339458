/*
 * Backs an editable list of UpgradeData rows in item_upgrade_data_2 layouts. Each row pairs a
 * resource column with a hybrid column and adds a panicle field, a status name, a count and an
 * operate control. setList copies entries in, and getView builds a fresh row on each call and
 * binds it. Edits to the panicle field are written into the list entry at the row's tagged
 * position, with isEdit set to true on that entry. The operate control and the panicle field are
 * both keyed by the row position, and both are hidden or locked when STATUS is "1".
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
import com.galderio.plugin_nursery.bean.UpgradeData;

import java.util.ArrayList;
import java.util.List;

public class UpgradeData2Adapter extends BaseAdapter{
    private Context mContext;
    List<UpgradeData> list;
    /**
     * Shared by every row's operate control; it receives the clicked view, whose tag holds the row
     * position.
     */
    private View.OnClickListener onClickListener;

    /**
     * The listener passed here is attached only to each row's operate control, not to whole rows.
     */
    public UpgradeData2Adapter(Context mContext,View.OnClickListener onItemClickListener) {
        this.mContext = mContext;
        list = new ArrayList<>();
        this.onClickListener = onItemClickListener;
    }

    /**
     * Copies into the owned list; callers need notifyDataSetChanged afterwards, and a null
     * argument throws after the old rows are cleared.
     */
    public void setList(List<UpgradeData> list) {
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
        // The position doubles as the id, so it follows the row's place in the list, not the
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // convertView is ignored, so every call inflates a new row with a new holder and a new
        // watcher.
        convertView = layoutInflater.inflate(R.layout.item_upgrade_data_2, null);

        final ViewHoder hoder = new ViewHoder();

        hoder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        hoder.tv_sprike = (EditText) convertView.findViewById(R.id.tv_sprike);
        hoder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
        hoder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        hoder.tv_res_code1 = (TextView) convertView.findViewById(R.id.tv_res_code1);
        hoder.tv_res_name1 = (TextView) convertView.findViewById(R.id.tv_res_name1);
        hoder.tv_res_type1 = (TextView) convertView.findViewById(R.id.tv_res_type1);
        hoder.tv_res_code2 = (TextView) convertView.findViewById(R.id.tv_res_code2);
        hoder.tv_res_name2 = (TextView) convertView.findViewById(R.id.tv_res_name2);
        hoder.tv_res_type2 = (TextView) convertView.findViewById(R.id.tv_res_type2);
        hoder.tv_areacnt = (TextView) convertView.findViewById(R.id.tv_areacnt);

        UpgradeData item = (UpgradeData) getItem(position);
        hoder.tv_num.setText(item.getNEWCODE());
        // Set before the watcher is attached, so binding does not mark the entry as edited.
        hoder.tv_sprike.setText(item.getPANICLE());
        hoder.tv_state.setText(item.getSTATUSNAME());
        hoder.tv_res_code1.setText(item.getRESOURCE_CODE());
        hoder.tv_res_name1.setText(item.getRESOURCE_NAME());
        hoder.tv_res_type1.setText(item.getRESOURCE_TYPE_NAME());
        hoder.tv_res_code2.setText(item.getHYBRID_CODE());
        hoder.tv_res_name2.setText(item.getHYBRID_NAME());
        hoder.tv_res_type2.setText(item.getHYBRID_TYPE_NAME());
        // STICKCNT is shown in the tv_areacnt view.
        hoder.tv_areacnt.setText(item.getSTICKCNT());

        // STATUS must be non-null. The value "1" hides the operate control with INVISIBLE, which
        // keeps its space in the layout, and locks the panicle field; any other value shows and
        // unlocks both.
        if (item.getSTATUS().equals("1")) {
            hoder.tv_operate.setVisibility(View.INVISIBLE);
            hoder.tv_sprike.setEnabled(false);
        } else {
            hoder.tv_operate.setVisibility(View.VISIBLE);
            hoder.tv_sprike.setEnabled(true);
        }

        hoder.tv_sprike.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text writes nothing, so clearing the field neither sets isEdit nor clears
                // PANICLE.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    // Reads the position stored on the field just after this watcher is attached,
                    // so the edit goes to the entry this row shows.
                    int tag = (int) hoder.tv_sprike.getTag();
                    list.get(tag).isEdit = true;
                    list.get(tag).setPANICLE(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Must hold the row position before the user can type, because the watcher above depends
        // on it.
        hoder.tv_sprike.setTag(position);

        // Longer text gets a smaller size: over 40 characters uses dp_6, 21 to 40 uses dp_9, 11 to
        // 20 uses dp_12, and 10 or fewer uses text_small. A 15-character hybrid name therefore
        // uses dp_12. All four strings must be non-null.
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

        // The shared listener is handed this view, so it finds the row through this tag.
        hoder.tv_operate.setOnClickListener(onClickListener);
        hoder.tv_operate.setTag(position);

        setOnLongClick(hoder.tv_num);
        // The operate control has both a click and a long-press handler; because this long-press
        // listener returns true, a long press opens the dialog instead of also counting as a
        // click.
        setOnLongClick(hoder.tv_operate);
        setOnLongClick(hoder.tv_state);
        setOnLongClick(hoder.tv_res_code1);
        setOnLongClick(hoder.tv_res_name1);
        setOnLongClick(hoder.tv_res_type1);
        setOnLongClick(hoder.tv_res_code2);
        setOnLongClick(hoder.tv_res_name2);
        setOnLongClick(hoder.tv_res_type2);
        setOnLongClick(hoder.tv_areacnt);

        convertView.setTag(hoder);

        return convertView;
    }

    /**
     * A long press shows the view's full text in a dialog whose only button dismisses it.
     * Returning true consumes the long click.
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
                return true;
            }
        });
    }

    /**
     * Holds the row's views for one bind and is stored as the row's tag, though this adapter never
     * reads it back.
     */
    class ViewHoder {
        EditText tv_sprike;
        TextView tv_num,tv_res_name1, tv_res_name2, tv_state, tv_res_code1, tv_res_code2, tv_res_type1, tv_res_type2, tv_areacnt, tv_operate;
    }
}
