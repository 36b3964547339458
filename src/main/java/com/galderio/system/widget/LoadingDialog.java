/*
 * Shows a centred loading dialog in the CustomProgressDialog style whose image background is a
 * frame animation. The animation starts when the window's focus changes. The dialog ignores
 * touches outside it and consumes the first key-down of the back key.
 */
package com.galderio.system.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.galderio.system.R;

/**
 * 加载中
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.dialog_loading);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation is started here rather than in the constructor, because an
        // AnimationDrawable does not run before its window is attached. This runs on every focus
        // change, losing focus included.
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is consumed; repeats from a held key still reach
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
