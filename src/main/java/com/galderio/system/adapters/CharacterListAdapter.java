/*
 * Lists CharacterItems, each with a switch that sets doSelect and a label that switches the item's
 * mark on and off. Type 4 items use the fixed flag and all other types use mainInvestigate. The
 * label is blue while the mark is set and gray while it is clear. Fixing a type 4 item is refused
 * while any earlier item is selected but not fixed. Clearing a type 4 item's fix, either from its
 * label or through its switch, also clears the fix on every later type 4 item and then refreshes
 * the list. The listeners change the items in place, and callers read them back through
 * getCharacterList.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class CharacterListAdapter extends BaseAdapter {

    private Context mContext;

    private List<CharacterItem> list;
    /**
     * The row to highlight with bg_green2; -1 highlights none.
     */
    private int index = -1;

    public CharacterListAdapter(Context context){
        this.mContext = context;
        this.list  = new ArrayList<>();
    }

    public void addList(List list){
        this.list.clear();
        this.list.addAll(list);
    }

    public void setSelect(int position){
        this.index = position;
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

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_character, null);
        hoder.tv_title = (TextView)view.findViewById(R.id.tv_title);
        hoder.sw_select = (Switch)view.findViewById(R.id.sw_select);
        hoder.tv_select = (TextView)view.findViewById(R.id.tv_select);
        hoder.rl_bg = (RelativeLayout)view.findViewById(R.id.rl_bg);
        view.setTag(hoder);

        CharacterItem item = getItem(position);
        hoder.tv_title.setText(item.getTitle());
        hoder.sw_select.setChecked(item.isDoSelect());
        hoder.sw_select.setTag(item);
        hoder.tv_select.setTag(item);

        if(index == position){
            hoder.rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.bg_green2));
        }else{
            hoder.rl_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        // Blue means a main-investigated item that is not type 4, or a fixed item; every other
        // case is gray.
        if (item.isMainInvestigate() && item.getType() != 4) {
            hoder.tv_select.setTextColor(0xff0a7fc2);
        } else if(item.isFixed()){
            hoder.tv_select.setTextColor(0xff0a7fc2);
        }else {
            hoder.tv_select.setTextColor(0xffCCCCCC);
        }

        // Type 4 already rules out 10 and 11, so only type 4 gets R.string.guding and every other
        // type gets R.string.zhudiaocha.
        if(item.getType() ==4 && item.getType() != 10 && item.getType() != 11){
            hoder.tv_select.setText(mContext.getResources().getText(R.string.guding));
        }else{
            hoder.tv_select.setText(mContext.getResources().getText(R.string.zhudiaocha));
        }

        // The label shows only while the switch is on, and never for types 10 and 11.
        if(hoder.sw_select.isChecked() && item.getType() != 10 && item.getType() != 11){
            hoder.tv_select.setVisibility(View.VISIBLE);
        }else{
            hoder.tv_select.setVisibility(View.GONE);
        }

        // Attached after setChecked above, so setting the initial state does not fire this
        // listener.
        hoder.sw_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // item1 is the same object as list.get(position), read back from the tag.
                CharacterItem item1 = (CharacterItem)hoder.sw_select.getTag();
                if(item1.getType() ==4){ //固定
                    // For example, switching the type 4 item at position 2 in a 6-item list clears
                    // fixed on every type 4 item at positions 2 to 5, while earlier items keep
                    // theirs. notifyDataSetChanged rebuilds the rows so the other rows repaint.
                    for(int i=position; i< list.size(); i++){
                        if (list.get(i).getType() == 4) {
                            list.get(i).setFixed(false);
                            hoder.tv_select.setTextColor(0xffCCCCCC);
                        }
                    }
                    notifyDataSetChanged();
                }else{
                    item1.setMainInvestigate(b);
                }

                item1.setDoSelect(b);

                if(hoder.sw_select.isChecked() && item1.getType() != 10 && item1.getType() != 11){
                    hoder.tv_select.setVisibility(View.VISIBLE);
                }else{
                    hoder.tv_select.setVisibility(View.GONE);
                }
                // For type 4 the loop above has already cleared item1's fixed flag, so this branch
                // paints the label gray.
                if(item1.getType() ==4) { //固定
                    if (!item1.isFixed()) {
                        item1.setFixed(false);
                        hoder.tv_select.setTextColor(0xffCCCCCC);
                    } else {
                        item1.setFixed(true);
                        hoder.tv_select.setTextColor(0xff0a7fc2);
                    }
                }else {
                    // mainInvestigate was just set to the switch state, so the color follows the
                    // switch: on gives blue and off gives gray.
                    if (!item1.isMainInvestigate()) {
                        item1.setMainInvestigate(false);
                        hoder.tv_select.setTextColor(0xffCCCCCC);
                    } else {
                        item1.setMainInvestigate(true);
                        hoder.tv_select.setTextColor(0xff0a7fc2);
                    }
                }
            }
        });

        hoder.tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharacterItem item = (CharacterItem)hoder.tv_select.getTag();
                if(item.getType() ==4){ //固定
                    if (!item.isFixed()) {
                        boolean b = true;
                        // For example, if positions 0 and 1 are selected, 0 is fixed and 1 is not,
                        // then fixing position 2 is refused with a toast. Fixed items may only
                        // extend an unbroken run of fixed selections.
                        for(int i=0; i<position; i++){
                            if(list.get(i).isDoSelect() && !list.get(i).isFixed()){
                                b = false;
                            }
                        }
                        if (!b) {
                            Toast.makeText(mContext, "固定性状不能跳跃选中", Toast.LENGTH_SHORT).show();
                        }else {
                            item.setFixed(true);
                            hoder.tv_select.setTextColor(0xff0a7fc2);
                        }
                    }else{
                        // Unfixing works in cascade, like the switch path: this item and every
                        // later type 4 item lose fixed.
                        for(int i=position; i< list.size(); i++){
                            if (list.get(i).getType() == 4) {
                                list.get(i).setFixed(false);
                                hoder.tv_select.setTextColor(0xffCCCCCC);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }else {
                    // For types other than 4 the label just toggles mainInvestigate and its color.
                    if (!item.isMainInvestigate()) {
                        item.setMainInvestigate(true);
                        hoder.tv_select.setTextColor(0xff0a7fc2);
                    } else {
                        item.setMainInvestigate(false);
                        hoder.tv_select.setTextColor(0xffCCCCCC);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Returns the live list, so the caller sees the flags changed by the listeners.
     */
    public List<CharacterItem> getCharacterList(){
        return list;
    }

    class ViewHoder{
        TextView tv_title;
        Switch sw_select;
        TextView tv_select;
        RelativeLayout rl_bg;

    }
}
