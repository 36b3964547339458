/*
 * Displays a read-only table: each row is a list of strings, and every string becomes one equally
 * weighted cell in a horizontal line. addList swaps in new rows, and getView inflates a fresh row
 * layout on each call and fills it with cells. Cell text shrinks in steps as it lengthens, and a
 * long press on any cell shows its full text in a dialog.
 */
package com.galderio.plugin_stock.adapters;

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
import com.galderio.plugin_stock.R;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class StockDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> list;


    public StockDetailsAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<List<String>>();
    }



    /**
     * Copies the given rows over the old ones; the caller has to refresh the list view afterwards,
     * since no change notification is sent.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder=new ViewHoder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view=inflater.inflate(R.layout.item_table_data_,null);
        hoder.ll_table_data = view.findViewById(R.id.ll_table_data);
        view.setTag(hoder);

        // Unlike the outbound detail adapters, every entry is shown, with no leading action cell
        // and no marker entry skipped; an empty row gives an empty line.
        final List<String> list=getItem(position);
        hoder.ll_table_data.removeAllViews();
        for (int i = 0 ; i<list.size();i++){
            View inflate2 = inflater.inflate(R.layout.layout_table_content, null);
            // WRAP_CONTENT plus weight 1 gives each cell an equal share of the row's spare width.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            inflate2.setLayoutParams(layoutParams2);
            TextView textView = inflate2.findViewById(R.id.tv_table_title);
            textView.setText(list.get(i));
            // For example, a 15-character value exceeds 10 but not 20 and so gets dp_12, while
            // values of 10 or fewer characters keep text_small. The chosen dimension is read in
            // pixels and passed through SystemOrder.px2dip before being set in dip.
            if (textView.getText().toString().length() > 40) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_6)));
            } else if (textView.getText().toString().length() > 20) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_9)));
            } else if (textView.getText().toString().length() > 10) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.dp_12)));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        SystemOrder.px2dip(mContext.getResources().getDimension(R.dimen.text_small)));
            }

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog's only button has a null listener, so pressing it just dismisses
                    // the dialog; returning false leaves the long click unconsumed.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setMessage(((TextView) view).getText().toString());
                    dialog.setNegativeButton("关闭", null);
                    dialog.show();
                    return false;
                }
            });
            hoder.ll_table_data.addView(inflate2);
        }
        return view;
    }


    class ViewHoder{
        LinearLayout ll_table_data;
    }
}
