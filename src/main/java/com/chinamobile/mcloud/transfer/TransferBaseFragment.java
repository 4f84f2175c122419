/*
 * Shows the running and finished transfer tasks of one direction, upload or download, as chosen by
 * the subclass's getTransferType (2 means upload). Running tasks come from TransferManager into
 * taskList, and finished tasks come from TransferDao page queries into finishedTasks.
 * buildTaskLists puts a synthetic header row in front of each non-empty group and joins both
 * groups into allTasks, which is the adapter's data. A weakly referencing MessageHandler,
 * registered with both TransferManager and MessageCenter, turns transfer events into rebuilds
 * through refreshIfAllowed, which does nothing while refreshLocked or scrolling is set. Row
 * actions go through confirmation dialogs to TransferManager or TransferDao, and onDeleteFinished
 * resets the deletion state and tells the attached TransferCallback.
 */
package com.chinamobile.mcloud.transfer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chinamobile.mcloud.base.api.common.MessageCenter;
import com.chinamobile.mcloud.base.api.patch.utils.FileUtil;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.module.xrv.LRecyclerView;
import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.DensityUtil;
import com.chinamobile.mcloud.common.util.FileUtils;
import com.chinamobile.mcloud.common.util.NetworkUtil;
import com.chinamobile.mcloud.common.util.StringUtils;
import com.chinamobile.mcloud.common.util.ThreadManager;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.common.util.log.LogUtil;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.common.view.dialog.NormalDialog;
import com.chinamobile.mcloud.transfer.adapter.TransferListAdapter;
import com.chinamobile.mcloud.transfer.database.dao.TransferDao;
import com.chinamobile.mcloud.transfer.model.TransferPager;
import com.chinamobile.mcloud.transfer.model.TransferTask;
import com.chinamobile.mcloud.transfer.statuslayout.StatusLayoutManager;
import com.chinamobile.mcloud.transfer.widget.TransferDeleteDialog;
import com.chinamobile.mcloud.transfer.widget.TransferProgressDialog;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 正在传输任务界面
 */
public abstract class TransferBaseFragment extends Fragment {
    /**
     * Bundle keys for the image browser that openTask starts: the image list, the start index, and
     * a boolean flag that is always false here.
     */
    public static final String FILEBASE_LIST = "filebase_list";
    public static final String FILEBASE_LIST_POSITION = "filebase_list_position";
    public static final String KEY_OPENFILE_FROM = "key_openfile_from";
    private static final String TAG = "TransferBaseFragment";
    /**
     * Byte margin used by toggleTask: an upload whose completed size is within this many bytes of
     * its full size is not paused.
     */
    private static final int SIZE_TOLERANCE = 1024;
    /**
     * Created in onCreate, so it exists before onCreateView adds its root view into the fragment
     * layout.
     */
    protected StatusLayoutManager statusLayout;
    protected LRecyclerView recyclerView;
    protected TransferListAdapter adapter;
    protected boolean isUpload;
    /**
     * Set by the adapter's select listener and cleared by onDeleteTask; openTask returns at once
     * while it is true.
     */
    public boolean isSelecting;
    private TransferCallback callback;
    /**
     * The adapter's rows in display order: running header, running tasks, finished header,
     * finished tasks. Each header is present only when its group is non-empty.
     */
    private List<TransferTask> allTasks;
    /**
     * Running tasks of this type. After buildTaskLists its element 0 is the synthetic header, so
     * loops over it skip header rows.
     */
    private ArrayList<TransferTask> taskList;
    /**
     * Result of the last DAO page query. It is assigned on a ThreadManager worker and read in the
     * runnable posted to handler.
     */
    private List<TransferTask> pageTasks;
    private MessageHandler handler;
    private ProgressDialog progressDialog;
    private TransferDeleteDialog deleteDialog;
    private TransferDeleteDialog cancelDialog;
    /**
     * True when every non-header running task has status 2 or 3. refreshTaskState computes it, and
     * toggleTransfers starts all tasks when it is true and pauses them otherwise.
     */
    private boolean allChecked = false;
    /**
     * Outside edit mode, refreshTaskState keeps this equal to !allChecked; onToggleAll sets it to
     * the current allChecked before toggling.
     */
    private boolean anyUnchecked = true;
    /**
     * When true, refreshIfAllowed and refreshTaskItem do nothing. onDeleteFinished sets it back to
     * false.
     */
    private boolean refreshLocked = false;
    /**
     * Read only when the progress dialog is built, to pick between the delete-all and delete-one
     * loading text.
     */
    private boolean deleteAllMode = false;
    private String phoneNumber;
    /**
     * Finished tasks of this type. Like taskList, it carries its own header at index 0 once
     * buildTaskLists has run.
     */
    private List<TransferTask> finishedTasks = new ArrayList<>();
    private TransferPager pager;
    /**
     * Filled by queryTaskCount on a worker thread.
     */
    private int totalCount;
    /**
     * Set when a start-all or pause-all request is sent. It blocks item clicks, single toggles and
     * further toggles until handleMessage receives one of the completion codes in its first case
     * group.
     */
    private boolean processing = false;
    /**
     * True while the list is dragged or settling. Refreshes are skipped during that time, and the
     * idle state triggers one catch-up refresh.
     */
    private boolean scrolling = false;
    /**
     * While true, refreshTaskState does not show the mobile-network dialog. Pausing a task or
     * showing the dialog sets it; resuming a task or onToggleAll clears it.
     */
    private boolean autoStart = false;
    /**
     * Reused for each image opened; openTask clears it before refilling it.
     */
    private ArrayList<FileBase> imageList = new ArrayList<>();
    /**
     * The last finished task received through handleTaskMessage.
     */
    private TransferTask selectedTask;
    private int pageIndex;
    /**
     * Blocks item clicks, toggle-all, cancel-all, delete-all and single-task toggles while the
     * adapter is in edit mode.
     */
    private boolean inEditMode;
    /**
     * True from the start of a cancel-all until onDeleteFinished. While it is set, toggle-all and
     * cancel-all only show a "deleting" toast.
     */
    private boolean deletingAll;
    private boolean pendingDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusLayout = createStatusLayout();

