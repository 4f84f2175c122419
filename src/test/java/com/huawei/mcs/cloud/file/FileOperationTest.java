/*
 * Logs in before each test, then drives ListDir and Mkdir against the server and checks the listed
 * names. list runs a forceSync ListDir of one path with a fresh CloudEvents and returns its first
 * event; names pulls each node's name out of that event. The single test depends on order, because
 * folders made in earlier steps must show up in the later listings.
 */
package com.huawei.mcs.cloud.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.mcs.CloudEvents;
import com.huawei.mcs.CloudStandIn;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.Mkdir;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {

    @Before
    public void setUp() throws Exception {
        CloudStandIn.setUp();
        assertEquals(McsEvent.success, CloudStandIn.login(CloudStandIn.USER, CloudStandIn.PASSWORD).event);
    }

    @After
    public void tearDown() {
        CloudStandIn.tearDown();
    }

    @Test
    public void listsTheRootAndMakesFoldersWithTheirPaths() throws Exception {
        // The root listing must already contain the seeded entries Documents and readme.txt before
        // any folder is made.
        CloudEvents.Event root = list("/");
        assertEquals(McsEvent.success, root.event);
        assertTrue(names(root).contains("Documents"));
        assertTrue(names(root).contains("readme.txt"));

        CloudEvents events = new CloudEvents();
        new Mkdir(null, events, new String[]{"/Documents/Reports"}).exec();
        CloudEvents.Event made = events.next();
        assertEquals(McsEvent.success, made.event);
        // The node reported for a new folder is named by the last segment of its path, for example
        // Reports for /Documents/Reports.
        assertEquals("Reports", ((FileNode) made.nodes[0]).name);

        assertTrue(names(list("/Documents/")).contains("Reports"));

        // a folder whose parent is missing too: both are made, each under its own name
        events = new CloudEvents();
        new Mkdir(null, events, new String[]{"/Projects/2024"}).exec();
        assertEquals(McsEvent.success, events.next().event);
        assertTrue(names(list("/")).contains("Projects"));
        assertTrue(names(list("/Projects/")).contains("2024"));

        // two folders in one call
        events = new CloudEvents();
        // Paths with trailing slashes are accepted. A single success event covers both folders,
        // and the listing afterwards must hold both A and B.
        new Mkdir(null, events, new String[]{"/Documents/A/", "/Documents/B/"}).exec();
        assertEquals(McsEvent.success, events.next().event);
        assertTrue(names(list("/Documents/")).containsAll(java.util.Arrays.asList("A", "B")));
    }

    private static CloudEvents.Event list(String path) throws InterruptedException {
        CloudEvents events = new CloudEvents();
        // A new CloudEvents for each call keeps one listing's events apart from another's.
        new ListDir(null, events, path, 1, 0, null, FileNode.SyncType.forceSync).exec();
        return events.next();
    }

    private static List<String> names(CloudEvents.Event e) {
        List<String> out = new ArrayList<String>();
        for (Object n : e.nodes) {
            out.add(((FileNode) n).name);
        }
        return out;
    }
}
