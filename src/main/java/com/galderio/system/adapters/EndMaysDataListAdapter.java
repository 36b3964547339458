/*
 * Shows a form-like list in which each row pairs the title of the CharacterItem at the same
 * position with its value string from list. Tapping a value passes the row position to the
 * OnDataListViewFlushListener. The values "0张" and "0条" are replaced by live counts of entries in
 * an image folder or a video folder under FileReadDataUtil.folder_name. RANGE and ROWNO rows show
 * previous and next buttons when hasData is set. Both addList and addCharacterItemList must be
 * called first, and the character list must be at least as long as the value list.
 */
package com.galderio.system.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.system.R;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.callback.OnDataListViewFlushListener;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class EndMaysDataListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Display values, one per row, matched by position with characterItemList.
     */
    private List<String> list;
    private boolean hasData;
    /**
     * Index into listAll that picks the last folder name used by the file counts; the same folder
     * is used for every row.
     */
    private int characterIndex;

    private List<String> listAll;

    private OnDataListViewFlushListener onDataListViewFlushListener;

    private List<CharacterItem> characterItemList;

    /**
     * The row given the 0xff87ceeb background; -1 highlights none.
     */
    private int currentIndex = -1;
    private int currentPosition = -1;

    /**
     * Shared by every row; each button's tag carries the row's code, RANGE or ROWNO, so the
     * listener can tell which field to step.
     */
    private View.OnClickListener lastClick, nextClick;

    public EndMaysDataListAdapter(Context context, OnDataListViewFlushListener onDataListViewFlushListener, View.OnClickListener nextClick, View.OnClickListener lastClick){
        this.mContext = context;
        this.list  = new ArrayList<>();
        this.listAll  = new ArrayList<>();
        this.characterItemList = new ArrayList<>();
        this.onDataListViewFlushListener = onDataListViewFlushListener;
        this.lastClick = lastClick;
        this.nextClick = nextClick;
    }

    public void setCurrent(int i, int j){
        this.currentIndex = i;
        this.currentPosition = j;
    }

    public void addList(List list, List listAll, int characterIndex){
        this.list.clear();
        this.list.addAll(list);
        this.listAll.clear();
        this.listAll.addAll(listAll);
        this.characterIndex = characterIndex;
    }

    public void addCharacterItemList(List<CharacterItem> list){
        this.characterItemList.clear();
        this.characterItemList.addAll(list);
    }

    public void setHasData(boolean hasData){
        this.hasData = hasData;
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int i) {
        return list.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHoder hoder = new ViewHoder();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_endmays_data, null);
        hoder.ll_table_data = (LinearLayout) view.findViewById(R.id.ll_table_data);
        hoder.ll_jump = (LinearLayout) view.findViewById(R.id.ll_jump);
        hoder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        hoder.et_content = (TextView)view.findViewById(R.id.et_content);
        hoder.ll_last = (LinearLayout) view.findViewById(R.id.ll_last);
        hoder.ll_next = (LinearLayout) view.findViewById(R.id.ll_next);
        hoder.ll_last.setOnClickListener(lastClick);
        hoder.ll_next.setOnClickListener(nextClick);
        view.setTag(hoder);

        String item = getItem(position);
        hoder.tv_title.setText(characterItemList.get(position).getTitle());
        hoder.et_content.setText(item);
        hoder.et_content.setTag(position);
        // Path example: folder_name + "/img/" + user name + "/" + current image path + "/" +
        // listAll[characterIndex].
        if(list.get(position) != null && list.get(position).equals("0张")){
            int count = getFilesCount(FileReadDataUtil.folder_name+"/img/"+ SharedDataUtil.getUserName()+"/"
                    + OperationDataManager.getInstance().getCurrentImgFilePath()+"/"+listAll.get(characterIndex));
            hoder.et_content.setText(count + "张");
        }else if(list.get(position) != null && list.get(position).equals("0条")){
            int count = getFilesCount(FileReadDataUtil.folder_name+"/video/"+ SharedDataUtil.getUserName()+"/"
                    + OperationDataManager.getInstance().getCurrentImgFilePath()+"/"+listAll.get(characterIndex));
            // Integer division halves the file count, so 7 entries show as 3.
            count = count / 2;
            hoder.et_content.setText(count + "条");
        }
        // Rows are freshly inflated, so rows other than the current one keep the layout's own
        // background.
        if(position == currentIndex) {
            hoder.ll_table_data.setBackgroundColor(0xff87ceeb);
        }
        // Type 4 and read-only items disable the value view, and a disabled view delivers no
        // clicks, so those rows never call select.
        if(characterItemList.get(position).getType() ==4){ //固定性状
            hoder.et_content.setEnabled(false);
        }
        if(characterItemList.get(position).isOnlyRead()){ //只读性状
            hoder.et_content.setEnabled(false);
        }
        // getCode() must not return null here; the jump buttons show only once hasData is set.
        if((characterItemList.get(position).getCode().equals("RANGE") || characterItemList.get(position).getCode().equals("ROWNO")) && hasData){
            hoder.ll_jump.setVisibility(View.VISIBLE);
            hoder.ll_last.setTag(characterItemList.get(position).getCode());
            hoder.ll_next.setTag(characterItemList.get(position).getCode());
        }else {
            hoder.ll_jump.setVisibility(View.GONE);
        }
        hoder.et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position1 = (int)view.getTag();
                onDataListViewFlushListener.select(position);
            }
        });
        return view;
    }

    /*
     * 获取目录下的文件数量
     */
    private int getFilesCount(String path) {
        int count = 0;
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            count = files.length;
        }
        return count;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHoder{
        LinearLayout ll_table_data;
        LinearLayout ll_jump;
        LinearLayout ll_last, ll_next;
        TextView tv_title;
        TextView et_content;

    }
}
