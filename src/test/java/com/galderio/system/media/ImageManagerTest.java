/*
 * Tests the photo manager and the pager it opens: the per-record photo counts, the URL list handed
 * to ImagePagerActivity, stepping on to the next record that has photos, opening on a chosen
 * index, and that destroyed manager screens stop reacting to the pager's broadcast. Pager
 * activities are built by the test from the intents the manager starts, so the test can drive them
 * itself. Images load asynchronously, so waitForImage polls the first page until its bitmap, set
 * name and indicator are all in place.
 */
package com.galderio.system.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galderio.system.R;
import com.galderio.system.activitys.FormImageManagerActivity;
import com.galderio.system.activitys.FormVideoManagerActivity;
import com.galderio.system.activitys.ImagePagerActivity;
import com.galderio.system.activitys.MainOperationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class ImageManagerTest extends MediaTest {
    @Test
    public void showsTheRecordsPhotosAndStepsToTheNextRecord() throws Exception {
        FormImageManagerActivity images = start(chooseTable(menu(), R.id.ll_imgmgr));
        ListView rows = (ListView) images.findViewById(R.id.lv_table_data);
        // Records 1001, 1002 and 1003 hold 2, 0 and 1 photos.
        assertEquals(Arrays.asList("2张", "0张", "1张"), Arrays.asList(count(rows, 0).getText().toString(),
                count(rows, 1).getText().toString(), count(rows, 2).getText().toString()));

        count(rows, 0).performClick();
        Intent pagerIntent = nextStarted(images);
        // Each URL is the server's media URL, then the table, the record folder and the file name.
        // The photo's set name follows after '#'.
        assertEquals(Arrays.asList(server.mediaUrl() + TABLE + "/1001/appimg_1001-1.jpg#田间照片",
                server.mediaUrl() + TABLE + "/1001/appimg_1001-2.jpg#室内考种"), pagerIntent.getStringArrayListExtra("image_urls"));
        ActivityController<ImagePagerActivity> controller = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup();
        final ImagePagerActivity pager = controller.get();
        waitForImage(pager, "1/2", "田间照片");

        // The last photo of the record offers the next record with photos, 1003.
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_next).getVisibility());
        click(pager, R.id.tv_next);
        // The click goes back through the manager, which starts a pager intent for 1003, skipping
        // 1002 with no photos. Passing it to newIntent makes the same pager instance reload.
        controller.newIntent(nextStarted(images));
        waitForImage(pager, "1/1", "田间照片");
        assertTrue(((TextView) pager.findViewById(R.id.tv_title)).getText().toString().contains("1003"));
    }

    @Test
    public void opensOnTheImageAskedFor() throws Exception {
        FormImageManagerActivity images = start(chooseTable(menu(), R.id.ll_imgmgr));
        count((ListView) images.findViewById(R.id.lv_table_data), 0).performClick();
        // image_index is zero-based: index 1 opens on the second photo, so the indicator reads 2/2
        // and the title is the second entry of image_titles.
        Intent pagerIntent = nextStarted(images).putExtra("image_index", 1);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().get();
        assertEquals(pagerIntent.getStringArrayListExtra("image_titles").get(1), ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void closedScreensNoLongerAnswerThePager() throws Exception {
        MainOperationActivity menu = menu();
        ActivityController<FormImageManagerActivity> images = Robolectric.buildActivity(FormImageManagerActivity.class, chooseTable(menu, R.id.ll_imgmgr)).setup();
        ActivityController<FormVideoManagerActivity> videos = Robolectric.buildActivity(FormVideoManagerActivity.class, chooseTable(menu, R.id.ll_videomgr)).setup();
        images.pause().stop().destroy();
        videos.pause().stop().destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ImagePagerActivity.action).putExtra("data", "2"));
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The photo count is the last cell of a row, read from a freshly built row view.
     */
    private TextView count(ListView rows, int row) {
        ViewGroup cells = (ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.ll_table_data);
        return (TextView) cells.getChildAt(cells.getChildCount() - 1).findViewById(R.id.tv_table_title);
    }

    /**
     * Polls until the pager has a page whose image is a decoded bitmap, whose loading view is
     * gone, and whose set name and indicator match. Each poll first idles the main looper so that
     * posted work runs.
     */
    private void waitForImage(final ImagePagerActivity pager, final String indicator, final String setName) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                idle();
                ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
                View page = viewPager.getChildCount() == 0 ? null : viewPager.getChildAt(0);
                if (page == null) {
                    return false;
                }
                ImageView image = (ImageView) page.findViewById(R.id.image);
                return image.getDrawable() instanceof BitmapDrawable
                        && page.findViewById(R.id.loading).getVisibility() == View.GONE
                        && ((TextView) page.findViewById(R.id.tv_set_name)).getText().toString().equals(setName)
                        && ((TextView) pager.findViewById(R.id.indicator)).getText().toString().equals(indicator);
            }
        });
    }
}
