/*
 * Shows one local image file at a time from a list of paths, with zoom through PhotoViewAttacher,
 * previous/next stepping, deletion and an add request. initView wires the views, resets to the
 * first path and configures the shared ImageLoader. showImageView then loads the current path and
 * looks up its set name in ImgDatabaseManager by file name. Deleting removes the file, its copy
 * and its database row, drops the path from the list and reruns initView. When the list is empty,
 * the dialog notifies the listener and closes. The list is the object the caller passed, so
 * removals show up in the caller's list too.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galderio.plugin_common.bean.ImageSet;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.http.AuthImageDownloader;
import com.galderio.plugin_common.utils.photoview.PhotoViewAttacher;
import com.galderio.system.R;
import com.galderio.system.data.ImgDatabaseManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImageViewShowDialog extends Dialog implements
		android.view.View.OnClickListener {

	Context mContext;

	public interface PriorityListener {
		public void refreshPriorityUI();

		public void addImage();
	}

	private PriorityListener listener;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private TextView tv_delete;
	private TextView tv_add;
	
	private TextView tv_info;
	private String currentShowInfo;
	
	private TextView tv_set_name;
	
	private TextView tv_last;
	private TextView tv_next;

	// image相关
	private int currentIndex = 0;
	/**
	 * Path of the image on screen, set from mUrls.get(currentIndex) whenever the index is set.
	 */
	private String mImageUrl;
	List<String> mUrls;
	private ImgDatabaseManager imgDatabaseManager;
	
	/**
	 * File-name part of mImageUrl, used as the database key for the set-name lookup and for
	 * deletion.
	 */
	private String currentShowImgId;

	public ImageViewShowDialog(Context context, int theme, List<String> mUrls,String currentShowInfo,
			PriorityListener listener) {
		super(context, theme);
		mContext = context;
		this.mUrls = mUrls;
		this.currentShowInfo = currentShowInfo;
		this.listener = listener;
		this.setContentView(R.layout.dialog_image_view);
		this.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgDatabaseManager = new ImgDatabaseManager(context);
		initView();
	}
	
	/**
	 * Only swaps the list reference; nothing on screen changes until initView or a step reads the
	 * list.
	 */
	public void setUrls(List<String> mUrls) {
		this.mUrls = mUrls;
	}
	
	public void initView(){
		mImageView = (ImageView) findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_delete.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_last= (TextView) findViewById(R.id.tv_last);
		tv_next = (TextView) findViewById(R.id.tv_next);
		// Previous/next show only for more than one image. This is recomputed after each delete,
		// since initView runs again.
		if(mUrls.size()>1){
			tv_last.setVisibility(View.VISIBLE);
			tv_next.setVisibility(View.VISIBLE);
		}else{
			tv_last.setVisibility(View.GONE);
			tv_next.setVisibility(View.GONE);
		}
		tv_last.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_set_name = (TextView) findViewById(R.id.tv_set_name);
		tv_info= (TextView) findViewById(R.id.tv_info);
		
		// Every run, including the one after a delete, starts back at the first image.
		currentIndex = 0;
		// Returns before any list access, so an empty list never reaches mUrls.get.
		if(mUrls.size()<=0){
			Toast.makeText(mContext, StringUtils.getString(R.string.yijingmeiyouzhaopian), Toast.LENGTH_SHORT).show();
			listener.refreshPriorityUI();
			dismiss();
			return;
		}
		mImageUrl = mUrls.get(currentIndex);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new AuthImageDownloader(mContext)).build();
		// ImageLoader is a singleton, so this configuration is process-wide; init is called again
		// on each initView.
		ImageLoader.getInstance().init(configuration);
		showImageView();
	}

	public void showImageView() {
		ImageLoader.getInstance().displayImage("file:///"+mImageUrl, mImageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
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
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Re-syncs the zoom attacher with the new bitmap.
						mAttacher.update();
					}
				});
		// Example: a/b/img/42.jpg gives 42.jpg.
		currentShowImgId = mImageUrl.substring(mImageUrl.lastIndexOf("/")+1, mImageUrl.length());
		List<ImageSet> imgSetList = imgDatabaseManager.queryFromId(currentShowImgId);
		// Fallback set name used when the database has no row for this file; when there are
		// several rows, the first one wins.
		String setName = "默认";
		if(imgSetList.size()>0){
			setName = imgSetList.get(0).getSetName();
		}
		tv_set_name.setText(setName);
		tv_info.setText(currentShowInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			FileReadDataUtil.deleteSingleFile(mImageUrl);
			// The companion copy's path swaps the /img/ segment for /imgcopy/.
			String mImageUrlCopy = mImageUrl.replace("/img/", "/imgcopy/");
			FileReadDataUtil.deleteSingleFile(mImageUrlCopy);
			// Removes only the first matching entry. The break right after remove stops the
			// for-each iterator from advancing over the changed list, which would throw
			// ConcurrentModificationException.
			for (String url: mUrls) {
				if(url.equals(mImageUrl)){
					mUrls.remove(url);				
					listener.refreshPriorityUI();
					imgDatabaseManager.delete(currentShowImgId);
					Toast.makeText(mContext, StringUtils.getString(R.string.shanchuchenggong), Toast.LENGTH_SHORT).show();
					break;
				}
			}	
			// Restarts from the shrunken list, or closes the dialog if the list is now empty.
			initView();
			break;
		case R.id.tv_add:
			this.listener.addImage();
			dismiss();
			break;
			
		case R.id.tv_last:
			// Stepping stays within 0..size-1; at either end a toast is shown instead.
			if(currentIndex > 0){
				currentIndex--;
				mImageUrl = mUrls.get(currentIndex);
				showImageView();
			} else {
				Toast.makeText(mContext, StringUtils.getString(R.string.yijingshidiyizhang), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_next:
			if(currentIndex < mUrls.size()-1){
				currentIndex++;
				mImageUrl = mUrls.get(currentIndex);
				showImageView();
			} else {
				Toast.makeText(mContext, StringUtils.getString(R.string.yijingshizuihouyizhang), Toast.LENGTH_SHORT).show();
			}
			break;
		default:

			break;
		}
	}
}
