/*
 * Renders table rows whose cells are the strings of one List<String> per row, with an optional
 * control column in front chosen by the edit state. An edit state of 1 adds a grounding control
 * wired to the grounding click listener, 2 adds a checkbox wired to the checked-change listener,
 * and any other value adds nothing. getView reads the state and both listeners on every call, so
 * set them before the list draws or redraw it afterwards. Each cell's text size shrinks as its
 * text grows, and a long press on a cell opens a dialog with its full text.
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
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_stock.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class InboundPlanDetails2Adapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> list;
    private OnClickListener onClickGroudingLinstener;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Defaults to 0, which shows no control column.
     */
    private int editState;

    public InboundPlanDetails2Adapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<List<String>>();
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    /**
     * Shared by every row's grounding control. Each control carries its row position as an Integer
     * tag.
     */
    public void setOnClickGroudingLinstener(OnClickListener onClickGroudingLinstener) {
        this.onClickGroudingLinstener = onClickGroudingLinstener;
    }

    /**
     * Shared by every row's checkbox. The box's tag holds the row position that the listener
     * reads.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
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
        ViewHoder hoder = new ViewHoder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row view is inflated for every position, so views are never recycled between rows.
        View v = inflater.inflate(R.layout.item_table_data_, null);
        hoder.ll_table_data = (LinearLayout) v.findViewById(R.id.ll_table_data);
        v.setTag(hoder);

        List<String> item = getItem(i);

        // Clears any children the inflated layout declares, so the row holds only the cells added
        // below.
        hoder.ll_table_data.removeAllViews();

        if (editState == 1) {
            View view1 = inflater.inflate(R.layout.layout_table_content_grouding, null);
            // Weight 1 on every cell splits the row's spare width evenly among the control cell
            // and the text cells.
            view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            View gv = view1.findViewById(R.id.v_grouding);
            gv.setTag(i);
            gv.setOnClickListener(onClickGroudingLinstener);
            hoder.ll_table_data.addView(view1);
        } else if (editState == 2) {
            View view1 = inflater.inflate(R.layout.layout_table_content_check, null);
            view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            CheckBox cb = (CheckBox) view1.findViewById(R.id.v_check);
            // The Integer position tag lets the shared checked-change listener tell which row's
            // box changed.
            cb.setTag(i);
            cb.setOnCheckedChangeListener(onCheckedChangeListener);
            hoder.ll_table_data.addView(view1);
        }

        // One text cell per string, in list order. An empty row shows only the control column, if
        // there is one.
        for (int pos = 0; pos < item.size(); pos++) {
            View view2 = inflater.inflate(R.layout.layout_table_content, null);
            view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView tv = (TextView) view2.findViewById(R.id.tv_table_title);
            tv.setText(item.get(pos));
            // Text size depends on length. Over 40 characters uses dp_6, 21 to 40 uses dp_9, 11 to
            // 20 uses dp_12, and anything shorter uses text_small, so a 25-character cell gets
            // dp_9. The pixel value from getDimension goes through SystemOrder.px2dip and is
            // applied in dip units.
            if (tv.getText().toString().length() > 40) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
            } else if (tv.getText().toString().length() > 20) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
            } else if (tv.getText().toString().length() > 10) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
            }
            // Opens a dialog with the cell's full text and one button that only dismisses it.
            // Returning false reports the long press as unconsumed.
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

        return v;
    }
}
