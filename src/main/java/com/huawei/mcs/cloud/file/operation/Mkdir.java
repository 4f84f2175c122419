/*
 * Creates one or more folders under a shared parent on the cloud drive, in batches, and refreshes
 * the local cache afterwards. exec derives the parent path from the first path and hands it to
 * SetFolderPreset. Its setPresetSuccess callback resolves the parent's catalog ID from the cache,
 * strips the parent prefix from each path and calls send. Each CreatMultiCatalog reply goes
 * through dealSuccessInfo, which caches the new nodes and removes the finished batch.
 * getCatalogContentInfo then refreshes as configured, and doAfterSuccess either sends the next
 * batch after a progress event or reports success.
 */
package com.huawei.mcs.cloud.file.operation;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.file.FileCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.base.FileNodeUtil;
import com.huawei.mcs.cloud.file.data.CatalogNode;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.NewCtlg;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.file.request.CreatMultiCatalog;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;

/**
 * 创建文件夹
 */
public class Mkdir extends McsOperation implements SetFolderPreset.SetFolderPresetListener {
    private static final String TAG = "Mkdir";

    private CreatMultiCatalog creatMultiCatalog;       // 创建目录

    private FileCallback fileCallback;

    /**
     * 待处理的路径
     */
    private String[] mPath;
    /**
     * 生成对象列表
     */
    private FileNode[] fileNodes;

    /**
     * Catalog ID of the resolved parent folder; while it is empty the operation ends with
     * FsNotFound instead of sending.
     */
    private String parentCatalogID = "";
    /**
     * succeedCount grows by one batch size per successful reply and totalCount is the number of
     * paths given to init; both are reported in paramInt.
     */
    private int succeedCount = 0;
    private int totalCount = 0;
    private String parentCatalogPath = "";

    /**
     * Set true once a batch reply is handled and false by pause and cancel, so a refresh that
     * finishes after either does not start another batch.
     */
    private boolean mDealNextKey = false; //是否继续处理下一步

    /**
     * Set by doAfterSuccess before sendMore, which sends only while this is true and at least one
     * folder has succeeded.
     */
    private boolean sendMore = false;

    /**
     * Keeps a second exec from cutting the parent prefix off the names again after
     * setPresetSuccess already did.
     */
    private boolean mNameStripped = false; //mPath中是否已去掉父目录

    private String[] mWaitingPath; //当前等待结果的批量要创建的目录
    private String[] mWaitingFullPath; //当前等待结果的批量要创建的目录的全路径

    /**
     * Upper bound of names per CreatMultiCatalog request; 450 paths go out as batches of 200, 200
     * and 50.
     */
    private static final int MAX_CREATE_CATALOG_SIZE = 200;

    public Mkdir(Object invoker, FileCallback callback, String[] path) {
        init(invoker, callback, path);
    }

    /**
     * init resets all progress state, so an instance can be reused with a new path array; the
     * caller's array is stored by reference and edited in place by the trimming steps.
     */
    public void init(Object mInvoker, FileCallback fileCallback, String[] mPath) {
        Logger.d(TAG, "init() BEGIN");
        if (!preInit()) {
            return;
        }

        sendMore = false;
        fileNodes = new FileNode[0];
        succeedCount = 0;
        totalCount = 0;
        mDealNextKey = false;
        mNameStripped = false;
        if (mPath != null) {
            totalCount = mPath.length;
        }

        this.creatMultiCatalog = new CreatMultiCatalog(mInvoker, this);
        this.fileCallback = fileCallback;
        this.mPath = mPath;
        this.parentCatalogPath = "";


        this.mInvoker = mInvoker;
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        // Adopting the request result lets dealCallBack report its error code and description.
        result = request.result;
        if (request instanceof CreatMultiCatalog) {
            parseCreatMultiCatalog(event, request);
        }
        return 0;
    }

    /***
     * 解析创建目录回调信息
     * @param event 事件
     * @param request 请求类
     */
    private void parseCreatMultiCatalog(McsEvent event, McsRequest request) {
        switch (event) {
            case success:
                // The reply is stored and the batch removed before the refresh starts, because the
                // refresh callbacks decide whether to send the next batch.
                dealSuccessInfo();
                getCatalogContentInfo();
                break;
            case error:
                doError();
                break;
            default:
                break;
        }
    }


