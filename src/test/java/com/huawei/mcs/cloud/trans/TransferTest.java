/*
 * Uploads 300 KB of seeded random bytes with PutFile into /Documents/, downloads them again with
 * GetFile, and compares the bytes. It logs in and lists the root first. The upload and the
 * download each get their own CloudEvents, and each must report success before the next step
 * starts.
 */
package com.huawei.mcs.cloud.trans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.PutFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.setUp();
        assertEquals(McsEvent.success, CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD).event);
        CloudEvents events = new CloudEvents();
        new ListDir(null, events, "/", 1, 0, null, FileNode.SyncType.forceSync).exec();
        assertEquals(McsEvent.success, events.next().event);
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void aFileUploadedComesBackUnchanged() throws Exception {
        byte[] bytes = new byte[300 * 1024];
        // The fixed seed 7 makes the content the same on every run. The array is 300 × 1024 =
        // 307200 bytes.
        new Random(7).nextBytes(bytes);
        File dir = Files.createTempDirectory("mcs").toFile();
        File local = new File(dir, "report.txt");
        Files.write(local.toPath(), bytes);

        CloudEvents up = new CloudEvents();
        new PutFile(null, up, "/Documents/", local.getPath(), TransNode.Oper.NEW).exec();
        assertEquals(McsEvent.success, up.next().event);

        CloudEvents down = new CloudEvents();
        new GetFile(null, down, "/Documents/report.txt", new File(dir, "copy/report.txt").getPath(), TransNode.Oper.NEW).exec();
        assertEquals(McsEvent.success, down.next().event);

        // The bytes are read back from M_Cloud/download/report.txt under the external storage
        // directory, which is where the test expects GetFile to have written the file.
        File fetched = new File(Environment.getExternalStorageDirectory(), "M_Cloud/download/report.txt");
        assertArrayEquals(bytes, Files.readAllBytes(fetched.toPath()));
    }
}
