/*
 * Parses a fixed login reply into ThirdLoginResult with XmlParser and checks the mapping. return
 * becomes returnResult, the children of serverinfo become serviceInfo, and version and forceupdate
 * inside clientVersion become their fields. The reply also includes elements the class has no
 * field for (other, extra), and the assertions pass only if parsing gets past them.
 */
package com.huawei.mcs.util;

import static org.junit.Assert.assertEquals;

import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void mapsALoginErrorReplyOntoItsAnnotatedClass() {
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><return>9434</return><desc>update</desc>"
                + "<serverinfo><tmpTicket>T-1</tmpTicket><passID>P-2</passID><other>x</other></serverinfo>"
                + "<clientVersion><version>3.1.0</version><forceupdate>1</forceupdate></clientVersion><extra/></root>";

        ThirdLoginResult r = new XmlParser().parseXmlString(ThirdLoginResult.class, reply);

        assertEquals("9434", r.returnResult);
        assertEquals("T-1", r.serviceInfo.tmpTicket);
        assertEquals("P-2", r.serviceInfo.passID);
        assertEquals("3.1.0", r.clientVersion.version);
        assertEquals("1", r.clientVersion.forceUpdate);
    }
}
