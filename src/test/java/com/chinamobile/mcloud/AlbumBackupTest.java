/*
 * Setup logs in through McloudSdkStart.start, creates /Album and uploads two small files with
 * PutFile, checking the first CloudEvents event of each step. Each test then builds
 * AlbumBackupActivity and polls with Ui.waitUntil until two things reach the expected count: the
 * static AlbumBackupBaseTabPresenter.pictureFiles list and the shown iv_img thumbnails found by
 * images. The tests cover deleting a photo through the viewer, a pull-down refresh that begins on
 * a thumbnail, and the grid shown while addr_rif points at a local port. Because pictureFiles is
 * static, activities built in one test read the same list.
 */
package com.chinamobile.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.mcloud.common.view.MCloudRecyclerView;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.main.AlbumBackupActivity;
import com.chinamobile.mcloud.sdk.album.main.base.AlbumBackupBaseTabPresenter;
import com.chinamobile.mcloud.sdk.album.viewer.ImageAndVideoViewer;
import com.huawei.mcs.CloudEvents;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.net.BaseFileOperation;
import com.chinamobile.mcloud.sdk.album.viewer.request.ContentDeleteRequest;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.operation.Mkdir;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PutFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlbumBackupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A one-element array lets the login callback report back. start ignores the result of its
        // 30-second await, so false here can also mean the login had not ended in time.
        boolean[] loggedIn = new boolean[1];
        McloudSdkStart.start(app, McloudSdkStart.USER, McloudSdkStart.PASSWORD, loggedIn);
        assertTrue(loggedIn[0]);
        File dir = Files.createTempDirectory("album").toFile();
        CloudEvents made = new CloudEvents();   // the photos share a folder of their own
        // PutFile below targets "/Album/", so the folder must exist before the uploads.
        new Mkdir(null, made, new String[]{"/Album"}).exec();
        assertEquals(McsEvent.success, made.next().event);
        for (String name : new String[]{"beach.jpg", "party.png"}) {
            File photo = new File(dir, name);
            // Each file's bytes are its own name plus a suffix, so the two uploads differ in
            // content.
            Files.write(photo.toPath(), (name + " pixels").getBytes("UTF-8"));
            CloudEvents up = new CloudEvents();
            new PutFile(null, up, "/Album/", photo.getPath(), TransNode.Oper.NEW).exec();
            assertEquals(McsEvent.success, up.next().event);
        }
    }

    @Test
    public void thePhotoTabListsTheCloudPhotosAndTheViewerDeletesOne() throws Exception {
        final AlbumBackupActivity album = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
        // Both conditions are needed, because the list can fill before the grid has drawn its
        // thumbnails.
        Ui.waitUntil(() -> AlbumBackupBaseTabPresenter.pictureFiles.size() == 2 && images(album.getWindow().getDecorView()).size() == 2);
        String first = AlbumBackupBaseTabPresenter.pictureFiles.get(0).getName();
        String other = AlbumBackupBaseTabPresenter.pictureFiles.get(1).getName();
        // The names are sorted before comparing, so either order in pictureFiles passes.
        assertEquals("beach.jpg party.png", first.compareTo(other) < 0 ? first + " " + other : other + " " + first);

        // Robolectric records the started intent instead of opening the viewer, so the viewer is
        // built from that intent by hand.
        images(album.getWindow().getDecorView()).get(0).performClick();
        Intent open = shadowOf(album).getNextStartedActivity();
        ImageAndVideoViewer viewer = Robolectric.buildActivity(ImageAndVideoViewer.class, open).setup().get();
        viewer.findViewById(R.id.mcloud_sdk_album_btn_bottombar_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.mcloud_sdk_album_delete_dialog_btn_confirm).performClick();
        // The survivor is expected to be the second list entry. That assumes grid position 0 shows
        // pictureFiles entry 0.
        Ui.waitUntil(() -> AlbumBackupBaseTabPresenter.pictureFiles.size() == 1);
        assertEquals(other, AlbumBackupBaseTabPresenter.pictureFiles.get(0).getName());

        viewer.onBackPressed();
        Ui.waitUntil(() -> images(album.getWindow().getDecorView()).size() == 1);
        // A fresh activity loads again, which checks that the delete holds beyond the first
        // activity.
        AlbumBackupActivity again = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
        Ui.waitUntil(() -> images(again.getWindow().getDecorView()).size() == 1);
        assertEquals(other, AlbumBackupBaseTabPresenter.pictureFiles.get(0).getName());
    }

    @Test
    public void aPullDownThatStartsOnAPhotoRefreshesTheGrid() throws Exception {
        AlbumBackupActivity album = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
        Ui.waitUntil(() -> images(album.getWindow().getDecorView()).size() == 2);
        File photo = new File(Files.createTempDirectory("album").toFile(), "cake.jpg");
        Files.write(photo.toPath(), "cake pixels".getBytes("UTF-8"));
        CloudEvents up = new CloudEvents();
        new PutFile(null, up, "/Album/", photo.getPath(), TransNode.Oper.NEW).exec();
        assertEquals(McsEvent.success, up.next().event);

        View thumbnail = images(album.getWindow().getDecorView()).get(0);   // clickable, so it takes the down
        View grid = (View) thumbnail.getParent();
        // Climbs from the thumbnail to the enclosing MCloudRecyclerView, which is where the
        // gesture is sent.
        while (!(grid instanceof MCloudRecyclerView)) {
            grid = (View) grid.getParent();
        }
        int[] at = new int[2];
        int[] gridAt = new int[2];
        thumbnail.getLocationInWindow(at);
        grid.getLocationInWindow(gridAt);
        // Events go straight to the grid's dispatchTouchEvent, so coordinates are relative to the
        // grid. For example, a 100x100 thumbnail at window (40,300) inside a grid at (0,200) gives
        // (90,150).
        float x = at[0] - gridAt[0] + thumbnail.getWidth() / 2f;
        float y = at[1] - gridAt[1] + thumbnail.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart and each 30 px lower, end 300 px below the start. The up event at
        // 200 ms lands at that same point.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 30, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + 300, 0));
        // The third upload was made after the first load, so three thumbnails appear only after
        // the refresh fetches the list again.
        Ui.waitUntil(() -> images(album.getWindow().getDecorView()).size() == 3);
    }

    @Test
    public void withoutTheCloudThePhotoTabShowsThePhotosItKept() throws Exception {
        AlbumBackupActivity online = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
        Ui.waitUntil(() -> images(online.getWindow().getDecorView()).size() == 2);
        // The first listed entry is removed on the server through ContentDeleteRequest, bypassing
        // the UI, so the app's own copy still holds two.
        FileBase party = AlbumBackupBaseTabPresenter.pictureFiles.get(0);
        final CountDownLatch deleted = new CountDownLatch(1);
        new ContentDeleteRequest(app, McloudSdkStart.USER, new String[]{party.getParentCatalogID()},
                new String[]{party.getContentID()}, new BaseFileOperation.BaseFileCallBack() {
            @Override
            public void onSuccess(Object o) {
                deleted.countDown();
            }

            @Override
            public void onWeakNetError(Object o) {
            }

            @Override
            public void onError(Object o) {
            }
        }).doRequest();
        // Only onSuccess counts the latch down. An error callback leaves it at one, and the await
        // then fails after 20 seconds.
        assertTrue(deleted.await(20, TimeUnit.SECONDS));

        String cloud = McsConfig.get("addr_rif");
        McsConfig.setString("addr_rif", "http://127.0.0.1:9/");
        try {
            AlbumBackupActivity offline = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
            Ui.waitUntil(() -> images(offline.getWindow().getDecorView()).size() == 2);
        } finally {
            McsConfig.setString("addr_rif", cloud);
        }
        // On the restored address, a reload shows only the one photo left after the server-side
        // delete.
        AlbumBackupActivity back = Robolectric.buildActivity(AlbumBackupActivity.class).setup().get();
        Ui.waitUntil(() -> images(back.getWindow().getDecorView()).size() == 1);
    }

    /** The thumbnails the shown tab's grid holds. */
    private static java.util.List<View> images(View root) {
        // The search starts at the decor view and so covers every tab. Only views that are shown
        // are kept.
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, java.util.List<View> found) {
        // isShown also requires every ancestor to be visible, so thumbnails inside hidden
        // containers are left out.
        if (view.getId() == R.id.iv_img && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
