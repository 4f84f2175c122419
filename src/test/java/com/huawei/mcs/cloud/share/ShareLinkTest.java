package com.huawei.mcs.cloud.share;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.share.data.getoutlinklist.GetOutLinkListReq;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.share.operation.AddLink;
import com.huawei.mcs.cloud.share.request.GetOutLinkList;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.custom.trans.UrlTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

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
    public void aLinkMadeForAFileIsListedAndItsFileFetched() throws Exception {
        CloudEvents events = new CloudEvents();
        new AddLink(null, events, new String[]{"/readme.txt"}, "for friends").exec();
        CloudEvents.Event made = events.next();
        assertEquals(McsEvent.success, made.event);
        LinkNode link = (LinkNode) made.nodes[0];

        final BlockingQueue<McsEvent> done = new ArrayBlockingQueue<McsEvent>(2);
        GetOutLinkList list = new GetOutLinkList(null, new McsCallback() {
            @Override
            public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
                done.add(event);
                return 0;
            }
        });
        list.input = new GetOutLinkListReq();
        list.input.account = McsConfig.get("user_account");
        list.send();
        assertEquals(McsEvent.success, done.poll(20, TimeUnit.SECONDS));
        assertEquals(link.id, list.output.getOutLinkLstRes.outLinks[0].linkID);
        assertEquals("readme.txt", list.output.getOutLinkLstRes.outLinks[0].lkName);

        File target = new File(Files.createTempDirectory("mcs").toFile(), "readme.txt");
        TransNode fetch = UrlTask.getInstance().addTask(link.url, target.getPath());
        for (int i = 0; i < 200 && fetch.status != McsStatus.succeed; i++) {
            Thread.sleep(100);
        }
        assertEquals("Welcome to the cloud disk.\n", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }
}
