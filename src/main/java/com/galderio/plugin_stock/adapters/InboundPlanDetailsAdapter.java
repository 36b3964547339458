/*
 * Renders table rows from one List<String> per row, in which the last element is a marker rather
 * than a visible cell. When edit state is on, each visible row starts with a control column whose
 * edit and delete views are wired to the two listeners set through the setters, with the row
 * position as their tag. Text cells shrink as their text grows and open a dialog with their full
 * text on a long press. The setters only store values, so getView uses whatever state is current
 * when rows redraw.
 */
package com.galderio.plugin_stock.adapters;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_stock.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class InboundPlanDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> list;
    /**
     * Off by default, so rows show only text cells until setEditState(true) is called.
     */
    private boolean isEditState = false;
    /**
     * Shared by all rows. The Integer tag on each edit view tells it which row was tapped.
     */
    private OnClickListener onClickEditLinstener;
    private OnClickListener onClickDeleteLinstener;

    public InboundPlanDetailsAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<List<String>>();
    }

    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    public void setOnclickEditClickLinstener(OnClickListener onClickEditLinstener) {
        this.onClickEditLinstener = onClickEditLinstener;
    }

    public void setOnclickDeleteClickLinstener(OnClickListener onClickDeleteLinstener) {
        this.onClickDeleteLinstener = onClickDeleteLinstener;
    }

    /**
     * Copies the given rows into the adapter's list and replaces the old ones. No observers are
     * notified.
     */
    public void addList(List<List<String>> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List<String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHoder {
        LinearLayout ll_table_data;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Every row must have at least one element, because the marker is read at size minus one.
        // An empty row throws IndexOutOfBoundsException.
        List<String> item = getItem(i);
        ViewHoder hoder = new ViewHoder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_table_data_, null);
        hoder.ll_table_data = (LinearLayout) v.findViewById(R.id.ll_table_data);
        v.setTag(hoder);

        // Clears any children the inflated layout declares, so a "-1" row ends up with an empty
        // container.
        hoder.ll_table_data.removeAllViews();
        // the last column is a marker and is not shown; rows marked "-1" stay empty
        if (!item.get(item.size() - 1).equals("-1")) {
            // The edit and delete views share one inflated control column, which is added ahead of
            // the text cells.
            if (isEditState) {
                View view1 = inflater.inflate(R.layout.layout_table_content_edit, null);
                view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                View ev = view1.findViewById(R.id.v_edit);
                ev.setTag(i);
                ev.setOnClickListener(onClickEditLinstener);

                View dv = view1.findViewById(R.id.v_delete);
                dv.setTag(i);
                dv.setOnClickListener(onClickDeleteLinstener);
                hoder.ll_table_data.addView(view1);
            }

            // Stops before the marker, so a row like [A, B, 7] shows cells A and B only.
            for (int pos = 0; pos < item.size() - 1; pos++) {
                View view2 = inflater.inflate(R.layout.layout_table_content, null);
                view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                TextView tv = (TextView) view2.findViewById(R.id.tv_table_title);
                tv.setText(item.get(pos));
                // Same length bands as the text size rule. For example, a 45-character cell gets
                // dp_6, a 12-character cell gets dp_12, and a 5-character cell gets text_small.
                if (tv.getText().toString().length() > 40) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
                } else if (tv.getText().toString().length() > 20) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
                } else if (tv.getText().toString().length() > 10) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
                }
                // A long press opens a dialog with the cell's full text and one button that only
                // dismisses it. Returning false reports the press as unconsumed.
                tv.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(((TextView) v).getText().toString());
                        builder.setNegativeButton("关闭", null);
                        builder.show();
                        return false;
                    }
                });

                hoder.ll_table_data.addView(view2);
            }
        }

        return v;
    }
}
