/*
 * Shows each UpgradeData record as one list row with a resource code, name and type, and writes
 * edits from the row's editable field back into the record. setList loads the records. getView
 * builds a new row on each call, sizes the code and name by text length, and attaches the
 * listeners. Rows whose STATUS is "1" are read-only. The text watchers and the shared click
 * listener find their record through the position stored as a view tag.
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

public class UpgradeDataAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Records shown by the adapter; the text watchers update the records held here in place.
     */
    List<UpgradeData> list;
    private View.OnClickListener onClickListener;


    public UpgradeDataAdapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        list = new ArrayList<>();
        this.onClickListener = onClickListener;
    }


    /**
     * Replaces the contents with a copy of the given records without notifying the list view, so
     * the caller must call notifyDataSetChanged afterwards. A null argument throws after the list
     * has been cleared.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each EditText carries
        // a single watcher and no holder is reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_data, null);
        ViewHoder hoder = new ViewHoder();
        hoder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        hoder.tv_sprike = (EditText) convertView.findViewById(R.id.tv_sprike);
        hoder.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
        hoder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        hoder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
        hoder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        hoder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

        UpgradeData upgradeData = (UpgradeData) getItem(position);
        hoder.tv_num.setText(upgradeData.getNEWCODE());
        hoder.tv_state.setText(upgradeData.getSTATUSNAME());
        hoder.tv_code.setText(upgradeData.getRESOURCE_CODE());
        hoder.tv_name.setText(upgradeData.getRESOURCE_NAME());
        hoder.tv_type.setText(upgradeData.getRESOURCE_TYPE_NAME());
        // The text is set before the watcher is attached, so loading the row leaves isEdit
        // untouched.
        hoder.tv_sprike.setText(upgradeData.getPANICLE());
        //根据文本长度设置字体大小
        if (upgradeData.getRESOURCE_CODE().length() > 40) {
            // Over 40 characters gives dp_6, 21 to 40 gives dp_9, 11 to 20 gives dp_12, and
            // anything else gives text_small, so a 15-character code gets dp_12. The pixel
            // dimension passes through px2dip and is applied in dip units. A null code throws
            // here.
            hoder.tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getRESOURCE_CODE().length() > 20) {
            hoder.tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getRESOURCE_CODE().length() > 10) {
            hoder.tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        // The name follows the same thresholds, while the type keeps its layout size.
        if (upgradeData.getRESOURCE_NAME().length() > 40) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getRESOURCE_NAME().length() > 20) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getRESOURCE_NAME().length() > 10) {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }
        //状态为1时隐藏操作按钮并禁止编辑
        if (upgradeData.getSTATUS().equals("1")) {
            // The operate view stays in the layout but is hidden, and editing is blocked. A null
            // STATUS throws here.
            hoder.tv_operate.setVisibility(View.INVISIBLE);
            hoder.tv_sprike.setEnabled(false);
        } else {
            hoder.tv_operate.setVisibility(View.VISIBLE);
            hoder.tv_sprike.setEnabled(true);
        }


        hoder.tv_sprike.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is stored, so clearing the field keeps the previous PANICLE.
                // Any stored change sets isEdit.
                if (!TextUtils.isEmpty(s.toString())) {
                    int p = (int) hoder.tv_sprike.getTag();
                    list.get(p).isEdit = true;
                    list.get(p).setPANICLE(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher above reads this tag when the user types. It is set here, after the watcher
        // is attached but before any input.
        hoder.tv_sprike.setTag(position);//设置tag 是item的position

        // One listener serves all rows and reads this position tag to find the record.
        hoder.tv_operate.setOnClickListener(onClickListener);
        hoder.tv_operate.setTag(position);
        setOnLongClick(hoder.tv_num);
        setOnLongClick(hoder.tv_operate);
        setOnLongClick(hoder.tv_state);
        setOnLongClick(hoder.tv_code);
        setOnLongClick(hoder.tv_name);
        setOnLongClick(hoder.tv_type);

        convertView.setTag(hoder);

        return convertView;
    }

    /**
     * A long press opens a dialog that shows the view's full text, with a close button that only
     * dismisses it.
     */
    public void setOnLongClick(TextView textView) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(((TextView) view).getText().toString());
                builder.setNegativeButton("关闭", null);
                builder.show();
                // The long press is consumed, so no click follows on release.
                return true;
            }
        });
    }

    /**
     * Views of one row, stored as the row's tag but never read back.
     */
    class ViewHoder {
        TextView tv_num,
                tv_operate,
                tv_state,
                tv_code,
                tv_name,
                tv_type;
        EditText tv_sprike;
    }


}
