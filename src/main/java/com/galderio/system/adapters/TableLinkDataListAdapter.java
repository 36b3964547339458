/*
 * Runs a grid of numeric EditText cells in which rows 0 to 4 take input and row 5 shows the
 * average of each column. A cursor made of row currentPosition and column currentIndex is
 * highlighted and given focus each time the rows are rebuilt. The IME Next action checks the value
 * against the column's min and max, saves it, moves the cursor to the next column or row and calls
 * notifyDataSetChanged. After the last cell of row 4 it calls the listener's flush instead. Focus
 * changes also move the cursor and save text, and isHasErrorData records out-of-range values found
 * while rows are built.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TableLinkDataListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows of string cells. Building row 5 reads rows 0 to 4, so those rows must exist by then.
     */
    private List<List<String>> mDataList;
    private List<CharacterItem> characterItemList;
    /**
     * Column and row of the cursor. setCurrent, the Next action and focus changes all update them,
     * and they are public so callers can read or set them directly.
     */
    public int currentIndex;
    public int currentPosition;
    private OnDataListViewFlushListener onDataListViewFlushListener;
    private int characterIndex;
    /**
     * Set while rows are built when a value is out of range, and cleared each time row 0 is built.
     */
    private boolean isHasErrorData;


    public TableLinkDataListAdapter(Context mContext, OnDataListViewFlushListener onDataListViewFlushListener) {
        this.mContext = mContext;
        this.mDataList = new ArrayList<>();
        characterItemList = new ArrayList<>();
        this.onDataListViewFlushListener = onDataListViewFlushListener;
    }

    public void setCurrent(int currentIndex, int currentPosition) {
        this.currentIndex = currentIndex;
        this.currentPosition = currentPosition;
    }

    public void addList(List list) {
        this.mDataList.clear();
        this.mDataList.addAll(list);
    }

    public void addCharacterItemList(List<CharacterItem> list) {
        this.characterItemList.clear();
        this.characterItemList.addAll(list);
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = new ViewHoder();
        View rootView = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        rootView = inflater.inflate(R.layout.item_table_data_link, null);
        hoder.ll_table_data = (LinearLayout) rootView.findViewById(R.id.ll_table_data);
        rootView.setTag(hoder);

        // Clearing at row 0 makes the flag cover only the rows built since the last time row 0 was
        // built.
        if (position == 0) {
            isHasErrorData = false;
        }

        List data = getItem(position);
        hoder.ll_table_data.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View dataView = null;

            dataView = inflater.inflate(R.layout.layout_table_data_link, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1.0f;
            dataView.setLayoutParams(lp);

            final EditText textView = (EditText) dataView.findViewById(R.id.et_table_title);
            // The input type comes from the column at currentIndex, not column i, and applies to
            // every cell in the row.
            if (characterItemList.get(currentIndex).getIsdecimal().equals("1")) {
                textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                textView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            textView.setText((CharSequence) data.get(i));
            textView.setTag(i);
            // Row 5 is read-only and shows the mean of the non-empty values in rows 0 to 4 of its
            // column, e.g. "2", "3", "", "", "4" give 9 / 3, shown as "3.0". With no values the
            // cell is empty.
            if (position == 5) {
                textView.setFocusable(false);
                textView.setBackground(null);
                textView.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                float sum = 0;
                int count = 0;
                for (int k = 0; k < 5; k++) {
                    if (!TextUtils.isEmpty(mDataList.get(k).get(i)) ) {
                        sum = sum + Float.parseFloat(mDataList.get(k).get(i));
                        count++;
                    }
                }
                if (count>0){
                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                    textView.setText(decimalFormat.format(sum / count));
                }else {
                    textView.setText("");
                }


            } else {
                textView.setFocusable(true);
                textView.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_table));
                textView.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
                //检查范围值
                if (!TextUtils.isEmpty(textView.getText().toString()) && (characterItemList.get(i).getMaxvalue() > 0 || characterItemList.get(i).getMinvalue() > 0)) {
                    if (characterItemList.get(i).getMaxvalue() <= 0 && Float.parseFloat(textView.getText().toString()) < characterItemList.get(i).getMinvalue()) {
                        isHasErrorData = true;
                        textView.setTextColor(mContext.getResources().getColor(R.color.red));
                    } else if (characterItemList.get(i).getMinvalue() <= 0 && Float.parseFloat(textView.getText().toString()) > characterItemList.get(i).getMaxvalue()) {
                        isHasErrorData = true;
                        textView.setTextColor(mContext.getResources().getColor(R.color.red));
                    } else if (Float.parseFloat(textView.getText().toString()) > characterItemList.get(i).getMaxvalue()
                            || Float.parseFloat(textView.getText().toString()) < characterItemList.get(i).getMinvalue()) {
                        isHasErrorData = true;
                        textView.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                }
            }
            // The Next action validates only type-2 columns, using the column at currentIndex.
            // When a bound fails it shows a toast and returns true without saving, so the cursor
            // stays where it is.
            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        int index = (int) textView.getTag();
                        //检查范围值
                        if (characterItemList.get(currentIndex).getType()==2 && !TextUtils.isEmpty(textView.getText().toString()) && (characterItemList.get(currentIndex).getMaxvalue() > 0 || characterItemList.get(currentIndex).getMinvalue() > 0)) {
                            if (characterItemList.get(currentIndex).getMaxvalue() <= 0 && Float.parseFloat(textView.getText().toString()) < characterItemList.get(currentIndex).getMinvalue()) {
                                Toast.makeText(mContext, StringUtils.getString(R.string.luruqujianzuixiaowei) + characterItemList.get(currentIndex).getMinvalue(), Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (characterItemList.get(currentIndex).getMinvalue() <= 0 && Float.parseFloat(textView.getText().toString()) > characterItemList.get(currentIndex).getMaxvalue()) {
                                Toast.makeText(mContext, StringUtils.getString(R.string.luruqujianzuidawei) + characterItemList.get(currentIndex).getMaxvalue(), Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (Float.parseFloat(textView.getText().toString()) > characterItemList.get(currentIndex).getMaxvalue()
                                    || Float.parseFloat(textView.getText().toString()) < characterItemList.get(currentIndex).getMinvalue()) {
                                Toast.makeText(mContext, StringUtils.getString(R.string.luruqujianwei) + characterItemList.get(currentIndex).getMinvalue() + "-" + characterItemList.get(currentIndex).getMaxvalue()
                                        , Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        }

                        // Saves the text, then advances the cursor. From the last column it goes
                        // to column 0 of the next row, e.g. (1, 2) moves to (2, 0) with three
                        // columns. In row 4 or later it calls flush instead of moving.
                        mDataList.get(position).set(index, textView.getText().toString());
                        if (currentIndex >= characterItemList.size() - 1) {
                            if (currentPosition >= 4) {
                                //跳转回去
                                onDataListViewFlushListener.flush();
                            } else {
                                currentIndex = 0;
                                currentPosition++;
                                notifyDataSetChanged();
                            }
                        } else {
                            currentIndex++;
                            notifyDataSetChanged();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Gaining focus moves the cursor to this cell, tells the listener and rebuilds the
            // rows. Losing focus saves the typed text into mDataList.
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int index = (int) v.getTag();
                    if (hasFocus) {
                        onDataListViewFlushListener.select(position, index);
                        currentPosition = position;
                        currentIndex = index;
                        notifyDataSetChanged();
                    } else {
                        mDataList.get(position).set(index, ((EditText) v).getText().toString());
                    }
                }
            });

            /* 默认选中状态 */
            if (position == currentPosition && i == currentIndex) {
                // This colour replaces any background set above for the cursor cell, including row
                // 5's null background.
                textView.setBackgroundColor(0xff87ceeb);
                textView.setFocusableInTouchMode(true);
                textView.setFocusable(true);
                //必须请求拿焦点，才能让软键盘接到输入
                textView.requestFocus();
            }

            hoder.ll_table_data.addView(dataView);
        }

        return rootView;
    }


    /**
     * Meaningful only after the rows have been built since row 0 was last drawn, because the flag
     * is set and cleared during getView.
     */
    public boolean getErrorStatus(){
     return isHasErrorData;
    }


    /**
     * Holder for the row's cell container, stored as the row view's tag.
     */
    class ViewHoder {
        LinearLayout ll_table_data;
    }

}
