/*
 * Turns rows of table data into one horizontal row view each, with one cell per column, in a list.
 * Callers load rows and a parallel list of fixed rows with addList and the column definitions with
 * addCharacterItemList before the list is drawn. getView looks up each column's CharacterItem by
 * index, so that list must be at least as long as every row. Each cell's layout comes from the
 * column code ("RANGE" or "ROWNO" versus others) and from the scale settings in SharedDataUtil.
 * Highlighting comes from jumpIntoIndex for a row and from (currentPosition, currentIndex) for one
 * cell, and a tap on a cell reports its row and column to the listener.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.SystemOrder;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TableDataListAdapter_ extends BaseAdapter {

    private Context mContext;
    /**
     * Rows to display; each row is a list of cell values that getView casts to String or
     * CharSequence.
     */
    private List<List> list;
    /**
     * Parallel to list by row index: getView reads fixedAllList.get(position), so it needs at
     * least as many rows as list.
     */
    private List<List> fixedAllList;
    private List<CharacterItem> characterItemList;
    /**
     * Column of the selected cell; -1 matches no column, so no cell is selected until setCurrent
     * or setCurrentIndex runs.
     */
    private int currentIndex = -1;
    private int currentPosition = -1;
    /**
     * Row drawn with the jump highlight; -1 matches no row.
     */
    private int jumpIntoIndex = -1;
    /**
     * Column in the fixed row whose value names the folder used when counting files for "0张" and
     * "0条" cells.
     */
    private int characterIndex;
    private OnDataListViewFlushListener onDataListViewFlushListener;


    public TableDataListAdapter_(Context mContext, OnDataListViewFlushListener onDataListViewFlushListener) {
        this.mContext = mContext;
        this.list = new ArrayList<>();
        this.fixedAllList = new ArrayList<>();
        this.characterItemList = new ArrayList<>();
        this.onDataListViewFlushListener = onDataListViewFlushListener;
    }

    /**
     * Only stores the values; the caller must call notifyDataSetChanged for the list to show the
     * new selection.
     */
    public void setCurrent(int currentIndex, int currentPosition) {
        this.currentIndex = currentIndex;
        this.currentPosition = currentPosition;
    }

    public void setJumpIntoIndex(int jumpIntoIndex) {
        this.jumpIntoIndex = jumpIntoIndex;
    }

    /**
     * Copies the elements into the adapter's own lists, replacing earlier contents, and does not
     * notify the list view.
     */
    public void addList(List list, List fixedList, int characterIndex) {
        this.list.clear();
        this.list.addAll(list);
        this.fixedAllList.clear();
        this.fixedAllList.addAll(fixedList);
        this.characterIndex = characterIndex;
    }

    public void addCharacterItemList(List<CharacterItem> list) {
        this.characterItemList.clear();
        this.characterItemList.addAll(list);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public List getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so no state carries over between
        // calls for the same position.
        ViewHoder hoder = new ViewHoder();
        View rootView = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.item_table_data_, null);
        hoder.ll_table_data = (LinearLayout) rootView.findViewById(R.id.ll_table_data);
        rootView.setTag(hoder);
        final LinearLayout ll_bg_index = (LinearLayout) rootView.findViewById(R.id.ll_bg_index);
        List data = getItem(position);
        List fixedData = fixedAllList.get(position);
        hoder.ll_table_data.removeAllViews();
        // The whole row gets the jump color only when its position equals jumpIntoIndex; other
        // rows get the translate color resource.
        if (jumpIntoIndex != position) {
            ll_bg_index.setBackgroundColor(mContext.getResources().getColor(R.color.translate));
        } else {
            ll_bg_index.setBackgroundColor(0x99be7b7b);
        }

        for (int i = 0; i < data.size(); i++) {
            View dataView = null;
            // "RANGE" and "ROWNO" columns use the _m layouts and all others the plain ones. When
            // getCanScaleState is true, the level-1 layout is used whatever the level; otherwise
            // levels 1 to 5 pick the layout with the matching suffix, e.g. level 3 on an ordinary
            // column gives layout_table_data_3.
            if (characterItemList.get(i).getCode().equals("RANGE") || characterItemList.get(i).getCode().equals("ROWNO")) {

                if (SharedDataUtil.getCanScaleState()) {
                    dataView = inflater.inflate(R.layout.layout_table_data_m, null);
                } else {
                    if (SharedDataUtil.getScaleLevel() == 1) {
                        dataView = inflater.inflate(R.layout.layout_table_data_m, null);
                    } else if (SharedDataUtil.getScaleLevel() == 2) {
                        dataView = inflater.inflate(R.layout.layout_table_data_m_2, null);
                    } else if (SharedDataUtil.getScaleLevel() == 3) {
                        dataView = inflater.inflate(R.layout.layout_table_data_m_3, null);
                    } else if (SharedDataUtil.getScaleLevel() == 4) {
                        dataView = inflater.inflate(R.layout.layout_table_data_m_4, null);
                    } else if (SharedDataUtil.getScaleLevel() == 5) {
                        dataView = inflater.inflate(R.layout.layout_table_data_m_5, null);
                    }
                }

            } else {
                if (SharedDataUtil.getCanScaleState()) {
                    dataView = inflater.inflate(R.layout.layout_table_data, null);
                } else {
                    if (SharedDataUtil.getScaleLevel() == 1) {
                        dataView = inflater.inflate(R.layout.layout_table_data, null);
                    } else if (SharedDataUtil.getScaleLevel() == 2) {
                        dataView = inflater.inflate(R.layout.layout_table_data_2, null);
                    } else if (SharedDataUtil.getScaleLevel() == 3) {
                        dataView = inflater.inflate(R.layout.layout_table_data_3, null);
                    } else if (SharedDataUtil.getScaleLevel() == 4) {
                        dataView = inflater.inflate(R.layout.layout_table_data_4, null);
                    } else if (SharedDataUtil.getScaleLevel() == 5) {
                        dataView = inflater.inflate(R.layout.layout_table_data_5, null);
                    }
                }
            }
            // Weight 1 on every cell shares the row's spare width equally among the cells.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            dataView.setLayoutParams(lp);

            TextView tv_table_title = (TextView) dataView.findViewById(R.id.tv_table_title);
            // A "0张" value is replaced by the number of entries in folder_name/img/<user>/<current
            // img path>/<fixedData[characterIndex]>, e.g. 4 entries show "4张".
            if (data.get(i) != null && ((String) data.get(i)).equals("0张")) {
                int fileCount = getFilesCount(FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex));
                tv_table_title.setText(fileCount + "张");
            } else if (data.get(i) != null && ((String) data.get(i)).equals("0条")) {
                // The same lookup under video, with the count halved by integer division: 5
                // entries give 2, shown as "2条".
                int fileCount = getFilesCount(FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/" + OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + (String) fixedData.get(characterIndex)) / 2;
                tv_table_title.setText(fileCount + "条");
            } else if (characterItemList.get(i).getType() == 3) {
                if (characterItemList.get(i).getIsdecimal().equals("1")) {
                    if (!TextUtils.isEmpty((CharSequence) data.get(i))) {
                        tv_table_title.setText(((String) data.get(i)).replace("-", "/"));
                    } else {
                        tv_table_title.setText("");
                    }
                } else {
                    tv_table_title.setText((CharSequence) data.get(i));
                }
            } else {
                // Long values get a smaller text size chosen by scale level. Values over 15
                // characters take the first dimen and values of 11 to 15 characters take the
                // second, e.g. 12 characters at level 2 use dp_10 converted by px2dip. Values of
                // 10 characters or fewer keep the layout's size, and empty values leave the cell
                // untouched.
                if (!TextUtils.isEmpty((CharSequence) data.get(i))) {
                    if (SharedDataUtil.getScaleLevel() == 1) {
                        if (((String) data.get(i)).length() > 15) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_5)));
                        } else if (((String) data.get(i)).length() > 10) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_6)));
                        }
                    } else if (SharedDataUtil.getScaleLevel() == 2) {
                        if (((String) data.get(i)).length() > 15) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_7)));
                        } else if (((String) data.get(i)).length() > 10) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_10)));
                        }
                    } else if (SharedDataUtil.getScaleLevel() == 3) {
                        if (((String) data.get(i)).length() > 15) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_9)));
                        } else if (((String) data.get(i)).length() > 10) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_13)));
                        }
                    } else if (SharedDataUtil.getScaleLevel() == 4) {
                        if (((String) data.get(i)).length() > 15) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_11)));
                        } else if (((String) data.get(i)).length() > 10) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_15)));
                        }
                    } else if (SharedDataUtil.getScaleLevel() == 5) {
                        if (((String) data.get(i)).length() > 15) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_13)));
                        } else if (((String) data.get(i)).length() > 10) {
                            tv_table_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SystemOrder.px2dip(mContext.getResources().getDimensionPixelSize(R.dimen.dp_18)));
                        }
                    }
                    tv_table_title.setText((CharSequence) data.get(i));
                }
            }
            // The tag carries the column index to the click handler, and the final position
            // parameter supplies the row.
            tv_table_title.setTag(i);
            tv_table_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    onDataListViewFlushListener.select(position, index);
                }
            });
            // Type-4 columns are grayed and disabled, so taps on them do not reach the listener.
            if (characterItemList.get(i).getType() == 4) {
                tv_table_title.setBackgroundColor(Color.LTGRAY);
                tv_table_title.setEnabled(false);
            }

            // Later background calls win, so the jump color replaces the type-4 gray, and the
            // selected-cell color below replaces both.
            if (position == jumpIntoIndex) {
                tv_table_title.setBackgroundColor(0x99be7b7b);
            }

            if (position == currentPosition && i == currentIndex) {
                tv_table_title.setBackgroundColor(0xff87ceeb);
            }

            // Read-only columns are disabled but keep whatever background was set above.
            if (characterItemList.get(i).isOnlyRead()){
                tv_table_title.setEnabled(false);
            }
            hoder.ll_table_data.addView(dataView);
        }

        return rootView;
    }

    /**
     * Counts the direct entries of path, files and subfolders alike, and returns 0 when path does
     * not exist or is not a directory.
     */
    private int getFilesCount(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            return file.listFiles().length;
        } else {
            return 0;
        }
    }


    /**
     * Holder for the row's cell container, stored as the row view's tag.
     */
    class ViewHoder {
        LinearLayout ll_table_data;
    }

}
