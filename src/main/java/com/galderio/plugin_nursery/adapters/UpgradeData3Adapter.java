/*
 * Shows each UpgradeData record as a list row that pairs a resource with a hybrid, and writes
 * edits from the row's editable field back into the record. A caller loads records with setList,
 * and the list view then calls getCount and getView. getView builds a fresh row on each call,
 * fills its text views, sizes the four code and name fields by text length, and wires the
 * listeners. Rows whose STATUS is "1" are read-only. The text watchers and the shared click
 * listener find their record through the position stored as a view tag, and the watchers modify
 * the shared list in place.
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

public class UpgradeData3Adapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing records. setList replaces its contents, and the text watchers in getView change the
     * records it holds in place.
     */
    List<UpgradeData> list;
    /**
     * One listener is shared by every row's operate view, and it tells rows apart by the position
     * tag set in getView.
     */
    private View.OnClickListener onClickListener;


    public UpgradeData3Adapter(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        list = new ArrayList<>();
        this.onClickListener = onClickListener;
    }


    /**
     * Copies the given records into the adapter's own list, so later changes to the caller's list
     * are not seen. It does not notify the list view, so the caller must call notifyDataSetChanged
     * afterwards. A null argument throws from addAll after the list has already been cleared.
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
        // The id is just the position, so it changes whenever setList reorders the records.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call, so no view is reused and
        // each EditText receives exactly one TextWatcher.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_upgrade_data_3, null);
        ViewHoder hoder = new ViewHoder();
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

        // Throws if the position is outside the list; the list view asks only for positions below
        // getCount.
        UpgradeData upgradeData = (UpgradeData) getItem(position);
        hoder.tv_num.setText(upgradeData.getNEWCODE());
        // The text is set before the watcher is attached, so filling the row does not mark the
        // record as edited.
        hoder.tv_sprike.setText(upgradeData.getPANICLE());
        hoder.tv_state.setText(upgradeData.getSTATUSNAME());
        hoder.tv_res_code1.setText(upgradeData.getRESOURCE_CODE());
        hoder.tv_res_name1.setText(upgradeData.getRESOURCE_NAME());
        hoder.tv_res_type1.setText(upgradeData.getRESOURCE_TYPE_NAME());
        hoder.tv_res_code2.setText(upgradeData.getHYBRID_CODE());
        hoder.tv_res_name2.setText(upgradeData.getHYBRID_NAME());
        hoder.tv_res_type2.setText(upgradeData.getHYBRID_TYPE_NAME());
        //根据文本长度设置字体大小
        if (upgradeData.getRESOURCE_CODE().length() > 40) {
            // Longer text gets smaller type: over 40 characters uses dp_6, 21 to 40 uses dp_9, 11
            // to 20 uses dp_12, and anything else uses text_small, so a 25-character code takes
            // dp_9. getDimension returns pixels, and the result of px2dip is applied in dip units.
            // A null code throws here.
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getRESOURCE_CODE().length() > 20) {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getRESOURCE_CODE().length() > 10) {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_code1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        // The resource name uses the same thresholds, while the type views keep their layout size.
        if (upgradeData.getRESOURCE_NAME().length() > 40) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getRESOURCE_NAME().length() > 20) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getRESOURCE_NAME().length() > 10) {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_name1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        // The hybrid code and name repeat the same scheme for the second column.
        if (upgradeData.getHYBRID_CODE().length() > 40) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getHYBRID_CODE().length() > 20) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getHYBRID_CODE().length() > 10) {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_code2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        if (upgradeData.getHYBRID_NAME().length() > 40) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
        } else if (upgradeData.getHYBRID_NAME().length() > 20) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
        } else if (upgradeData.getHYBRID_NAME().length() > 10) {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
        } else {
            hoder.tv_res_name2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
        }

        //状态为1时隐藏操作按钮并禁止编辑
        if (upgradeData.getSTATUS().equals("1")) {
            // INVISIBLE hides the operate view but keeps its space, so the row layout does not
            // shift. STATUS must be non-null, or equals throws.
            hoder.tv_operate.setVisibility(View.INVISIBLE);
            hoder.tv_sprike.setEnabled(false);
        } else {
            hoder.tv_operate.setVisibility(View.VISIBLE);
            hoder.tv_sprike.setEnabled(true);
        }


        // Copies each non-empty edit into the record's PANICLE and sets isEdit, so the caller can
        // read changed values from the list after the user types.
        hoder.tv_sprike.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field leaves the record's last non-empty
                // value and its isEdit flag unchanged.
                if (!TextUtils.isEmpty(s.toString())) {
                    // The position comes from the tag rather than from the captured parameter; the
                    // tag is set below, before the user can type.
                    int p = (int) hoder.tv_sprike.getTag();
                    list.get(p).isEdit = true;
                    list.get(p).setPANICLE(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hoder.tv_sprike.setTag(position);//设置tag 是item的position

        // The same listener serves every row, and the position tag lets it find which record was
        // tapped.
        hoder.tv_operate.setOnClickListener(onClickListener);
        hoder.tv_operate.setTag(position);
        // Long-pressing any of these text views, including the operate one, shows its full text in
        // a dialog.
        setOnLongClick(hoder.tv_num);
        setOnLongClick(hoder.tv_operate);
        setOnLongClick(hoder.tv_state);
        setOnLongClick(hoder.tv_res_code1);
        setOnLongClick(hoder.tv_res_name1);
        setOnLongClick(hoder.tv_res_type1);
        setOnLongClick(hoder.tv_res_code2);
        setOnLongClick(hoder.tv_res_name2);
        setOnLongClick(hoder.tv_res_type2);
        // The holder is stored but never read back, because rows are always inflated fresh.
        convertView.setTag(hoder);

        return convertView;
    }

    /**
     * Attaches a listener that opens a dialog holding the view's current text, with a single close
     * button that only dismisses it.
     */
    public void setOnLongClick(TextView textView) {
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(((TextView) view).getText().toString());
                builder.setNegativeButton("关闭", null);
                builder.show();
                // Returning true consumes the long press, so no click follows on release.
                return true;
            }
        });
    }

    /**
     * Groups the row's views looked up in getView; tv_sprike is the only editable one.
     */
    class ViewHoder {
        TextView tv_num,
                tv_newcode,
                tv_operate,
                tv_state,
                tv_res_code1,
                tv_res_name1,
                tv_res_type1,
                tv_res_code2,
                tv_res_name2,
                tv_res_type2;
        EditText tv_sprike;//抽雄株数
    }


}
