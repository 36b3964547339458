/*
 * Shows fourteen tappable rows from include_direction_type, split into an upper group of eight and
 * a lower group of six, and reports taps to a LineDirectionTypeListener. The two-argument
 * constructor inflates the layout into this view and calls initView, which binds every row
 * container and its label and makes this view their click handler. onClick turns a tapped row into
 * an integer code for the listener. setCurrentShowType is a separate path the owner calls to mark
 * one row as current by painting its label blue and bold. The listener must be set through
 * setLineDirectionTypeListener before the first tap.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.callback.LineDirectionTypeListener;

public class LineDirectionView extends LinearLayout implements View.OnClickListener{
    private View view;
    private Context mContext;
    /**
     * Receives the code of each tapped row; it is set only through setLineDirectionTypeListener
     * and is read without a null check in onClick.
     */
    private LineDirectionTypeListener lineDirectionTypeListener;


    /**
     * Clickable row containers; rows 01 to 08 form the upper group and rows 09 to 14 the lower
     * group, the same split that setCurrentShowType and onClick use.
     */
    private LinearLayout ll_type_01;
    private LinearLayout ll_type_02;
    private LinearLayout ll_type_03;
    private LinearLayout ll_type_04;
    private LinearLayout ll_type_05;
    private LinearLayout ll_type_06;
    private LinearLayout ll_type_07;
    private LinearLayout ll_type_08;
    private LinearLayout ll_type_09;
    private LinearLayout ll_type_10;
    private LinearLayout ll_type_11;
    private LinearLayout ll_type_12;
    private LinearLayout ll_type_13;
    private LinearLayout ll_type_14;

    /**
     * Labels inside the matching rows; only their color and typeface change, and that is how the
     * current row is shown.
     */
    private TextView tv_type_01,tv_type_02,tv_type_03,tv_type_04,tv_type_05,tv_type_06,tv_type_07,tv_type_08,tv_type_09,tv_type_10,tv_type_11,tv_type_12,tv_type_13,tv_type_14;

    public LineDirectionView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML; it inflates the row layout into this view so that
     * findViewById in initView can search the inflated children directly.
     */
    public LineDirectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Kept so setCurrentShowType can read color resources later.
        mContext = context;
        // With attachToRoot true, the layout's root goes inside this LinearLayout, and the
        // returned view is this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.include_direction_type, this, true);
        initView();
    }

    /**
     * Must run after inflation, because every lookup here returns null until the layout is
     * attached; each id must exist in include_direction_type or the click registration below
     * fails.
     */
    public void initView() {
        ll_type_01 = (LinearLayout) findViewById(R.id.ll_type_01);
        ll_type_02 = (LinearLayout) findViewById(R.id.ll_type_02);
        ll_type_03 = (LinearLayout) findViewById(R.id.ll_type_03);
        ll_type_04 = (LinearLayout) findViewById(R.id.ll_type_04);
        ll_type_05 = (LinearLayout) findViewById(R.id.ll_type_05);
        ll_type_06 = (LinearLayout) findViewById(R.id.ll_type_06);
        ll_type_07 = (LinearLayout) findViewById(R.id.ll_type_07);
        ll_type_08 = (LinearLayout) findViewById(R.id.ll_type_08);
        ll_type_09 = (LinearLayout) findViewById(R.id.ll_type_09);
        ll_type_10 = (LinearLayout) findViewById(R.id.ll_type_10);
        ll_type_11 = (LinearLayout) findViewById(R.id.ll_type_11);
        ll_type_12 = (LinearLayout) findViewById(R.id.ll_type_12);
        ll_type_13 = (LinearLayout) findViewById(R.id.ll_type_13);
        ll_type_14 = (LinearLayout) findViewById(R.id.ll_type_14);

        tv_type_01 = (TextView) findViewById(R.id.tv_type_01);
        tv_type_02 = (TextView) findViewById(R.id.tv_type_02);
        tv_type_03 = (TextView) findViewById(R.id.tv_type_03);
        tv_type_04 = (TextView) findViewById(R.id.tv_type_04);
        tv_type_05 = (TextView) findViewById(R.id.tv_type_05);
        tv_type_06 = (TextView) findViewById(R.id.tv_type_06);
        tv_type_07 = (TextView) findViewById(R.id.tv_type_07);
        tv_type_08 = (TextView) findViewById(R.id.tv_type_08);
        tv_type_09 = (TextView) findViewById(R.id.tv_type_09);
        tv_type_10 = (TextView) findViewById(R.id.tv_type_10);
        tv_type_11 = (TextView) findViewById(R.id.tv_type_11);
        tv_type_12 = (TextView) findViewById(R.id.tv_type_12);
        tv_type_13 = (TextView) findViewById(R.id.tv_type_13);
        tv_type_14 = (TextView) findViewById(R.id.tv_type_14);

        // One shared handler serves all fourteen rows and onClick tells them apart by view id, so
        // a new row needs both a registration here and an id case there.
        ll_type_01.setOnClickListener(this);
        ll_type_02.setOnClickListener(this);
        ll_type_03.setOnClickListener(this);
        ll_type_04.setOnClickListener(this);
        ll_type_05.setOnClickListener(this);
        ll_type_06.setOnClickListener(this);
        ll_type_07.setOnClickListener(this);
        ll_type_08.setOnClickListener(this);
        ll_type_09.setOnClickListener(this);
        ll_type_10.setOnClickListener(this);
        ll_type_11.setOnClickListener(this);
        ll_type_12.setOnClickListener(this);
        ll_type_13.setOnClickListener(this);
        ll_type_14.setOnClickListener(this);
    }


    /**
     * 设置当前显示的方式
     */
    public void setCurrentShowType(boolean isUpper,int upperIndex,int lowerIndex) {
        // First resets all fourteen labels to normal black, clearing the previous highlight before
        // a new one is drawn; without this reset two rows could stay blue at once.
        tv_type_01.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_02.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_03.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_04.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_05.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_06.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_07.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_08.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_09.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_10.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_11.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_12.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_13.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        tv_type_14.setTextColor(mContext.getResources().getColor(R.color.text_normal_black));
        // Typeface NORMAL also undoes the bold applied to the row that was highlighted last.
        tv_type_01.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_02.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_03.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_04.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_05.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_06.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_07.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_08.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_09.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_10.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_11.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_12.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_13.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_type_14.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // isUpper picks which index is used: upperIndex 0 to 7 maps to rows 01 to 08, lowerIndex 0
        // to 5 maps to rows 09 to 14, and the other index is ignored. For example, isUpper false
        // with lowerIndex 2 highlights row 11. An index outside its range matches no branch, so
        // every row stays normal.
        if(isUpper){
            if(upperIndex==0){
                // The highlight style is blue text plus bold, the exact pair that the reset above
                // reverses.
                tv_type_01.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_01.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==1){
                tv_type_02.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_02.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==2){
                tv_type_03.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_03.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==3){
                tv_type_04.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_04.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==4){
                tv_type_05.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_05.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==5){
                tv_type_06.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_06.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==6){
                tv_type_07.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_07.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(upperIndex==7){
                tv_type_08.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_08.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }else{
            if(lowerIndex==0){
                tv_type_09.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_09.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(lowerIndex==1){
                tv_type_10.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_10.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(lowerIndex==2){
                tv_type_11.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_11.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(lowerIndex==3){
                tv_type_12.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_12.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(lowerIndex==4){
                tv_type_13.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_13.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else if(lowerIndex==5){
                tv_type_14.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                tv_type_14.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Upper rows report their zero-based position, 0 to 7, while lower rows report multiples
        // of eleven, 11 to 66, so the codes of the two groups never overlap. Tapping row 10 sends
        // 22, yet highlighting that same row needs setCurrentShowType(false, 0, 1); this class
        // does no conversion between code and index.
        switch (v.getId()) {
            case R.id.ll_type_01:
                // Each case ends in break, so one tap produces exactly one getType call.
                lineDirectionTypeListener.getType(0);
                break;
            case R.id.ll_type_02:
                lineDirectionTypeListener.getType(1);
                break;
            case R.id.ll_type_03:
                lineDirectionTypeListener.getType(2);
                break;
            case R.id.ll_type_04:
                lineDirectionTypeListener.getType(3);
                break;
            case R.id.ll_type_05:
                lineDirectionTypeListener.getType(4);
                break;
            case R.id.ll_type_06:
                lineDirectionTypeListener.getType(5);
                break;
            case R.id.ll_type_07:
                lineDirectionTypeListener.getType(6);
                break;
            case R.id.ll_type_08:
                lineDirectionTypeListener.getType(7);
                break;
            // The first lower row sends 11, not 8, which starts the multiples-of-eleven scheme.
            case R.id.ll_type_09:
                lineDirectionTypeListener.getType(11);
                break;
            case R.id.ll_type_10:
                lineDirectionTypeListener.getType(22);
                break;
            case R.id.ll_type_11:
                lineDirectionTypeListener.getType(33);
                break;
            case R.id.ll_type_12:
                lineDirectionTypeListener.getType(44);
                break;
            case R.id.ll_type_13:
                lineDirectionTypeListener.getType(55);
                break;
            case R.id.ll_type_14:
                lineDirectionTypeListener.getType(66);
                break;
        }
    }

    /**
     * Replaces any earlier listener; only one listener receives taps.
     */
    public void setLineDirectionTypeListener(LineDirectionTypeListener LineDirectionTypeListener) {
        this.lineDirectionTypeListener = LineDirectionTypeListener;
    }
}
