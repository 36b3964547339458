/*
 * Renders each table row of a ListView as a horizontal strip of text cells, one per value, from a
 * list of rows set through addList. Each getView call inflates a new row and one cell view per
 * value. Font size shrinks as the cell text gets longer, and a long press on a cell opens a dialog
 * with its full text.
 */
package com.galderio.plugin_resource.adapters;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.plugin_resource.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class InfoManagerAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> list;


    /**
     * The list starts empty, so getCount returns 0 until addList is called.
     */
    public InfoManagerAdapter(Context mContext) {
        this.mContext = mContext;
        list = new ArrayList<>();
    }

    /**
     * Clears first so that each call replaces the rows rather than adding to them; the caller must
     * then call notifyDataSetChanged, as the activity does.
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
        // The row position doubles as its id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a new row view are made on every call; the passed convertView is
        // overwritten, so rows are never recycled and the tag set below is not read here.
        ViewHoder hoder = new ViewHoder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(R.layout.item_table_data_, null);
        hoder.ll_table_data = (LinearLayout) convertView.findViewById(R.id.ll_table_data);
        convertView.setTag(hoder);

        List<String> list = getItem(position);
        hoder.ll_table_data.removeAllViews();
        for(int i = 0; i < list.size(); i++){
            View view = inflater.inflate(R.layout.layout_table_content_res, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    , 1));
            TextView tv_table_title = (TextView) view.findViewById(R.id.tv_table_title);
            // The literal text "null" is shown as an empty cell.
            tv_table_title.setText(list.get(i).equals("null") ? "" : list.get(i));
            float size=0;
            // longer text is shown with a smaller font
            if(tv_table_title.getText().toString().length() > 40){
                size = SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6));
                tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }else if(tv_table_title.getText().toString().length() > 20){
                size = SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9));
                tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }else if(tv_table_title.getText().toString().length() > 10){
                size = SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12));
                tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }else {
                size = SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small));
                tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
            // Shows the cell's whole text in a dialog, which helps when the text is cut off;
            // returning false leaves the long click unconsumed.
            tv_table_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(((TextView)v).getText().toString());
                    builder.setNegativeButton("关闭",null);
                    builder.show();
                    return false;
                }
            });

            hoder.ll_table_data.addView(view);
        }

        return convertView;
    }

    /**
     * Holds only the row container that the cells are added to.
     */
    class ViewHoder {
        LinearLayout ll_table_data;
    }
}
