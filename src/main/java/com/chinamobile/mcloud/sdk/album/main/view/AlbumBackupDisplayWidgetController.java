/*
 * Builds the scrolling grid that shows backed-up files: a four-column MCloudRecyclerView with
 * header and footer, an empty-state view, a loading image and a tips text. The files list is
 * handed to the adapter by reference, so updateItems refills that same list and notifies the
 * adapter. Pull-to-refresh and load-more events, and taps on image cells, are passed to the
 * DisplayCallback. The caller later ends the spinners with stopRefresh or stopLoadMore.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.common.view.MCloudRecyclerFooter;
import com.chinamobile.mcloud.common.view.MCloudRecyclerHeader;
import com.chinamobile.mcloud.common.view.MCloudRecyclerView;
import com.chinamobile.mcloud.sdk.album.R;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;

public class AlbumBackupDisplayWidgetController implements MCloudRecyclerView.OnRefreshListener, AlbumDisplayGridAdapter.OnItemClickListener {
    private Context context;
    private View rootView;
    private MCloudRecyclerView recyclerView;
    private ImageView loadingView;
    private DisplayCallback callback;

    private ArrayList<FileBase> files;
    private AlbumDisplayGridAdapter adapter;
    private RelativeLayout contentContainer;
    private TextView tipsText;

    private static final String logTag = "AlbumBackupDisplayWidgetController";
    public final static int SPAN_COUNT = 4;

    /**
     * All views are built here, so getView is ready right after construction. callback must be
     * non-null because onRefresh and onLoadMore call it without a check.
     */
    public AlbumBackupDisplayWidgetController(@NonNull Context context, @NonNull DisplayCallback callback) {
        this.context = context;
        this.callback = callback;
        files = new ArrayList<>();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // Inflated with no parent, so the caller places getView's result into its own layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.mcloud_sdk_album_album_display_content_widget, null);
        recyclerView = (MCloudRecyclerView) rootView.findViewById(R.id.rv_content);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.rl_container);
        emptyView = (RelativeLayout) ViewHelper.findView(rootView, R.id.rl_empty);
        fileTypeIcon = (ImageView) rootView.findViewById(R.id.iv_file_type);
        fileNameText = (TextView) rootView.findViewById(R.id.tv_file_name);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        // The loading image is loaded once, during setup.
        GlideImageLoader.create(loadingView).loadLocalImage(R.drawable.mcloud_sdk_common_common_loading, 0);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips);
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter's span lookup lets date titles, header and footer fill all SPAN_COUNT
        // columns, while each image takes one column.
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        recyclerView.setLayoutManager(manager);
        recyclerView.addHeaderAndFooter(new MCloudRecyclerHeader(context), new MCloudRecyclerFooter(context));
        // The adapter keeps this same files list, which is why updateItems must change it in place
        // rather than assign a new list.
        adapter = new AlbumDisplayGridAdapter(context, files, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        recyclerView.setOnRefreshListener(this);
    }


    /**
     * data must be non-null. Emptiness is read from the incoming data before the copy. For
     * example, an empty list with fileType 1 shows the picture empty hint and leaves the grid with
     * only header and footer.
     */
    public void updateItems(int fileType, ArrayList<FileBase> data) {
        updateEmptyView(data.size() == 0, fileType);
        files.clear();
        files.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty-state views, assigned in setupRecyclerView.
     */
    public RelativeLayout emptyView;
    public TextView fileNameText;
    public ImageView fileTypeIcon;

    /**
     * Any fileType other than 1 or 3 still shows the empty view but keeps the icon and text from
     * an earlier call, or the layout defaults.
     */
    private void updateEmptyView (boolean empty, int fileType) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            switch (fileType) {
                // image files
                case 1:
                    GlideImageLoader.create(fileTypeIcon).loadLocalImage(R.drawable.mcloud_sdk_album_img_empty, 0);
                    fileNameText.setText(R.string.mcloud_sdk_album_picture_empty_hint);
                    break;
                // video files
                case 3:
                    GlideImageLoader.create(fileTypeIcon).loadLocalImage(R.drawable.mcloud_sdk_album_video_empty, 0);
                    fileNameText.setText(R.string.mcloud_sdk_album_video_empty_hint);
                    break;
            }
        }
    }

    public View getView() {
        return rootView;
    }

    public void onResume() {

    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_ERROR = 1;

    /**
     * Both known states hide contentContainer. STATE_ERROR also sets the tips text to a
     * network-failure message. Any other value changes nothing.
     */
    public void showState(int state) {
        switch (state) {
            case STATE_NORMAL:
                contentContainer.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                contentContainer.setVisibility(View.GONE);
                tipsText.setText("数据加载失败，请检查网络");
                break;
        }
    }

    /**
     * position is already an index into files, because the adapter subtracts one for the header
     * row. Title taps are only logged, and only image taps reach the callback.
     */
    @Override
    public void onItemClick(int type, int position) {
        switch (type) {
            case AlbumDisplayGridAdapter.TYPE_TITLE:
                Logger.i(logTag, "itemClick: title   " + position);
                break;
            case AlbumDisplayGridAdapter.TYPE_IMG:
                Logger.i(logTag, "itemClick: image   " + position);
                if (callback != null) {
                    callback.onImageClick(position);
                }
                break;
        }


    }

    @Override
    public void onExtraClick(int position) {

    }

    /**
     * Called by the recycler view on pull-down, and forwarded without a null check on callback.
     */
    @Override
    public void onRefresh() {
        callback.requestRefresh();
    }

    @Override
    public void onLoadMore() {
        callback.requestLoadMore();
    }

    /**
     * state is passed through unchanged to the recycler view to end its refresh indicator.
     */
    public void stopRefresh(int state) {
        recyclerView.stopRefresh(state);
    }

    public void stopLoadMore(int state) {
        recyclerView.stopLoadMore(state);
    }


    /**
     * Implemented by the screen that owns the data. It loads pages and then calls updateItems
     * together with stopRefresh or stopLoadMore.
     */
    public interface DisplayCallback {
        void requestRefresh();
        void requestLoadMore();
        void onImageClick(int position);
    }
}
