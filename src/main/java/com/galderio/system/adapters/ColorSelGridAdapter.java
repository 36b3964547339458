/*
 * Shows a grid of color swatches taken from a list of color ints and marks the cell at
 * currentIndex with a gray frame. When there are fewer than ten colors, one extra framed cell is
 * added after them. Clicks and long clicks go to the caller's listeners, which tell cells apart by
 * the position tag and the R.id.first tag: 0 for a color cell and 1 for the extra cell.
 */
package com.galderio.system.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.galderio.system.R;

import java.util.ArrayList;
import java.util.List;

public class ColorSelGridAdapter extends BaseAdapter {

    private Context mContext;

    private List<Integer> list;

    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;

    private int currentIndex = -1;

    public ColorSelGridAdapter(Context context, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener){
        this.mContext = context;
        this.list  = new ArrayList<>();
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    public void setCurrentIndex(int index){
        currentIndex = index;
    }

    public void addList(List list){
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        // For example, 7 colors give 8 cells; 10 or more colors give exactly one cell per color
        // and no extra cell.
        if(list.size()<10){
            return list.size() + 1;
        }else {
            return list.size();
        }
    }

    @Override
    public Integer getItem(int i) {
        // Only valid for i below list.size(); getView never calls it for the extra cell's index.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHoder hoder = new ViewHoder();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_color, null);
        hoder.v_color = view.findViewById(R.id.v_color);
        hoder.rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        hoder.rl_bg.setOnClickListener(onClickListener);
        hoder.rl_bg.setOnLongClickListener(onLongClickListener);
        // The plain tag is the grid position; R.id.first defaults to 0, meaning a color cell.
        hoder.rl_bg.setTag(i);
        hoder.rl_bg.setTag(R.id.first, 0);
        if(i == currentIndex){
            hoder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_gray_k));
        }else{
            hoder.rl_bg.setBackgroundDrawable(null);
        }
        // The extra cell is always framed and tagged 1, whatever currentIndex is, and its swatch
        // gets no color.
        if(list.size()<10){
            if(i < list.size()) {
                hoder.v_color.setBackgroundColor(getItem(i));
            }else{
                hoder.rl_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_gray_k));
                hoder.rl_bg.setTag(R.id.first, 1);
            }
        }else {
            hoder.v_color.setBackgroundColor(getItem(i));
        }

        view.setTag(hoder);
        return view;
    }


    class ViewHoder{
        View v_color;
        RelativeLayout rl_bg;
    }
}
