/*
 * Backs a single-choice list: each row shows a string from stringsArr, or, when bgColorArr is
 * non-null, a blank swatch of the color at that index, beside a radio button checked only at
 * curSelPosition. The constructor, sel and setCurrentSelPositoin set that position, and rows show
 * a change only once the list redraws them. getItem returns null, so callers work with positions.
 */
package com.galderio.system.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galderio.system.R;

public class ListFragmentSelectAdapter extends BaseAdapter {
    Context mContext;
    String[] stringsArr;
    int[] bgColorArr;
    int curSelPosition;
    String curValue;

    public ListFragmentSelectAdapter(Context context, String[] stringsArr, int[] bgColorArr,
                                     String curSelValue) {
        this.mContext = context;
        this.stringsArr = stringsArr;
        this.bgColorArr = bgColorArr;
        this.curValue = curSelValue;
        // Every entry is scanned, so with duplicates the last match wins; if nothing matches,
        // including a null value, curSelPosition keeps its default 0 and the first row shows as
        // checked.
        for (int i = 0; i < this.stringsArr.length; i++) {
            if (this.stringsArr[i].equals(curSelValue)) {
                this.curSelPosition = i;
            }
        }
    }

    public void sel(String str) {
        // Same last-match scan, but an unmatched string leaves the previous selection in place
        // rather than resetting it to 0.
        for (int i = 0; i < this.stringsArr.length; i++) {
            if (this.stringsArr[i].equals(str)) {
                this.curSelPosition = i;
            }
        }
    }

    public void setCurrentSelPositoin(int newSel) {
        // Not range-checked: a value outside 0 to count minus 1, such as -1, leaves every row
        // unchecked.
        this.curSelPosition = newSel;
    }

    @Override
    public int getCount() {
        // The row count comes from the strings alone, so a non-null bgColorArr must be at least as
        // long or getView throws ArrayIndexOutOfBoundsException.
        return this.stringsArr.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_select_list, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ll_bg = convertView.findViewById(R.id.ll_bg);
        holder.tv_name = convertView.findViewById(R.id.tv_uid);
        holder.tv_name.setText(stringsArr[position]);
        holder.cb_sel = convertView.findViewById(R.id.cb_sel);

        if (bgColorArr != null) {
            holder.tv_name.setText("");
            holder.tv_name.setBackgroundColor(bgColorArr[position]);
        }

        // Both branches set the state because a recycled row may still carry the check from the
        // position it showed before.
        if (curSelPosition == position) {
            holder.cb_sel.setChecked(true);
        } else {
            holder.cb_sel.setChecked(false);
        }


        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_bg;
        TextView tv_name;
        RadioButton cb_sel;
    }
}
