/*
 * Creates outward share links for a set of remote paths in one server request. exec checks the
 * input and hands the paths to SetFolderPreset, whose setPresetSuccess callback runs execContinue.
 * execContinue resolves each path through the local cache, splits files from folders and sends a
 * GetOutLink request with this object as its listener. The reply reaches mcsCallback, which builds
 * one LinkNode per returned link. A config setting then picks whether the cache is marked stale
 * and success reported at once, or fresh file info is fetched through GetFileInfo before success
 * is reported. Every outcome reaches the ShareCallback with the current mShareNodes.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.share.ShareCallback;
import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.cloud.share.node.LinkNode;
import com.huawei.mcs.cloud.share.request.GetOutLink;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddLink extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
	/**
	 * Applied separately to file IDs and folder IDs, so 50 files plus 50 folders pass, while 51 of
	 * either fails before anything is sent.
	 */
	private static final int MAX_NUM = 50;

	private static final String TAG = "AddLink";

	private String[] mRemotePaths;

	/**
	 * Starts as an empty array in init; execContinue replaces it with one slot per input path,
	 * filled in input order.
	 */
	private FileNode[] fileNodes;

	private GetOutLink mGetOutLink;

	private FileCallback getFileInfoCallback;

	private String mDesc;

	private ShareCallback mShareCallback;

	/**
	 * Array handed to the share callback on every event: a single node with isSuccess false on
	 * failures, one node per returned link on success.
	 */
	private LinkNode[] mShareNodes;

	public AddLink(Object mcsCaller, ShareCallback callback, String[] remotePaths, String desc) {
		init(mcsCaller, callback, remotePaths, desc);
	}

	public void init(Object mcsCaller, ShareCallback callback, String[] remotePaths, String desc) {
		if (preInit()) {
			status = McsStatus.waitting;
			mShareCallback = callback;
			this.mDesc = desc;
			this.mInvoker = mcsCaller;
			this.mRemotePaths = remotePaths;
			this.fileNodes = new FileNode[0];
		}
	}

	/**
	 * Runs when the sync-cache setting is 1 or 2. On success it reloads nodes from the cache
	 * database into fileNodes and attaches that array to the share nodes before reporting success.
	 * On error it marks the operation failed and forwards the event and param.
	 */
	private int handleGetFileInfo(Object mcsCaller, McsEvent event, McsParam param) {
		switch (event) {
		case success: {
			for (int i = 0; i < mShareNodes.length; i++) {
				FileNode fileNode = new FileNode();
				String fileremotePath = mShareNodes[i].file[i].id;
				fileNode = queryFileNode(fileremotePath);
				fileNodes[i] = fileNode;
				mShareNodes[i].file = fileNodes;
			}
			Logger.i(TAG, "----->GetFileInfo success");
			status = McsStatus.succeed;
			callback(event, null, null, param);
			break;
		}
		case error: {
			Logger.i(TAG, "----->GetFileInfo fail");
			status = McsStatus.failed;
			callback(event, null, null, param);
			break;
		}
		}
		return 0;
	}

	@Override
	public int mcsCallback(Object mcsCaller, McsRequest request, McsEvent event, McsParam param) {
		// Taking the request's result lets callback write error code and text into the object the
		// caller reads.
		result = request.result;
		if (request instanceof GetOutLink) {
			switch (event) {
			case success: {
				GetOutLinkOutput outPut = ((GetOutLink) request).output;
				parseResponseToShareNode(outPut);
				break;
			}
			case error: {
				// A single failed node keeps the array non-empty for listeners even when the
				// server call fails.
				mShareNodes = new LinkNode[] { new LinkNode() };
				mShareNodes[0].isSuccess = false;
				doError();
				break;
			}
			}
		}
		if (event != McsEvent.progress) {
			mGetOutLink = null;

		}
		Logger.i(TAG, "Finish this operation.");
		return 0;
	}

	/**
	 * 根据云端返回的原始数据，转化成LinkNode的实例
	 */
	private void parseResponseToShareNode(GetOutLinkOutput output) {
		// Each returned record becomes one LinkNode sharing the same fileNodes array; the array is
		// sized from the response's length field and filled by walking the list.
		List<GetOutLinkResOne> outLinks = output.getOutLinkRes.getOutLinkResSet.getOutLinkResOne;
		mShareNodes = new LinkNode[output.getOutLinkRes.getOutLinkResSet.length];
		int i = 0;
		for (GetOutLinkResOne out : outLinks) {
			LinkNode node = new LinkNode();
			node.file = fileNodes;
			node.id = out.linkID;
			node.isSuccess = true;
			node.thumbUrl = out.linkUrlMin;
			node.url = out.linkUrl;
			mShareNodes[i] = node;
			i++;
		}

		// Value 0 clears the local update time of the affected folders (the parent of a file, or a
		// folder and its parent) and reports success immediately; 1 or 2 first fetch file info
		// from the server.
		int syncCacheOperation = (Integer) McsConfig.getObject("hiCloud_SyncCacheOperation");
		Logger.i(TAG, "syncCacheOperation===" + syncCacheOperation);

		if (syncCacheOperation == 0) {
			for (FileNode item : fileNodes) {
				if (item.isFile)
					CacheDbUtil.updateLocalUpdateTime(item.parentID, 0L);
				else {
					CacheDbUtil.updateLocalUpdateTime(item.id, 0L);
					CacheDbUtil.updateLocalUpdateTime(item.parentID, 0L);
				}
			}

			status = McsStatus.succeed;
			McsParam param = new McsParam();
			// paramLong carries the link count then the node count, e.g. one returned link for
			// three paths gives {1, 3}.
			param.paramLong = new long[] { mShareNodes.length, fileNodes.length };
			status = McsStatus.succeed;
			callback(McsEvent.success, null, null, param);
		} else if (syncCacheOperation == 2 || syncCacheOperation == 1) {
			// The cached node IDs are what GetFileInfo receives as its remote paths.
			String[] fileRemotePathes = new String[fileNodes.length];
			for (int j = 0; j < fileRemotePathes.length; j++) {
				fileRemotePathes[j] = fileNodes[j].id;
			}
			getFileInfoCallback = new FileCallback() {

				@Override
				public int fileCallback(Object mcsCaller, McsOperation oper, McsEvent event, McsParam param,
						FileNode[] files) {
					handleGetFileInfo(mcsCaller, event, param);
					return 0;
				}
			};
			new GetFileInfo(mInvoker, getFileInfoCallback, fileRemotePathes, false).exec();
		}
	}

	@Override
	public void pause() {
		if (prePause()) {
			if (mGetOutLink != null) {
				mGetOutLink.cancel();
			}
			callback(McsEvent.paused, null, null, null);
		}
	}

	@Override
	public void exec() {
		if (!preExec()) {
			return;
		}
		status = McsStatus.running;
		// A null or empty path array fails at once, before any cache lookup or network call.
		if (CommonUtil.isStrArrayNullOrEmpty(mRemotePaths)) {
			status = McsStatus.failed;
			mShareNodes = new LinkNode[] { new LinkNode() };
			mShareNodes[0].isSuccess = false;
			callback(McsEvent.error, McsError.IllegalInputParam,
					"Input paramater 'RemotePathes' is null or empty", null);
			return;
		}

		// Work resumes only when SetFolderPreset calls setPresetSuccess on this listener.
		SetFolderPreset setter = new SetFolderPreset();
		setter.saveFolderPreset(mRemotePaths, this);
	}

	private void execContinue() {
		List<String> cagNodeIDLst = new ArrayList<String>();
		List<String> coNodeIDLst = new ArrayList<String>();
		FileNode fileNode;
		String remotePath;
		int count = 0;
		// A null or empty path, or one the cache does not know, aborts the whole operation with
		// one failed node, so a request is sent only after every path resolved.
		fileNodes = new FileNode[mRemotePaths.length];
		for (int i = 0, size = mRemotePaths.length; i < size; i++) {
			remotePath = mRemotePaths[i];
			if (StringUtil.isNullOrEmpty(remotePath)) {
				status = McsStatus.failed;
				mShareNodes = new LinkNode[] { new LinkNode() };
				mShareNodes[0].isSuccess = false;
				callback(McsEvent.error, McsError.IllegalInputParam, "One path is invalid", null);
				return;
			}
			fileNode = queryFileNode(remotePath);
			if (fileNode != null) {
				Logger.i(TAG, "fileNode.id==" + fileNode.id);
				fileNodes[count++] = fileNode;
				// Files go to the content ID list and folders to the catalog ID list, matching
				// coIDLst and caIDLst in the request.
				if (fileNode.isFile) {
					coNodeIDLst.add(fileNode.id);
				} else {
					cagNodeIDLst.add(fileNode.id);
				}
			} else {
				status = McsStatus.failed;
				mShareNodes = new LinkNode[] { new LinkNode() };
				mShareNodes[0].isSuccess = false;
				callback(McsEvent.error, McsError.FsNotFound, "One path can not be found in memory.", null);
				return;
			}
		}

		// The file limit is checked before the folder limit, so when both overflow the error names
		// the content count.
		if (coNodeIDLst.size() > MAX_NUM) {
			status = McsStatus.failed;
			mShareNodes = new LinkNode[] { new LinkNode() };
			mShareNodes[0].isSuccess = false;
			callback(McsEvent.error, McsError.IllegalInputParam, "The number of content is out of limit.", null);
		} else if (cagNodeIDLst.size() > MAX_NUM) {
			status = McsStatus.failed;
			mShareNodes = new LinkNode[] { new LinkNode() };
			mShareNodes[0].isSuccess = false;
			callback(McsEvent.error, McsError.IllegalInputParam, "The number of catalog is out of limit.", null);
		} else {
			// This operation is the request's listener, so the server reply arrives in
			// mcsCallback.
			mGetOutLink = new GetOutLink(mInvoker, this);
			GetOutLinkReq input = setRequest(cagNodeIDLst.toArray(new String[cagNodeIDLst.size()]),
					coNodeIDLst.toArray(new String[coNodeIDLst.size()]));
			mGetOutLink.input = input;
			mGetOutLink.send();
		}
	}

	private GetOutLinkReq setRequest(String[] cagNodeIDLst, String[] coNodeIDLst) {
		GetOutLinkReq req = new GetOutLinkReq();
		req.caIDLst = cagNodeIDLst;
		req.coIDLst = coNodeIDLst;
		req.desc = mDesc;
		req.pubType = 1;
		req.account = McsConfig.get("user_account");
		return req;

	}

	/**
	 * Reads only the local cache database; a null return is what execContinue reports as
	 * FsNotFound.
	 */
	private FileNode queryFileNode(String remotePath) {
		return CacheDbUtil.getFileNodeByRemotePath(remotePath);
	}

	@Override
	public void execWait(int requestType) {
	}

	@Override
	public void cancel() {
		if (preCancel()) {
			if (mGetOutLink != null) {
				mGetOutLink.cancel();
			}
			callback(McsEvent.canceled, null, null, null);
		}
	}

	@Override
	protected void callback(McsEvent event, McsError error, String errorDes, McsParam param) {
		if (event == McsEvent.error) {
			result.mcsError = error;
			result.mcsDesc = errorDes;
		}
		if (mShareCallback != null) {
			mShareCallback.shareCallback(mInvoker, this, event, param, mShareNodes);
		}
		if (event != McsEvent.progress) {
			mGetOutLink = null;
		}
	}

	@Override
	public void setPresetSuccess() {
		// Called by SetFolderPreset once the folder preset is saved; this is the only path into
		// execContinue.
		execContinue();
	}

}
