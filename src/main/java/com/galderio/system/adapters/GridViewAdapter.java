/*
 * Fills a grid of locally stored video thumbnails: each item name is a thumbnail file under the
 * directory given by setPath, and a parallel list supplies a caption shown in brackets. getView
 * derives the matching video path from the thumbnail name, loads the thumbnail through the shared
 * ImageLoader, and hangs both paths and a two-digit number on the row's views as tags. The
 * caller's show and delete listeners read those tags on click, so setPath and addList must run
 * before the grid draws rows.
 */
package com.galderio.system.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.system.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;

    private List<String> list;

    /**
     * Captions kept index-aligned with list; getView reads this list at the same position, so it
     * needs at least as many entries as list.
     */
    private List<String> iSetList;

    private View.OnClickListener showListener;

    private View.OnClickListener deleteListener;

    /**
     * Directory prefix for every URI built in getView; it is read on each call, so a change
     * appears on the next redraw.
     */
    private String path;

    public GridViewAdapter(Context context, View.OnClickListener showListener, View.OnClickListener deleteListener) {
        this.mContext = context;
        list = new ArrayList<>();
        iSetList = new ArrayList<>();
        this.showListener = showListener;
        this.deleteListener = deleteListener;
    }

    /**
     * Replaces the contents of both lists with copies of the given elements; the grid shows the
     * change only after the caller refreshes it, for example with notifyDataSetChanged.
     */
    public void addList(List list, List iSetList) {
        this.list.clear();
        this.list.addAll(list);
        this.iSetList.clear();
        this.iSetList.addAll(iSetList);
    }

    public void setPath(String path){
        this.path = path;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHoder hoder = new ViewHoder();
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_grid_video, null);
        hoder.image = (ImageView) item.findViewById(R.id.image);
        hoder.play = (ImageButton) item.findViewById(R.id.play);
        hoder.tv_title = (TextView) item.findViewById(R.id.tv_title);
        hoder.tv_title_iset = (TextView) item.findViewById(R.id.tv_title_iset);
        hoder.btn_delete = (Button) item.findViewById(R.id.btn_delete);
        item.setTag(hoder);
        String fileName = getItem(position);

        String filePath = "file:///" + path + "/" + fileName;

        String videoPath = filePath.replace("thumb_", "").replace(".jpg", ".mp4");

        hoder.play.setTag(videoPath);
        // The number is position plus one, zero-padded to two digits: position 0 is tagged 01 and
        // position 11 is tagged 12.
        hoder.play.setTag(R.id.first, String.format("%02d" , position+1));

        hoder.image.setTag(videoPath);
        hoder.image.setTag(R.id.first, String.format("%02d" , position+1));

        ImageLoader.getInstance().displayImage(filePath, hoder.image, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
        });


        hoder.play.setOnClickListener(showListener);
        hoder.image.setOnClickListener(showListener);

        hoder.tv_title.setText(String.format("%02d" , position+1));
        hoder.tv_title_iset.setText("("+ iSetList.get(position) +")");

        // The delete listener gets the video URI under R.id.second and the thumbnail URI under
        // R.id.first, so it can act on both files.
        hoder.btn_delete.setTag(R.id.second, videoPath);
        hoder.btn_delete.setTag(R.id.first, filePath);
        hoder.btn_delete.setOnClickListener(deleteListener);

        return item;
    }

    class ViewHoder {
        ImageView image;
        ImageButton play;
        TextView tv_title;
        TextView tv_title_iset;
        Button btn_delete;
    }
}
