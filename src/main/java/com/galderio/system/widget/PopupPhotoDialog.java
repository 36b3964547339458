/*
 * Dialog offering to take a photo, pick one or cancel, each action handing off to a BitmapUtil and
 * closing the dialog. The constructor must receive an Activity, since it casts the context to one,
 * and each construction stores a new BitmapUtil in a static field shared across instances.
 */
package com.galderio.system.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galderio.plugin_common.data.RolePermission;
import com.galderio.plugin_common.utils.UserUtil;
import com.galderio.system.R;
import com.galderio.system.utils.BitmapUtil;

import java.io.File;

/**
 * 拍照或从相册选择图片的对话框
 */
public class PopupPhotoDialog extends Dialog {
	private Button btn_cancel;
	private Button btn_take_photo;
	private Button btn_pick_photo;
	public static File mCurrentPhotoFile;
	public static BitmapUtil bitmapUtil;

	ImageView headImageView;
	private Activity context;

	public PopupPhotoDialog(Context context) {
		super(context, R.style.groupdialog);
		setContentView(R.layout.dialog_choose_photo);
		this.context = (Activity) context;
		bitmapUtil = new BitmapUtil(this.context);
		// Stretches the window to full width and fits its height to the buttons.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findView();
		setCanceledOnTouchOutside(true);
	}

	private void findView() {

		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Taking a photo requires UserUtil to report edit rights for
				// TestImageOperationPermission; without them a toast says image capture is not
				// permitted and the dialog stays open.
				if (UserUtil.getInstance().isRoleCanEdit(RolePermission.TestImageOperationPermission)){
					bitmapUtil.doTakePhoto();// 用户点击了从照相机获取
					dismiss();
				}else {
					Toast.makeText(context,"没有图像采集权限",Toast.LENGTH_SHORT).show();
				}

			}
		});

		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Picking hands off to BitmapUtil's crop flow and then closes the dialog.
				bitmapUtil.doCropPhoto();
				dismiss();
			}
		});
	}

}
