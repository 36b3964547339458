/*
 * Fills a grid of server videos where each item is a video path optionally followed by a # and a
 * caption such as a duration. getView splits that string, tags the play button and image with the
 * video path and a two-digit number for the show listener, and builds the thumbnail URL by
 * prefixing the file name with thumb_ and swapping .mp4 for .jpg. Thumbnails are loaded through
 * the shared ImageLoader, with a toast on some failure kinds.
 */
package com.galderio.system.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class GridViewFromServerAdapter extends BaseAdapter {
    private Context mContext;

    private List<String> list;

    private View.OnClickListener showListener;

    private View.OnClickListener deleteListener;

    public GridViewFromServerAdapter(Context context, View.OnClickListener showListener) {
        this.mContext = context;
        list = new ArrayList<>();
        this.showListener = showListener;
    }

    /**
     * Replaces the items with copies of the given strings; the grid reflects them only after the
     * caller refreshes it.
     */
    public void addList(List list) {
        this.list.clear();
        this.list.addAll(list);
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
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_grid_server_video, null);
        hoder.image = (ImageView) item.findViewById(R.id.image);
        hoder.play = (ImageButton) item.findViewById(R.id.play);
        hoder.tv_title = (TextView) item.findViewById(R.id.tv_title);
        hoder.tv_title_iset = (TextView) item.findViewById(R.id.tv_title_iset);
        item.setTag(hoder);
        //得到视频名+ （视频时长）

        String apiPath = getItem(position);
        // Appending # lets the split below work the same way when no caption is present: the
        // caption becomes empty and shows as ().
        if (!apiPath.contains("#")) apiPath += "#";

        // Only the text after the last # is the caption: a/v.mp4#03:12 gives (03:12).
        String iSetTime = "("+ apiPath.substring(apiPath.lastIndexOf("#") + 1, apiPath.length()) +")";

        // Everything before the last # is the video path, so a/v.mp4#03:12 gives a/v.mp4; any
        // earlier # stays in the path.
        String videoPath = apiPath.substring(0, apiPath.lastIndexOf("#"));

        hoder.play.setTag(videoPath);
        hoder.play.setTag(R.id.first, String.format("%02d" , position+1));

        hoder.image.setTag(videoPath);
        hoder.image.setTag(R.id.first, String.format("%02d" , position+1));

        hoder.tv_title.setText(String.format("%02d" , position+1));
        hoder.tv_title_iset.setText(iSetTime);


        // Inserts thumb_ after the last slash: h/v/a.mp4 becomes h/v/thumb_a.mp4; with no slash,
        // the whole path gets the prefix.
        String filePath = videoPath.substring(0, videoPath.lastIndexOf("/")+1) + "thumb_" + videoPath.substring(videoPath.lastIndexOf("/")+1, videoPath.length());

        // Replaces every .mp4, giving h/v/thumb_a.jpg in the example.
        String imagePath = filePath.replace(".mp4", ".jpg");

        ImageLoader.getInstance().displayImage(imagePath, hoder.image, new SimpleImageLoadingListener(){

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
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

        return item;
    }

    class ViewHoder {
        ImageView image;
        ImageButton play;
        TextView tv_title;
        TextView tv_title_iset;
    }
}
