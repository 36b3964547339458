package com.galderio.system.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galderio.system.AppTest;
import com.galderio.system.R;
import com.galderio.system.activitys.FormEntryActivity;
import com.galderio.system.activitys.FormInfoListActivity;
import com.galderio.system.activitys.MainOperationActivity;
import com.galderio.system.activitys.SelectTaskActivity;
import com.galderio.system.utils.BitmapUtil;
import com.galderio.system.widget.ImageViewShowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Shared steps of the photo and video tests: from the login to the 2024 maize table. */
public abstract class MediaTest extends AppTest {
    protected static final String TABLE = "T2024MAIZE01";

    @Before
    public void deviceReady() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopImageLoader() {
        // The image loader is a process-wide singleton bound to the first test's application.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Logs in as zhangsan and opens the function menu. */
    protected MainOperationActivity menu() throws Exception {
        Activity functions = start(loginOnline("zhangsan", "zs123456"));
        click(functions, R.id.ll_tianjiandiaocha);
        Activity next = start(nextStarted(functions));
        if (next instanceof FormInfoListActivity) {
            click(next, R.id.tv_in);
            next = start(nextStarted(next));
        }
        return (MainOperationActivity) next;
    }

    /** Opens the task selection through a menu entry, chooses the 2024 maize table and confirms. */
    protected Intent chooseTable(MainOperationActivity menu, int entry) throws Exception {
        forgetStarted(menu);
        click(menu, entry);
        SelectTaskActivity task = start(nextStarted(menu));
        Spinner years = (Spinner) task.findViewById(R.id.spinner_year);
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).toString().startsWith("2024")) {
                years.setSelection(i);
            }
        }
        idle();
        click(task, R.id.btn_sure);
        return nextStarted(task);
    }

    /** The first cell of the row whose text ends with the suffix ("张" for photos, "条" for videos). */
    protected TextView cell(ListView rows, int row, String suffix) {
        return find(rows.getAdapter().getView(row, null, rows), suffix);
    }

    private TextView find(View view, String suffix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d+" + suffix)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), suffix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Takes a photo of the first record with the camera, which writes it where EXTRA_OUTPUT points. */
    protected void takePhoto(FormEntryActivity entry, ListView rows) throws Exception {
        cell(rows, 0, "张").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ImageViewShowDialog) {
            dialog.findViewById(R.id.tv_add).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(BitmapUtil.getImgFolder(), BitmapUtil.PHOTO_FILE_NAME);
        assertEquals(FileProvider.getUriForFile(entry, "com.galderio.system.provider", shot), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(shot.toPath(), jpeg());
        shadowOf(entry).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** Records a 2 s 320x240 video of the first record with the camera. */
    protected void recordVideo(FormEntryActivity entry, ListView rows) throws Exception {
        cell(rows, 0, "条").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        File recorded = new File(BitmapUtil.getVideoFolder(), BitmapUtil.VIDEO_FILE_NAME);
        assertEquals(FileProvider.getUriForFile(entry, "com.galderio.system.provider", recorded), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(recorded.toPath(), new byte[2048]);
        frameOf(recorded.getPath());
        shadowOf(entry).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** What the media framework reads from a 2 s 320x240 video at that path: size, length, middle frame. */
    protected static void frameOf(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff1565c0);
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
    }

    /** A small JPEG, as a camera or the gallery would hand it over. */
    protected static byte[] jpeg() throws IOException {
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                image.setRGB(x, y, x < 40 ? 0x2e7d32 : 0xf9a825);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Drops the starts already looked at (camera, gallery), so that nextStarted sees only new ones. */
    protected void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
