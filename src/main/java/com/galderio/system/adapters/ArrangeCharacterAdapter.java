/*
 * Builds each row of a horizontally scrolling data table inside a ListView: element 0 of a row
 * list becomes a gray title cell and every later element becomes a status image cell. Rows come
 * from two parallel lists, addList for values and addIdList for cell ids, and row i, column j of
 * both lists describe the same cell. A cell's id is its tag and is the barcode handed to the
 * OnDataClickListener when the cell is tapped. Every row's scroller joins a shared
 * CHScrollViewTask list given through setmHScrollViews, which must be set before the first
 * getView, and each new row starts at the offset of the last one registered.
 */
package com.galderio.system.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.callback.OnDataClickListener;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.widget.view.CHScrollViewTask;

import java.util.ArrayList;
import java.util.List;

public class ArrangeCharacterAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Row values; index 0 of each inner list is the row title, indexes 1 and up are the data
     * cells.
     */
    private List<List> list;
    /**
     * Cell ids in the same shape as list; entries from index 1 on are cast to String, so they must
     * be strings or null.
     */
    private List<List> idlist;

    private OnDataClickListener onDataClickListener;

    private int currentIndex = -1;
    private int currentPosition = -1;

    private int currentScaleLeve = 3;
    private int currentMapType = 0;

    private int[] colorArr;
    private float[][] scopeArr;
    private long[][] timestampArr;
    private String[][] selectionArr;

    /**
     * Shared with the caller: this adapter appends new row scrollers and drops detached ones, but
     * never creates the list, so it must not be null when getView runs.
     */
    private List<CHScrollViewTask> mHScrollViews;

    private ListView mListView;

    public ArrangeCharacterAdapter(Context context, ListView mListView, OnDataClickListener onDataClickListener){
        this.mContext = context;
        this.list  = new ArrayList<>();
        this.idlist  = new ArrayList<>();
        this.onDataClickListener = onDataClickListener;
        this.mListView = mListView;
    }

    public void setCurrent(int i, int j){
        this.currentIndex = i;
        this.currentPosition = j;
    }

    public void setCurrentMapType(int type){
        this.currentMapType = type;
    }

    public void setCurrentScaleLeve(int scaleLeve){
        this.currentScaleLeve = scaleLeve;
    }

    public void setValueScope(int[] colorArr, float[][] scopeArr){
        this.colorArr = colorArr;
        this.scopeArr = scopeArr;
    }

    public void setTimesScope(int[] colorArr, long[][] timestampArr){
        this.colorArr = colorArr;
        this.timestampArr = timestampArr;
    }

    public void setSelectionScope(int[] colorArr, String[][] selectionArr){
        this.colorArr = colorArr;
        this.selectionArr = selectionArr;
    }

    /**
     * Replaces the rows by copying the caller's references into the adapter's own list, so adding
     * or removing entries in the caller's list later does not change the rows.
     */
    public void addList(List list){
        this.list.clear();
        this.list.addAll(list);
    }
    public void addIdList(List list){
        this.idlist.clear();
        this.idlist.addAll(list);
    }

    public void setmHScrollViews(List<CHScrollViewTask> mHScrollViews) {
        this.mHScrollViews = mHScrollViews;
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List getItem(int i) {
        return list.get(i);
    }

    public List getIdItem(int i) {
        return idlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHoder hoder = new ViewHoder();
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A new row is inflated on every call and convertView is ignored, so every call registers
        // a fresh scroller through addHViews.
        View view = mInflater.inflate(R.layout.item_table_data_task, null);
        addHViews((CHScrollViewTask) view.findViewById(R.id.item_scroll));

        hoder.ll_table_data_first = (LinearLayout) view.findViewById(R.id.ll_table_data_first);
        hoder.ll_table_data = (LinearLayout)view.findViewById(R.id.ll_table_data);
        view.setTag(hoder);

        List item = getItem(i);
        List idItem = getIdItem(i);

        hoder.ll_table_data_first.removeAllViews();
        View ll_back_data_title = mInflater.inflate(R.layout.layout_table_data_task_title, null);
        ll_back_data_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tv_title = (TextView) ll_back_data_title.findViewById(R.id.tv_table_title);
        // The cast throws ClassCastException if element 0 is not a String; a null title prints as
        // "null".
        tv_title.setText(""+ (String) item.get(0));
        tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray));
        tv_title.setTag(idItem.get(0));
        // R.id.first holds the row index counted from the end: with 5 rows, row 0 gets 4 and row 4
        // gets 0. R.id.second marks column 0.
        tv_title.setTag(R.id.first, list.size()-i-1);
        tv_title.setTag(R.id.second, 0);
        hoder.ll_table_data_first.addView(ll_back_data_title);
        hoder.ll_table_data.removeAllViews();
        for(int j=1; j<item.size(); j++) {
            //背景覆盖
            View ll_back_data_back = mInflater.inflate(R.layout.layout_table_data_task_back, null);
            ll_back_data_back.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView iv_back_data_title = (ImageView) ll_back_data_back.findViewById(R.id.iv_table_title);
            // Checked before the empty or filled test, so a cell whose id equals the current map
            // index always shows the index icon. An empty or null id skips this test.
            if(!TextUtils.isEmpty((CharSequence) idItem.get(j)) && ((String) idItem.get(j)).equals(SharedDataUtil.getCurrentMapIndex())){
                iv_back_data_title.setBackground(mContext.getResources().getDrawable(R.drawable.icon_index));
                iv_back_data_title.setImageResource(0);
            }else{
                // An empty value shows red with the null icon, and any other value shows green
                // with the not-null icon.
                if(TextUtils.isEmpty((CharSequence) item.get(j))) {
                    iv_back_data_title.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                    iv_back_data_title.setImageResource(R.drawable.icon_null);
                }else {
                    iv_back_data_title.setBackgroundColor(mContext.getResources().getColor(R.color.bg_green));
                    iv_back_data_title.setImageResource(R.drawable.icon_notnull);
                }
            }
            iv_back_data_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read when the click happens, and it is set just below to the cell
                    // id. Ids of "-1" are ignored; a null tag becomes the string "null" and is
                    // still passed on.
                    String barCode = ""+view.getTag();
                    if(!barCode.equals("-1")){
                        onDataClickListener.select(barCode);
                    }
                }
            });
            iv_back_data_title.setTag(idItem.get(j));
            hoder.ll_table_data.addView(ll_back_data_back);
        }

        return view;
    }

    /**
     * Lines a new row's scroller up with the rows already on screen, removes scrollers that are no
     * longer attached, and then registers the new one.
     */
    public void addHViews(final CHScrollViewTask hScrollView) {
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            // For example, if the last scroller sits at x = 240, the new row is scrolled to (240,
            // 0). The scroll is posted through the ListView, so it runs on the UI thread after
            // getView has returned the row.
            final int scrollX = mHScrollViews.get(size - 1).getScrollX();
            if (scrollX != 0) {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        // Goes backwards so that removing an entry does not shift the indexes still to be visited.
        // A null window token means the view has left the window.
        for (int k = mHScrollViews.size() - 1; k >= 0; k--) {
            if (mHScrollViews.get(k).getWindowToken() == null) {
                mHScrollViews.remove(k);
            }
        }
        // Added last so that it becomes the reference offset for the next row built.
        mHScrollViews.add(hScrollView);
    }

    class ViewHoder{
        LinearLayout ll_table_data_first;
        LinearLayout ll_table_data;
    }
}
