package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Query of the cloud messages: a window bNum..eNum (1-based), the folders ctlg ("1" inbox, "2"
 * sent, "3" drafts, comma separated), mType 1 SMS only or 5 SMS and MMS, rcv a contact (with
 * threadFlag 1), srt the sort key (0 date, 1 sender, 4 receiver) and srtDr its direction (1
 * ascending), impt -1 for any; numFlg 2 asks only for the counts.
 */
public class GetUniMsgInput extends McsInput {
    public String account;
    public int bNum;
    public int eNum;
    public String ctlg;
    public int numFlg;
    public int mType;
    public int srt;
    public int dFlg;
    public int srtDr;
    public String rcv;
    public int threadFlag;
    public int impt;
    public String lType;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><getUniMsg><getUniMsgReq><account>" + CommonUtil.addCDATA(account)
                + "</account><bNum>" + bNum + "</bNum><eNum>" + eNum + "</eNum><ctlg>" + (ctlg == null ? "" : ctlg)
                + "</ctlg><numFlg>" + numFlg + "</numFlg><mType>" + mType + "</mType><srt>" + srt + "</srt><dFlg>" + dFlg
                + "</dFlg><srtDr>" + srtDr + "</srtDr><rcv>" + CommonUtil.addCDATA(rcv) + "</rcv><threadFlag>" + threadFlag
                + "</threadFlag><impt>" + impt + "</impt><lType>" + (lType == null ? "" : lType) + "</lType></getUniMsgReq></getUniMsg>";
    }
}
