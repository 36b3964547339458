/*
 * Renders a table where each item is a list of cell strings laid out side by side in one row,
 * every cell taking an equal share of the row's spare width. The cell at row currentPosition and
 * column currentIndex is highlighted; both start at -1, so nothing is highlighted until both are
 * set.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.callback.OnDataListViewFlushListener;

import java.util.ArrayList;
import java.util.List;

@TargetApi(19)
public class PlantingMapAdapter extends BaseAdapter {

    private Context mContext;

    private List<List> list;

    private int currentIndex = -1;

    private int currentPosition = -1;

    private OnDataListViewFlushListener onDataListViewFlushListener;


    public PlantingMapAdapter(Context context, OnDataListViewFlushListener onDataListViewFlushListener) {
        this.mContext = context;
        list = new ArrayList<>();
        this.onDataListViewFlushListener = onDataListViewFlushListener;
    }

    /**
     * Stores the highlighted cell's column and row; the highlight shows once rows are rebuilt.
     */
    public void setCurrent(int index, int position) {
        currentIndex = index;
        currentPosition = position;
    }

    public void addList(List list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoder hoder = new ViewHoder();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View itemView = mInflater.inflate(R.layout.item_table_data_, null);
        hoder.ll_table_data = (LinearLayout) itemView.findViewById(R.id.ll_table_data);
        itemView.setTag(hoder);
        List obj = getItem(position);
        // Clears any cells already in the container before the loop adds one cell per string.
        hoder.ll_table_data.removeAllViews();
        for (int i = 0; i < obj.size(); i++) {
            View view_item = mInflater.inflate(R.layout.layout_table_data, null);
            // WRAP_CONTENT with weight 1 lets the LinearLayout split leftover width evenly among
            // the cells.
            view_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            TextView tv_title = (TextView) view_item.findViewById(R.id.tv_table_title);
            // A cell whose text is exactly ID shows the hanglie string resource instead; every
            // cell must be a String or the cast throws.
            tv_title.setText(((String)obj.get(i)).equals("ID")?StringUtils.getString(R.string.hanglie):(CharSequence) obj.get(i));
            // The column index is kept as the cell's tag.
            tv_title.setTag(i);

            if (position == currentPosition && i == currentIndex) {
                // Opaque ARGB colour; only the one cell matching both indexes gets it.
                tv_title.setBackgroundColor(0xff87CEEB);
            }
            hoder.ll_table_data.addView(view_item);
        }

        return itemView;
    }

    class ViewHoder {
        LinearLayout ll_table_data;
    }

}