        // This number is the account key for every TransferDao query and delete. The value from
        // the SDK is used first, and the stored preference only when that value is empty.
        phoneNumber = MCloudSDK.getPhoneNumber();
        if (TextUtils.isEmpty(phoneNumber))
            phoneNumber = Preferences.getInstance(getActivity().getApplicationContext()).getPhoneNumber();
    }


    /**
     * Builds the status layout from the three layout-id hooks below, so a subclass can change the
     * loading, empty or content screen by overriding only those getters.
     */
    protected StatusLayoutManager createStatusLayout() {
        return StatusLayoutManager.newBuilder(getActivity())
                .setContentLayoutId(getContentLayoutId())
                .setEmptyLayoutId(getEmptyLayoutId())
                .setLoadingLayoutId(getLoadingLayoutId())
                .build();
    }

    protected int getLoadingLayoutId() {
        return R.layout.mcloud_sdk_transfer_activity_loading;
    }

    protected int getEmptyLayoutId() {
        return R.layout.mcloud_sdk_transfer_activity_emptydata;
    }

    protected int getContentLayoutId() {
        return R.layout.mcloud_sdk_transfer_activity_content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout's main_rl frame hosts the status layout's root view, and the task list
        // lives inside that root.
        View view = inflater.inflate(R.layout.mcloud_sdk_transfer_fragment_transfer_base, container, false);
        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.main_rl);
        contentLayout.addView(statusLayout.getRootView());

        // Builds the adapter, lists and message handler, and does the first refresh, before the
        // content screen is shown.
        initViews(view);
        statusLayout.showContent();

        // Runs one more refreshTasks 2500 ms later on the main thread, in addition to the
        // immediate one inside initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshTasks();
            }
        }, 2500);

        return view;
    }

    /**
     * Order matters here. The lists must exist before initRecyclerView hands allTasks to the
     * adapter and before loadTaskCache fills taskList, and handler must exist before it is
     * registered and before anything is posted to it.
     */
    private void initViews(View view) {
        isUpload = (getTransferType() == 2);
        allTasks = new ArrayList<>();
        taskList = new ArrayList<>();
        pageTasks = new ArrayList<>();
        // Its page field is reset to 1 by onFirstPageLoaded and raised by one in onNextPageLoaded.
        pager = new TransferPager(50, 1);
        initRecyclerView(view);
        loadTaskCache();
        // The same handler instance is registered with both TransferManager and MessageCenter;
        // onDestroy removes it from both.
        TransferManager.getInstance(getActivity()).addListener(handler = new MessageHandler(TransferBaseFragment.this));
        MessageCenter.getInstance().addHandler(handler);
        refreshTasks();

        // After 300 ms this sends the code that handleMessage maps to reloadTasks, which starts
        // the first DAO query for finished tasks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1073741829);
            }
        }, 300);

        // Built once here, so the deleteAllMode value at this moment fixes the dialog's text.
        createProgressDialog();
    }

    /**
     * Rebuilds the running list (when allowed), starts a background count, and then loads finished
     * rows 0 to 50 as the first page. That page replaces finishedTasks through onFirstPageLoaded.
     */
    private void reloadTasks() {
        refreshIfAllowed();
        queryTaskCount(isUpload);
        loadTaskPage(false, 0, 50);
    }

    /**
     * Common end of every delete path and of the delete-all-end message. It unlocks refreshes,
     * dismisses the progress dialog, rebuilds the lists and clears deletingAll in both the
     * fragment and the adapter, so toggle-all and cancel-all work again. It then reports a list
     * change to the host.
     */
    private void onDeleteFinished() {
        refreshLocked = false;
        dismissDialog(progressDialog);
        refreshIfAllowed();

        Util.toast(getActivity(), R.string.mcloud_sdk_transfer_nd_delete_success);
        adapter.setDeletingAll(false);
        deletingAll = false;
        if (callback != null)
            callback.onTaskListChanged(getTransferType());
    }

    /**
     * Handles a single finished-task message. The task is taken only when its direction matches
     * this fragment: task type 2 on the upload page, any other type on the download page.
     */
    private void handleTaskMessage(Message msg) {
        if (msg.obj instanceof TransferTask) {
            selectedTask = (TransferTask) msg.obj;
            boolean isFinishedUpload = selectedTask != null && selectedTask.getTaskType() == 2;
            if (isUpload == isFinishedUpload) {
                // The adapter's selection map is keyed by name plus file id. A selected task is
                // removed and re-added after it is flagged as finished, so its selection entry
                // moves to the finished group.
                if (selectedTask != null && adapter.getSelectedTaskMap().containsKey(selectedTask.getName() + selectedTask.getFileId())) {
                    adapter.removeSelectedTask(selectedTask);
                    selectedTask.setInFinishedList(true);
                    adapter.addSelectedTask(selectedTask);
                }
                // Adds the task to finishedTasks and rebuilds allTasks.
                addFinishedTask(selectedTask);
            }
        }


    }

    /**
     * Marks element 0 of taskList as failed with zero completed size. Element 0 is the running
     * header once buildTaskLists has run. A node is created when the row has none.
     */
    private void markFirstTaskFailed() {
        if (taskList != null && taskList.size() > 0) {
            TransferTask taskItem = taskList.get(0);
            if (taskItem != null) {
                TransNode node = taskItem.getNode();
                if (node == null) {
                    node = new TransNode();
                }
                taskItem.setNode(node);
                node.completeSize = 0;
                node.status = McsStatus.failed;
            }
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Seeds the list from TransferManager's in-memory cache for this transfer type before any
     * database query finishes. These rows have no header yet, and the adapter is pointed at
     * taskList itself until the next buildTaskLists.
     */
    private void loadTaskCache() {
        Map<Integer, List<TransferTask>> fileTaskCache = TransferManager.getInstance(getActivity()).getTaskCache();
        List<TransferTask> fileTaskLists = null;

        if (fileTaskCache != null) {
            fileTaskLists = fileTaskCache.get(getTransferType());
        }

        List<TransferTask> tempList = new ArrayList<>();

        if (fileTaskLists != null && fileTaskLists.size() > 0) {
            tempList.addAll(fileTaskLists);
        }

        taskList.addAll(tempList);
        notifyTaskCount(taskList.size(), isUpload);
        Log.e(TAG, "getTaskCache taskLists: " + taskList);
        adapter.setData(taskList);
        // With nothing cached, updateEmptyState(true) shows the content layout rather than the
        // loading one.
        if (taskList == null || taskList.isEmpty()) {
            updateEmptyState(true);
        }
    }

    private void createProgressDialog() {
        progressDialog = new TransferProgressDialog(getActivity(),
                deleteAllMode ? getString(R.string.mcloud_sdk_transfer_dialog_deleteall_loading) :
                        getString(R.string.mcloud_sdk_transfer_dialog_deleteone_loading), true);
        // Cancelling the progress dialog reloads the running tasks and the first finished page.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                reloadTasks();
            }
        });
    }

    /**
     * 初始化View
     */
    private void initRecyclerView(View view) {
        // Wires adapter callbacks to this fragment. Most row actions are ignored in edit mode and
        // refused with a toast while processing or deletingAll is set.
        recyclerView = (LRecyclerView) ViewHelper.findView(view, R.id.recyclerview);
        adapter = new TransferListAdapter(getActivity(), new ArrayList<TransferTask>());
        adapter.setOnItemClickListener(new TransferListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TransferTask fileBase, int position) {
                if (inEditMode)
                    return;
                try {
                    // While a start-all or pause-all is pending, taps only show a wait toast.
                    // Finished rows open their local file, and unfinished rows show a hint chosen
                    // by direction.
                    if (processing) {
                        ToastUtil.showDefaultToast(getActivity(), R.string.mcloud_sdk_transfer_please_wait);
                    } else if (fileBase != null) {
                        if (fileBase.isFinished()) {
                            openTask(fileBase);
                        } else {
                            if (getTransferType() == 2)
                                ToastUtil.showDefaultToast(getActivity(), R.string.mcloud_sdk_transfer_upload_click_unfinished);
                            else
                                ToastUtil.showDefaultToast(getActivity(), R.string.mcloud_sdk_transfer_download_click_unfinished);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }

            }
        });
        // Uses the same numbering as getTransferType: 2 for upload and 1 for download.
        adapter.setTransferType(isUpload ? 2 : 1);
        // loadTaskCache()之前allTaskLists初始化为空的list
        Log.e(TAG, "getTaskCache allLists: " + allTasks);
        adapter.setData(allTasks);
        adapter.setOnTaskActionListener(new TransferListAdapter.OnTaskActionListener() {
            @Override
            public void onToggleAll() {
                if (inEditMode)
                    return;

                if (deletingAll) {
                    Util.toast(getActivity(), R.string.mcloud_sdk_transfer_delete_all_ing);
                } else {
                    // Clearing autoStart lets the next refreshTaskState show the mobile-network
                    // dialog if tasks end up running.
                    anyUnchecked = allChecked;
                    autoStart = false;
                    toggleTransfers(getTransferType());
                }
            }

            @Override
            public void onCancelAll() {
                if (inEditMode)
                    return;

                if (deletingAll) {
                    Util.toast(getActivity(), R.string.mcloud_sdk_transfer_delete_all_ing);
                } else {
                    // false selects the cancel-running-tasks version of the dialog.
                    showDeleteDialog(false);
                }
            }

            @Override
            public void onCancelTask(TransferTask fileBase) {
                // Unlike the other actions, this one is not blocked by edit mode. false removes
                // the running task through removeTask when confirmed.
                showDeleteTaskDialog(false, fileBase);
            }


            @Override
            public void onDeleteAll() {
                if (inEditMode)
                    return;

                // true selects the delete-finished-records version of the dialog, which offers the
                // local-file option for downloads.
                showDeleteDialog(true);
            }

            @Override
            public void onDeleteTask(TransferTask fileBase) {
                showDeleteTaskDialog(true, fileBase);
                isSelecting = false;
            }

            @Override
            public void onToggleTask(TransferTask fileBase) {
                if (inEditMode)
                    return;

                if (processing) {
                    Util.toast(getActivity(), R.string.mcloud_sdk_transfer_please_wait);
                } else {
                    // Single tasks cannot be toggled while a start-all or pause-all is pending.
                    toggleTask(fileBase);
                }
            }
        });
        adapter.setOnSelectListener(new TransferListAdapter.OnSelectListener() {
            @Override
            public void onSelectStart() {
                isSelecting = true;
            }

            @Override
            public void onSelectEnd() {
                isSelecting = false;
            }
        });

        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        int res = R.drawable.mcloud_sdk_transfer_divider_line;
        // Context.getDrawable(int) exists from API 21; older devices use the Resources overload.
        Drawable drawable = android.os.Build.VERSION.SDK_INT >= 21 ? getContext().getDrawable(res) : getContext().getResources().getDrawable(res);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);
        // When scrolling stops, refreshes run again and the refresh skipped during the scroll is
        // done. Dragging keeps image loading active. Settling sets scrolling and then falls
        // through to default, so image requests are paused only in that and any other state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideImageLoader.resumeRequest(getContext());
                        scrolling = false;
                        refreshIfAllowed();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        GlideImageLoader.resumeRequest(getContext());
                        scrolling = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrolling = true;
                    default:
                        GlideImageLoader.pauseRequest(getContext());
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dismisses only a showing dialog whose activity is not finishing. It calls getActivity, so
     * the fragment must be attached.
     */
    protected void dismissDialog(Dialog dialog) {
        if (!getActivity().isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Cancels every running task of this type: it pauses them all and then asks TransferManager to
     * delete the node of each non-header row. deletingAll stays true until a delete-all-end
     * message or another delete path calls onDeleteFinished.
     */
    private void cancelAllTasks() {
        TransferManager.getInstance(getActivity()).pauseAll(getTransferType());

        ArrayList<TransNode> nodes = new ArrayList<>();

        for (TransferTask task : taskList) {
            if (task != null && !task.isHeader()) {
                nodes.add(task.getNode());
            }
        }

        TransferManager.getInstance(getActivity()).deleteNodes(nodes);
    }


    /**
     * Main-thread handling of the first finished page: it resets the page to 1 and replaces
     * finishedTasks with the rows just queried, then rebuilds and refreshes the empty or content
     * view.
     */
    private void onFirstPageLoaded() {
        pager.setPage(1);
        finishedTasks.clear();
        finishedTasks.addAll(pageTasks);

        updateEmptyState(false);
        buildTaskLists();

        queryTaskCount(isUpload);
        updateEmptyView();
    }

    /**
     * Appends the next page's rows to finishedTasks after the existing header and raises the page
     * number by one. buildTaskLists then renumbers the header from the new size.
     */
    private void onNextPageLoaded() {
        pager.setPage(pager.getPage() + 1);
        finishedTasks.addAll(pageTasks);
        allTasks.clear();
        buildTaskLists();

        queryTaskCount(isUpload);
    }

    /**
     * Chooses the content or loading screen. Content is shown when taskList is non-empty and its
     * size differs from the adapter's row count; otherwise isEmpty decides. For example, 3 tasks
     * with 5 adapter rows shows content, and 3 tasks with 3 rows and isEmpty false shows loading.
     * Callers usually follow with updateEmptyView, which settles on empty or content.
     */
    protected void updateEmptyState(boolean isEmpty) {
        if (taskList != null && taskList.size() > 0 && adapter != null && taskList.size() != adapter.getItemCount()) {
            statusLayout.showContent();
        } else {
            if (isEmpty)
                statusLayout.showContent();
            else
                statusLayout.showLoading();
        }

    }

    /**
     * Removes the given running tasks through TransferManager.deleteNodes, skipping header rows,
     * and then clears the adapter's running selection.
     */
    private void removeTasksFromDb(List<TransferTask> tasks) {
        ArrayList<TransNode> nodes = new ArrayList<>();

        for (TransferTask task : tasks) {
            if (task != null && !task.isHeader()) {
                nodes.add(task.getNode());
            }
        }

        TransferManager.getInstance(getActivity()).deleteNodes(nodes);

        if (adapter != null)
            adapter.clearRunningSelection();
    }

    /**
     * Deletes one running task's node and updates allTasks in place instead of doing a full
     * rebuild. taskList is left as it is until the next refresh.
     */
    private void removeTask(TransferTask task) {
        if (taskList == null || taskList.size() == 0)
            return;

        ArrayList<TransNode> nodes = new ArrayList<>();
        nodes.add(task.getNode());

        TransferManager.getInstance(getActivity()).deleteNodes(nodes);
        // taskList holds the header plus this task, so the new count is size minus 2. For example,
        // header plus 4 tasks has size 5 and gives a count of 3. When size is 2 only this task was
        // left, so the header row is removed as well.
        allTasks.get(0).setCount(taskList.size() - 2);
        allTasks.remove(task);
        if (taskList.size() == 2)
            allTasks.remove(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes every finished record of this type. The header is dropped first so it never reaches
     * the DAO. Local files are removed first when asked. onDeleteFinished runs even when there was
     * nothing to delete.
     */
    private void deleteFinishedTasks(boolean deleteLocalFiles) {
        if (finishedTasks != null && finishedTasks.size() > 0) {
            TransferTask firstFinishedTask = finishedTasks.get(0);

            if (firstFinishedTask != null && firstFinishedTask.isHeader()) {
                finishedTasks.remove(0);
            }

            if (!finishedTasks.isEmpty()) {
                if (deleteLocalFiles) {
                    for (TransferTask task : finishedTasks) {
                        FileUtils.deleteFile(getActivity(), task.getLocalPath());
                    }
                }

                TransferDao.deleteTasks(getActivity(), phoneNumber, finishedTasks);

                finishedTasks.clear();
            }
        }

        onDeleteFinished();
    }

    /**
     * Deletes the selected finished records and removes them from finishedTasks. An empty list
     * returns without calling onDeleteFinished.
     */
    private void deleteTasks(List<TransferTask> tasks, boolean deleteLocalFiles) {
        if (tasks.size() == 0)
            return;

        if (deleteLocalFiles) {
            for (TransferTask task : tasks) {
                FileUtils.deleteFile(getActivity(), task.getLocalPath());
            }
        }

        TransferDao.deleteTasks(getActivity(), phoneNumber, tasks);
        for (int i = 0; i < tasks.size(); i++) {
            finishedTasks.remove(tasks.get(i));
        }

        onDeleteFinished();
    }

    /**
     * Deletes one finished record, with its local file when asked. It returns without any action
     * when finishedTasks is empty.
     */
    private void deleteTasks(boolean deleteLocalFiles, TransferTask task) {
        if (finishedTasks == null || finishedTasks.size() == 0) {
            return;
        }
        if (deleteLocalFiles) {
            FileUtils.deleteFile(getActivity(), task.getLocalPath());
        }

        List<TransferTask> tasks = new ArrayList<>();
        tasks.add(task);
        TransferDao.deleteTasks(getActivity(), phoneNumber, tasks);
        finishedTasks.remove(task);
        onDeleteFinished();
    }

    /**
     * Counts this user's task records on a ThreadManager worker and stores the result in
     * totalCount. An empty string is the third argument.
     */
    private void queryTaskCount(final boolean uploadItem) {

        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                totalCount = TransferDao.countTasks(getActivity(), phoneNumber, "");
            }
        });
    }

    /**
     * Shows the group dialog, reusing one instance. true deletes finished records; the local-file
     * checkbox layout is shown only on the download page. false cancels every running task, and
     * that version has no checkbox.
     */
    public void showDeleteDialog(final boolean deleteLocalFile) {
        if (deleteDialog != null) {
            dismissDialog(deleteDialog);
        } else {
            deleteDialog = new TransferDeleteDialog(getActivity(), R.style.mcloud_sdk_transfer_dialog);
        }
        if (deleteDialog != null) {
            if (deleteLocalFile) {
                String textTips = isUpload
                        ? getString(R.string.mcloud_sdk_transfer_delete_upload_file)
                        : getString(R.string.mcloud_sdk_transfer_delete_download_file);
                String deleteTips = isUpload
                        ? getString(R.string.mcloud_sdk_transfer_undelete_upload_file)
                        : getString(R.string.mcloud_sdk_transfer_undelete_download_file);
                deleteDialog.setDialogText(textTips);
                deleteDialog.setDeleteTips(deleteTips, true);
                if (isUpload) {
                    deleteDialog.hideDeleteLayout();
                } else {
                    deleteDialog.showDeleteLayout();
                }
            } else {
                String textTips = isUpload
                        ? getString(R.string.mcloud_sdk_transfer_cancel_upload_tip)
                        : getString(R.string.mcloud_sdk_transfer_cancel_download_tip);
                deleteDialog.setDialogText(getString(R.string.mcloud_sdk_transfer_confirm_cancel));
                deleteDialog.setDeleteTips(textTips, true);
                deleteDialog.hideDeleteLayout();
            }
        }

        TransferDeleteDialog.OnButtonListener listener = new TransferDeleteDialog.OnButtonListener() {
            @Override
            public void onDeleteConfirmed() {
                // A finished-records delete passes the checkbox state as deleteLocalFiles. A
                // cancel marks deletingAll in both places before cancelAllTasks, so toggle-all and
                // cancel-all are blocked until the delete completes.
                if (deleteLocalFile) {
                    deleteFinishedTasks(deleteDialog.isDeleteChecked());
                } else {
                    adapter.setDeletingAll(true);
                    deletingAll = true;
                    cancelAllTasks();
                }
                updateEmptyView();
            }

            @Override
            public void onOtherButtonClick() {

            }
        };

        deleteDialog.setButtonListener(listener);

        // Dismisses the dialog if it is still showing from an earlier call, then shows it again
        // with the new text and listener.
        dismissDialog(deleteDialog);
        deleteDialog.show();
    }


    /**
     * Shows the single-task dialog, reusing one instance; both branches set the same title. On
     * confirm, a finished task is deleted from the DAO (with its file if checked) or a running
     * task's node is removed, and the adapter's selection is enabled again.
     */
    public void showDeleteTaskDialog(final boolean deleteLocalFile, final TransferTask task) {
        if (cancelDialog != null) {
            dismissDialog(cancelDialog);
        } else {
            cancelDialog = new TransferDeleteDialog(getActivity(), R.style.mcloud_sdk_transfer_dialog);
        }
        if (deleteLocalFile) {
            cancelDialog.setTitle(getString(R.string.mcloud_sdk_transfer_confirm_delete_task));
        } else {
            cancelDialog.setTitle(getString(R.string.mcloud_sdk_transfer_confirm_delete_task));
        }
        cancelDialog.setLeftButtonText(getString(R.string.mcloud_sdk_transfer_delete_dialog_title));
        cancelDialog.hideMiddle();
        TransferDeleteDialog.OnButtonListener listener = new TransferDeleteDialog.OnButtonListener() {
            @Override
            public void onDeleteConfirmed() {
                if (deleteLocalFile) {
                    deleteTasks(cancelDialog.isDeleteChecked(), task);
                } else {
                    removeTask(task);
                }
                adapter.setSelectionEnabled(true);
            }

            @Override
            public void onOtherButtonClick() {

            }
        };

        cancelDialog.setButtonListener(listener);

        dismissDialog(cancelDialog);
        cancelDialog.show();
    }


    public boolean isAllChecked() {
        return allChecked;
    }

    public boolean isAnyUnchecked() {
        return anyUnchecked;
    }

    /**
     * Queries rows stat to end of this type on a worker thread, then posts the first-page or
     * next-page handling to handler, which runs on the thread that created it in initViews. It
     * returns true at once, before the query finishes.
     */
    public boolean loadTaskPage(final boolean next, final int stat, final int end) {

        Logger.d(TAG, "stat Page[" + stat + "] end Page[" + end);
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                pageTasks = TransferDao.queryPage(getActivity(),
                        phoneNumber,
                        String.valueOf(getTransferType()), stat, end);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (next) {
                            onNextPageLoaded();
                        } else {
                            onFirstPageLoaded();
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Status 0 or 1 pauses the task, and status 2 or 3 resumes it; any other status is ignored. An
     * upload is not paused when both sizes are positive and at most SIZE_TOLERANCE bytes remain.
     * For example, size 5,000,000 with 4,999,500 done leaves 500 ≤ 1024, so the call returns.
     */
    public void toggleTask(TransferTask task) {

        if (task != null) {
            if (task.getStatus() == 1 || task.getStatus() == 0) {

                if (task.getTaskType() == 2) {
                    try {
                        double taskSize = task.getCompleteSize();
                        double nodeSize = task.getSize();
                        if (nodeSize > 0 && taskSize > 0 && (nodeSize - taskSize) <= SIZE_TOLERANCE) {
                            return;
                        }
                    } catch (NumberFormatException ex) {
                        Logger.e(TAG, "转换任务大小的数值时异常!", ex);
                    }
                }

                // Pausing sets autoStart so refreshTaskState shows no network prompt; resuming
                // clears it.
                autoStart = true;
                TransferManager.getInstance(getActivity()).pauseTask(task.getNode());
            } else if (task.getStatus() == 2 || task.getStatus() == 3) {
                autoStart = false;
                TransferManager.getInstance(getActivity()).resumeTask(task.getNode());
            }
        }
    }


    /**
     * Recomputes allChecked from the running rows and sets the shared header node to paused when
     * every task is paused and to running otherwise. It then shows the mobile-network dialog when
     * the device is on mobile data, the wifi-only setting is -1, autoStart is false and some task
     * is not paused. Errors are only logged.
     */
    public void refreshTaskState() {
        try {
            if (null != taskList && taskList.size() > 0) {

                allChecked = true;
                for (TransferTask task : taskList) {
                    // Header rows are skipped; the first non-header task whose status is not 2 or
                    // 3 makes allChecked false.
                    if ((task == null || !task.isHeader())
                            && task.getStatus() != 2
                            && task.getStatus() != 3) {
                        allChecked = false;
                        break;
                    }
                }

                if (!inEditMode)
                    anyUnchecked = !allChecked;

                TransferTask firstTaskItem = taskList.get(0);

                if (firstTaskItem != null) {
                    TransNode node = firstTaskItem.getNode();
                    if (node == null) {
                        node = new TransNode();
                    }

                    firstTaskItem.setNode(node);
                    if (allChecked) {
                        node.status = McsStatus.paused;
                    } else {
                        node.status = McsStatus.running;
                    }
                }
                int transferOnlyWifi = NetworkUtil.getTranferOnlyWifi();
                boolean isMobileNet = NetworkUtil.isMobileNet(getActivity().getApplicationContext());
                if (!autoStart && isMobileNet && transferOnlyWifi == -1 && !allChecked) {
                    showWifiDialog();
                }

                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }
    }


    /**
     * Rebuilds the running group from TransferManager's current nodes for this direction.
     * finishedTasks is left untouched, so the finished group stays as loaded. The reported count
     * covers tasks only, without the header.
     */
    public void refreshTasks() {

        taskList.clear();
        allTasks.clear();
        List<TransferTask> newTasks = new ArrayList<>();

        List<TransferTask> fileUploadNodes = TransferManager.getInstance(getActivity()).getTaskNodes(isUpload);

        Log.e(TAG, "refreshTasks fileUploadNodes.size(): " + fileUploadNodes.size() + "::" + isUpload);


        if (fileUploadNodes != null && fileUploadNodes.size() > 0) {
            newTasks.addAll(fileUploadNodes);
        }

        try {
            taskList.addAll(newTasks);
            buildTaskLists();
            updateEmptyState(false);

            notifyTaskCount(newTasks.size(), isUpload);
        } catch (Exception ex) {
            Logger.e(TAG, "error:" + ex.getMessage());
        }

        updateEmptyView();
    }

    /**
     * Rebuilds allTasks from taskList and finishedTasks, inserting a header row at index 0 of each
     * group that lacks one and setting its count to the group's other rows. For example, [A, B]
     * becomes [H(2), A, B]. A group that held only its header loses it. When both headers are
     * created in the same call they share one TransNode, whose status follows allChecked.
     */
    private void buildTaskLists() {
        allTasks.clear();
        {
            TransNode node = new TransNode();
            node.type = TransNode.Type.upload;
            node.status = allChecked ? McsStatus.paused : McsStatus.running;
            {

                Logger.i(TAG, "setTaskListData taskLists.size():" + taskList.size());

                if (taskList != null && taskList.size() > 0) {
                    TransferTask fileTaskItem = taskList.get(0);
                    if (fileTaskItem != null) {
                        if (!fileTaskItem.isHeader()) {
                            TransferTask headerItem = new TransferTask(node);
                            headerItem.setHeader(true);
                            headerItem.setInFinishedList(false);
                            taskList.add(0, headerItem);
                        }

                        TransferTask headerItem = taskList.get(0);

                        if (headerItem != null) {
                            if (headerItem.getNode() == null) {
                                headerItem.setNode(node);
                            }
                            headerItem.setCount(taskList.size() - 1);

                        }
                    }

                    // This uses the original first row, so a header inserted just above is never
                    // removed here; only a group that already held nothing but its header is
                    // emptied.
                    if (fileTaskItem != null) {
                        if (fileTaskItem.isHeader()) {
                            if (taskList.size() == 1) {
                                taskList.remove(0);
                            }
                        }
                    }
                }

            }


            allTasks.addAll(taskList);
            Logger.i(TAG, "setTaskListData finishTaskList.size():" + finishedTasks.size());
            if (finishedTasks != null && finishedTasks.size() > 0) {
                TransferTask finishedTaskItem = finishedTasks.get(0);
                if (finishedTaskItem != null) {
                    if (!finishedTaskItem.isHeader()) {
                        TransferTask headerItem = new TransferTask(node);
                        headerItem.setHeader(true);
                        headerItem.setInFinishedList(true);
                        finishedTasks.add(0, headerItem);
                    }

                    TransferTask headerItem = finishedTasks.get(0);

                    if (headerItem != null) {
                        headerItem.setCount(finishedTasks.size() - 1);
                    }
                }

                if (finishedTaskItem != null) {
                    if (finishedTaskItem.isHeader()) {
                        if (finishedTasks.size() == 1) {
                            finishedTasks.remove(0);
                        }
                    }
                }


            }

            // The headers are inserted into taskList and finishedTasks themselves, which is why
            // delete and cancel paths skip or strip header rows.
            allTasks.addAll(finishedTasks);
            adapter.setData(allTasks);
            updateEmptyView();
        }
    }


    /**
     * The single refresh gate used by resume, scroll idle and most messages. It rebuilds the
     * running rows and then recomputes the paused/running state.
     */
    protected void refreshIfAllowed() {
        if (!refreshLocked && !scrolling) {
            refreshTasks();
            refreshTaskState();
        }
    }

    /**
     * Updates one row in place. The row is found in allTasks through indexOf, and the Integer 1
     * payload is passed so the adapter can bind that row partially; a task not in the list is
     * ignored.
     */
    protected void refreshTaskItem(TransferTask task) {
        if (!refreshLocked && !scrolling) {
            int position = allTasks.indexOf(task);
            if (position >= 0 && position <= allTasks.size() - 1) {
                adapter.notifyItemChanged(position, Integer.valueOf(1));
            }
        }
    }

    /**
     * Inserts the task right after the finished header, or as the first row of an empty list. If
     * the list is non-empty but index 0 is not a header, the task is not inserted, and only the
     * rebuild happens.
     */
    private void addFinishedTask(TransferTask task) {
        task.setInFinishedList(true);
        if (finishedTasks.isEmpty()) {
            finishedTasks.add(0, task);
        } else if (finishedTasks.get(0) != null && finishedTasks.get(0).isHeader()) {
            finishedTasks.add(1, task);
        }
        buildTaskLists();
    }

    /**
     * When every task is paused it starts them all, unless the adapter reports a start in
     * progress; otherwise it goes through startTransfers, which pauses them. In both cases
     * processing stays set until handleMessage gets a completion code.
     */
    public void toggleTransfers(int typeItem) {
        if (this.processing) {
            Util.toast(getActivity(), R.string.mcloud_sdk_transfer_please_wait);
        } else if (allChecked) {
            if (adapter.isStartingAll())
                return;
            this.processing = true;
            TransferManager.getInstance(getActivity()).startAll(typeItem);
        } else {
            startTransfers(typeItem);
        }
    }

    /**
     * Shows a toast when the adapter reports no running task; otherwise it sets processing and
     * pauses every task of the given type.
     */
    public void startTransfers(int typeItem) {
        if (adapter.hasNoRunningTask()) {
            Util.toast(getActivity(), getString(R.string.mcloud_sdk_transfer_no_task_run));
        } else {
            this.processing = true;
            TransferManager.getInstance(getActivity()).pauseAll(typeItem);
        }
    }

    /**
     * Sets the header text from a "first,second" string by using the second part. For example,
     * "7,3/5" gives "3/5". Any other split length uses the whole string. A null or empty param
     * leaves the text unchanged.
     */
    protected void updateHeader(Object param) {
        String paramString = param != null ? param.toString() : "";

        String[] IDsAndData = null;

        if (!StringUtil.isNullOrEmpty(paramString) && adapter != null) {
            IDsAndData = paramString.split(",");
            if (IDsAndData != null) {
                paramString = IDsAndData.length == 2 ? IDsAndData[1] : paramString;
                adapter.setHeaderText(paramString);
            }
        }

        if (taskList != null && taskList.size() == 0) {
        }
    }

    /**
     * Forwards the count together with this fragment's transfer type to the host, when one is
     * attached.
     */
    protected void notifyTaskCount(int count, boolean uploadItem) {
        if (callback != null)
            callback.onTaskCountChanged(count, getTransferType());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfAllowed();
    }

    /**
     * Unregisters the handler from both sources it was added to in initViews, so no more transfer
     * events reach this fragment.
     */
    @Override
    public void onDestroy() {
        TransferManager.getInstance(getActivity()).removeListener(handler);
        MessageCenter.getInstance().removeHandler(handler);
        super.onDestroy();
    }

    /**
     * Shows the empty screen only when allTasks has no rows, counting headers; otherwise it shows
     * the default content.
     */
    private void updateEmptyView() {
        if (allTasks != null && allTasks.size() == 0) {
            statusLayout.showEmpty();
        } else {
            statusLayout.showContentDefault();
        }
    }

    public abstract int getTransferType();

    public List<TransferTask> getAllTasks() {
        return allTasks;
    }

    public boolean hasTasks() {
        return allTasks.size() > 0;
    }


    /**
     * Switches both the adapter's edit mode and its select mode. It adds bottom padding, from
     * px2dip of 640, while editing. It returns whether there are rows to edit, and false before
     * the adapter exists.
     */
    public boolean setEditMode(boolean editMode) {
        if (adapter != null) {
            inEditMode = editMode;
            adapter.setEditMode(editMode);
            if (editMode) {
                recyclerView.setPadding(0, 0, 0, DensityUtil.px2dip(getActivity(), 640.0F));
            } else {
                recyclerView.setPadding(0, 0, 0, 0);
            }
            setAdapterEditMode(editMode);
            return allTasks.size() > 0;
        } else {
            return false;
        }
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * Deletes the selected running tasks through TransferManager and the selected finished records
     * through the DAO, keeping local files. The finished path also runs onDeleteFinished.
     */
    public void deleteSelected() {
        List<TransferTask> uploadTasks = adapter.getSelectedRunningTasks();
        List<TransferTask> finishTasks = adapter.getSelectedFinishedTasks();
        if (uploadTasks != null && uploadTasks.size() > 0) {
            removeTasksFromDb(uploadTasks);
        }
        if (finishTasks != null && finishTasks.size() > 0) {
            deleteTasks(finishTasks, false);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both adapter selections and unchecks every row in allTasks, header rows included.
     */
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearRunningSelection();
            adapter.clearFinishedSelection();

            for (TransferTask task : allTasks) {
                task.setChecked(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    public void enableSelection() {
        adapter.setSelectionEnabled(true);
        adapter.notifyDataSetChanged();
    }

    public boolean hasSelectedTasks() {
        return adapter != null && (adapter.getSelectedRunningTasks().size() > 0 || adapter.getSelectedFinishedTasks().size() > 0);
    }

    /**
     * Opens a finished task's local file. A path without a MIME type does nothing, and a missing
     * file shows a toast. Images open in the album module's browser with every finished image;
     * other types go to an external ACTION_VIEW activity.
     */
    public void openTask(TransferTask taskItem) {
        if (isSelecting) {
            return;
        }

        imageList.clear();

        String filePath = taskItem.getLocalPath();
        String contentId = taskItem.getContentId();
        String type = FileUtil.getFileMIME(filePath);
        if (StringUtils.isEmpty(type)) {
            return;
        }

        if (!FileUtil.isFileExist(filePath)) {
            ToastUtil.showDefaultToast(getActivity(), getString(R.string.mcloud_sdk_transfer_localfile_not_exist));
            return;
        }
        // The browser list holds every finished task with a non-empty file id and an image path.
        // The start position is the entry whose content id matches the tapped task's, and 0 when
        // none matches. Each entry's content id is read from the task's node file, so those rows
        // need a node with a file.
        if (FileUtil.isImageType(filePath)) {
            int position = 0;
            for (TransferTask item : finishedTasks) {
                if (item.getFileId() != null && (!TextUtils.isEmpty(item.getFileId()) && FileUtil.isImageType(item.getLocalPath()))) {
                    FileBase fileDb = new FileBase();
                    fileDb.setName(item.getName());
                    fileDb.setUploadPath(item.getLocalPath());
                    fileDb.setLocalPath(item.getLocalPath());
                    fileDb.setParentCatalogID(item.getParentCatalogId());
                    fileDb.setThumbnailUrl(item.getThumbnailUrl());
                    fileDb.setDownloadPath(item.getLocalPath());
                    fileDb.setBigThumbnailUrl(item.getThumbnailUrl());
                    fileDb.setSize(item.getSize());
                    fileDb.setContentID(item.getNode().file.id);
                    fileDb.setParentCatalogID(item.getParentCatalogId());
                    fileDb.setFileType("" + item.getFileType());
                    imageList.add(fileDb);
                    if (TextUtils.equals(contentId, fileDb.getContentID())) {
                        position = imageList.indexOf(fileDb);
                    }
                }
            }
            if (imageList == null || imageList.size() == 0) {
                return;
            }
            Bundle item = new Bundle();
            item.putSerializable(FILEBASE_LIST, imageList);
            item.putInt(FILEBASE_LIST_POSITION, position);
            item.putBoolean(KEY_OPENFILE_FROM, false);
            ModuleDispatcher.requestModuleAlbum().startImageBrowseActvity(getActivity(), item, "TransferBaseFragment_action");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            //开启一个新的Task来放置这个Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "video/*");
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //多类型区分
            intent.setDataAndType(uri, type);
            //打开
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getActivity().getString(R.string.mcloud_sdk_transfer_no_install_video_player), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void playVideo(String file, boolean local) {
        Logger.i(TAG, "playVideo:" + file + "::" + local);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (local) {
            intent.setDataAndType(Uri.parse("file://" + file), "video/mp4");
        } else {
            intent.setDataAndType(Uri.parse(file), "video/*");
        }
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            Toast.makeText(getActivity(), getActivity().getString(R.string.mcloud_sdk_transfer_no_install_video_player), Toast.LENGTH_SHORT).show();
        }
    }

    public void setAdapterEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setSelectMode(editMode);
        }
    }

    public boolean isDeletingAll() {
        return deletingAll;
    }

    /**
     * Dropping the host here means callback calls after detach do nothing, because every use
     * checks for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements TransferCallback receives list and count notifications.
        if (context instanceof TransferCallback)
            callback = (TransferCallback) context;
    }

    /**
     * Asks whether to continue on mobile data. autoStart is set first so refreshTaskState does not
     * show the dialog again while it is set. The left button sets the wifi-only option to true and
     * resumes all tasks; the right one sets it to false and starts all tasks of this type.
     */
    public void showWifiDialog() {
        autoStart = true;
        NormalDialog dialog = new NormalDialog(getActivity());
        dialog.setTitle(R.string.mcloud_sdk_transfer_tips);
        dialog.setContent(R.string.mcloud_sdk_transfer_no_wifi_tips);
        dialog.setLeftBtnText(R.string.mcloud_sdk_transfer_wifi_only);
        dialog.setRightBtnText(R.string.mcloud_sdk_transfer_continus);
        dialog.setCallBack(new NormalDialog.Callback() {
            @Override
            public void leftBtnOnClick() {
                NetworkUtil.setTransWifi(true);
                TransferManager.getInstance(getActivity()).resumeAllTasks();
            }

            @Override
            public void rightBtnOnClick() {
                NetworkUtil.setTransWifi(false);
                TransferManager.getInstance(getActivity()).startAll(getTransferType());
            }
        });
        dialog.show();
    }

    /**
     * Implemented by the host activity. onTaskListChanged follows each delete completion, and
     * onTaskCountChanged carries the running count and the fragment's transfer type.
     */
    public interface TransferCallback {
        void onTaskListChanged(int type);

        void onTaskCountChanged(int count, int type);
    }

    /**
     * Holds the fragment only through a WeakReference, so every case checks get() for null. Most
     * cases accept a message whose obj is null or not an Integer, and ignore one whose Integer obj
     * names another transfer type.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<TransferBaseFragment> fragmentRef;

        public MessageHandler(TransferBaseFragment wrapped) {
            fragmentRef = new WeakReference<TransferBaseFragment>(wrapped);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // These four codes have no break, so each falls through to the shared block below.
                // That block clears processing and refreshes.
                case 1073741825:
                    Logger.d(TAG, "Transfer TASK_RESTORE_FINISH");
                case 1073741879:
                    Logger.d(TAG, "URLTASK_RESTORE_FINISH");
                case 1073741855:
                    Logger.d(TAG, "Transfer TRANSFER_TASK_PAUSE_ALL_COMPLETE");
                case 1073741882:
                    Logger.d(TAG, "Transfer handleMsg TRANSFER_TASK_PAUSE_ALL_COMPLETE");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        if (fragmentRef.get().processing) {
                            fragmentRef.get().processing = false;
                        }
                        fragmentRef.get().refreshIfAllowed();
                    }
                    break;
                // The code that initViews sends after 300 ms; it reloads running tasks and the
                // first finished page.
                case 1073741829:
                    Logger.d(TAG, "TRANSFER_TASK_UPDATE");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().reloadTasks();
                    }
                    break;
                // Marks a delete-all in progress, refreshes, and passes an empty string to
                // updateHeader, which leaves the text unchanged.
                case 1073741831:
                    Logger.d(TAG, "TRANSFER_TASK_REMOVE");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().deletingAll = true;
                        fragmentRef.get().adapter.setDeletingAll(true);
                        fragmentRef.get().refreshIfAllowed();
                        fragmentRef.get().updateHeader("");
                    }
                    break;
                // Ends a delete-all by running onDeleteFinished, which unlocks refreshes and
                // clears deletingAll.
                case 1073741860:
                    Logger.d(TAG, "TRANSFER_TASK_DELETEALL_END");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().onDeleteFinished();
                    }
                    break;

                case 1073741859:
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().deletingAll = true;
                    }
                    break;
                // No type filter here: selection is enabled again and the list refreshes for any
                // obj.
                case 1073741839:
                    Logger.d(TAG, "Transfer TRANSFER_UPLOAD_SUCESS");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().adapter.setSelectionEnabled(true);
                        fragmentRef.get().refreshIfAllowed();
                    }
                    break;
                case 1073741842:
                    Logger.d(TAG, "TRANSFER_UPLOAD_DEL");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().refreshIfAllowed();
                    }
                    break;
                case 1073741840:
                    Logger.d(TAG, "TRANSFER_UPLOAD_FAIL");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().markFirstTaskFailed();
                    }
                    break;
                case 1073741861:
                    Logger.d(TAG, "TRANSFER_TASK_ADD_BEGIN");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().adapter.setAddingTasks(true);
                    }
                    break;
                case 1073741862:
                    Logger.d(TAG, "TRANSFER_TASK_ADD_END");
                    if (fragmentRef.get() != null && (msg.obj == null
                            || !(msg.obj instanceof Integer)
                            || (((Integer) msg.obj).intValue() == fragmentRef.get().getTransferType()))) {
                        fragmentRef.get().adapter.setAddingTasks(false);
                    }
                    break;

                // Both page codes reuse whatever pageTasks currently holds.
                case 1073741866:
                    Logger.d(TAG, "TRANSFER_TASK_FINISHED_LIST_GET_OVER");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().onNextPageLoaded();
                    }
                    break;
                case 1073741867:
                    Logger.d(TAG, "TRANSFER_TASK_FINISHED_LIST_GET_FIRST");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().onFirstPageLoaded();
                    }
                    break;
                // Falls through to the next case. The inner break leaves the switch when obj is an
                // Integer for the other transfer type.
                case 1073741847:
                    Logger.d(TAG, "TRANSFER_REFRESH_ONE_TASK");
                case 1073741854:
                    if (fragmentRef.get() != null) {
                        Logger.d(TAG, "TRANSFER_TASK_BATCH_UPDATE");
                        {
                            if (msg.obj != null
                                    && msg.obj instanceof Integer
                                    && ((Integer) msg.obj).intValue() != fragmentRef.get().getTransferType()) {
                                break;
                            }
                            fragmentRef.get().refreshIfAllowed();
                        }
                    }
                    break;

                case 1073741894:
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().refreshIfAllowed();
                    }
                    break;

                // Passes the message to handleTaskMessage, which acts only when obj is a
                // TransferTask of this fragment's direction.
                case 1073741865:
                    Logger.d(TAG, "TRANSFER_TASK_ONE_FINISHED_REFRESH");
                    if (fragmentRef.get() != null) {
                        fragmentRef.get().handleTaskMessage(msg);
                    }
                    break;

                case 1073741864:
                    Logger.d(TAG, "TRANSFER_TASK_NEED_REFRESH");
                    // do nothing.
                    break;

                // Progress updates redraw only the affected row instead of rebuilding the lists.
                case 1073741896:
                    if (fragmentRef.get() != null) {
                        Logger.d(TAG, "TRANSFER_REFRESH_ONE_TASK_PROGRESS");
                        if (msg.obj != null
                                && msg.obj instanceof TransferTask) {
                            TransferTask updated = (TransferTask) msg.obj;
                            fragmentRef.get().refreshTaskItem(updated);
                        }
                    }
                    break;

                default:

                    break;
            }

        }
    }


}
