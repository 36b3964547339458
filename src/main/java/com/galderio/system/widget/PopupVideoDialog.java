/*
 * Dialog with take, pick, look and cancel buttons that forwards each of the first three to the
 * caller's PriorityListener and then dismisses itself. The constructor requires an Activity
 * context, since it casts it, and a non-null listener, which every action button calls. Like the
 * photo dialog, it stores a new BitmapUtil in a static field on each construction.
 */
package com.galderio.system.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.galderio.system.R;
import com.galderio.system.utils.BitmapUtil;

import java.io.File;

/**
 * 视频拍摄、选择和查看的对话框
 */
public class PopupVideoDialog extends Dialog {
    private Button btn_cancel;
    private Button btn_take_photo;
    private Button btn_pick_photo;
    private Button btn_pick_look;

    public static File mCurrentPhotoFile;
    public static BitmapUtil bitmapUtil;

    ImageView headImageView;
    private Activity context;
    private PriorityListener listener;
    public PopupVideoDialog(Context context, PriorityListener listener) {
        super(context, R.style.groupdialog);
        setContentView(R.layout.dialog_choose_video);
        this.listener = listener;
        this.context = (Activity) context;
        bitmapUtil = new BitmapUtil(this.context);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // findView runs after setContentView because the buttons are looked up in that layout.
        findView();
        setCanceledOnTouchOutside(true);
    }

    private void findView() {

        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        btn_pick_look = (Button) findViewById(R.id.btn_pick_look);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dismiss();
            }
        });
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.take();
                dismiss();
            }
        });

        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.pick();
                dismiss();
            }
        });

        btn_pick_look.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.look();
                dismiss();
            }
        });
    }


    /**
     * Callbacks for the three actions; the dialog performs none of them itself and only reports
     * which button was tapped.
     */
    public interface PriorityListener {
        void take();
        void pick();
        void look();
    }
}
