/*
 * Deletes share links by ID in batches of at most 50, one DelOutLink request at a time. exec
 * checks the IDs and sends the first batch; each successful reply sets mShareNodes from the result
 * code, then either reports success or reports progress and sends the next batch. mDealNum marks
 * the next ID to send, mNeedNum the count still left, and pauseNum the count left after the last
 * confirmed batch. pause cancels the request in flight and keeps it for reuse, and a later exec on
 * the paused operation resumes from pauseNum.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.share.ShareCallback;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.share.request.DelOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

public class DelLink extends McsOperation {
	/**
	 * Batch size, e.g. 120 IDs are sent as 50, 50 and 20.
	 */
	private static final int DEL_NUM_AT_ONCE = 50;

	private static final String TAG = "DelLink";

	private DelOutLink delOutLink;

	private ShareCallback mShareCallback;

	private String[] mShareIDs;

	/**
	 * Index of the next ID to send; setRequest advances it before the request goes out.
	 */
	private int mDealNum = 0;

	/**
	 * IDs still to send after the batch just built; drops by 50 per batch, so it can fall below
	 * zero after a short last batch.
	 */
	private int mNeedNum = 0;

	private LinkNode[] mShareNodes;

	private boolean isSendMore; // 是否继续调用DelOutLink发生请求
	
	private static final int RESULT_CODE_SUCCESS = 0;// 分享删除成功结果码

	/**
	 * Remaining count recorded when a batch is confirmed; a resumed exec rebuilds both counters
	 * from it.
	 */
	private int pauseNum;

	public DelLink(Object mcsCaller, ShareCallback callback, String[] shareIDs) {
		init(mcsCaller, callback, shareIDs);
	}

	public void init(Object mcsCaller, ShareCallback callback, String[] shareIDs) {
		if (preInit()) {
			delOutLink = new DelOutLink(mcsCaller, this);
			this.mInvoker = mcsCaller;
			this.mShareCallback = callback;
			this.mShareIDs = shareIDs;
			mDealNum = 0;
			mNeedNum = 0;
			mShareNodes = null;
			isSendMore = false;
		}
	}

	@Override
	public int mcsCallback(Object mcsCaller, McsRequest request, McsEvent event, McsParam param) {
		result = request.result;
		if (request instanceof DelOutLink) {
			switch (event) {
			case success: {
				// Saved before the next batch goes out, so pausing during that batch resumes at
				// its start.
				pauseNum = mNeedNum;
				DelOutLinkOutput outPut = ((DelOutLink) request).output;
				// 数据转换
				parseResponseToShareNode(outPut);

				McsParam mcsParam = getMcsParam();
				// Uses <= 0 because a final batch under 50 still subtracts 50, e.g. 20 left
				// becomes -30.
				if (mNeedNum <= 0) { // 删除完毕
					status = McsStatus.succeed;
					callback(event, null, null, mcsParam);
					Logger.i(TAG, "Finish this operation.");
				} else {
					isSendMore = true;
					callback(McsEvent.progress, null, null, mcsParam);
					sendMoreReq();
				}
				break;
			}
			case error: {
				doError();
				break;
			}
			}
		}
		return 0;
	}

	private void parseResponseToShareNode(DelOutLinkOutput output) {
		mShareNodes = new LinkNode[] { new LinkNode() };
		// Only the latest batch's result code is kept; earlier batches leave no node.
		mShareNodes[0].isSuccess = (output.resultCode == RESULT_CODE_SUCCESS);
	}

	@Override
	public void pause() {
		if (prePause()) {
			if (delOutLink != null) {
				// The inner request is marked paused before it is cancelled.
				delOutLink.status = McsStatus.paused;
				delOutLink.cancel();
			}
			isSendMore = false;
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void exec() {
		// Resume path: with 120 IDs paused after the first batch succeeded, pauseNum is 70, so
		// mDealNum becomes 50 and sending restarts at index 50.
		if (status == McsStatus.paused) {
			if(pauseNum == 0){
				McsParam mcsParam = getMcsParam();
				mShareCallback.shareCallback(mInvoker, this, McsEvent.success, mcsParam, mShareNodes);
			}else{
				mNeedNum = pauseNum;
				mDealNum = mShareIDs.length - pauseNum;
				status = McsStatus.running;
				isSendMore = false;
				sendRequest();
			}
		} else {
			if (!preExec()) {
				return;
			}
			// 检查参数合法性
			if (CommonUtil.isStrArrayNullOrEmpty(mShareIDs)) {
				status = McsStatus.failed;
				mShareNodes = new LinkNode[] { new LinkNode() };
				mShareNodes[0].isSuccess = false;
				McsParam mcsParam = getMcsParam();
				callback(McsEvent.error, McsError.IllegalInputParam, "shareIDs is null or empty", mcsParam);
				Logger.e(TAG, "shareIDs is null or empty");
				return;
			}

			mNeedNum = mShareIDs.length;
			pauseNum = mNeedNum;
			status = McsStatus.running;
			sendRequest();
		}
	}

	private void sendRequest() {
		// Paused or cancelled operations build and send nothing.
		if (status != McsStatus.paused && status != McsStatus.canceled) {
			DelOutLinkReq req = setRequest();
			delOutLink.input = req;
			// Reuses the same DelOutLink object and re-initialises it for each batch.
			delOutLink.init(mInvoker, this);
			delOutLink.send();
		}
	}

	private void sendMoreReq() {
		Logger.i(TAG, "isSendMore---->" + isSendMore);
		if (isSendMore) {
			sendRequest();
		}
	}

	/**
	 * Takes the slice starting at mDealNum: with 120 IDs the calls cover 0–49, 50–99, then
	 * 100–119, leaving mNeedNum at 70, 20 and -30.
	 */
	private DelOutLinkReq setRequest() {
		DelOutLinkReq outLinkReq = new DelOutLinkReq();
		String[] temp;
		int start = mDealNum;
		int needDealNum = mShareIDs.length;
		if (mNeedNum > DEL_NUM_AT_ONCE) {
			needDealNum = start + DEL_NUM_AT_ONCE;
			temp = new String[DEL_NUM_AT_ONCE];

		} else {
			temp = new String[needDealNum - start];
		}
		for (int i = 0; start < needDealNum; i++) {
			temp[i] = mShareIDs[start];
			start++;
		}
		outLinkReq.linkIDs = temp;
		outLinkReq.account = McsConfig.get("user_account");
		mNeedNum -= DEL_NUM_AT_ONCE;
		mDealNum = needDealNum;
		return outLinkReq;
	}

	@Override
	public void execWait(int requestType) {

	}

	@Override
	public void cancel() {
		if (preCancel()) {
			if (delOutLink != null) {
				delOutLink.cancel();
			}
			isSendMore = false;
			callback(McsEvent.canceled, null, null, null);
		}
	}

	/**
	 * paramInt is {IDs sent so far, total IDs}; the total is 0 when no ID array was given.
	 */
	private McsParam getMcsParam() {
		McsParam param = new McsParam();
		int[] prog = new int[2];
		prog[0] = mDealNum;
		if (null != mShareIDs) {
			prog[1] = mShareIDs.length;
		} else {
			prog[1] = 0;
		}
		param.paramInt = prog;
		return param;
	}

	@Override
	protected void callback(McsEvent event, McsError error, String errorDes, McsParam param) {
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = errorDes;
		}
		// The request object survives progress and paused events so the next batch or a resume can
		// reuse it.
		if (event != McsEvent.progress && event != McsEvent.paused) {
			delOutLink = null;
		}
		if (mShareCallback != null) {
			mShareCallback.shareCallback(mInvoker, this, event, param, mShareNodes);
		}
	}
}
