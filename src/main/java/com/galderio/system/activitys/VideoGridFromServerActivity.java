/*
 * Shows a grid built from a list of strings passed as the "list" extra, using the same
 * image-loader setup as the local video grid. The adapter receives only the show listener; a tap
 * opens LocalVideoActivity with the URL and title stored in the tapped view's tags.
 * showDeleteDialog asks for confirmation and, if the user agrees, deletes the given image and
 * video files if they exist, then passes the list to the adapter again. onCreate reads the list
 * before calling initView and setData, because setData hands that list to the adapter.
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

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.AuthImageDownloader;
import com.galderio.system.R;
import com.galderio.system.adapters.GridViewFromServerAdapter;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class VideoGridFromServerActivity extends Activity {

    GridView gridView;
    GridViewFromServerAdapter adapter;
    /**
     * Comes only from the intent; getStringArrayListExtra returns null when the "list" extra is
     * absent.
     */
    ArrayList<String> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        list = getIntent().getStringArrayListExtra("list");
        initView();
        setData();
    }

    public void initView() {
        String title = getIntent().getStringExtra("title");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        gridView = (GridView) findViewById(R.id.gv_video);
        // This adapter receives only a show listener.
        adapter = new GridViewFromServerAdapter(VideoGridFromServerActivity.this,showListener);
        gridView.setAdapter(adapter);

        // img_default covers loading, empty-URI and failure cases; RGB_565 uses 2 bytes per pixel
        // and IN_SAMPLE_INT downsamples by an integer factor.
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)   //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_default) //  设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_default)      //设置图片下载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        //是否緩存都內存中
                .cacheOnDisk(true)                          //是否緩存到sd卡上
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Five threads, one in-memory size per image, hash-code disk file names, and
        // AuthImageDownloader for fetches.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5)
                .defaultDisplayImageOptions(option)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new AuthImageDownloader(VideoGridFromServerActivity.this))
                .build();
        // If the singleton ImageLoader was already initialized by another screen, Universal Image
        // Loader keeps that earlier configuration.
        ImageLoader.getInstance().init(config);
    }

    public void setData() {
        // The adapter receives the same list object read from the intent; storage is not read
        // here.
        adapter.addList(list);
        adapter.notifyDataSetChanged();
    }

    public void onTitleBack(View view) {
        finish();
    }

    View.OnClickListener showListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The default tag holds the URL and the R.id.first tag holds the title; both are
            // forwarded as extras.
            String url = (String) v.getTag();
            String title = (String)v.getTag(R.id.first);
            startActivity(new Intent(VideoGridFromServerActivity.this, LocalVideoActivity.class)
                    .putExtra("url",url).putExtra("title",title));
        }
    };


    /**
     * 删除
     */
    public void showDeleteDialog(final String imgUrl,final String videoUrl) {
        // Nothing is deleted unless the positive button is pressed.
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(VideoGridFromServerActivity.this);
        normalDialog.setMessage("是否删除该视频");
        normalDialog.setTitle("");
        normalDialog.setPositiveButton(StringUtils.getString(R.string.queding),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each path is deleted only if a file exists there.
                        File f = new File(imgUrl);
                        if (f.exists()){
                            f.delete();
                        }
                        File f2 = new File(videoUrl);
                        if (f2.exists()){
                            f2.delete();
                        }
                        // Hands the intent's list to the adapter again and notifies the grid.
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
