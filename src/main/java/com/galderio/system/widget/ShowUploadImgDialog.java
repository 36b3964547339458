/*
 * Collects media files for the current data selection that have not been backed up yet, and
 * uploads them on a worker thread while the dialog shows progress. The constructor scans for image
 * files with listFiles, which fills the shared OperationDataManager upload list and counters. send
 * then walks that list and posts the refresh runnable through the handler so the progress text
 * follows those counters. When the worker finishes, it stores a message string in result and sends
 * message 1, which dismisses the dialog and passes the text to the listener. send must run after
 * listFiles, because it reads the list that listFiles builds.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.galderio.plugin_common.bean.ImageSet;
import com.galderio.plugin_common.bean.VideoSet;
import com.galderio.plugin_common.data.HttpBaseUrl;
import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.FileReadDataUtil;
import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.plugin_common.utils.http.HttpUtils;
import com.galderio.plugin_common.utils.http.Result;
import com.galderio.system.R;
import com.galderio.system.activitys.Welcome2Activity;
import com.galderio.system.data.ImgDatabaseManager;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;
import com.galderio.system.data.VideoDatabaseManager;
import com.galderio.system.service.UrlService;
import com.galderio.system.utils.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload progress dialog. Cancel closes it, sure hides the buttons and uploads the files, and
 * upDateShow refreshes the text.
 */
