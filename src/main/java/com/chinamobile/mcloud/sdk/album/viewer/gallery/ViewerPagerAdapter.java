/*
 * Supplies the gallery pages for a ViewPager. Each page is a FrameLayout holding a zoomable
 * PhotoView, built fresh in instantiateItem from the FileBase at that position and removed again
 * in destroyItem. Items whose file type is 3 get a centred play icon and a large thumbnail loaded
 * through GlideImageLoader. Tapping the icon plays a local copy if one exists, otherwise the
 * presentation URL, and asks first on a mobile network. Other items get their thumbnail through
 * ThumbnailLoader. Taps on the photo go to the ItemClickListener, which the controller uses to
 * toggle its bars.
 */
package com.chinamobile.mcloud.sdk.album.viewer.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.DensityUtil;
import com.chinamobile.mcloud.common.util.NetworkUtil;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.common.util.imageloader.listener.GlideProcessListener;
import com.chinamobile.mcloud.common.view.dialog.NormalDialog;
import com.chinamobile.mcloud.common.view.photoview.PhotoView;
import com.chinamobile.mcloud.sdk.album.R;
import com.chinamobile.mcloud.sdk.album.image.ThumbnailLoader;
import com.huawei.tep.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ViewerPagerAdapter extends PagerAdapter {
    private final String tag = "ViewerPagerAdapter";

    private Context context;
    /**
     * The adapter's own copy of the file list. setItems replaces its contents, so later changes to
     * the caller's list are not seen until setItems is called again.
     */
    private List<FileBase> items = new ArrayList<>();
    private ItemClickListener clickListener;
    private HashMap<Integer, Integer> positionIds;

    public ViewerPagerAdapter(Context context, ItemClickListener itemClickListener) {
        this.positionIds = new HashMap<>();
        this.context = context;
        this.clickListener = itemClickListener;
    }


    public void setItems(List<FileBase> items) {
        this.items.clear();
        this.items.addAll(items);
        // Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild
        // every live page from the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Logger.i(tag, "instantiateItem, position:" + position);
        final FileBase file = items.get(position);

        FrameLayout frameLayout = new FrameLayout(context);
        final PhotoView view = new PhotoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setId(position);
        frameLayout.addView(view);


        // Integer.parseInt throws NumberFormatException if the file type is null or not numeric,
        // so every item must carry a numeric type.
        if (Integer.parseInt(file.getFileType()) == 3) {
            ImageView imageView = new ImageView(context);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 72),
                    DensityUtil.dip2px(context, 72));
            params2.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params2);
            Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.mcloud_sdk_album_video_play_icon);
            imageView.setImageDrawable(drawable);
            frameLayout.addView(imageView);
            view.setEnabled(false);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!TextUtils.isEmpty(file.getLocalPath())) {
                        // The local path and the name are joined with no separator, so the local
                        // path must already end with one, e.g. "/sdcard/album/" + "a.mp4".
                        String biggest = file.getLocalPath() + file.getName();
                        boolean exist = new File(biggest).exists();
                        if (exist) {
                            playVideo(biggest, true);
                            return;
                        }
                    }
                    // 最后看能否播放云上视频
                    if (TextUtils.isEmpty(file.getPresentURL())) {
                        ToastUtil.showDefaultToast(context, "正在转码中,请稍后再试...");
                    } else if (!NetworkUtil.checkNetwork(context)) {
                        ToastUtil.showDefaultToast(context, "网络不可用,请稍后重试");
                    } else if (!NetworkUtil.isMobileNet(context)) {
                        playVideo(file.getPresentURL(), false);
                    } else {
                        NormalDialog networkDialog = createNetworkDialog();
                        networkDialog.setCallBack(new NormalDialog.Callback() {
                            @Override
                            public void leftBtnOnClick() {

                            }

                            @Override
                            public void rightBtnOnClick() {
                                playVideo(file.getPresentURL(), false);
                            }
                        });
                        networkDialog.show();
                    }

                }
            });
        }
        container.addView(frameLayout);

        // Video thumbnails start centred at natural size with the placeholder. They switch to
        // FIT_CENTER once the image loads and go back to CENTER if loading fails.
        if (Integer.parseInt(file.getFileType()) == 3) {
            GlideImageLoader imageLoader = GlideImageLoader.create(view);
            imageLoader.setGlideProcessListener(new GlideProcessListener() {
                @Override
                public void onSuccess() {
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                @Override
                public void onFailure() {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                }
            });

            imageLoader.loadImage(file.getBigThumbnailUrl(), R.drawable.mcloud_sdk_album_item_dis_picempty);
        } else {
            bindThumbnail(view, file, position);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        // The FrameLayout is both the page view and the key object. isViewFromObject compares it
        // by identity, and destroyItem removes it.
        return frameLayout;
    }

    private void bindThumbnail(final ImageView view, final FileBase file, int position) {
        ThumbnailLoader.loadThumbnail(view, file, R.drawable.mcloud_sdk_album_icon_default);
    }

    public NormalDialog createNetworkDialog() {
        NormalDialog dialog = new NormalDialog(context);
        dialog.setTitle(context.getString(R.string.mcloud_sdk_album_download_dialog_title));
        dialog.setContent(context.getString(R.string.mcloud_sdk_album_tv_net_dialog_tip));
        dialog.setLeftBtnText(context.getString(R.string.mcloud_sdk_album_tv_cancel_play));
        dialog.setRightBtnText(context.getString(R.string.mcloud_sdk_album_tv_confirm_play));
        return dialog;
    }

    private void playVideo(String url, boolean islocal) {
        Logger.i(tag, "playVideo:" + url + "::" + islocal);
        Intent intent = new Intent("android.intent.action.VIEW");
        if (islocal) {
            intent.setDataAndType(Uri.parse("file://" + url), "video/mp4");
        } else {
            intent.setDataAndType(Uri.parse(url), "video/*");
        }

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder2 = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder2.build());
        }
        // When no video player is installed, startActivity throws. The exception is logged and
        // reported with a toast instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(tag, e.toString());
            Toast.makeText(context, context.getString(R.string.mcloud_sdk_albun_no_install_video_player), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.i(tag, "destroyItem" + position);

        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page is reported as gone, so notifyDataSetChanged destroys and re-creates
        // all pages instead of reusing them.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface ItemClickListener {
        void onItemClick();
    }

}
