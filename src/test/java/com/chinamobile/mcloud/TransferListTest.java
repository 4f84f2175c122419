/*
 * Uploads an 8 MB file through the transfer dispatcher while TransferListActivity is open. It
 * checks that the upload tab showed the running label, a progress ring strictly between 0 and 100,
 * then the finished label with the file name and no tasks left. The main looper runs one task at a
 * time with a layout pass after each, so short-lived states can be seen. A second activity, opened
 * with both the SDK number and the stored user_account blanked, must still list the file.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.mcloud.common.base.Constants;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.transfer.TransferListActivity;
import com.chinamobile.mcloud.transfer.widget.CircleProgressBar;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TransferListTest {

    @Test
    public void theUploadTabShowsAnUploadsProgressAndItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/trip.jpg");
        photo.getParentFile().mkdirs();
        // Seed 3 fixes the bytes across runs, and the size leaves room for progress updates before
        // the upload ends.
        byte[] bytes = new byte[8 * 1024 * 1024];
        new Random(3).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);

        TransferListActivity list = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        FileBase file = new FileBase();
        file.setName(photo.getName());
        file.setLocalPath(photo.getPath());
        file.setSize(photo.length());
        file.setFileType("1");
        ModuleDispatcher.requestTransferContact().addUploadTasks(app, Collections.singletonList(file),
                Constants.FileTypeConstants.TYPE_IMAGE);

        View root = list.getWindow().getDecorView();
        int shownProgress = 0;
        boolean runningShown = false;
        // Runs at most 2000 rounds, each advancing 20 ms of looper time and sleeping 10 ms of real
        // time. The loop ends early once the finished label appears.
        for (int i = 0; i < 2000 && Ui.findText(root, "上传完成(1)") == null; i++) {
            // One message at a time, each drawn before the next, as the screen would show them.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                // Measuring and laying out after each task brings the views up to date before the
                // next task runs. Without it, a state replaced within one idle could be missed.
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getWidth(), root.getHeight());
                runningShown |= Ui.findText(root, "正在上传(1)") != null;
                CircleProgressBar ring = ring(root);
                // Progress 0 is ignored, and only the highest value seen is kept.
                if (ring != null && ring.getProgress() > 0) {
                    shownProgress = Math.max(shownProgress, ring.getProgress());
                }
            }
            // Advancing the looper clock runs delayed messages, and the real sleep gives other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("running upload shown", runningShown);
        // The bounds are exclusive, so a ring seen only at 0 or 100 fails this check.
        assertTrue("progress shown while uploading", shownProgress > 0 && shownProgress < 100);
        assertNotNull(Ui.waitForText(root, "上传完成(1)"));
        assertNotNull(Ui.findText(root, "trip.jpg"));
        assertEquals(null, Ui.findText(root, "正在上传"));
        // Zero means the finished upload no longer counts as a task.
        assertEquals(0, ModuleDispatcher.requestTransferContact().fetchAllTaskCount(app));

        // opened again while the SDK has no number: the list falls back on the stored one
        MCloudSDK.setPhoneNumber("");
        McsConfig.setString("user_account", "");
        TransferListActivity again = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        assertNotNull(Ui.waitForText(again.getWindow().getDecorView(), "trip.jpg"));
    }

    private static CircleProgressBar ring(View view) {
        // Returns the first shown ring in depth-first order, or null.
        if (view instanceof CircleProgressBar && view.isShown()) {
            return (CircleProgressBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CircleProgressBar found = ring(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
