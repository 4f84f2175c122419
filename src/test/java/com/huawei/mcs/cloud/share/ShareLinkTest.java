/*
 * Logs in and lists the root before each test. The test then makes a share link for /readme.txt
 * with AddLink and downloads the link's URL through UrlTask into a temp folder, checking the text.
 * It then deletes the link with DelLink and checks that a second download fails. fetch polls the
 * TransNode that addTask returns, because addTask is given no callback.
 */
package com.huawei.mcs.cloud.share;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.share.operation.AddLink;
import com.huawei.mcs.cloud.share.operation.DelLink;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.UrlTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.setUp();
        assertEquals(McsEvent.success, CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD).event);
        CloudEvents events = new CloudEvents();
        new ListDir(null, events, "/", 1, 0, null, FileNode.SyncType.forceSync).exec();
        // The listing is asserted in setUp, so a server problem fails there and not at the link
        // step.
        assertEquals(McsEvent.success, events.next().event);
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void aLinkMadeForAFileFetchesItUntilTheLinkIsDeleted() throws Exception {
        CloudEvents events = new CloudEvents();
        new AddLink(null, events, new String[]{"/readme.txt"}, "for friends").exec();
        CloudEvents.Event made = events.next();
        assertEquals(McsEvent.success, made.event);
        // The link node carries both the url that fetch downloads and the id that DelLink takes.
        LinkNode link = (LinkNode) made.nodes[0];

        File dir = Files.createTempDirectory("mcs").toFile();
        assertEquals(McsStatus.succeed, fetch(link.url, new File(dir, "readme.txt")));
        assertEquals("Welcome to the cloud disk.\n", new String(Files.readAllBytes(new File(dir, "readme.txt").toPath()), "UTF-8"));

        // Reuses the same CloudEvents. The AddLink event was already taken, so next returns the
        // DelLink event.
        new DelLink(null, events, new String[]{link.id}).exec();
        assertEquals(McsEvent.success, events.next().event);
        // Uses a different target file, so the earlier successful download cannot be mistaken for
        // this result.
        assertEquals(McsStatus.failed, fetch(link.url, new File(dir, "again.txt")));
    }

    private static McsStatus fetch(String url, File target) throws InterruptedException {
        TransNode fetch = UrlTask.getInstance().addTask(url, target.getPath());
        // Waits at most 200 × 100 ms = 20 s. On timeout it returns whatever status is current,
        // which then fails the caller's assertion.
        for (int i = 0; i < 200 && fetch.status != McsStatus.succeed && fetch.status != McsStatus.failed; i++) {
            Thread.sleep(100);
        }
        return fetch.status;
    }
}