    private void dealSuccessInfo() {
        CatalogNode[] ctlgNodes = null;
        if (creatMultiCatalog != null && creatMultiCatalog.output != null
                && creatMultiCatalog.output.creatMultiCatalogRes != null) {
            ctlgNodes = creatMultiCatalog.output.creatMultiCatalogRes.ctlgNodeList;
        }

        ArrayList<FileNode> list = new ArrayList<FileNode>();
        // Nodes are parsed under parentCatalogID, cached, then filtered so fileNodes holds only
        // the new folders.
        FileNodeUtil.parseCatalogNodeList2FileNode(ctlgNodes, list, parentCatalogID);
        //保存缓存
        CacheDbUtil.insertFolderViewFolderCache(list);
        //过滤掉parentCatalogId,保存创建后的FileNode集合
        createCatalogInfoFilter(list);
        // 增加成功的数
        succeedCount = succeedCount + mWaitingPath.length;
        //取出当前等待结果的批量要创建的目录的全路径
        getWaitingFullPath();

        if (mWaitingPath.length > 0) {
            // Keeps only the entries after the batch just sent, so mPath holds the names still to
            // create.
            mPath = CommonUtil.copyArray(mPath, mWaitingPath.length, (mPath.length - mWaitingPath.length));
            mWaitingPath = new String[0];
        }
    }

    private void doAfterSuccess() {
        // A pause or cancel during the refresh clears the flag and stops the chain here.
        if (!mDealNextKey) {
            Logger.d(TAG, "mDealNextKey = " + mDealNextKey + ", so no need to deal next");
            return;
        }
        // Remaining names mean another batch: listeners get a progress event first, then sendMore
        // sends it; otherwise the operation succeeds.
        if (mPath.length > 0) {
            sendMore = true;
            if (fileCallback != null) {
                dealCallBack(McsEvent.progress);
            }

            sendMore();
        } else {
            status = McsStatus.succeed;

            if (fileCallback != null) {
                dealCallBack(McsEvent.success);
            }
        }
    }

    //取出当前等待结果的批量要创建的目录的全路径
    private void getWaitingFullPath() {
        if (CommonUtil.isObjArrayNullOrEmpty(fileNodes)) {
            mWaitingFullPath = new String[0];
        } else {
            mWaitingFullPath = new String[fileNodes.length];
            for (int i = 0; i < fileNodes.length; i++) {
                // Each full path is parent path plus name plus a slash, e.g. "/a/" and "x" give
                // "/a/x/", the form handed to GetFileInfo.
                mWaitingFullPath[i] = parentCatalogPath + fileNodes[i].name + "/";
            }
        }
    }

    /**
     * 过滤掉parentCatalogId
     *
     * @param list 缓存集合
     */
    private void createCatalogInfoFilter(ArrayList<FileNode> list) {
        ArrayList<FileNode> arrayList = new ArrayList<FileNode>();
        for (FileNode fileNode : list) {
            // 排除parentcatalogId
            if (!parentCatalogID.equals(fileNode.id)) {
                arrayList.add(fileNode);
            }
        }
        fileNodes = arrayList.toArray(new FileNode[arrayList.size()]);
    }

