/*
 * Presents a single-choice list of strings inflated from widget_list_select and reports each
 * picked item to a ListSelectFragmentListener. Views are bound only when setSelectItems calls
 * initView, so setSelectItems must come before setTitle. The listener should be set before the
 * user picks an item.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.callback.ListSelectFragmentListener;
import com.galderio.system.main.ListFragmentSelectAdapter;

/**
 * 单选列表
 */
public class ListSelectFragmentView  extends LinearLayout implements View.OnClickListener {
    private View view;
    private Context mContext;
    private LinearLayout ll_bg;
    private ListView lv_list;
    private TextView tv_title;
    private ListSelectFragmentListener listSelectFragmentListener;
    private String[] selectItems;
    private String currentValue;
    private ListFragmentSelectAdapter adapter;

    public ListSelectFragmentView(Context context) {
        this(context, null);
    }

    public ListSelectFragmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_list_select,this,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bg :

                break;
        }
    }

    public void setTitle(String title){
        tv_title.setText(title);
    }

    public void initView() {
        // Each call rebuilds the adapter and the item click handler, so calling setSelectItems
        // again replaces both the list and its marked value.
        tv_title=(TextView) view.findViewById(R.id.tv_title);
        lv_list=(ListView) view.findViewById(R.id.lv_list);

        adapter = new ListFragmentSelectAdapter(mContext,selectItems,null,currentValue);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped string as current, redraws the list, and then passes that
                // string to the listener; position indexes selectItems directly.
                adapter.sel(selectItems[position]);
                adapter.notifyDataSetChanged();
                listSelectFragmentListener.getData(selectItems[position]);
            }
        });

        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // Setting a listener makes the background clickable; onClick has only an empty case for
        // its id, so taps on it are consumed and do nothing.
        ll_bg.setOnClickListener(this);
    }

    public void setListSelectFragmentListener(ListSelectFragmentListener listSelectFragmentListener) {
        this.listSelectFragmentListener = listSelectFragmentListener;
    }

    public void setSelectItems(String[] selectItems, String currentValue) {
        this.selectItems = selectItems;
        this.currentValue = currentValue;
        initView();
    }

}
