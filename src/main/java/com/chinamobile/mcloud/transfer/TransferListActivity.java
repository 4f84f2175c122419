/*
 * Shows the transfer list as two pager pages, uploads at index 0 and downloads at index 1, each a
 * TransferBaseFragment, with a TabIndicator kept in step with the pager. Before any view is set
 * up, loadTaskState picks the starting page from active tasks in TransferManager and stored counts
 * in TransferDao. The text on the right of the title bar also records edit mode: toggleSelectMode
 * compares it with the "select" string to decide whether to enter or leave selection. The bottom
 * delete bar is shown only while editing. The fragments report back through TransferCallback,
 * which updates the tab badges and the hasUploadTask and hasDownloadTask flags.
 */
package com.chinamobile.mcloud.transfer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.sdk.MCloudSDK;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.view.TitleLayout;
import com.chinamobile.mcloud.transfer.database.dao.TransferDao;
import com.chinamobile.mcloud.transfer.tab.TabIndicator;
import com.chinamobile.mcloud.transfer.tab.TabInfo;
import com.chinamobile.mcloud.transfer.widget.TransferDeleteDialog;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 传输列表
 */

public class TransferListActivity extends AppCompatActivity implements View.OnClickListener, TransferBaseFragment.TransferCallback {

    /**
     * These page indices must match the order in which fragments are added and the positions in
     * tabInfos, because currentTab indexes both lists.
     */
    private static final int TAB_UPLOAD = 0;
    private static final int TAB_DOWNLOAD = 1;