    private void getCatalogContentInfo() {
        // 按缓存同步方式决定创建后的刷新处理
        int cacheOperation = Integer.parseInt(String.valueOf(McsConfig.getObject("hiCloud_SyncCacheOperation")));
        mDealNextKey = true; //置true，可以继续走下面

        if (cacheOperation == 1) {
            //初始化更新时间后获取新建目录的信息
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0);

            FileCallback fc = new FileCallback() {

                @Override
                public int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                                        FileNode[] tmpFileNodes) {
                    // Both refresh callbacks take the sub-operation's result so a failure is
                    // reported with its error; any event other than success ends the chain through
                    // dealCallBack.
                    setResultCodeReturnByOper(operation);

                    switch (event) {
                        case success:
                            Logger.i(TAG, "GetFileInfo succeed");
                            doAfterSuccess();
                            break;
                        default:
                            Logger.i(TAG, "GetFileInfo failed event" + event);
                            dealCallBack(event);
                            break;
                    }
                    return 0;
                }
            };
            GetFileInfo getFileInfo = new GetFileInfo(mInvoker, fc, mWaitingFullPath, false);
            getFileInfo.exec();
        } else if (cacheOperation == 2) {
            FileCallback fc = new FileCallback() {

                @Override
                public int fileCallback(Object invoker, McsOperation operation, McsEvent event, McsParam param,
                                        FileNode[] nodes) {

                    setResultCodeReturnByOper(operation);
                    switch (event) {
                        case success:
                            Logger.i(TAG, "listDir succeed");
                            doAfterSuccess();

                            break;
                        default:
                            Logger.i(TAG, "listDir failed event" + event);
                            dealCallBack(event);
                            break;
                    }
                    return 0;
                }
            };
            //强制同步父目录的第1页
            ListDir listDir = new ListDir(mInvoker, fc, parentCatalogPath, 1, 2, null,
                    FileNode.SyncType.forceSync);

            // Only the completion event of this listing is used; its nodes are ignored and
            // doAfterSuccess decides what follows.
            listDir.exec();
        } else {
            //只初始化更新时间
            CacheDbUtil.updateLocalUpdateTime(parentCatalogID, 0);

            doAfterSuccess();
        }
    }

    private McsParam initMcsParam() {
        McsParam param = new McsParam();
        // paramInt is {succeeded, total, 0, 0}; e.g. after the first 200 of 450 names it reads
        // {200, 450, 0, 0}.
        param.paramInt = new int[]{succeedCount, totalCount, 0, 0};
        return param;
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        if (!prePause()) {
            return;
        }

        // Clearing the flag keeps a refresh already under way from sending the next batch.
        mDealNextKey = false;

        creatMultiCatalog.cancel();
        callback(McsEvent.paused, null, null, null);
    }

    /**
     * exec方法
     */
    @Override
    public void exec() {
        Logger.e(TAG, "exec() begin");
        sendMore = false;
        if (!preExec()) {
            return;
        }

        if (CommonUtil.isStrArrayNullOrEmpty(mPath)) {
            callback(McsEvent.error, McsError.IllegalInputParam, "path is null or empty", initMcsParam());
            Logger.e(TAG, "path is null or empty");
            return;
        }

        // First run: the parent path is still unknown, so it is derived here and the rest waits
        // for SetFolderPreset to call setPresetSuccess.
        if (StringUtil.isNullOrEmpty(parentCatalogPath)) {
            // 获取父CatalogId，截断非'/'字符串
            if (mPath[0].lastIndexOf("/") == -1) {
                String desc = "current file path is error:" + mPath[0];
                callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
                Logger.e(TAG, desc);
                return;
            }

            // A trailing slash is removed so the last segment is the folder name, e.g. "/a/b/c/"
            // becomes "/a/b/c".
            for (int i = 0; i < mPath.length; i++) {
                if (mPath[i].endsWith("/")) {
                    mPath[i] = mPath[i].substring(0, mPath[i].lastIndexOf("/"));
                }
            }

            // The parent path keeps its trailing slash: "/a/b/c" gives "/a/b/".
            parentCatalogPath = mPath[0].substring(0, mPath[0].lastIndexOf("/") + 1);
            SetFolderPreset setFolderPresetDir = new SetFolderPreset();
            setFolderPresetDir.saveFolderPreset(new String[]{parentCatalogPath}, this);
            // 后续流程在setPresetSuccess中继续
            return;
        }


        // Later runs reach this point with the parent path already set and reuse the
        // parentCatalogID found earlier.
        if (StringUtil.isNullOrEmpty(parentCatalogID)) {
            String desc = "this directory’s parentCatalog is not exist:" + mPath[0];
            callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
            Logger.e(TAG, desc);
        } else {
            // Names were already stripped by a previous run, so the remaining mPath entries go out
            // as they are.
            if (mNameStripped) {
                send();
                return;
            }
            if (mPath.length == 1) {
                mPath[0] = mPath[0].substring(parentCatalogPath.length());
            } else {
                if (!checkCatalogPaths()) {
                    return;
                }
            }
            mNameStripped = true;

            send();
        }
    }

    /**
     * 检查目录的合法性
     *
     * @return true or false
     */
    private boolean checkCatalogPaths() {
        //批量创建的目录必须直接位于同一父目录下
        boolean bool = false;
        for (int i = 0; i < mPath.length; i++) {
            // The test is a contains check on the parent path, followed by cutting off
            // parentCatalogPath.length() leading characters; e.g. "/a/b/x" with parent "/a/b/"
            // leaves "x", while "/a/b/x/y" leaves "x/y" and is rejected. The first bad path ends
            // the check, leaving earlier entries already stripped.
            if (!mPath[i].contains(parentCatalogPath)) {
                String desc = "this path is illegal:" + mPath[i];
                callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                Logger.e(TAG, desc);
                return bool;
            } else {
                //去掉父目录后，新目录名中不能再含有'/'
                mPath[i] = mPath[i].substring(parentCatalogPath.length());
                if (mPath[i].indexOf("/") != -1) {
                    String desc = "this path is illegal:" + mPath[i];
                    callback(McsEvent.error, McsError.IllegalInputParam, desc, initMcsParam());
                    Logger.e(TAG, desc);
                    return bool;
                }
            }
        }
        bool = true;
        return bool;
    }

    /**
     * 获取要创建目录的parentCatalogID
     */
    private void getCatalogID(String parentPath) {
        // A cache hit that is a file leaves parentCatalogID as it was, so setPresetSuccess reports
        // the parent as missing if no ID was set before.
        FileNode fileDir = CacheDbUtil.getFileNodeByRemotePath(parentCatalogPath);
        if (fileDir != null && !StringUtil.isNullOrEmpty(fileDir.id)) {
            if (!fileDir.isFile) {
                // 当前目录名称存在
                parentCatalogID = fileDir.id;
            }
        } else {
            // On a miss the field itself climbs one level and the lookup repeats, e.g. "/a/b/"
            // becomes "/a/" then "/"; once "/" misses, it becomes empty, no slash remains and
            // recursion stops with the ID unset.
            if (parentCatalogPath.lastIndexOf("/") != -1) {

                parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/"));

                // 剩'/'字符串
                if (parentCatalogPath.lastIndexOf("/") != -1) {
                    parentCatalogPath = parentCatalogPath.substring(0, parentCatalogPath.lastIndexOf("/") + 1);

                    // 递归检测父目录是否存在
                    getCatalogID(parentCatalogPath);
                }
            }
        }
    }

    private void sendMore() {
        // No further batch is sent unless doAfterSuccess asked for one and at least one folder has
        // succeeded.
        if (!sendMore || succeedCount == 0) {
            return;
        }
        send();
    }

    private void send() {

        // Only a running operation sends, so a pause, cancel or failure stops further batches here
        // too.
        if (status != McsStatus.running) {
            Logger.w(TAG, "send(), current status is not sending, no need to send");
            return;
        }

        CreatMultiCatalogReq input = new CreatMultiCatalogReq();
        input.account = McsConfig.get("user_account");

        if (mPath.length > MAX_CREATE_CATALOG_SIZE) {
            // At most 200 names go into one request; mWaitingPath remembers them until the reply
            // arrives.
            mWaitingPath = CommonUtil.copyArray(mPath, 0, MAX_CREATE_CATALOG_SIZE);
        } else {
            mWaitingPath = CommonUtil.copyArray(mPath, 0, mPath.length);
        }

        input.newCtlgLst = convertNewCtlgList(parentCatalogID, mWaitingPath);

        creatMultiCatalog.input = input;
        creatMultiCatalog.init(mInvoker, this);
        creatMultiCatalog.send();
    }

    /**
     * 封装NewCtlg集合信息
     *
     * @param prtCtlgID 父目录ID
     * @param ctlgNmLst 要创建的目录名列表
     * @return NewCtlg[]
     */
    private NewCtlg[] convertNewCtlgList(String prtCtlgID, String[] ctlgNmLst) {
        // All names go under a single NewCtlg entry because every name shares the one parent ID.
        NewCtlg[] ctlgs = new NewCtlg[1];
        NewCtlg ctlg = new NewCtlg();
        ctlg.prtCtlgID = prtCtlgID;
        ctlg.childCtlgNmLst = ctlgNmLst;
        ctlgs[0] = ctlg;

        return ctlgs;
    }

    /**
     * 取消操作
     */
    @Override
    public void cancel() {
        if (!preCancel()) {
            return;
        }
        mDealNextKey = false;

        creatMultiCatalog.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    private void setResultCodeReturnByOper(McsOperation operation) {
        // The sub-operation's result replaces this operation's, so its error code and description
        // are what dealCallBack passes on.
        result = operation.result;
    }

    /**
     * 按当前结果回调
     *
     * @param event 事件
     */
    private void dealCallBack(McsEvent event) {
        McsParam param = initMcsParam();
        callback(event, result.mcsError, result.mcsDesc, param);
    }

    @Override
    protected void callback(McsEvent event, McsError mcsError, String mcsDesc, McsParam param) {
        if (event == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
            status = McsStatus.failed;
        }
        if (fileCallback != null) {
            fileCallback.fileCallback(mInvoker, this, event, param, fileNodes);
        }

        fileNodes = new FileNode[0];
    }

    /**
     * Runs when SetFolderPreset has worked through the parent path; it repeats exec's resolve,
     * strip and send steps, with parentCatalogID now looked up from the cache.
     */
    @Override
    public void setPresetSuccess() {
        // 获取父CatalogId
        getCatalogID(parentCatalogPath);
        //继续执行
        if (StringUtil.isNullOrEmpty(parentCatalogID)) {
            String desc = "this directory’s parentCatalog is not exist:" + mPath[0];
            callback(McsEvent.error, McsError.FsNotFound, desc, initMcsParam());
            Logger.e(TAG, desc);
        } else {
            if (mPath.length == 1) {
                mPath[0] = mPath[0].substring(parentCatalogPath.length());
            } else {
                if (!checkCatalogPaths()) {
                    return;
                }
            }
            mNameStripped = true;

            send();
        }

    }
}
