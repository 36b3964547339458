/*
 * Shows a single-choice list of CharacterItem titles, each row with a radio button that is checked
 * only for the row at currentPosition. No click handling is set here, so the caller sets the
 * position with setCurrentPosition and refreshes the list to move the check.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class CharacterListFilterAdapter extends BaseAdapter {

    private Context mContext;

    private List<CharacterItem> list;

    /**
     * -1 leaves every radio button unchecked.
     */
    private int currentPosition = -1;

    public CharacterListFilterAdapter(Context context){
        this.mContext = context;
        this.list  = new ArrayList<>();
    }

    public void addList(List list){
        this.list.clear();
        this.list.addAll(list);
    }


    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharacterItem getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHoder hoder = new ViewHoder();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_character_filter, null);
        hoder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        hoder.rb_select = (RadioButton) view.findViewById(R.id.rb_select);
        view.setTag(hoder);

        CharacterItem item = getItem(position);
        hoder.tv_title.setText(item.getTitle());
        // The checked state is worked out again from currentPosition each time a row is built, so
        // it does not depend on an earlier touch on the button.
        if(position == currentPosition){
            hoder.rb_select.setChecked(true);
        }else{
            hoder.rb_select.setChecked(false);
        }

        return view;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<CharacterItem> getCharacterList(){
        return list;
    }

    class ViewHoder{
        TextView tv_title;
        RadioButton rb_select;
    }
}
