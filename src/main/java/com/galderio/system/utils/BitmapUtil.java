/*
 * Captures and imports photos and videos into the current record's folders and prepares them.
 * doTakePhoto, doTakeVideo, doCropPhoto and doCropVideo start camera or picker activities with the
 * request codes below, and onActivityResult moves each result to a timestamped name in the folder
 * given by getImgFolder or getVideoFolder. Photos then pass through addPhoto (rotation fix, then a
 * watermark drawn on a background thread, or scaling) and videos through addVideo (thumbnail, then
 * rename), and each is entered in its database. The static helpers decode, rotate, scale,
 * watermark and save bitmaps, and several of them recycle the bitmap they are given, so callers
 * must not use it afterward.
 */
package com.galderio.system.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.FileUtils;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.MyApplication;
import com.galderio.system.R;
import com.galderio.system.data.ImgDatabaseManager;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.data.VideoDatabaseManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 图斗的工具
 */

public class BitmapUtil {
	/**
	 * Must be an Activity for the methods that start activities, since they cast it.
	 */
	private Context context;

	private int type = 0;
	/**
	 * Request codes for startActivityForResult; onActivityResult handles 1006, 1007, 1009 and
	 * 1010, while activity_result_cut from the crop methods is left to the caller.
	 */
	public static final int activity_result_camara_with_data = 1006;
	public static final int activity_result_cropimage_with_data = 1007;
	public static final int activity_result_cropvideo_with_data = 1009;
	public static final int activity_result_cut = 1008;
	public static final int activity_result_camara_video_with_data = 1010;
	/**
	 * Fixed names the camera writes to; onActivityResult renames them, so each capture must be
	 * handled before the next one starts or the file is overwritten.
	 */
	public static String PHOTO_FILE_NAME = "temp_photo.jpg";
	public static String VIDEO_FILE_NAME = "temp_video.mp4";
	/**
	 * Indexed by scale level minus one: level 1 halves width and height, level 3 gives 1.0 and is
	 * skipped by the callers, and level 5 enlarges by half.
	 */
	private static float[] scaleArr = new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

	public BitmapUtil(Context context) {
		this.context = context;
	}

