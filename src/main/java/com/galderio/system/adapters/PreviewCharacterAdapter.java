/*
 * Renders a scrollable data grid where each item is a list of cell strings and a parallel id list
 * of the same shape supplies each cell's id. Every row splits into a fixed first column on a gray
 * background and the remaining cells inside a horizontal scroll view that addHViews keeps aligned
 * with the other rows. The map type picks how cell backgrounds are coloured: 2 by numeric ranges,
 * 3 by date ranges, 1 by exact value, using the colour and scope arrays from the three scope
 * setters. A tap passes the cell id to the listener and a long press toasts the row and column
 * numbers.
 */
package com.galderio.system.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.callback.OnDataClickListener;
import com.galderio.system.widget.view.CHScrollViewPre;

import java.util.ArrayList;
import java.util.List;

public class PreviewCharacterAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Rows of cell strings; cell 0 of each row goes into the fixed first column.
     */
    private List<List> list;

    private int currentIndex = -1;

    private int currentPosition = -1;

    /**
     * Picks one of five cell layouts, layout_table_data through layout_table_data_5; 3 is the
     * starting choice.
     */
    private int currentScaleLeve = 3;

    /**
     * 0 leaves cells uncoloured; 1, 2 and 3 choose the colouring rules in getView.
     */
    private int currentMapType = 0;

    /**
     * Scroll views of every row inflated so far; it must be supplied through setmHScrollViews
     * before any row is built, since addHViews reads it.
     */
    private List<CHScrollViewPre> mHScrollViews;

    private ListView mListView;

    /**
     * Cell ids, index-aligned with list row by row and cell by cell.
     */
    private List<List> idlist;

    /**
     * Shared by all three scope setters, so the last one called decides the colours; colorArr[k]
     * pairs with row k of the matching scope array, which needs at least colorArr.length rows.
     */
    private int[] colorArr;

    /**
     * Each row holds an inclusive minimum and maximum value.
     */
    private float[][] scopeArr;

    /**
     * Each row holds an inclusive start and end timestamp.
     */
    private long[][] timestampArr;

    /**
     * Only column 0 of each row is compared with cell text.
     */
    private String[][] selectionArr;


    private OnDataClickListener onDataClickListener;


    public PreviewCharacterAdapter(Context context, ListView listView, OnDataClickListener onDataClickListener) {
        this.mContext = context;
        list = new ArrayList<>();
        idlist = new ArrayList<>();
        this.onDataClickListener = onDataClickListener;
        mListView = listView;
    }

    public void setCurrent(int index, int position) {
        currentIndex = index;
        currentPosition = position;
    }

    public void setCurrentMapType(int type) {
        currentMapType = type;
    }

    public void setCurrentScaleLeve(int level) {
        currentScaleLeve = level;
    }

    public void setValueScope(int[] colorArr, float scopeArr[][]) {
        this.colorArr = colorArr;
        this.scopeArr = scopeArr;
    }

    public void setTimesScope(int[] colorArr, long[][] timestampArr) {
        this.colorArr = colorArr;
        this.timestampArr = timestampArr;
    }

    public void setSelectionScope(int[] colorArr, String selectionArr[][]) {
        this.colorArr = colorArr;
        this.selectionArr = selectionArr;
    }


    public void addList(List list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void addIdList(List list) {
        this.idlist.clear();
        this.idlist.addAll(list);
    }

    public void setmHScrollViews(List<CHScrollViewPre> mHScrollViews) {
        this.mHScrollViews = mHScrollViews;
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

    public List getIdItem(int position) {
        return idlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHoder hoder;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Rows are recycled: a new one is inflated, registered for scroll syncing and given a
        // holder only when no old view is passed in.
        View itemView = view;
        if (itemView == null) {
            hoder = new ViewHoder();
            itemView = mInflater.inflate(R.layout.item_table_data_pre, null);
            addHViews((CHScrollViewPre) itemView.findViewById(R.id.item_scroll));
            hoder.ll_table_data_first = (LinearLayout) itemView.findViewById(R.id.ll_table_data_first);
            hoder.ll_table_data = (LinearLayout) itemView.findViewById(R.id.ll_table_data);
            itemView.setTag(hoder);
        } else {
            hoder = (ViewHoder) itemView.getTag();
        }
        List obj = getItem(position);
        List objId = getIdItem(position);
        // A recycled row still holds the previous item's cells, so both containers are emptied
        // before refilling.
        hoder.ll_table_data_first.removeAllViews();
        //横坐标第一列
        View view_obj = null;
        if (currentScaleLeve == 1) {
            view_obj = mInflater.inflate(R.layout.layout_table_data, null);
        } else if (currentScaleLeve == 2) {
            view_obj = mInflater.inflate(R.layout.layout_table_data_2, null);
        } else if (currentScaleLeve == 3) {
            view_obj = mInflater.inflate(R.layout.layout_table_data_3, null);
        } else if (currentScaleLeve == 4) {
            view_obj = mInflater.inflate(R.layout.layout_table_data_4, null);
        } else if (currentScaleLeve == 5) {
            view_obj = mInflater.inflate(R.layout.layout_table_data_5, null);
        }
        // WRAP_CONTENT with weight 1 shares the spare width evenly.
        view_obj.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        TextView tv_title = (TextView) view_obj.findViewById(R.id.tv_table_title);
        tv_title.setText(""+ (String)obj.get(0));
        tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_gray));
        // The plain tag is the cell's id from the parallel id list.
        tv_title.setTag(objId.get(0));
        // R.id.first is the row's RANGE: with 10 rows, position 0 gets 10 and the last row gets 1.
        // R.id.second is the column, and this first column is 0.
        tv_title.setTag(R.id.first,list.size() - position);
        tv_title.setTag(R.id.second,0);
        hoder.ll_table_data_first.addView(view_obj);
        hoder.ll_table_data.removeAllViews();
        // Starts at 1 because cell 0 already went into the fixed column.
        for (int i = 1; i < obj.size(); i++) {
            View view_item = null;
            if (currentScaleLeve == 1) {
                view_item = mInflater.inflate(R.layout.layout_table_data, null);
            } else if (currentScaleLeve == 2) {
                view_item = mInflater.inflate(R.layout.layout_table_data_2, null);
            } else if (currentScaleLeve == 3) {
                view_item = mInflater.inflate(R.layout.layout_table_data_3, null);
            } else if (currentScaleLeve == 4) {
                view_item = mInflater.inflate(R.layout.layout_table_data_4, null);
            } else if (currentScaleLeve == 5) {
                view_item = mInflater.inflate(R.layout.layout_table_data_5, null);
            }
            view_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            TextView tv_title_item = (TextView) view_item.findViewById(R.id.tv_table_title);
            tv_title_item.setText(""+ (String)obj.get(i));

            tv_title_item.setTag(objId.get(i));
            // Same row number as the first column, with this cell's own column index under
            // R.id.second.
            tv_title_item.setTag(R.id.first,list.size() - position);
            tv_title_item.setTag(R.id.second,i);

            if (currentMapType == 2) {

                //属性值渲染

                if (!TextUtils.isEmpty((String) obj.get(i))) {

                    if(colorArr!=null) {
                        // A comma marks a pair of values, which is painted white instead of
                        // matched against ranges.
                        if(!((String)obj.get(i)).contains(",")){ //单个值
                            // Ranges are checked in order and the first inclusive match wins: with
                            // ranges 0 to 5 and 5.1 to 10, 5.5 gets colorArr[1] and 5 gets
                            // colorArr[0]. A value outside all ranges keeps the freshly inflated
                            // cell's own background.
                            float item1 = Float.parseFloat((String)obj.get(i));
                            for (int k = 0; k < colorArr.length; k++) {
                                if (item1 >= scopeArr[k][0] && item1 <= scopeArr[k][1]) {
                                    tv_title_item.setBackgroundColor(colorArr[k]);
                                    break;
                                }
                            }
                        }else{ //两个值
                            tv_title_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        }
                    }
                }

            }  else if (currentMapType == 3) {
                //时间范围渲染
                if (!TextUtils.isEmpty((String) obj.get(i))) {
                    if(colorArr!=null) {
                        // The cell text is turned into a timestamp and matched against the ranges
                        // the same way, the first inclusive match winning.
                        long times = StringUtils.getTimeStampByDate((String) obj.get(i));
                        for (int k = 0; k < colorArr.length; k++) {
                            if (times >= timestampArr[k][0] && times <= timestampArr[k][1]) {
                                tv_title_item.setBackgroundColor(colorArr[k]);
                                break;
                            }
                        }
                    }
                }
            } else if (currentMapType == 1) {
                //属性渲染

                if (!TextUtils.isEmpty((String) obj.get(i))) {

                    if(colorArr!=null) {
                        String item1 = (String)obj.get(i);
                        for (int k = 0; k < colorArr.length; k++) {
                            // Exact, case-sensitive text match against each selection; the first
                            // match picks the colour.
                            if (item1.equals(selectionArr[k][0])) {
                                tv_title_item.setBackgroundColor(colorArr[k]);
                                break;
                            }
                        }
                    }
                }
            }


            tv_title_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //此处是返回选定的地块id
                    String tag = "" + view.getTag();
                    if (!tag.equals("-1")) {
                        onDataClickListener.select(tag);
                    }

                }
            });

            tv_title_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Both tags are Integers set above, so these casts unbox them.
                    int p1 = (int) view.getTag(R.id.first);
                    int p2 = (int)view.getTag(R.id.second);
                    // Row and column indexes here start at 1. The long click is consumed either way.
                    if(p1>0 && p2>0) {
                        Toast.makeText(mContext, StringUtils.getString(R.string.paihao) + ":" + p1 + ";" + StringUtils.getString(R.string.hanghao)+":" + p2, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

            hoder.ll_table_data.addView(view_item);
        }

        return itemView;
    }

    class ViewHoder {
        LinearLayout ll_table_data_first;
        LinearLayout ll_table_data;
    }

    public void addHViews(final CHScrollViewPre hScrollView) {
        // The newest registered row's offset stands for the table's current horizontal scroll;
        // with no row registered or an offset of 0, the new row stays at its start.
        if (!mHScrollViews.isEmpty()) {
            int size = mHScrollViews.size();
            final int scrollX = mHScrollViews.get(size - 1).getScrollX();
            if (scrollX != 0) {
                // Posting to the ListView defers the scroll to a later turn of the UI thread's
                // message queue instead of applying it while the row is still being built.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 当listView刷新完成后把该条移动到最终位置

                        hScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        // Every newly inflated row is added, the first one included, so the list grows by one per
        // inflated row; recycled rows are not added again.
        mHScrollViews.add(hScrollView);
    }

}
