/*
 * Shows a dialog that edits a table of rows laid out against a list of CharacterItem columns, with
 * the rows in a ListView backed by TableLinkDataListAdapter under a header strip of column titles.
 * The constructor and newLineData both copy the given rows, append one blank row for new input,
 * rebuild the header and push the lists into the adapter. Edits come back through the adapter's
 * flush callback, which forwards the current lists to the PriorityListener. The confirm button
 * forwards them again and closes the dialog, unless the adapter reports an error.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.system.R;
import com.galderio.system.adapters.TableLinkDataListAdapter;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格输入界面
 */
public class LinkInputDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    LinearLayout ll_table;
    ListView lv_table_data;//表格主界面
    TableLinkDataListAdapter tableDataListAdapter;
    /**
     * Held by reference, not copied, so the caller and the adapter see the same column list.
     */
    List<CharacterItem> characterlist = new ArrayList<>();
    /**
     * The outer list belongs to the dialog, but its row lists are the caller's own row objects, so
     * cell edits and clearing also change the caller's rows.
     */
    List<List<String>> tableData = new ArrayList<>();
    private PriorityListener listener;

    /**
     * Adapter callback: each flush reports the current columns and rows to the listener and then
     * asks it to redraw; the select variants do nothing here.
     */
    OnDataListViewFlushListener onDataListViewFlushListener = new OnDataListViewFlushListener() {
        @Override
        public void flush() {
            listener.refreshPriority(characterlist,tableData);
            listener.flush();
        }
        @Override
        public void select(int position) {}

        @Override
        public void select(int ll, int position) {
        }

    };

    public interface PriorityListener {
        void refreshPriority(List<CharacterItem> characterlist, List<List<String>> tableData);
        void flush();
    }

    public LinkInputDialog(Context context, int type,String glfName, List<CharacterItem> characterlist, List<List<String>> tableData, PriorityListener listener) {
        super(context, type);
        setContentView(R.layout.dialog_link_input);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        this.listener = listener;
        TextView tv_title_show= (TextView) findViewById(R.id.tv_title_show);
        tv_title_show.setText(glfName);
        (findViewById(R.id.btn_clear)).setOnClickListener(this);
        (findViewById(R.id.btn_sure)).setOnClickListener(this);
        (findViewById(R.id.btn_close)).setOnClickListener(this);
        this.characterlist = characterlist;
        this.tableData.addAll(tableData);
        // A blank row with one empty cell per column is appended for new input; for example, three
        // columns and two given rows give three rows, the last holding three empty strings.
        List<String> dataList=new ArrayList<>();
        for (int i = 0; i < characterlist.size(); i++) {
            dataList.add("");
        }
        this.tableData.add(dataList);
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        lv_table_data = (ListView) findViewById(R.id.lv_table_data);
        tableDataListAdapter = new TableLinkDataListAdapter(mContext, onDataListViewFlushListener);
        lv_table_data.setAdapter(tableDataListAdapter);
        showTableView();
        setData();
    }

    /**
     * Reuses the dialog for another table. Unlike the constructor, it clears the rows first and
     * builds a fresh adapter, resetting its currentPosition and currentIndex to 0 so the cursor
     * starts at the first cell.
     */
    public void newLineData(String glfName, List<CharacterItem> characterItems, List<List<String>> tableData) {
        TextView tv_title_show= (TextView) findViewById(R.id.tv_title_show);
        tv_title_show.setText(glfName);
        this.characterlist = characterItems;
        this.tableData.clear();
        this.tableData.addAll(tableData);
        List<String> dataList=new ArrayList<>();
        for (int i = 0; i < characterItems.size(); i++) {
            dataList.add("");
        }
        this.tableData.add(dataList);
        tableDataListAdapter = new TableLinkDataListAdapter(mContext, onDataListViewFlushListener);
        lv_table_data.setAdapter(tableDataListAdapter);
        tableDataListAdapter.currentPosition=0;
        tableDataListAdapter.currentIndex=0;
        showTableView();
        setData();
    }

    public void setData() {
        tableDataListAdapter.addCharacterItemList(characterlist);
        tableDataListAdapter.addList(tableData);
        tableDataListAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear: //重输
                // Clears in place rather than rebuilding, so the number of rows and columns stays
                // the same.
                for (int i = 0; i < tableData.size(); i++) {
                    for (int j = 0; j < tableData.get(i).size(); j++) {
                        tableData.get(i).set(j,"");
                    }
                }
                tableDataListAdapter.addList(tableData);
                tableDataListAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_close://关闭
                this.dismiss();
                break;
            case R.id.btn_sure://确认
                // When the adapter reports an error, the dialog stays open with a toast and
                // nothing is reported to the listener.
                if(tableDataListAdapter.getErrorStatus()){
                    Toast.makeText(mContext,"存在错误数据",Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    listener.refreshPriority(characterlist,tableData);
                    this.dismiss();
                }
        }
    }

    /**
     * 显示规划的表格
     */
    public void showTableView() {
        // Removing the old views first stops repeated calls from newLineData from stacking up
        // header rows.
        ll_table.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < characterlist.size(); i++) {
            // Only columns marked for display get a header cell, so the header can have fewer
            // cells than the column list.
            if(characterlist.get(i).isDisplay()){
                View view = inflater.inflate(R.layout.layout_table_title_link, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                // Weight 1 on every cell splits the strip width evenly; the params object is
                // already attached to the view, so setting the weight after setLayoutParams still
                // takes effect.
                params.weight = 1.0f;
                TextView tv_content = (TextView) view.findViewById(R.id.tv_table_title);
                tv_content.setText(characterlist.get(i).getTitle());
                this.ll_table.addView(view);
            }
        }
    }
}
