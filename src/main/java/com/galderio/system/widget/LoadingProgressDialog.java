/*
 * Shows a centered loading dialog with a frame animation and a percentage label that counts up
 * toward a target on a background thread. createDialog builds the instance and keeps it in a
 * static field, which setIsCancelStyle and onWindowFocusChanged use. setProgressText sets the
 * target, and start launches ProgressRunable. The runnable raises the count by one every sleepTime
 * milliseconds and posts each step to mHandler to redraw the label; reaching 100 calls the
 * PriorityListener and ends the loop.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galderio.system.R;

/**
 * 加载进度
 */
public class LoadingProgressDialog extends Dialog {
    private static LoadingProgressDialog customProgressDialog = null;
    int sleepTime=50;
    /**
     * Static, so every instance shares the target; volatile, so the worker thread sees each new
     * target.
     */
    static volatile int toValue;
    int currentValue;
    Thread thread;
    public volatile boolean isRun;
    PriorityListener listener;
    //进度
    private final Handler mHandler = new Handler() {
        // Runs on the handler's thread and shows only the latest count, for example 37%..; the
        // label is looked up on first use.
        @Override
        public void handleMessage(Message msg) {
            if (tv_progress == null) {
                tv_progress = (TextView) findViewById(R.id.tv_progress);
            }
            tv_progress.setText(currentValue+ "%..");
        }
    };

    TextView tv_progress;

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public LoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }



    public static LoadingProgressDialog createDialog(Context context) {
        customProgressDialog = new LoadingProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.dialog_progress_loading);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCanceledOnTouchOutside(false);
        return customProgressDialog;
    }

    public void start(){
        if(thread==null||!thread.isAlive()){
            thread = new Thread(new ProgressRunable());
        }
        isRun=true;
        // The count restarts at 0 on each start, even when the target is already higher.
        currentValue=0;
        thread.start();
    }

    public static void setIsCancelStyle(boolean isCancle) {
        customProgressDialog.setCanceledOnTouchOutside(isCancle);
    }

    public void setProgressText(int i) {
        toValue = i;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

        ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * 标题（不做设置，直接返回当前对话框）
     */
    public LoadingProgressDialog setTitile(String strTitle) {
        return customProgressDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed, so back never closes the dialog; only repeated key
        // events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            while(currentValue<100&&isRun) {
                // Below the target, the count rises one step per pass. At the target the loop only
                // sleeps and polls, so with toValue 40 and sleepTime 50 the label stops at 40%
                // after about two seconds and waits for a new target.
                if(currentValue<toValue){
                    currentValue += 1;
                    mHandler.sendEmptyMessage(1);
                }
                if(currentValue==100){
                    // Called on the worker thread rather than the UI thread; the listener must be
                    // set before the count reaches 100.
                    listener.refreshPriorityUI(null);
                    isRun=false;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setSleepTime(int sleepTime){
        this.sleepTime = sleepTime;
    }

    public interface PriorityListener {
        void refreshPriorityUI(String[] content);
    }

    public void setPriorityListener(PriorityListener listener){
        this.listener = listener;
    }
}
