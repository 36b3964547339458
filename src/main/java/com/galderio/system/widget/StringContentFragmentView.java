/*
 * Provides an inline text-entry panel with a title, an edit field and three actions, and reports
 * the chosen value through a StringContentInputFragmentListener. A caller sets the listener, the
 * title and the starting text. setCurrentData focuses the field and raises the keyboard, and each
 * action hands a string to the listener and then hides the keyboard. The listener must be set
 * before any action is tapped, since onClick calls it without a null check.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.callback.StringContentInputFragmentListener;

public class StringContentFragmentView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View view;
    private TextView tv_title, tv_cancle, tv_ok, tv_null;
    public EditText et_content;
    private StringContentInputFragmentListener stringContentInputFragmentListener;
    private RelativeLayout rl_bg5;

    public StringContentFragmentView(Context context) {

        this(context, null);
    }

    public StringContentFragmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with attachToRoot true adds the layout as children of this LinearLayout and
        // returns this view, so view.findViewById searches the panel itself.
        view = LayoutInflater.from(context).inflate(R.layout.widget_string_content_input, this, true);
        initView();
    }

    public void setTitle(String s) {
        tv_title.setText(s);
    }

    /**
     * Hides the action that reports an empty string, leaving only cancel and confirm.
     */
    public void hideNullBtn() {
        tv_null.setVisibility(GONE);
    }

    public void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_null = (TextView) view.findViewById(R.id.tv_null);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        rl_bg5 = (RelativeLayout) view.findViewById(R.id.rl_bg5);
        tv_null.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // rl_bg5 falls through to the default branch, so its listener only makes it clickable, and
        // taps on the background are absorbed without effect.
        rl_bg5.setOnClickListener(this);
    }

    public void setStringContentInputFragmentListener(StringContentInputFragmentListener stringContentInputFragmentListener) {
        this.stringContentInputFragmentListener = stringContentInputFragmentListener;
    }

    /**
     * Places the cursor after the given text, forces plain text input and requests focus so the
     * keyboard opens on this field.
     */
    public void setCurrentData(String currentData) {
        et_content.setText(currentData);
        et_content.setSelection(et_content.getText().length());
        et_content.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        // toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is hidden
        // at this moment; calling this while the keyboard is up hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm;
        switch (v.getId()) {
            case R.id.tv_cancle:
                // Cancel is reported as the literal string "cancle", confirm as the field text and
                // the third action as an empty string; the listener tells them apart by value
                // alone.
                stringContentInputFragmentListener.getData("cancle");
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The window token of the edit field identifies the window whose keyboard is
                // closed after every action.
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                break;
            case R.id.tv_ok:
                stringContentInputFragmentListener.getData(et_content.getText().toString());
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                break;
            case R.id.tv_null:
                stringContentInputFragmentListener.getData("");
                imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                break;
            default:
                break;

        }
    }
}