    /**
     * The current string of this view is the only record of whether edit mode is on, so every path
     * that leaves edit mode resets it to the "select" string.
     */
    private TextView selectText;
    private TextView deleteText;
    private View deleteLayout;
    private TabIndicator tabIndicator;
    private ArrayList<TabInfo> tabInfos;
    private CustomViewPager viewPager;
    // 当前类型
    private int currentTab = TAB_UPLOAD;
    private List<Fragment> fragments;
    private LinearLayout moreMenuLayout;
    /**
     * Set from TransferManager.hasTask in loadTaskState and onTaskListChanged, and overwritten by
     * onTaskCountChanged. updateMoreMenuVisibility reads it.
     */
    private boolean hasUploadTask = false;
    private boolean hasDownloadTask = false;
    /**
     * Taken from the indicator on the first updateTabCount call and cached; it is null until then.
     */
    private HashMap<Integer, TextView> titleMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置只能为竖屏
        setContentView(R.layout.mcloud_sdk_transfer_activity_transfer_list);
        initViews();

    }

    private void initViews() {
        // Runs first so that currentTab is settled before the pager and the indicator are
        // initialised with it.
        loadTaskState();

        TitleLayout titleLayout = (TitleLayout) ViewHelper.findView(this, R.id.tl_title);
        // 返回键
        titleLayout.setOnClickListener(R.id.iv_title_left, this);
        // 编辑删除按钮
        titleLayout.setOnClickListener(R.id.tv_title_right,this);
        deleteText = (TextView) ViewHelper.findView(this,R.id.tv_delete);
        deleteLayout = ViewHelper.findView(this,R.id.delete_layout);
        deleteText.setOnClickListener(this);
        // 标题栏右侧的编辑文字
        selectText = (TextView) ViewHelper.findView(titleLayout, R.id.tv_title_right);

        viewPager = (CustomViewPager) ViewHelper.findView(this, R.id.transfer_view_page);
        // With only two pages, an offscreen limit of 1 keeps both fragments created, so switching
        // tabs does not rebuild the other one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setScrollable(false);
        // This list is the only source for the adapter and for every fragments.get(currentTab)
        // cast, so both entries must extend TransferBaseFragment.
        fragments = new ArrayList<>(2);
        fragments.add(UploadFragment.newInstance());
        fragments.add(DownloadFragment.newInstance());

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pixel offset passed to the indicator is (page width + page margin) ×
                // position + the partial drag. For example, width 1080, margin 0, position 0 and a
                // 540 px drag give 540, halfway toward the download tab.
                tabIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin())
                                * position + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                // tabIndicator is assigned only after setCurrentItem below, so a page-selected
                // callback that arrives before then must not touch it.
                if (tabIndicator != null) {
                    tabIndicator.onSwitched(currentTab);
                }

                // Changing page clears any edit mode and selection on the page just shown.
                refreshBottomBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is registered before the adapter and the starting item are set, so moving
        // to a non-zero starting page already goes through onPageSelected.
        viewPager.setAdapter(fragmentPagerAdapter);

        viewPager.setCurrentItem(currentTab);

        tabInfos = new ArrayList<>();
        TabInfo tabInfo1 = new TabInfo(TAB_UPLOAD, "", null);
        tabInfo1.setSelected(true);

        tabInfos.add(tabInfo1);

        TabInfo tabInfo2 = new TabInfo(TAB_DOWNLOAD, "", null);
        tabInfo2.setSelected(false);

        tabInfos.add(tabInfo2);

        tabIndicator = (TabIndicator) ViewHelper.findView(this, R.id.tab_indicator);
        // The indicator is initialised only after the pager has its adapter and starting item, and
        // it receives currentTab directly as well as through the TabInfo flags.
        tabIndicator.init(currentTab, tabInfos, viewPager);

        initMoreMenu();

    }


    /**
     * 清空选中项，更新删除和选中状态
     */
    private void refreshBottomBar() {
        TransferBaseFragment currentFragment = (TransferBaseFragment) fragments.get(currentTab);

        // The title text is reset together with the fragment's edit mode, because toggleSelectMode
        // decides the next action from this text.
        selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);

        // 如果是在编辑状态，viewPager切换Tab,取消编辑状态
        currentFragment.setAdapterEditMode(false);
        // isInEditMode is read after setEditMode(false). The bar is therefore visible only if the
        // fragment still reports edit mode and has tasks; in every other case it is GONE.
        currentFragment.setEditMode(false);
        currentFragment.clearSelection();

        int visible ;
        boolean updatecurEditMode = currentFragment.isInEditMode();
        // 更新底部删除
        if (updatecurEditMode) {
            if (currentFragment.hasTasks()) {
               visible= View.VISIBLE;
            } else {
                visible= View.GONE;
            }
        } else {

            visible= View.GONE;
        }
        deleteLayout.setVisibility(visible);
    }

    private void loadTaskState() {
        // 2：上传，1：下载
        hasUploadTask = TransferManager.getInstance(this).hasTask(2);
        hasDownloadTask = TransferManager.getInstance(this).hasTask(1);
        // The stored counts are consulted only when neither direction has an active task. The
        // upload query passes "" as its last argument.
        int uploadedCount = TransferDao.getUploadTaskCount(this, MCloudSDK.getPhoneNumber(), "");
        int downloadCount = TransferDao.getDownloadTaskCount(this, MCloudSDK.getPhoneNumber());
        //上传中
        if(hasUploadTask){
            // The order of preference is active uploads, then active downloads, then stored
            // uploads, then stored downloads. With none of these, currentTab keeps its upload
            // default. Example: no active tasks, 0 stored uploads and 3 stored downloads open the
            // download tab.
            currentTab = TAB_UPLOAD;
        }else if (hasDownloadTask){
            currentTab =TAB_DOWNLOAD;
        }else if(!hasUploadTask && !hasDownloadTask){
            //没任务
            if(uploadedCount >0){
                currentTab =TAB_UPLOAD;
            }else if(downloadCount>0){
                currentTab =TAB_DOWNLOAD;
            }
        }
    }

    private void initMoreMenu() {
        // The menu is inflated with no parent, and only moreMenuLayout is kept, so later
        // visibility changes act on that row alone.
        View menuView = View.inflate(this, R.layout.mcloud_sdk_transfer_popup_more_menu_transfer, null);
        menuView.findViewById(R.id.transfer_menu_more_edit).setOnClickListener(this);
        // 全部暂停 / 开始
        moreMenuLayout = (LinearLayout) ViewHelper.findView(menuView, R.id.transfer_menu_more_start);
        moreMenuLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only three ids are handled here: title back, title right and bottom delete.
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            TransferListActivity.this.finish();
        } else if (id == R.id.tv_title_right) {
            toggleSelectMode();
        }else if (id == R.id.tv_delete) {//删除按钮
            onDeleteClicked();
        }
    }

    /**
     *点底部删除
     */
    private void onDeleteClicked(){
    	// Both branches test the same thing: 1 means the current fragment has at least one
    	// selected task, and -1 means none.
    	int selectCount = -1;
    	TransferBaseFragment currentFragment;
        currentFragment = (TransferBaseFragment) fragments.get(currentTab);
        if(currentTab==0){
            if(currentFragment.hasSelectedTasks()){
                selectCount = 1;
            }
            else {
                selectCount = -1;
            }
        }else{
            if(currentFragment.hasSelectedTasks()){
                selectCount = 1;
            }
            else {
                selectCount = -1;
            }	
        }
        if (selectCount > 0) {
            showDeleteConfirmDialog();
        } else {
            // With nothing selected, a toast is shown, edit mode ends and the title reverts to
            // "select", so the next click starts editing again.
            String msg=getResources().getString(R.string.mcloud_sdk_transfer_transfer_select_none);
            Util.toast(this,msg);
            selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);
            
            currentFragment.setEditMode(false);
            if (currentFragment.isAnyUnchecked()) {
                //全不选
                currentFragment.updateHeader(currentFragment.getTransferType());
            }
        }
        // The bar is hidden in both cases. When tasks are selected, the dialog's handlers finish
        // the rest of the reset.
        deleteLayout.setVisibility(View.GONE); 
    }

    /**
     * 编辑/取消
     *
     */
    private void toggleSelectMode() {
    	boolean updatecurEditMode;
        // A title equal to the "select" string means editing has not started, so this click enters
        // edit mode. Any other text means the click cancels it.
        if(getResources().getString(R.string.mcloud_sdk_transfer_transfer_menu_select).equals(selectText.getText().toString())){
            //编辑
            selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_unselect);
            TransferBaseFragment currentFragment = (TransferBaseFragment) fragments.get(currentTab);
            // The delete bar appears only if setEditMode(true) returns true; otherwise it keeps
            // its current visibility.
            updatecurEditMode = currentFragment.setEditMode(true);
            if(currentFragment.isAnyUnchecked()) {
                // The header is refreshed for the fragment's transfer type only when at least one
                // item is unchecked. The same check follows each change of edit mode in this
                // class.
                currentFragment.updateHeader(currentFragment.getTransferType());
            }
            if(updatecurEditMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            }
        }else{
            //取消
            selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);
            deleteLayout.setVisibility(View.GONE);
            TransferBaseFragment fragment = (TransferBaseFragment) fragments.get(currentTab);
            fragment.setEditMode(false);
            if(fragment.isAnyUnchecked()) {
                fragment.updateHeader(fragment.getTransferType());
            }
        }
    }


    /**
     * 删除确认框
     */
    private void showDeleteConfirmDialog() {
        final TransferDeleteDialog deleteDialog = new TransferDeleteDialog(TransferListActivity.this,
                R.style.mcloud_sdk_transfer_dialog);

        deleteDialog.setTitle(getString(R.string.mcloud_sdk_transfer_confirm_delete_task));
        deleteDialog.setLeftButtonText(getString(R.string.mcloud_sdk_transfer_delete_dialog_title));
        deleteDialog.hideMiddle();

        deleteDialog.setButtonListener(new TransferDeleteDialog.OnButtonListener() {
            @Override
            public void onDeleteConfirmed() {
                // Confirming deletes the selected tasks before ending edit mode and resetting the
                // title and bar. The other-button and back handlers do the same reset without
                // deleting anything.
                TransferBaseFragment currentFragment = (TransferBaseFragment) fragments.get(currentTab);
                currentFragment.deleteSelected();
                currentFragment.setEditMode(false);
                if(currentFragment.isAnyUnchecked()) {
                    currentFragment.updateHeader(currentFragment.getTransferType());
                }
                selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);
                deleteLayout.setVisibility(View.GONE);
            }

            @Override
            public void onOtherButtonClick() {
                ((TransferBaseFragment) fragments.get(currentTab)).setEditMode(false);
                selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);
                deleteLayout.setVisibility(View.GONE);
            }
        });
        deleteDialog.setBackPressedListener(new TransferDeleteDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                ((TransferBaseFragment) fragments.get(currentTab)).setEditMode(false);
                selectText.setText(R.string.mcloud_sdk_transfer_transfer_menu_select);
                deleteLayout.setVisibility(View.GONE);
            }
        });

        if (!this.isFinishing() && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        // A new dialog is built on every call, and it carries its own listeners bound to whichever
        // page is current when a button is pressed.
        deleteDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新双tab的上传下载tab上任务数量
     *
     * @param num      任务数量
     * @param isUpload 是否是上传，true：上传， false：下载
     */
    private void updateTabCount(int num, boolean isUpload) {
        // If the indicator returns a null map or one with fewer than two titles, no badge is
        // updated and tabInfos is left untouched.
        if (titleMap == null) {
            titleMap = tabIndicator.getmTitleMap();
        }
        if (titleMap == null || titleMap.size() < 2) {
            return;
        }
        
        if (isUpload) {
            if (num > 0) {
                // Position 0 is the upload tab and 1 the download tab. The count is always stored;
                // a positive count shows the tab tip, while zero or a negative count hides it.
                tabInfos.get(0).setCount(num);
                tabIndicator.showTabTips(0, true);
            } else {
                tabInfos.get(0).setCount(num);
                tabIndicator.showTabTips(0, false);
            }
        } else {
            tabInfos.get(1).setCount(num);
            if (num > 0) {
                tabIndicator.showTabTips(1, true);
            } else {
                tabIndicator.showTabTips(1, false);
            }

        }
    }

    /**
     * 设置更多的menu菜单的显示与否
     *
     * @param index 索引
     */
    private void updateMoreMenuVisibility(int index) {
        // Index 0 follows hasUploadTask and any other index follows hasDownloadTask.
        if(index == 0){
            if(!this.hasUploadTask){
                moreMenuLayout.setVisibility(View.GONE);
            }else{
                moreMenuLayout.setVisibility(View.VISIBLE);
            }
        }else{
            if(!this.hasDownloadTask){
                moreMenuLayout.setVisibility(View.GONE);
            }else{
                moreMenuLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onTaskCountChanged(int count, int type) {
    	
        // 2：上传
        updateTabCount(count, type == 2);

        // hasUploadTask follows the count whatever the type. The menu row is re-evaluated only
        // when the count is zero or less.
        if(count > 0){
            this.hasUploadTask = true;
        }else{
            this.hasUploadTask = false;
            updateMoreMenuVisibility(currentTab);
        }

    }

    @Override
    public void onTaskListChanged(int type) {
        // Both flags are read again from TransferManager rather than taken from the callback, and
        // the menu row is hidden whatever their values.
        this.hasUploadTask = TransferManager.getInstance(this).hasTask(2);
        this.hasDownloadTask = TransferManager.getInstance(this).hasTask(1);
        Logger.d("TransferTabActivity", "hasUpTask: " + this.hasUploadTask + "hasDownTask" + this.hasDownloadTask);
        moreMenuLayout.setVisibility(View.GONE);
    }
}