	public BitmapUtil(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Opens the system picker for one or more images; nothing is cropped here, and the result
	 * arrives in onActivityResult under activity_result_cropimage_with_data.
	 */
	public void doCropPhoto(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		((Activity)context).startActivityForResult(intent, activity_result_cropimage_with_data);
	}

	/**
	 * Works like doCropPhoto but for videos, and returns under
	 * activity_result_cropvideo_with_data.
	 */
	public void doCropVideo(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		((Activity)context).startActivityForResult(intent, activity_result_cropvideo_with_data);
	}

	public void doTakePhoto() {
		// Without camera permission only a toast is shown and no activity starts.
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			Toast.makeText(context, StringUtils.getString(R.string.qingkaiqishexiangjiquanxian),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT is set only when external storage is mounted; otherwise the camera gets no
		// target file, and onActivityResult can only rename a temp_photo.jpg that already exists.
		if (hasSdcard()) {
				// This is the same folder as getImgFolder(); it is created first so the camera can
				// write into it.
				File file = new File(FileReadDataUtil.folder_name + "/img/"
						+ SharedDataUtil.getUserName() + "/"
						+ OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + OperationDataManager.currentQuarter);
				if(!file.exists()){
					file.mkdirs();
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Build.VERSION.SDK_INT>=24?FileProvider.getUriForFile(context, "com.galderio.system.provider",new File(FileReadDataUtil.folder_name + "/img/"
								+ SharedDataUtil.getUserName() + "/"
								+ OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + OperationDataManager.currentQuarter, PHOTO_FILE_NAME))
								:Uri.fromFile(new File(FileReadDataUtil.folder_name + "/img/"
								+ SharedDataUtil.getUserName() + "/"
								+ OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + OperationDataManager.currentQuarter, PHOTO_FILE_NAME)));
		}
		((Activity) context).startActivityForResult(intent,
				activity_result_camara_with_data);
	}

	public void doTakeVideo() {
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
			Toast.makeText(context, StringUtils.getString(R.string.qingkaiqishexiangjiquanxian),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Videos are always recorded to temp_video.mp4 in this folder; addVideo renames the file
		// later.
		File file = new File(getVideoFolder());
		if(!file.exists()){
			file.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT>=24?FileProvider.getUriForFile(context, "com.galderio.system.provider", new File(file, VIDEO_FILE_NAME))
				:Uri.fromFile(new File(file, VIDEO_FILE_NAME)));
		((Activity) context).startActivityForResult(intent, activity_result_camara_video_with_data);
	}

	/** 当前记录的图片目录 */
	public static String getImgFolder() {
		return FileReadDataUtil.folder_name + "/img/" + SharedDataUtil.getUserName() + "/"
				+ OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + OperationDataManager.currentQuarter;
	}

	/** 当前记录的视频目录，视频name.mp4与缩略图thumb_name.jpg成对 */
	public static String getVideoFolder() {
		return FileReadDataUtil.folder_name + "/video/" + SharedDataUtil.getUserName() + "/"
				+ OperationDataManager.getInstance().getCurrentImgFilePath() + "/" + OperationDataManager.currentQuarter;
	}

	/** 当前记录的全部图片路径 */
	public static ArrayList<String> getImgPaths() {
		// Names are sorted as strings; for appimg_ names whose millisecond stamps have equal
		// length, that puts them in creation order.
		ArrayList<String> names = FileUtils.getFileName(getImgFolder(), ".jpg");
		Collections.sort(names);
		ArrayList<String> paths = new ArrayList<>();
		for (String name : names) {
			paths.add(getImgFolder() + "/" + name);
		}
		return paths;
	}

	/**
	 * 把拍照(1006)、选图(1007)、选视频(1009)、录像(1010)的结果存入当前记录的目录，并记下当前图集。
	 * 其它请求返回false。
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// False means the request code is not one this class handles; any of the four handled
		// codes returns true, even when the user cancelled.
		if (requestCode != activity_result_camara_with_data && requestCode != activity_result_cropimage_with_data
				&& requestCode != activity_result_cropvideo_with_data && requestCode != activity_result_camara_video_with_data) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK) {
			return true;
		}
		// Picked items get time + i, so names in one batch differ: three images picked at 1700
		// become appimg_1700.jpg, appimg_1701.jpg and appimg_1702.jpg.
		long time = System.currentTimeMillis();
		if (requestCode == activity_result_camara_with_data) {
			String name = "appimg_" + time + ".jpg";
			if (new File(getImgFolder(), PHOTO_FILE_NAME).renameTo(new File(getImgFolder(), name))) {
				addPhoto(name);
			}
		} else if (requestCode == activity_result_camara_video_with_data) {
			addVideo("video_" + time + ".mp4");
		} else {
			boolean image = requestCode == activity_result_cropimage_with_data;
			List<Uri> uris = new ArrayList<>();
			// A multiple selection comes back as ClipData and a single one in getData(); if
			// neither is set, the list is empty and nothing is stored.
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					uris.add(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (int i = 0; i < uris.size(); i++) {
				String name = image ? "appimg_" + (time + i) + ".jpg" : "video_" + (time + i) + ".mp4";
				File folder = new File(image ? getImgFolder() : getVideoFolder());
				folder.mkdirs();
				try {
					// Images are copied straight to their final name. Each video is copied to
					// temp_video.mp4 so addVideo can make its thumbnail and rename it before the
					// next item reuses that name. An item whose stream cannot be opened is
					// skipped.
					if (copy(context.getContentResolver().openInputStream(uris.get(i)), new File(folder, image ? name : VIDEO_FILE_NAME))) {
						if (image) {
							addPhoto(name);
						} else {
							addVideo(name);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/** 校正角度，按设置加水印、缩放，记下图集 */
	private void addPhoto(String name) {
		// Rotation is fixed before watermarking or scaling, so text and size apply to the upright
		// image.
		amendRotatePhoto(getImgFolder() + "/" + name, context);
		if (SharedDataUtil.getWaterMarkState()) {
			// show is a bit mask: bits 0 to 3 pick the QUARTER, QUARTERNAME, RECID and PEDIGREE
			// values in that order, bit 4 the date, bit 5 the GPS lines, bit 6 the address and bit
			// 7 the custom text. For example, 145 (bits 0, 4 and 7) gives the QUARTER value,
			// today's date and the custom text.
			int show = SharedDataUtil.getWaterMarkShowState();
			String[] values = OperationDataManager.getInstance().searchCharactersByQuarter(OperationDataManager.currentMapId,
					new String[]{"QUARTER", "QUARTERNAME", "RECID", "PEDIGREE"}, OperationDataManager.currentQuarter);
			String desc = "";
			for (int i = 0; i < values.length; i++) {
				if ((show >> i & 1) == 1 && values[i] != null) {
					desc += values[i] + " ";
				}
			}
			if ((show >> 4 & 1) == 1) {
				desc += new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " ";
			}
			if ((show >> 6 & 1) == 1) {
				desc += OperationDataManager.currentAddress + " ";
			}
			if ((show >> 7 & 1) == 1) {
				desc += SharedDataUtil.getCustomizeContent();
			}
			String jd = "", wd = "", gc = "";
			// Coordinates need both bit 5 and fine-location permission, and they use only the last
			// known GPS fix; with no fix the three strings stay empty and merge draws no
			// coordinate lines.
			if ((show >> 5 & 1) == 1 && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					jd = "E " + location.getLongitude();
					wd = "N " + location.getLatitude();
					gc = location.hasAltitude() ? location.getAltitude() + "m" : "";
				}
			}
			// merge writes the file on its own thread and scales it afterward, so the scaleBitmap
			// call below only covers the case with no watermark.
			merge(name, jd, wd, gc, desc.trim());
		} else {
			scaleBitmap(context, name);
		}
		new ImgDatabaseManager(context).add(name, SharedDataUtil.getImageSetIDState(), SharedDataUtil.getImageSetState());
	}

	/** 由录下或选取的temp_video.mp4生成缩略图thumb_name.jpg，改名为name，记下图集 */
	private void addVideo(String name) {
		File video = new File(getVideoFolder(), VIDEO_FILE_NAME);
		// For video_1700.mp4 the thumbnail is thumb_video_1700.jpg; it is made from the temp file
		// before the rename, and the database stores the thumbnail name.
		String thumb = "thumb_" + name.replace(".mp4", ".jpg");
		save(ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND),
				new File(getVideoFolder(), thumb), Bitmap.CompressFormat.JPEG, true);
		// The database entry is made only when the rename succeeds; a missing thumbnail does not
		// prevent it.
		if (video.renameTo(new File(getVideoFolder(), name))) {
			new VideoDatabaseManager(context).add(thumb, SharedDataUtil.getImageSetIDState(), SharedDataUtil.getImageSetState());
		}
	}

	public static boolean copy(InputStream in, File file) {
		// Both streams are closed by try-with-resources; on an IOException false is returned and a
		// partly written file may remain.
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Draws up to four lines upward from the bottom edge, in the order description, altitude,
	 * latitude and longitude, skipping empty ones, then overwrites the file and scales it. Each
	 * addTextWatermark call copies its input and recycles it, so every stage feeds the next and
	 * only the last stage is saved. If textSize were 48 px on a 1000 px tall image with all four
	 * lines present, the baselines would be 952, 904, 856 and 808; with only latitude and
	 * longitude they would be 952 and 904.
	 */
	public void merge(final String imageName, final String jd, final String wd, final String gc,final String photoDesStr) {
		// The path is built on the calling thread, so a later change of the current record does
		// not redirect this write.
		final String path = FileReadDataUtil.folder_name
				+ "/img/"
				+ SharedDataUtil.getUserName()
				+ "/"
				+ OperationDataManager.getInstance().getCurrentImgFilePath()+ "/" + OperationDataManager.currentQuarter;
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(path, imageName);
				try {
					Bitmap resultBitmap, textbitmap, textbitmap1, textbitmap2, textbitmap4;
					// The source is fully decoded and its stream closed before the same file is
					// overwritten below.
					FileInputStream srcIn = new FileInputStream(file);
					Bitmap src = BitmapFactory.decodeStream(srcIn);
					srcIn.close();
					File newFile = new File(file.getPath());
					if(!newFile.exists()){
						newFile.createNewFile();
					}
					resultBitmap = null;
					textbitmap = null;
					textbitmap1 = null;
					textbitmap2 = null;
					textbitmap4 = null;
					// sp_48 is resolved to pixels; lines are spaced by this height and indented by
					// half of it.
					int textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_48);
					if (!TextUtils.isEmpty(photoDesStr)) {
						if (resultBitmap != null) {
						} else {
							resultBitmap = BitmapUtil.addTextWatermark(src, photoDesStr, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize, true);
						}
					}
					if(!TextUtils.isEmpty(gc)){
						if (resultBitmap != null) {
							textbitmap4 = BitmapUtil.addTextWatermark(resultBitmap, gc, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*2, true);
						} else {
							resultBitmap = BitmapUtil.addTextWatermark(src, gc, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize, true);
						}
					}
					if(!TextUtils.isEmpty(wd)){
						if(textbitmap4 != null){
							textbitmap2 = BitmapUtil.addTextWatermark(textbitmap4, wd ,textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*3, true);
						}else {
							if (resultBitmap != null) {
								textbitmap4 = BitmapUtil.addTextWatermark(resultBitmap, wd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*2, true);
							} else {
								resultBitmap = BitmapUtil.addTextWatermark(src, wd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize, true);
							}
						}
					}
					if (!TextUtils.isEmpty(jd)) {
						if (textbitmap2 != null) {
							textbitmap1 = BitmapUtil.addTextWatermark(textbitmap2, jd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*4, true);
						} else if (textbitmap4 != null){
							textbitmap2 = BitmapUtil.addTextWatermark(textbitmap4, jd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*3, true);
						} else {
							if (resultBitmap != null) {
								textbitmap4 = BitmapUtil.addTextWatermark(resultBitmap, jd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize*2, true);
							} else {
								resultBitmap = BitmapUtil.addTextWatermark(src, jd, textSize, SharedDataUtil.getWaterMarkShowColor(),textSize/2, ((Bitmap) src).getHeight() - textSize, true);
							}
						}
					}
					// The most advanced stage is saved; src is saved only when no text was drawn,
					// since otherwise it has already been recycled.
					if(textbitmap1 != null){
						save(textbitmap1, newFile, Bitmap.CompressFormat.JPEG, true);
					}else if(textbitmap2 != null){
						save(textbitmap2, newFile, Bitmap.CompressFormat.JPEG, true);
					}else if(textbitmap4 != null){
						save(textbitmap4, newFile, Bitmap.CompressFormat.JPEG, true);
					}else if (resultBitmap != null) {
						BitmapUtil.save(resultBitmap, newFile, Bitmap.CompressFormat.JPEG, true);
					}else if (src != null) {
						save(src, newFile, Bitmap.CompressFormat.JPEG, true);
					}
					// Scaling rereads the saved file, so it must come after the save.
					if(SharedDataUtil.getScaleLevelImg() != 3){
						scaleBitmap(context, imageName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only media gives false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks a crop activity for a 250 by 250 square, returned as data in the result intent under
	 * activity_result_cut.
	 */
	public void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为activity_result_cut
		((Activity) context).startActivityForResult(intent, activity_result_cut);
	}
	/**
	 * Unlike crop, no aspect ratio or output size is fixed and no data is returned in the intent.
	 */
	public void crop2(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
		intent.putExtra("noFaceDetection", true); // no face detection
		// 开启一个带有返回值的Activity，请求码为activity_result_cut
        ((Activity) context).startActivityForResult(intent, activity_result_cut);
	}
	
	/**
	 * Writes bm as a quality-100 JPEG named by the current milliseconds into a fixed folder under
	 * the external storage root. It then registers the file with MediaStore and asks the media
	 * scanner to index it. A failed write is only logged, and the later steps still run.
	 */
	public static void saveImageToGallery(Context context, Bitmap bm) {
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"acmephoto");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(file);
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	
	/** 添加文字水印 */
	public static Bitmap addTextWatermark(Bitmap src, String content, int textSize, int color, float x, float y, boolean recycle) {
		// Returns null without recycling src when there is no image or no text.
		if (isEmptyBitmap(src) || content == null) {
			return null;
		}
		// Drawing needs a mutable bitmap, so the text goes onto a copy; y is the text baseline,
		// and src is recycled only when recycle is true.
		Bitmap ret = src.copy(src.getConfig(), true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(ret);
		paint.setColor(color);
		paint.setTextSize(textSize);
		Rect bounds = new Rect();
		paint.getTextBounds(content, 0, content.length(), bounds);
		canvas.drawText(content, x, y, paint);
		if (recycle && !src.isRecycled()){
		    src.recycle();
		}
		return ret;
	}
	/** 保存bitmap到文件 */
	public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
		// Returns the compress result; src is recycled only when no IOException occurred.
		if (isEmptyBitmap(src)) {
			return false;
		}
		boolean ret = false;
		try {
			OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			ret = src.compress(format, 100, os);
			os.close();
			if (recycle && !src.isRecycled()) {
				src.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/** 判断是否为空 */
	public static boolean isEmptyBitmap(Bitmap src) {
		return src == null || src.getWidth() == 0 || src.getHeight() == 0;
	}

	/**
	 * Both shorter forms pass isCrop false; the two-argument form also passes isHaveCopy true.
	 */
	public static String amendRotatePhoto(String filePath, Context ctx, boolean isHaveCopy) {
		return amendRotatePhoto(filePath, ctx, false, isHaveCopy);
	}
	public static String amendRotatePhoto(String filePath, Context ctx) {
		return amendRotatePhoto(filePath, ctx, false, true);
	}

	/**
	 * Reads the EXIF rotation, decodes the file, rotates the image when needed and writes the JPEG
	 * back over the same path; with no rotation the file is still rewritten unless the scale level
	 * is 3. Because Bitmap.compress writes no EXIF, the rewritten file has no orientation tag and
	 * is not rotated again later. Returns the path unchanged for an empty path or an undecodable
	 * file, and null if writing fails.
	 */
	public static String amendRotatePhoto(String filePath, Context ctx,boolean isCrop,
										   boolean isHaveCopy) {

		// 取得图片旋转角度
		Bitmap bmp = null;
		String dst = filePath;
		if (TextUtils.isEmpty(filePath))
			return filePath;
		int angle = readPictureDegree(filePath);
		bmp = BitmapUtil.getLocalBitmap(filePath);
		if (bmp == null) {
			return filePath;
		}
		// 修复图片角度
		Bitmap bitmap=null;
		if(angle!=0) {
			bitmap  = rotaingImageView(angle, bmp);
		}
		if (bitmap != null) {
			return savePhotoToSD(bitmap, filePath, ctx, isHaveCopy);
		} else {
			if(bmp != null && SharedDataUtil.getScaleLevelImg() != 3){
				return savePhotoToSD(bmp, filePath, ctx, isHaveCopy);
			}
		}
		return dst;
	}

	/**
	 * Expects a scale level from 1 to 5; level 3 leaves the file alone, and level 2 rewrites it at
	 * 0.75 of its width and height. If decoding fails, nothing is written.
	 */
	public static void scaleBitmap(Context context, String destPath){
		if(SharedDataUtil.getScaleLevelImg() != 3){
			String path = FileReadDataUtil.folder_name
					+ "/img/"
					+ SharedDataUtil.getUserName()
					+ "/"
					+ OperationDataManager.getInstance().getCurrentImgFilePath()+"/"+OperationDataManager.currentQuarter;
			Bitmap bitmap = getLocalBitmap(path + "/" + destPath);
			savePhotoToSD(scaleBitmap(bitmap, scaleArr[SharedDataUtil.getScaleLevelImg()-1]), path + "/" + destPath, context, true);
		}
	}

	/**
	 * 缩放bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale){
		if(bitmap == null){
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0,0,w,h,matrix,false);
		// createBitmap can hand back the source itself, so the source is recycled only when a new
		// bitmap was made.
		if(!resizeBmp.equals(bitmap)){
			bitmap.recycle();
		}
		return resizeBmp;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// Only the three pure rotations map to degrees; flips, a missing tag or a read error
			// give 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * @param angle 旋转角度
	 * @param bitmap 原bitmap
	 * @return rotate bitmap
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();;
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = null;
		try{
			// If memory runs out, the original is returned unrotated; the original is recycled
			// only when a rotated copy was made.
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}catch(OutOfMemoryError ex){}
		if(resizedBitmap == null){
			resizedBitmap = bitmap;
		}
		if(bitmap != resizedBitmap){
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * 将bitmap图片保存到sd卡中
	 * @param bm
	 * 待保存的bitmap图片
	 * @param fileName
	 * 保存路径
	 * @return String 保存成功返回路径，失败返回null
	 */
	public static String savePhotoToSD(Bitmap bm, String fileName, Context mContext,boolean isHaveCopy) {
		// A null bitmap returns the path without writing; otherwise bm is always recycled in
		// finally, so callers must not use it afterward.
		if(bm == null){
			return fileName;
		}
		if(!isHaveCopy && TextUtils.isEmpty(fileName)){
			return fileName;
		}
		FileOutputStream outStream =null;
		try {
			outStream= new FileOutputStream(fileName);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

		} catch (Exception e) {
			e.printStackTrace();
			fileName=null;
		}finally{
			try {
				if(outStream!=null)
					outStream.close();
				if (bm != null) {
					bm.recycle(); 
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return fileName;
	}

	/**
	 * Decodes the full-size image; returns null when the file is missing, the data cannot be
	 * decoded or memory runs out.
	 */
	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			System.gc();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

}
