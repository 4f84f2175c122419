/*
 * Restores messages into the local store, using static, process-wide state: MD5 fingerprints of
 * local messages, a queue of MMS ids still to fetch, a queue of contact sessions and running
 * counters in mMsgRestoreRes. init resets all of it and gives saveSmsMsgCallback to
 * RestoreMsgTask. calLocalMsgMd5 must then fill the fingerprint map before addMsgNodes runs,
 * because duplicates are found only by lookup in that map. New SMS go to RestoreMsgTask's queue,
 * which its thread saves once saveSMSMsg2DB starts it. MMS ids wait in mmsTaskQueue until callers
 * drain them with getCurMMSMsg, removeCurMMSMsg and saveMMSMsg2DB.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.node.MsgNode;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RestoreMsgManager {

	private static final String TAG = "RestoreMsgManager";
	
	/**
	 * Public and mutable, and init swaps in a new instance, so code that kept the old reference
	 * stops seeing new counts.
	 */
	public static MsgRestoreResult mMsgRestoreRes = new MsgRestoreResult();
	
	private static BlockingQueue<String> mmsTaskQueue = new LinkedBlockingQueue<String>(); // mms task queue
	private static BlockingQueue<String> contactSessionLst = new LinkedBlockingQueue<String>(); // 保存需要还原的contactSession list
	/**
	 * Maps each local message's MD5 to its impt value; calLocalMsgMd5 writes it and both
	 * addMsgNodes overloads read it, with no locking.
	 */
	private static HashMap<String, Integer> mLocalMsgMd5Maps = new HashMap<String, Integer>();//保存本地md5maps
	/**
	 * Called without a null check by calLocalMsgMd5 and saveSmsMsgCallback, so init must run
	 * before either.
	 */
	private static McsCallback mMsgCallback = null;

	public static void init(McsCallback msgCallback) {
		mMsgCallback = msgCallback;
		mmsTaskQueue.clear();
		mLocalMsgMd5Maps.clear();
		contactSessionLst.clear();
		mMsgRestoreRes = new MsgRestoreResult();
		// The task reports saved and failed SMS counts back through saveSmsMsgCallback, which
		// forwards them to the callback set just above.
		RestoreMsgTask.getInstant().init(saveSmsMsgCallback);
	}
	
	/**
	 * 将短信（MsgNode）保存到队列中
	 * @param msgNodes
	 */
	public static void addMsgNodes(MsgNode[] msgNodes) {
		if (msgNodes == null || msgNodes.length == 0) {
			Logger.i(TAG, "RestoreMsg, addMsgNodes, msgNodes is null or empty");
			return;
		}

		Logger.i(TAG, "RestoreMsg, addMsgNodes, msgNodes.length = " + msgNodes.length);
		for (MsgNode msgNode : msgNodes) {
			UniMsg uniMsg = new UniMsg();
			DBHandler.getInstance().msgNode2UniMsg(msgNode, uniMsg, false);
			String uniMsgMD5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);
			// A message already stored locally is never queued again. If only its impt differs,
			// the local row is updated in place, and in both cases it counts as a duplicate.
			if (mLocalMsgMd5Maps.containsKey(uniMsgMD5)) {
				int localImpt = mLocalMsgMd5Maps.get(uniMsgMD5);
				if (uniMsg.impt != localImpt) {
					if (msgNode.msgType == MsgNode.MsgType.mms) {
						DBHandler.getInstance().updateMms(uniMsg);
					} else {
						DBHandler.getInstance().updatesms(uniMsg);
					}
				}
				Logger.d(TAG, "RestoreMsg, addMsgNodes, msgNodes is exist");
				mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.dupMsgNumType, 1);
				continue;
			}

			if (msgNode.msgType == MsgNode.MsgType.mms) {
				addMmsMsg(msgNode.id);
			} else {
				addSmsMsg(msgNode);
			}
		}
	}
	
	/**
	 * 将短信（UniMsg）保存到队列中
	 * @param uniMsgs
	 */
	public static void addMsgNodes(UniMsg[] uniMsgs) {
		if (uniMsgs == null || uniMsgs.length == 0) {
			Logger.i(TAG, "RestoreMsg, addMsgNodes, uniMsgs is null or empty");
			return;
		}

		int smsCnt = 0;
		int mmsCnt = 0;
		int dupMsgCnt = 0;
		for (UniMsg uniMsg : uniMsgs) {
			String uniMsgMD5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);
			if (mLocalMsgMd5Maps.containsKey(uniMsgMD5)) {
				int localImpt = mLocalMsgMd5Maps.get(uniMsgMD5);
				if (uniMsg.impt != localImpt) {
					// For updates, any mType other than 0 is treated as MMS; for new messages
					// below, only 0 and 2 are queued.
					if (uniMsg.mType == 0) {
						DBHandler.getInstance().updatesms(uniMsg);
						smsCnt++;
					} else {
						mmsCnt++;
						DBHandler.getInstance().updateMms(uniMsg);
					}
				}
				// smsCnt and mmsCnt also count updated duplicates, so the logged totals can
				// overlap dupMsgCnt.
				dupMsgCnt++;
				Logger.d(TAG, "RestoreMsg, addMsgNodes, uniMsgs is exist");
				mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.dupMsgNumType, 1);
				continue;
			}

			if (uniMsg.mType == 0) {
				smsCnt++;
				MsgNode msgNode = new MsgNode();
				DBHandler.getInstance().uniMsg2MsgNode(uniMsg, msgNode);
				msgNode.result = MsgNode.Result.success;	// result在数据库中没有对应字段，没有从uniMsg转msgNode
				addSmsMsg(msgNode);
			} else if (uniMsg.mType == 2) {
				mmsCnt++;
				addMmsMsg(uniMsg.msgID);
			}
		}
		
		Logger.i(TAG, "RestoreMsg, addMsgNodes, uniMsgs.length = " + uniMsgs.length 
				+ ", smsCnt = " + smsCnt + ", mmsCnt = " + mmsCnt + ", dupMsgCnt = " + dupMsgCnt);
	}
	
	/**
	 * 将短信保存到短信队列
	 * @param msgNode
	 */
	private static void addSmsMsg(MsgNode msgNode) { // add sms and unimsg message to queue
		// A false return from the task's queue is counted as one failed message; the message is
		// not retried.
		if (!RestoreMsgTask.getInstant().addSmsMsg(msgNode)) {
			Logger.e(TAG, "RestoreMsg, addSmsMsg, add msg to queue failed");
			mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
		}
	}
	
	/**
	 * 将彩信保存到彩信队列
	 * @param msgId
	 */
	private static void addMmsMsg(String msgId) {
		// offer on this unbounded LinkedBlockingQueue fails only at Integer.MAX_VALUE entries, so
		// the failure branch is effectively the capacity case.
		if (!mmsTaskQueue.offer(msgId)) {
			Logger.e(TAG, "RestoreMsg, addMmsMsg, add msg to queue failed");
			mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
		}
	}
	
	/**
	 * 本地数据库中短信，彩信MD5值
	 * @param restoreSmsOnly
	 */
	public static void calLocalMsgMd5(boolean restoreSmsOnly) {
		Logger.d(TAG, "RestoreMsg, start calLocalMsgMd5");
		int smsTotalCount = DBHandler.getInstance().getTotalCount(1, null);
		int mmsTotalCount = 0;
		// With restoreSmsOnly the MMS total stays 0, so localTotalMsgNumType holds the SMS count
		// alone.
		if (!restoreSmsOnly) {
			mmsTotalCount = DBHandler.getInstance().getTotalCount(2, null);
		}
		mMsgRestoreRes.setResultValue(MsgRestoreResult.MsgValueType.localTotalMsgNumType, smsTotalCount + mmsTotalCount);
		int cnt = 0;
		
		// Rows are read in pages of 500 at offset loop * 500. For example, the third pass (loop 2)
		// asks for rows 1000 to 1499.
		int smsLoopNum = DBHandler.getInstance().getLoopNum(smsTotalCount, 500);
		
		for (int loop = 0; loop < smsLoopNum; loop++) {
			MsgNode[] smsMsgNodes = DBHandler.getInstance().getLimitMsg(1, loop * 500, 500, null);
			for (MsgNode msgNode : smsMsgNodes) {
				UniMsg uniMsg = new UniMsg();
				DBHandler.getInstance().msgNode2UniMsg(msgNode, uniMsg, false);
				String uniMsgMD5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);
				// Messages whose MD5 comes back null are left out of the map, so they can never
				// match as duplicates.
				if (uniMsgMD5 != null) {
					mLocalMsgMd5Maps.put(uniMsgMD5, uniMsg.impt);
				}
			}
			cnt = smsMsgNodes.length;
			
			// Progress is counted by rows actually returned, then one progress event is sent per
			// page.
			mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.localCalMsgNumType, cnt);
			
			cnt = 0;
			mMsgCallback.mcsCallback("", null, McsEvent.progress, null);
		}
		
		if (!restoreSmsOnly) {
			int mmsLoopNum = DBHandler.getInstance().getLoopNum(mmsTotalCount, 500);
			for (int loop = 0; loop < mmsLoopNum; loop++) {
				MsgNode[] mmsMsgNodes = DBHandler.getInstance().getLimitMsg(2, loop * 500, 500, null);
				for (MsgNode msgNode : mmsMsgNodes) {
					UniMsg uniMsg = new UniMsg();
					DBHandler.getInstance().msgNode2UniMsg(msgNode, uniMsg, false);
					String uniMsgMD5 = DBHandler.getInstance().getUniMsgMD5(uniMsg);
					if (uniMsgMD5 != null) {
						mLocalMsgMd5Maps.put(uniMsgMD5, uniMsg.impt);
					}
				}
				cnt = mmsMsgNodes.length;
				
				mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.localCalMsgNumType, cnt);
				
				cnt = 0;
				mMsgCallback.mcsCallback("", null, McsEvent.progress, null);
			}
		}
	}
	
	/**
	 * Returns the head session without removing it; it stays current until removeCurContactSession
	 * is called.
	 */
	public static String getCurContactSession() {
		return contactSessionLst.isEmpty() ? null : contactSessionLst.peek();
	}
	
	/**
	 * Synchronized on the class, as is addContactSession, so a removal and an add do not
	 * interleave through these two methods.
	 */
	public static synchronized void removeCurContactSession() {
		if (!contactSessionLst.isEmpty()) {
			contactSessionLst.poll();
		}
	}
	
	public static synchronized void addContactSession(String session) {
		// Null sessions are skipped, since a LinkedBlockingQueue throws on null elements.
		if (session != null) {
			contactSessionLst.add(session);
		}
	}
	
	public static String getCurMMSMsg() {
		// Peek leaves the id queued; the caller removes it with removeCurMMSMsg once it has been
		// handled.
		return mmsTaskQueue.isEmpty() ? null : mmsTaskQueue.peek();
	}
	
	public static void removeCurMMSMsg() {
		if (!mmsTaskQueue.isEmpty()) {
			mmsTaskQueue.poll();
		}
	}
	
	/**
	 * 启动短信保存线程
	 */
	public static void saveSMSMsg2DB() {
		RestoreMsgTask.getInstant().start();
	}

	/**
	 * 禁用短信resore
	 */
	public static void disableSmsResore() {
		RestoreMsgTask.getInstant().disableSmsResore();
	}

	/**
	 * 启用短信restore
	 */
	public static void enableSmsResore() {
		RestoreMsgTask.getInstant().enableSmsResore();
	}

	/**
	 * Synchronized so concurrent MMS saves update the counters one at a time.
	 */
	public static synchronized void saveMMSMsg2DB(UniMsg uniMsg, byte[] fileContent) { // mms
		// save mms msg in db
		long ret = DBHandler.getInstance().saveMms2DB(uniMsg, fileContent);
		// A return of 0 counts as failure and any other value as success; finishMsgNumType rises
		// in both cases.
		if (ret == 0) {
			mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, 1);
		} else {
			mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.sucMsgNumType, 1);
		}
		
		mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.finishMsgNumType, 1);
	}
	
	public static int getMmsQueueSize() {
		return mmsTaskQueue.size();
	}
	
	public static int getContactQueueSize() {
		return contactSessionLst.size();
	}
	
	/**
	 * Receives batch results from RestoreMsgTask. paramInt[0] is added to the success count and
	 * paramInt[1] to the failure count. Shorter or missing arrays add nothing, but the event is
	 * still forwarded.
	 */
	private static McsCallback saveSmsMsgCallback = new McsCallback() {
		
		@Override
		public int mcsCallback(Object owner, McsRequest request, McsEvent event, McsParam param) {
			if (param != null && param.paramInt != null && param.paramInt.length >= 2) {
				int[] intLst = param.paramInt;
				mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.sucMsgNumType, intLst[0]);
				mMsgRestoreRes.plusResultValue(MsgRestoreResult.MsgValueType.failMsgNumType, intLst[1]);
			}
			// The outer listener sees every event with the owner label "SmsRestoreTask" and no
			// parameters.
			mMsgCallback.mcsCallback("SmsRestoreTask", null, event, null);
			return 0;
		}
	};
}
