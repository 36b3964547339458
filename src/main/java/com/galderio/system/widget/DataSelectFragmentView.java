/*
 * A date-picker strip for Android that turns taps on fixed day-offset buttons into a formatted
 * date string for a caller-supplied listener. The constructor inflates the layout and calls
 * initView, which finds every child view, routes all their clicks to this object's onClick and
 * writes today's date in yyyy-MM-dd. onClick converts the tapped button into a millisecond
 * timestamp relative to now and hands it to setData, which formats it and calls the listener. The
 * clear button skips setData and reports an empty string instead.
 */
package com.galderio.system.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.callback.DateSelectFragmentListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataSelectFragmentView extends LinearLayout implements View.OnClickListener {
    private TextView tv_01;//对应当前时间+1天，1天的毫秒数：86400000
    private TextView tv_02;//1天毫秒：* 2
    private TextView tv_03;//1天毫秒：* 3
    private TextView tv_04;//1天毫秒：* 4
    private TextView tv_05;//1天毫秒：* 5
    private TextView tv_06;//1天毫秒：* 6

    private TextView tv_m1;//对应当前时间-1
    private TextView tv_m2;//-2
    private TextView tv_m3;//-3
    private TextView tv_m4;//-4
    private TextView tv_m5;//-5
    private TextView tv_m6;//-6
    private TextView tv_current_data;
    private TextView tv_set_null;
    private TextView tv_title;
    private LinearLayout ll_bg;
    private Context mContext;
    /**
     * Because inflate is called with attachToRoot true, it returns the root passed in, so this
     * field refers to this layout itself.
     */
    private View view;
    /**
     * Dereferenced without a null check in onClick and setData, so a listener must be set before
     * the first tap on any date or clear button.
     */
    private DateSelectFragmentListener dataSelectFragmentListener;
    public DataSelectFragmentView(Context context) {
        this(context, null);
    }

    /**
     * Used both by the one-argument constructor and by XML inflation; initView must follow inflate
     * because it looks the children up in the inflated tree.
     */
    public DataSelectFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        view = LayoutInflater.from(context).inflate(R.layout.widget_data_select, this, true);
        initView();
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setDataSelectFragmentListener(DateSelectFragmentListener dateSelectFragmentListener) {
        this.dataSelectFragmentListener = dateSelectFragmentListener;
    }

    public void initView() {
        tv_01 = view.findViewById(R.id.tv_01);
        tv_02 = view.findViewById(R.id.tv_02);
        tv_03 = view.findViewById(R.id.tv_03);
        tv_04 = view.findViewById(R.id.tv_04);
        tv_05 = view.findViewById(R.id.tv_05);
        tv_06 = view.findViewById(R.id.tv_06);

        tv_m1 = view.findViewById(R.id.tv_m1);
        tv_m2 = view.findViewById(R.id.tv_m2);
        tv_m3 = view.findViewById(R.id.tv_m3);
        tv_m4 = view.findViewById(R.id.tv_m4);
        tv_m5 = view.findViewById(R.id.tv_m5);
        tv_m6 = view.findViewById(R.id.tv_m6);
        tv_current_data = view.findViewById(R.id.tv_current_data);
        tv_set_null = view.findViewById(R.id.tv_set_null);
        tv_title = view.findViewById(R.id.tv_title);
        ll_bg = view.findViewById(R.id.ll_bg);
        // Makes the background clickable, but onClick has no case for this id, so taps on it
        // produce no listener callback.
        ll_bg.setOnClickListener(this);
        tv_01.setOnClickListener(this);
        tv_02.setOnClickListener(this);
        tv_03.setOnClickListener(this);
        tv_04.setOnClickListener(this);
        tv_05.setOnClickListener(this);
        tv_06.setOnClickListener(this);

        tv_m1.setOnClickListener(this);
        tv_m2.setOnClickListener(this);
        tv_m3.setOnClickListener(this);
        tv_m4.setOnClickListener(this);
        tv_m5.setOnClickListener(this);
        tv_m6.setOnClickListener(this);
        tv_current_data.setOnClickListener(this);
        tv_set_null.setOnClickListener(this);

        // Uses the default locale and time zone and runs once, so the label shows the date on
        // which the view was built.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String m = simpleDateFormat.format(new Date());
        tv_current_data.setText(m);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_01:
                // Offsets keep the current time of day rather than snapping to midnight; one day
                // is 24 * 3600 * 1000 = 86,400,000 ms.
                setData(System.currentTimeMillis() + (24 * 3600 * 1000));
                break;
            case R.id.tv_02:
                // The product is computed in int before being added to the long; the largest case,
                // six days, is 518,400,000, which still fits below the int maximum of
                // 2,147,483,647.
                setData(System.currentTimeMillis() + (24 * 3600 * 1000 * 2));
                break;
            case R.id.tv_03:
                setData(System.currentTimeMillis() + (24 * 3600 * 1000 * 3));
                break;
            case R.id.tv_04:
                setData(System.currentTimeMillis() + (24 * 3600 * 1000 * 4));
                break;
            case R.id.tv_05:
                setData(System.currentTimeMillis() + (24 * 3600 * 1000 * 5));
                break;
            case R.id.tv_06:
                setData(System.currentTimeMillis() + (24 * 3600 * 1000 * 6));
                break;
            case R.id.tv_m1:
                // The minus buttons mirror the plus ones, so tv_m3 yields now minus 259,200,000
                // ms.
                setData(System.currentTimeMillis() - (24 * 3600 * 1000));
                break;
            case R.id.tv_m2:
                setData(System.currentTimeMillis() - (24 * 3600 * 1000 * 2));
                break;
            case R.id.tv_m3:
                setData(System.currentTimeMillis() - (24 * 3600 * 1000 * 3));
                break;
            case R.id.tv_m4:
                setData(System.currentTimeMillis() - (24 * 3600 * 1000 * 4));
                break;
            case R.id.tv_m5:
                setData(System.currentTimeMillis() - (24 * 3600 * 1000 * 5));
                break;
            case R.id.tv_m6:
                setData(System.currentTimeMillis() - (24 * 3600 * 1000 * 6));
                break;
            case R.id.tv_current_data:
                setData(System.currentTimeMillis());
                break;
            case R.id.tv_set_null:
                // An empty string, rather than a formatted date, tells the listener the selection
                // was cleared.
                dataSelectFragmentListener.getData("");
                break;
        }
    }

    /**
     * Takes an epoch-millisecond timestamp, wraps it in a Calendar in the default time zone, and
     * passes the string produced by StringUtils.getFormatTime straight to the listener.
     */
    public void setData(long specifiedDay) {
        //传入一个时间戳
        Date date = new Date(specifiedDay);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        dataSelectFragmentListener.getData(StringUtils.getFormatTime(c));
    }
}
