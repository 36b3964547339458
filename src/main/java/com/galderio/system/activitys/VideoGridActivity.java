/*
 * Shows a grid of locally stored videos by listing the .jpg files in the directory passed as the
 * "path" extra and pairing each file name with a set name looked up in the video database. Both
 * lists go to the grid adapter along with two click listeners. One listener opens
 * LocalVideoActivity for the tapped item. The other rebuilds the tagged image and video paths
 * under FileReadDataUtil.folder_name and asks for confirmation. Confirming deletes both files and
 * the database row keyed by the image file name, then setData rescans the directory. onCreate must
 * assign path and iSetList before initView and setData run.
 */
package com.galderio.system.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galderio.plugin_common.bean.VideoSet;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.FileUtils;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.AuthImageDownloader;
import com.galderio.system.R;
import com.galderio.system.adapters.GridViewAdapter;
import com.galderio.system.data.VideoDatabaseManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoGridActivity extends Activity {

    GridView gridView;
    GridViewAdapter adapter;
    String path;
    /**
     * list holds the .jpg file names found under path; iSetList holds the set name for the same
     * index.
     */
    ArrayList<String> list,iSetList;
    VideoDatabaseManager videoDatabaseManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        // path must be set before setData, which both scans this directory and passes it to the
        // adapter.
        path = getIntent().getStringExtra("path");
        videoDatabaseManager = new VideoDatabaseManager(this);
        // Created once here; setData clears and refills it instead of replacing it.
        iSetList = new ArrayList<>();
        initView();
        setData();
    }

    public void initView() {
        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        gridView = (GridView) findViewById(R.id.gv_video);
        // Field initializers run before onCreate, so showListener and deleteListener are already
        // non-null when passed here.
        adapter = new GridViewAdapter(VideoGridActivity.this,showListener,deleteListener);
        gridView.setAdapter(adapter);

        // Every placeholder case shows img_default. RGB_565 stores 2 bytes per pixel instead of 4
        // for ARGB_8888. IN_SAMPLE_INT decodes images scaled down by an integer sample factor.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)   //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_default) //  设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_default)      //设置图片下载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        //是否緩存都內存中
                .cacheOnDisk(true)                          //是否緩存到sd卡上
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Five download threads, one cached size per image in memory, disk cache file names from
        // hash codes, and downloads through AuthImageDownloader.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .defaultDisplayImageOptions(option)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new AuthImageDownloader(VideoGridActivity.this))
                .build();
        // ImageLoader is a process-wide singleton, and Universal Image Loader ignores a second
        // init on an already configured instance, so whichever screen initializes it first sets
        // this configuration.
        ImageLoader.getInstance().init(config);
    }

    public void setData() {
        // Rescanned on every call, so after a deletion the removed file drops out of the grid.
        list = FileUtils.getFileName(path,".jpg");
        // Clearing is required because setData runs again after each deletion; without it, names
        // would pile up and stop lining up with list.
        iSetList.clear();
        for (String id : list) {
            List<VideoSet> vList = videoDatabaseManager.queryFromId(id);
            // An id with no database row adds an empty name, so iSetList stays the same length as
            // list and the two line up by index.
            if (vList.size()>0) {
                // When several rows match an id, only the first row's set name is used.
                iSetList.add(vList.get(0).getSetName());
            } else {
                iSetList.add("");
            }
        }
        adapter.setPath(path);
        adapter.addList(list, iSetList);
        adapter.notifyDataSetChanged();
    }

    public void onTitleBack(View view) {
        finish();
    }

    /**
     * Reads the video URL from the view's default tag and the title from its R.id.first tag, then
     * passes both as extras.
     */
    View.OnClickListener showListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag();
            String title = (String)v.getTag(R.id.first);
            startActivity(new Intent(VideoGridActivity.this, LocalVideoActivity.class)
                    .putExtra("url",url).putExtra("title",title));
        }
    };

    /**
     * Keeps only the part of each tagged path from "/video/" onward and prefixes folder_name, e.g.
     * "/a/b/video/x.jpg" becomes folder_name + "/video/x.jpg".
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag(R.id.first);
            String url2 = (String) v.getTag(R.id.second);
            String new_url = FileReadDataUtil.folder_name+url.substring(url.indexOf("/video/"),url.length());
            String new_url2 = FileReadDataUtil.folder_name+url2.substring(url2.indexOf("/video/"),url2.length());
            showDeleteDialog(new_url,new_url2);
        }
    };

    /**
     * 删除
     */
    public void showDeleteDialog(final String imgUrl,final String videoUrl) {
        // Nothing is deleted until the positive button is pressed; the negative button only
        // dismisses the dialog.
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(VideoGridActivity.this);
        normalDialog.setMessage("是否删除该视频");
        normalDialog.setTitle("");
        normalDialog.setPositiveButton(StringUtils.getString(R.string.queding),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each file is deleted only if it exists, so a file that is already gone
                        // is simply skipped.
                        File f = new File(imgUrl);
                        if (f.exists()){
                            f.delete();
                        }
                        File f2 = new File(videoUrl);
                        if (f2.exists()){
                            f2.delete();
                        }
                        // The row is removed by the image file's last path segment, and this
                        // happens even when neither file existed.
                        videoDatabaseManager.delete(f.getName());
                        // Rescans the directory and refreshes the adapter so the grid matches
                        // storage again.
                        setData();
                    }
                });
        normalDialog.setNegativeButton(StringUtils.getString(R.string.quxiao),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.create().show();
    }
}
