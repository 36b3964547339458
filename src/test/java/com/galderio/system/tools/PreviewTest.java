/*
 * Checks the preview tool that colours the plot map by one character. Picking 株高 from the preview
 * list starts the preview screen, whose grid has one line per range, highest range first, with
 * each plot coloured by its value band. The palette dialog replaces the bands' colours with the
 * chosen presets and saves them. Tapping a plot sets the result to its quarter, which the record
 * screen then takes. The helpers find the built cells and send touches through the window, idling
 * the main looper so posted work runs.
 */
package com.galderio.system.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.plugin_common.utils.StringUtils;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.PreviewCharacterActivity;
import com.galderio.system.bean.CharacterItem;
import com.galderio.system.data.OperationDataManager;
import com.galderio.system.data.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PreviewTest extends ToolsTest {
    /**
     * The four palette colours as ARGB ints, in band order: index 3 colours the highest plant
     * height, 265.5, as the first checks show.
     */
    static final int[] PRESET = {-10684698, -10701834, -1861895, -407658};

    @Test
    public void colouredPlotMapLeadsToTheTappedRecord() throws Exception {
        FormEntryActivity entry = entry("zhangsan", "zs123456");
        pick(entry, R.id.iv_menu, R.id.menu_preview);
        ListView characters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_fragment_list);
        assertEquals(11, characters.getAdapter().getCount());
        characters.performItemClick(characters.getAdapter().getView(6, null, characters), 6, 6);
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        // Starting for a result is also recorded in the plain started list. Popping it keeps later
        // nextStarted calls from returning this intent.
        shadowOf(entry).getNextStartedActivity();
        assertEquals("株高", ((CharacterItem) started.intent.getSerializableExtra("item")).getTitle());
        PreviewCharacterActivity preview = start(started.intent);

        // Two ranges of three rows, range 2 on top; plant height 240..265.5 in four bands.
        ListView grid = (ListView) preview.findViewById(R.id.lv_table_data);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("265.5", plot(grid, 1, 1).getText().toString());
        assertEquals(PRESET[3], colour(plot(grid, 1, 1)));
        assertEquals(PRESET[0], colour(plot(grid, 1, 3)));
        assertEquals(PRESET[2], colour(plot(grid, 2, 2)));
        plot(grid, 1, 3).performLongClick();
        assertEquals(StringUtils.getString(R.string.paihao) + ":1;" + StringUtils.getString(R.string.hanghao) + ":3", ShadowToast.getTextOfLatestToast());

        // A palette of three presets; the third is removed again with a long press.
        pick(preview, R.id.ib_menu, R.id.set_hotmap);
        Dialog palette = ShadowDialog.getLatestDialog();
        GridView swatches = (GridView) palette.findViewById(R.id.gv_color_01);
        int[] presets = {R.id.v_color1, R.id.v_color2, R.id.v_color3};
        // Pairs swatch cell i with preset view i for i = 0, 1 and 2. swatch lays the grid out
        // again before each tap.
        for (int i = 0; i < 3; i++) {
            swatch(swatches, i).performClick();
            palette.findViewById(presets[i]).performClick();
        }
        longPress(swatch(swatches, 2));
        palette.findViewById(R.id.v_color4).performClick();
        palette.findViewById(R.id.tv_ok).performClick();
        // The saved colours are the remaining presets as ints joined by commas. Neither the
        // removed third preset nor the fourth is among them.
        assertEquals(PRESET[0] + "," + PRESET[1], SharedDataUtil.getNumberTypeColor());
        // With two colours, the highest value, 265.5, takes the last one, PRESET[1], while range
        // 1, row 3 keeps PRESET[0].
        assertEquals(PRESET[1], colour(plot(grid, 1, 1)));
        assertEquals(PRESET[0], colour(plot(grid, 1, 3)));

        plot(grid, 2, 2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        Intent result = shadowOf(preview).getResultIntent();
        // The plot at range 2, row 2 comes back as quarter 1005 with character code PH and type 2.
        assertEquals("1005", result.getStringExtra("quarter"));
        assertEquals("PH", result.getStringExtra("code"));
        assertEquals(2, result.getIntExtra("type", 0));
        returnTo(entry, started, preview);
        assertEquals("1005", OperationDataManager.currentQuarter);
    }

    /** The plot of this range and row, as the grid builds it. */
    private TextView plot(ListView grid, int range, int row) {
        // Lines run from the highest range down, so range r sits at count minus r. With two
        // ranges, range 1 is position 1 and range 2 is position 0. Rows are 1-based children of
        // ll_table_data.
        View line = grid.getAdapter().getView(grid.getAdapter().getCount() - range, null, grid);
        return (TextView) ((ViewGroup) line.findViewById(R.id.ll_table_data)).getChildAt(row - 1).findViewById(R.id.tv_table_title);
    }

    private int colour(TextView plot) {
        return ((ColorDrawable) plot.getBackground()).getColor();
    }

    /** The laid-out swatch cell at this position (the last one adds a colour). */
    private View swatch(GridView swatches, int position) {
        // Runs posted work, then measures the whole window 800 wide and up to 1200 high and lays
        // it out, because a GridView creates its cells only during layout. getChildAt counts from
        // the first visible cell.
        shadowOf(Looper.getMainLooper()).idle();
        View root = swatches.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 800, root.getMeasuredHeight());
        return swatches.getChildAt(position).findViewById(R.id.rl_bg);
    }

    /** Holds a finger on the view past the long-press time and lifts it, through its window. */
    private void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the main looper's clock past the long-press timeout with 100 ms to spare, so the
        // long-press check posted by ACTION_DOWN runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