public class ShowUploadImgDialog extends Dialog implements View.OnClickListener {
	private PriorityListener listener;
	Context mContext;
	private TextView tv_current,tv_upload_info;
	private String result;
	/**
	 * Indexed directly by send's return code, so entry i must describe code i; a new return code
	 * needs a new entry here.
	 */
	private static final int[] MESSAGES = {R.string.zhaopianshangchuanwancheng, R.string.zhaopianweinengquanbuzhengchangshangchuan,
			R.string.yonghutupiancunchurongliangbuzu, R.string.meiyoushangchuantupianquanxian, R.string.meiyoukeyishangchuandetupian};
	/**
	 * A Handler built with the no-argument constructor binds to the constructing thread's Looper.
	 * Messages and posted refreshes therefore run on the thread that built the dialog, normally
	 * the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:// 图片上传完毕
				ShowUploadImgDialog.this.dismiss();
				// The worker writes result before it sends message 1, so result is already set
				// when this line runs.
				listener.refreshPriorityUI(result);
				break;
			default:
				break;
			}
		}
	};

	public ShowUploadImgDialog(Context context, int theme, PriorityListener listener) {
		super(context, theme);
		this.setContentView(R.layout.dialog_upload_img);
		this.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.rl_cancle).setOnClickListener(this);
		findViewById(R.id.rl_sure).setOnClickListener(this);
		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_upload_info = (TextView) findViewById(R.id.tv_upload_info);
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);

		this.listener = listener;
		// The scan always lists images, and the counts shown before upload starts come from this
		// scan.
		listFiles("img");
		upDateShow("", OperationDataManager.totalUploadFile, 0);
	}

	public interface PriorityListener {
		public void refreshPriorityUI(String str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancle:
			ShowUploadImgDialog.this.dismiss();
			break;
		case R.id.rl_sure:
			// Once this group is hidden, its buttons can no longer be tapped while the worker
			// runs.
			findViewById(R.id.ll_button_group).setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread because send makes network calls; it reaches the
					// views only through handler.post(refresh).
					result = StringUtils.getString(MESSAGES[send(mContext, "img", handler, refresh)]);
					handler.sendEmptyMessage(1);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	// 刷新对话框显示
	public void upDateShow(String currentPath, int needUpload,int hasUploaded) {
		// Sets TextView text, so it must run on the UI thread; the worker calls it only through
		// the refresh runnable.
		tv_current.setText("正在上传:\n"+currentPath);
		tv_upload_info.setText("共需要上传"+needUpload+"张，已成功上传"+hasUploaded+"张");
	}

	/**
	 * Reads the shared counters at the moment it runs, so each post shows the latest file and
	 * counts.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			upDateShow(OperationDataManager.currentUploadFile, OperationDataManager.totalUploadFile, OperationDataManager.alreadyUploadedFile);
		}
	};

	/**
	 * 列出 <folder_name>/<kind>/<用户名>/<年-公司-地点-组>/<小区>/ 下还没有备份到 <kind>copy 的文件，
	 * 每项为 [路径, 表GUID, 小区]
	 */
	static void listFiles(String kind) {
		// Resets the shared list and uploaded counter so a rescan never keeps entries from an
		// earlier run.
		OperationDataManager.uploadFilelists.clear();
		OperationDataManager.alreadyUploadedFile = 0;
		// The selection map holds JSONArrays keyed by a chain of GUIDs. "YEAR" lists years, a year
		// GUID lists companies, yearGUID_companyGUID lists addresses, and the full chain lists
		// groups.
		Map selection = OperationDataManager.getInstance().getDataSelectionMap();
		try {
			for (JSONObject year : items(selection, "YEAR")) {
				String y = year.getString("GUID");
				for (JSONObject company : items(selection, y)) {
					String c = y + "_" + company.getString("GUID");
					for (JSONObject address : items(selection, c)) {
						String a = c + "_" + address.getString("GUID");
						for (JSONObject group : items(selection, a)) {
							// The folder name joins the four NAME values with dashes, e.g.
							// Y1-C1-A1-G1 under <kind>/<user>; each subfolder inside it is one
							// quarter.
							File[] quarters = new File(FileReadDataUtil.folder_name + "/" + kind + "/" + SharedDataUtil.getUserName() + "/"
									+ year.getString("NAME") + "-" + company.getString("NAME") + "-" + address.getString("NAME") + "-" + group.getString("NAME")).listFiles();
							// File.listFiles returns null for a missing folder, and the loop
							// condition treats that as no quarters.
							for (int i = 0; quarters != null && i < quarters.length; i++) {
								File[] files = quarters[i].listFiles();
								for (File file : files != null ? files : new File[0]) {
									// Skips temp_ files and any file whose mirror path under
									// <kind>copy already exists. For example, …/img/u/x/q/a.jpg is
									// skipped when …/imgcopy/u/x/q/a.jpg exists.
									if (!file.getName().startsWith("temp_") && !new File(file.getPath().replace("/" + kind + "/", "/" + kind + "copy/")).exists()) {
										// send reads index 0 as the path, index 1 as experimentid
										// and index 2 as quarterid.
										OperationDataManager.uploadFilelists.add(Arrays.asList(file.getPath(), group.getString("GUID"), quarters[i].getName()));
									}
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed selection stops the scan, and the files added so far are kept.
			e.printStackTrace();
		}
		// The total comes from the list size after the scan, so it includes thumbnails.
		OperationDataManager.totalUploadFile = OperationDataManager.uploadFilelists.size();
	}

	private static List<JSONObject> items(Map selection, String key) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		// A missing key yields an empty list rather than null, so the nested loops do nothing for
		// it.
		JSONArray array = (JSONArray) selection.get(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	/**
	 * 逐个上传 uploadFilelists 的文件（WcfUploadMedia，参数同 Welcome2Activity.uploadImg），再按记录列给服务器
	 * （UpdateImagesNew / UpdateVideoNew），成功后备份到 <kind>copy。
	 * 返回 0 上传完成，1 未能全部上传，2 容量不足，3 没有权限，4 没有可上传的文件
	 */
	static int send(Context context, String kind, Handler handler, Runnable refresh) {
		boolean image = kind.equals("img");
		// Permission is checked before the list, so a user without rights gets code 3 even when
		// nothing is pending.
		if (!UserUtil.getInstance().isRoleCanEdit(image ? RolePermission.TestImageOperationPermission : RolePermission.TestVideoOperationPermission)) {
			return 3;
		}
		if (OperationDataManager.uploadFilelists.isEmpty()) {
			return 4;
		}
		ImgDatabaseManager imgDatabaseManager = new ImgDatabaseManager(context);
		VideoDatabaseManager videoDatabaseManager = new VideoDatabaseManager(context);
		JSONObject detail = new JSONObject();
		List<String> sent = new ArrayList<>();
		try {
			for (List<String> file : OperationDataManager.uploadFilelists) {
				OperationDataManager.currentUploadFile = file.get(0);
				// Posted before each file so the dialog shows which file is being sent.
				handler.post(refresh);
				String name = new File(file.get(0)).getName();
				Map<String, String> params = new HashMap<>();
				// The file's last-modified time is sent as its timestamp, formatted in the
				// device's default time zone.
				params.put("datetimenow", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new File(file.get(0)).lastModified())));
				params.put("experimentid", file.get(1));
				params.put("quarterid", file.get(2));
				params.put("filename", name);
				params.put("datastring", Welcome2Activity.fileToBase64(file.get(0)));
				// A file whose upload status is not "0" stays out of sent, so it is neither
				// recorded nor backed up, and the next scan lists it again.
				if (!"0".equals(status(HttpUtils.postJsonWithoutRet(HttpBaseUrl.URL + "WcfUploadMedia", params), "WcfUploadMediaResult"))) {
					continue;
				}
				sent.add(file.get(0));
				OperationDataManager.alreadyUploadedFile++;
				// Thumbnails count as uploaded and are backed up, but they are not reported in the
				// record list.
				if (name.startsWith("thumb_")) {
					continue;
				}
				JSONObject entry = new JSONObject().put("url", name);
				if (image) {
					List<ImageSet> sets = imgDatabaseManager.queryFromId(name);
					// In org.json, putting null removes the key, so an image with no matching set
					// has no isetname entry.
					entry.put("isetname", sets.isEmpty() ? null : sets.get(0).getSetName());
				} else {
					// A video's set is looked up through its matching thumbnail name, e.g. v1.mp4
					// is looked up as thumb_v1.jpg.
					List<VideoSet> sets = videoDatabaseManager.queryFromId("thumb_" + name.replace(".mp4", ".jpg"));
					entry.put("isetname", sets.isEmpty() ? null : sets.get(0).getSetName());
				}
				// Entries are grouped by experimentid_quarterid, e.g. "g1_q2": [{"url": …}, …].
				String key = file.get(1) + "_" + file.get(2);
				if (detail.isNull(key)) {
					detail.put(key, new JSONArray());
				}
				detail.getJSONArray(key).put(entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A final refresh shows the count reached after the loop.
		handler.post(refresh);
		if (sent.isEmpty()) {
			// If no file uploaded, the record call is skipped and the code is 1 (not all
			// uploaded), not 4.
			return 1;
		}
		String status = image ? status(UrlService.updateImages(detail.toString(), SharedDataUtil.getUserId()), "UpdateImagesNewResult")
				: status(UrlService.updateVideos(detail.toString(), SharedDataUtil.getUserId()), "UpdateVideoNewResult");
		// Record status "2" maps to storage full. Any other value that is not "0", including null
		// from a parse failure, maps to 1, and no file is backed up.
		if ("2".equals(status)) {
			return 2;
		}
		if (!"0".equals(status)) {
			return 1;
		}
		// listFiles checks these backup copies, so files copied here are left out of the next
		// scan. A missing source only prints the stack trace, and its path is still added.
		for (String path : sent) {
			File copy = new File(path.replace("/" + kind + "/", "/" + kind + "copy/"));
			copy.getParentFile().mkdirs();
			try {
				BitmapUtil.copy(new FileInputStream(path), copy);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			OperationDataManager.alreadyUploadFiles.add(path);
		}
		// Returns 0 only when every listed file, thumbnails included, uploaded; for example, 9 of
		// 10 gives 1.
		return sent.size() == OperationDataManager.uploadFilelists.size() ? 0 : 1;
	}

	/** 服务器结果中的 status */
	private static String status(Result<Void> result, String key) {
		try {
			JSONObject obj = (JSONObject) result.getAttr();
			// The result text may wrap JSON in "({" … "})", and stripping those pairs lets it
			// parse: ({"status":"0"}) becomes {"status":"0"}. optString gives "" when status is
			// absent, and a JSON error returns null; neither equals "0".
			return new JSONObject(obj.getString(key).replace("({", "{").replace("})", "}")).optString("status");
		} catch (JSONException e) {
			return null;
		}
	}
}
