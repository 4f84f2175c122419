/*
 * Drives the gallery screen's views. The constructor looks up the title bar, ViewPager and bottom
 * bar in the given root view, and forwards back, download, delete and page-selection events to a
 * ViewControllerListener. showFiles installs a new ViewerPagerAdapter with this controller as its
 * tap listener. A tap on a photo then toggles the bars with slide animations and fades the pager
 * background between black and the album background colour. refresh works through that adapter, so
 * showFiles must run first. setBottomBarVisible decides whether the bottom bar takes part in the
 * toggle.
 */
package com.chinamobile.mcloud.sdk.album.viewer.gallery;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.view.TitleLayout;
import com.chinamobile.mcloud.common.view.dialog.NormalDialog;
import com.chinamobile.mcloud.sdk.album.R;

import java.util.List;

public class ViewerViewController implements ViewerPagerAdapter.ItemClickListener {
    private final String tag = "ViewerViewController";

    private Context context;
    private View rootView;
    private ViewControllerListener listener;

    private TitleLayout titleLayout;
    private ViewerPagerAdapter adapter;
    private ViewPager viewPager;
    private LinearLayout bottomBar;
    private TextView downloadButton;
    private TextView deleteButton;


    /**
     * Set only through setBottomBarVisible. When false, the bottom bar stays hidden and the tap
     * toggle leaves it alone.
     */
    private boolean bottomBarVisible;


    public ViewerViewController(Context context, View rootView, ViewControllerListener listener) {

        this.context = context;
        this.rootView = rootView;
        this.listener = listener;

        // Views are looked up and wired at once, so rootView must already be inflated with every
        // id used below.
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initPager();
        initBottomBar();
        bindListeners();
    }

    private void initTitleBar() {
        titleLayout = (TitleLayout) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_title_bar);
        titleLayout.setVisibility(R.id.tv_title_title, View.VISIBLE);

        titleLayout.setOnClickListener(R.id.iv_title_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });
    }

    private void initPager() {
        viewPager = (android.support.v4.view.ViewPager) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_gallery);
    }

    private void initBottomBar() {
        bottomBar = (LinearLayout) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_details_bottombar);
        downloadButton = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_btn_bottombar_download);
        deleteButton = (TextView) ViewHelper.findView(rootView, R.id.mcloud_sdk_album_btn_bottombar_delete);

    }

    /**
     * Every callback checks the listener for null, so with a null listener, taps are handled but
     * do nothing.
     */
    private void bindListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDownloadClick();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick();
                }
            }
        });
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (listener != null) {
                    listener.onPageSelected(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void selectPage(int position) {
        viewPager.setCurrentItem(position);
        // When the pager is already on page 0, as right after showFiles, setCurrentItem(0) reports
        // no change. The callback is therefore fired by hand so the listener still learns about
        // the first page.
        if (position == 0) {

            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void showFiles(List<FileBase> files) {
        // Each call creates a new adapter and discards the old pages; the adapter copies the list
        // in setItems.
        adapter = new ViewerPagerAdapter(context, this);
        viewPager.setAdapter(adapter);
        adapter.setItems(files);
    }

    public void refresh() {
        // Throws NullPointerException if showFiles has not run, since the adapter is created only
        // there.
        adapter.notifyDataSetChanged();

    }

    public void updateDownloadButton(String fileSize, boolean isDownload) {
        // Skips the update when no size is known or the download button is hidden, so the button
        // keeps its current text.
        if (TextUtils.isEmpty(fileSize) || downloadButton == null || downloadButton.getVisibility() == View.GONE) {
            return;
        }
        // When the file is not yet downloaded, the size string fills the format resource, so
        // "12MB" becomes part of the download label. Otherwise a fixed already-downloaded label is
        // used.
        String text = isDownload ? context.getString(R.string.mcloud_sdk_album_bottombar_already_download_tv) :
                String.format(context.getString(R.string.mcloud_sdk_album_bottombar_download_tv_format), fileSize);
        downloadButton.setText(text);
    }

    public void setDownloadEnabled(boolean enable) {
        downloadButton.setFocusable(enable);
        downloadButton.setEnabled(enable);
    }

    public void onFullscreenChanged(boolean isFullscreen) {

    }

    public void setTitle(String title) {
        titleLayout.setText(R.id.tv_title_title, title);
    }

    /**
     * Builds the mobile-data download prompt without showing it; the caller sets the callback and
     * calls show.
     */
    public NormalDialog createNetworkDialog() {
        NormalDialog dialog = new NormalDialog(context);
        dialog.setTitle(context.getString(R.string.mcloud_sdk_album_download_dialog_title));
        dialog.setContent(context.getString(R.string.mcloud_sdk_album_download_dialog_content));
        dialog.setLeftBtnText(context.getString(R.string.mcloud_sdk_album_cancel_transfer_by_4g));
        dialog.setRightBtnText(context.getString(R.string.mcloud_sdk_album_confirm_transfer_by_4g));
        return dialog;
    }

    @Override
    public void onItemClick() {
        // If either bar is on screen, the tap hides both. Only when both are gone does it show
        // them, so a mismatch between the bars resolves to hiding.
        if (titleLayout.isShown() || bottomBar.isShown()) {
            animateBars(false);
        } else {
            animateBars(true);

        }
    }

    private void animateBars(boolean show) {
        if (show) {
            showTitleBar();
            if (bottomBarVisible) {
                showBottomBar();
            }
            // Showing fades the pager from black to the album background colour, and hiding does
            // the reverse, so the photo sits on black while the bars are gone.
            animateBackground(viewPager, context.getResources().getColor(android.R.color.black),
                    context.getResources().getColor(R.color.mcloud_sdk_album_view_cloud_file_bg));
        } else {
            hideTitleBar();
            if (bottomBarVisible) {
                hideBottomBar();
            }
            animateBackground(viewPager, context.getResources().getColor(R.color.mcloud_sdk_album_view_cloud_file_bg),
                    context.getResources().getColor(android.R.color.black));
        }
    }

    private void animateBackground(ViewPager view, @ColorInt int from, @ColorInt int to) {
        // ArgbEvaluator blends each colour channel separately. Without it, the packed ARGB ints
        // would be interpolated as plain numbers and pass through unrelated colours. The fade runs
        // for 200 ms.
        ValueAnimator colorFadeAnimation = ObjectAnimator.ofInt(view, "backgroundColor", from, to);
        colorFadeAnimation.setDuration(200);
        colorFadeAnimation.setEvaluator(new ArgbEvaluator());
        colorFadeAnimation.start();
    }

    private void showTitleBar() {
        titleLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.mcloud_sdk_album_titlebar_show);
        titleLayout.startAnimation(animation);
    }

    public void showBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.mcloud_sdk_album_bottombar_show);
        bottomBar.startAnimation(animation);
    }

    private void hideTitleBar() {
        // Visibility changes before the animation starts, so isShown in onItemClick already
        // reflects the new state if the user taps again mid-animation.
        titleLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.mcloud_sdk_album_titlebar_hide);
        titleLayout.startAnimation(animation);
    }

    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.mcloud_sdk_album_bottombar_hide);
        bottomBar.startAnimation(animation);
    }

    public interface ViewControllerListener {
        void onDownloadClick();

        void onDeleteClick();

        void onBackClick();

        void onExtraAction();

        void onPageSelected(int position);
    }

}
