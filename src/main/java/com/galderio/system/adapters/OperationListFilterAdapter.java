/*
 * Backs a single-choice list of Comparison items: each row shows the item's title and a radio
 * button that is checked only on the row whose index equals the stored current position. A
 * position of -1, the starting value, leaves every button unchecked.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.bean.Comparison;

import java.util.ArrayList;
import java.util.List;

@TargetApi(19)
public class OperationListFilterAdapter extends BaseAdapter {

    private Context mContext;

    private List<Comparison> list;

    private int currentPosition = -1;


    public OperationListFilterAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Copies the given elements in place of the old ones; the raw List is stored unchecked, so it
     * must hold Comparison objects or getItem's callers fail.
     */
    public void addList(List list) {
        this.list.clear();
        this.list.addAll(list);
    }


    //设置选中状态
    public void setCurrentPosition(int position) {
        // Only stored here; the radio buttons change when rows are rebuilt, for example after
        // notifyDataSetChanged.
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comparison getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHoder hoder = new ViewHoder();
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_operation_filter, null);
        hoder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        hoder.rb_select = (RadioButton) itemView.findViewById(R.id.rb_select);
        Comparison obj = getItem(position);
        hoder.tv_title.setText(obj.getTitle());
        if(position==currentPosition){
            hoder.rb_select.setChecked(true);
        }else{
            hoder.rb_select.setChecked(false);
        }
        // The row's tag is the Comparison itself, so a click handler can read the item straight
        // from the clicked view.
        itemView.setTag(obj);
        return itemView;
    }

    class ViewHoder {
        TextView tv_title;
        RadioButton rb_select;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it alter what the list shows.
     */
    public List<Comparison> getCharacterList(){
        return list;
    }

}
