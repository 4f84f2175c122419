/*
 * Binds a TransferTask's state into one transfer-list row held by a CommonHolder: file icon or
 * thumbnail, name, size text, status text and circular progress. bindTransferItemWithName first
 * resets the row's views, then loads the icon and sets the name. After that it takes one of three
 * paths: for finished tasks it shows the total size and upload time and stops; for tasks whose
 * status is hidden it stops at once; otherwise it fills in size, status and progress.
 * refreshItemViews repeats only those last three steps for updates made in place. State carried
 * between binds of a recycled row lives in tags on the icon ImageView: the content id, a picture
 * border marker and the video overlay view.
 */
package com.chinamobile.mcloud.transfer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.common.module.xrv.adapter.CommonHolder;
import com.chinamobile.mcloud.common.util.FileUtils;
import com.chinamobile.mcloud.common.util.NetworkUtil;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.transfer.R;
import com.chinamobile.mcloud.transfer.model.TransferTask;
import com.chinamobile.mcloud.transfer.config.TransferNetworkPolicy;
import com.chinamobile.mcloud.transfer.util.ThumbnailCache;
import com.chinamobile.mcloud.transfer.util.ThumbnailDecoder;
import com.chinamobile.mcloud.transfer.util.FileFormatUtils;
import com.chinamobile.mcloud.transfer.util.TransferCacheConfig;
import com.chinamobile.mcloud.transfer.widget.CircleProgressBar;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransferItemBinder {
	/**
	 * Scales the 0..1 progress fraction to the integer 0..100 range that
	 * CircleProgressBar.setProgress receives.
	 */
	private static final double HUNDRED_PERCENT = 100.0;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static void bindTransferItem(Context context, View rootView, TransferTask transferTask, CommonHolder holder) {
		// Shows the task's own file name, because showname is null.
		bindTransferItemWithName(context, rootView, transferTask, holder, null, false);
	}
	
	public static void bindTransferItemWithName(Context context, View rootView, TransferTask transferTask,
			CommonHolder holder,String showname,boolean isForzen) {
		
		ImageView imageView;
		
		// Rows are reused, so the previous task's progress, video overlay and image are cleared
		// before anything new is bound.
		resetItemViews(holder);

		imageView = (ImageView) holder.getView(R.id.file_type);
		if (null != imageView) {
			// Passing true hides the video overlay first; for video tasks it also stores the
			// overlay view in a tag on the image.
			loadFileIcon(context, transferTask, imageView, true);
		}

		TextView textView;
		textView = (TextView) holder.getView(R.id.file_name);
		if (null != textView) {
			// Any non-null showname replaces the task's name, including an empty string.
			if(showname != null)
			{
				textView.setText(showname);
			}
			else
			{
				setFileName(transferTask, textView);	
			}
			
		}
		
		// Finished rows show the total size, not a "done/total" pair. They return before the
		// status text and progress are touched, so those keep the reset values.
		if(transferTask.isFinished()){
			textView = (TextView) holder.getView(R.id.file_size);
			if (null != textView) {
				textView.setText(FileFormatUtils.formatFileSize(transferTask.getTotalSize()));  
			}
			if(transferTask !=null && transferTask.getFileInfo() != null){
				long startTime = transferTask.getFileInfo().getUploadTime();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = new Date();
				// An upload time of 0 is treated as unknown, so the row shows the current time
				// instead, formatted as "yyyy-MM-dd HH:mm".
				if (startTime != 0) {
					date.setTime(startTime);
				}
				// The row layout must contain tv_upload_time, because the result of that lookup is
				// cast and used without a null check.
				String timeString = dateFormat.format(date);
				((TextView)holder.getView(R.id.tv_upload_time)).setText(timeString);
			}
			return;
		}

		// Hidden-status rows keep what resetItemViews left: progress 0 and the default image, with
		// no size or status text written.
		if(transferTask.isStatusHidden())
		{
			
			return ;
		}

		// These are the same three steps as refreshItemViews, and they run in the same order.
		refreshSizeText(transferTask, holder);
		updateStatusText(transferTask, holder, rootView);
		// 更新进度
		updateProgress(transferTask, holder);

	}
	
	/**
	 * Updates only the size, status and progress. It does not reset the row or reload the icon, so
	 * the row must already be bound to this same task.
	 */
	public static void refreshItemViews(View rootView,TransferTask task,CommonHolder holder)
	{
		refreshSizeText(task, holder);
		updateStatusText(task, holder, rootView);
		// 更新进度
		updateProgress(task, holder);
	}
	
	
	/**
	 * The image's parent must be a FrameLayout that contains iv_video_bg, because it is cast and
	 * searched without a check. The play overlay is hidden here.
	 */
	public static void showVideoThumbnail(View view,CommonHolder viewHolder ,Bitmap thumbnail, String fileName ,String filePath){
		ImageView iv = (ImageView) viewHolder.getView(R.id.file_type);
        TextView textView = (TextView) viewHolder.getView(R.id.file_name);
        
        iv.setImageBitmap(thumbnail);
        textView.setText(fileName);
        ((FrameLayout) iv.getParent()).findViewById(R.id.iv_video_bg).setVisibility(View.INVISIBLE);
	}
	

	/**
	 * ITEM的一些数据的还原，在传输列表刷新的时候，比如暂停、等待、失败状态
	 * 
	 * @param holder
	 */
	private static void resetItemViews(CommonHolder holder) {
		ImageView imageView;
		imageView = (ImageView) holder.getView(R.id.file_type);

		// do not forget reset the progress , otherwise it shows in wrong
		// position
		CircleProgressBar progressView = (CircleProgressBar) holder.getView(R.id.pb_transfertask);
		if (null != progressView) {
			progressView.setProgress(0);
		}

		if (null != imageView) {
			((FrameLayout) imageView.getParent()).findViewById(R.id.iv_video_bg).setVisibility(View.INVISIBLE);
		}

		if (null != imageView) {
			// This default image stays visible whenever a later load produces nothing, for example
			// when a video thumbnail cannot be decoded.
			imageView.setImageResource(R.drawable.mcloud_sdk_transfer_default_album_image);
		}
	}

	/**
	 * 加载类型ICON,至于缓存的加载就交给Glide 吧，这里需要区分图片，视频的处理
	 * @param context
	 * @param transferTask
	 * @param ivSrc
	 * @param isShowBackground
	 *            是否是显示视频的时候，也要显示有背景
	 */
	public static void loadFileIcon(Context context, TransferTask transferTask, ImageView ivSrc, boolean isShowBackground) {
		ivSrc.setVisibility(View.VISIBLE);

		String fileExtension = FileFormatUtils.getFileExtension(transferTask.getFileName());
		int type = transferTask.getFileType();

		// Both backgrounds are cleared so a background set for a previous task does not stay on a
		// recycled row.
		ivSrc.setBackgroundResource(0);
		((FrameLayout)ivSrc.getParent()).setBackgroundResource(0);

		// type 1: picture, type 3: video
		if (type == 1) {
			// Only pictures (type 1) carry the border tag, with value 0; the tag is set to null
			// for every other type so a recycled row does not keep it.
			ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_imageview_broder, Integer.valueOf(0));
		}
		else {
			ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_imageview_broder, null);
		}
		// The overlay starts hidden; the video branches make it visible again when a thumbnail is
		// shown.
		if(isShowBackground)
		{
			((FrameLayout)ivSrc.getParent()).findViewById(R.id.iv_video_bg).setVisibility(View.GONE);
		}
		// This tag is cleared on every bind. Only a video branch called with isShowBackground true
		// stores the overlay view in it again.
		ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_videoview_bg, null);
		// The Glide request is cleared only when the row now shows a different content id. This
		// stops an old load from landing in a recycled view, while rebinding the same task leaves
		// its current load running.
		if (!TextUtils.equals((String) ivSrc.getTag(R.id.mcloud_sdk_transfer_tag_imageview), transferTask.getContentId())) {
			Glide.with(context).clear(ivSrc);
		}
		ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_imageview, transferTask.getContentId());
		{
			// An empty content id skips the type-specific handling and falls back to the thumbnail
			// URL with the default icon for the type.
			if (!TextUtils.isEmpty(transferTask.getContentId())) {
				switch (type) {
				case 1:
					// task type 2: upload
					if (transferTask.getTaskType() == 2) {
						// 上传的话
						
						String compressFilePath = transferTask.getLocalPath();
						String cacheFilePath = FileFormatUtils.getCacheName(compressFilePath);
						cacheFilePath = TransferCacheConfig.CacheDirs.dir + cacheFilePath + ".png";
						File cacheFile = new File(cacheFilePath);
						if (cacheFile.exists()) {
							compressFilePath = cacheFilePath;
						}
						compressFilePath = "file://" + compressFilePath;
						GlideImageLoader.create(ivSrc).loadImage(compressFilePath, FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));
					} else {
						// Downloaded pictures load their thumbnail URL, falling back to the
						// default icon for the file type.
						GlideImageLoader.create(ivSrc).loadImage(transferTask.getThumbnailUrl(), FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));
					}

					if (!StringUtil.isNullOrEmpty(fileExtension)) {
					}

					break;
				case 3: {

					
					if (transferTask.getTaskType() == 2) {

						// modifyTime starts at 0, so the file check below always runs. If the
						// local file is missing, the cache key is built with 0.
						long modifyTime = 0;

						if (modifyTime == 0)
						{
							File localMediaFile = new File(transferTask.getLocalPath());
							if (localMediaFile.exists()) {
								modifyTime = localMediaFile.lastModified();
							}
						}

						FrameLayout imageLayout = (FrameLayout) ivSrc.getParent();
						View ivPlayIcon = imageLayout.findViewById(R.id.iv_video_bg);
						if(isShowBackground)
						{
							ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_videoview_bg, ivPlayIcon);
							
						}
						// A thumbnail URL, when present, is used instead of decoding the local
						// video.
						if (!TextUtils.isEmpty(transferTask.getThumbnailUrl()))
						{
							GlideImageLoader.create(ivSrc).loadImage(transferTask.getThumbnailUrl(), FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));

						} else {

							String localFilePath = transferTask.getLocalPath();

							// The key combines the path with the file's modified time, so a
							// changed file maps to a new cache entry rather than an old thumbnail.
							String cachePath = TransferCacheConfig.CacheDirs.dir + ThumbnailCache.getCacheKey(localFilePath, modifyTime) + ".png";

							// The 130 * 130 pixel limit matches the 130x130 size used when a
							// thumbnail is saved below.
							Bitmap cacheThumb = ThumbnailCache.loadBitmap(cachePath, 130 * 130);
							if (cacheThumb != null) {
								ivSrc.setImageBitmap(cacheThumb);
								ivPlayIcon.setVisibility(View.VISIBLE);
								// This break leaves the switch, so a cached thumbnail skips
								// decoding the video.
								break;
							}


							// 当前还没有缩略图
							Bitmap thumbnail = ThumbnailDecoder.createVideoThumbnail(localFilePath);

							// If decoding returns null, the default image stays and the overlay
							// stays hidden.
							if (thumbnail != null) {
								File outputFile = new File(cachePath);
								Bitmap wrappedBitmap = ThumbnailCache.saveScaledBitmap(thumbnail, outputFile, 130, 130);
								// The full-size frame is recycled once the scaled copy exists, so
								// only wrappedBitmap is displayed.
								thumbnail.recycle();
								// An empty output file is deleted so it is not left in the cache.
								if (outputFile.length() <= 0) {
									outputFile.delete();
								}
								ivSrc.setImageBitmap(wrappedBitmap);
								ivPlayIcon.setVisibility(View.VISIBLE);
							}

						}
						
					} else {
						// For downloaded videos the play overlay is always shown, whether or not
						// isShowBackground is set; that flag only decides whether the overlay view
						// is stored in the tag.
						View ivPlayIcon = ((FrameLayout) ivSrc.getParent()).findViewById(R.id.iv_video_bg);
						if(isShowBackground)
						{
							ivSrc.setTag(R.id.mcloud_sdk_transfer_tag_videoview_bg, ivPlayIcon);
							
						}
						GlideImageLoader.create(ivSrc).loadImage(transferTask.getThumbnailUrl(), FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));
						ivPlayIcon.setVisibility(View.VISIBLE);
					}


				}
					break;

				default:
					
					// Any type other than picture or video loads its thumbnail URL with the
					// default icon for its type.
					GlideImageLoader.create(ivSrc).loadImage(transferTask.getThumbnailUrl(), FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));	
					break;
				}
			} else {
				GlideImageLoader.create(ivSrc).loadImage(transferTask.getThumbnailUrl(), FileFormatUtils.getDefaultIcon(transferTask.getFileName(), type));
			}

		}

	}

	/**
	 * 设置文件名称
	 * 
	 * @param transferTask
	 * @param nameTexView
	 */
	private static void setFileName(TransferTask transferTask, TextView nameTexView) {
		// A null task leaves the name text unchanged.
		if (null != transferTask) {
			String name = transferTask.getFileName();
			nameTexView.setText(name);
		}

	}

	/**
	 * 设置文件大小量
	 * 
	 * @param transferTask
	 * @param holder
	 */
	private static void setSizeText(TransferTask transferTask, CommonHolder holder) {
		long totalValue = transferTask.getTotalSize();
		long completeValue = transferTask.getCompleteSize();
		TextView transSize = (TextView) holder.getView(R.id.file_size);
		if (transSize != null) {
			// Shows the formatted completed size, then "/", then the formatted total size.
			transSize.setText(FileFormatUtils.formatFileSize(completeValue) + "/" + FileFormatUtils.formatFileSize(totalValue));
		}
	}

	/**
	 * @param transferTask
	 * @param holder
	 */
	public static void refreshSizeText(TransferTask transferTask, CommonHolder holder) {
		setSizeText(transferTask, holder);
	}

	/**
	 * 更新Item 的各种对外的显示，除了进度那块
	 * 
	 * @param transferTask
	 * @param holder
	 * @param rootView
	 */
	private static void updateStatusText(TransferTask transferTask, CommonHolder holder, View rootView) {
		CircleProgressBar progressView = (CircleProgressBar) holder.getView(R.id.pb_transfertask);
		TextView transStatus = (TextView) holder.getView(R.id.tv_transfer_status);

		// status 0: waiting, 1: transferring, 2: paused, 3: failed, 5: waiting for network
		switch (transferTask.getStatus()) {
		case 0: {

			// 文字，和进度条的图标显示
			if (transStatus != null) {
				transStatus.setTextColor(rootView.getResources().getColor(R.color.mcloud_sdk_transfer_bg_title_color));
				// 设置显示信息
				if (transferTask.getTaskType() == 2) {
					transStatus.setText(R.string.mcloud_sdk_transfer_upload_task_wait);
				} else {
					transStatus.setText(R.string.mcloud_sdk_transfer_download_task_wait);
				}
				// The checks run in order and each later one overwrites the text: with no network
				// it says waiting for network, and the Wi-Fi policy check can then replace that
				// with waiting for Wi-Fi.
				if (!NetworkUtil.checkNetwork(rootView.getContext())) {
					transStatus.setText(R.string.mcloud_sdk_transfer_task_wait_net);
				}
				if (TransferNetworkPolicy.shouldWaitForWifi(rootView.getContext(), transferTask.getOwnerId())) {
					transStatus.setText(R.string.mcloud_sdk_transfer_task_wait_wifi);
				}

			}

			// 不管怎么样在状态变化的时候就要改变
			refreshSizeText(transferTask, holder);
			if (progressView != null) {
				progressView.setProgressColor(Color.RED);
				if (transferTask.getTaskType() == 2) {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_upload_icon));
				} else {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_down_icon));
				}

			}
			onBindExtra(transferTask, holder);

		}
			break;
		case 2:

			if (transStatus != null) {
				// Only the text changes here; the text colour stays as it was left by earlier
				// binding of this view.
				transStatus.setText(R.string.mcloud_sdk_transfer_task_pause);
			}

			// 不管怎么样在状态变化的时候就要改变
			refreshSizeText(transferTask, holder);
			onBindExtra(transferTask, holder);
			if (progressView != null) {
				progressView.setProgressColor(Color.RED);
				if (transferTask.getTaskType() == 2) {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_upload_icon));
				} else {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_down_icon));
				}
			}

			break;
		case 5: {

			// 文字，和进度条的图标显示
			if (transStatus != null) {
				transStatus.setTextColor(rootView.getContext().getResources().getColor(R.color.mcloud_sdk_transfer_bg_title_color));
				// getTransWifi decides which of the two waiting messages a status-5 task shows.
				if (NetworkUtil.getTransWifi()) {
					transStatus.setText(R.string.mcloud_sdk_transfer_task_wait_wifi);
				} else {
					transStatus.setText(R.string.mcloud_sdk_transfer_task_wait_net);
				}
			}
			// 不管怎么样在状态变化的时候就要改变
			refreshSizeText(transferTask, holder);
			if (progressView != null) {
				progressView.setProgressColor(Color.RED);
				if (transferTask.getTaskType() == 2) {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_upload_icon));
				} else {
					progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_down_icon));
				}

			}
		}

			break;
		case 1: {
			// 不管怎么样在状态变化的时候就要改变
			refreshSizeText(transferTask, holder);
			// The status is read again here; the paused-style icon is used only if that second
			// read returns 2.
			if (transferTask.getStatus() == 2) {
				if (progressView != null) {
					progressView.setProgressColor(Color.RED);
					if (transferTask.getTaskType() == 2) {
						progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_upload_icon));
					} else {
						progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_down_icon));
					}
				}
			} else {
				if (transStatus != null) {

					transStatus.setTextColor(rootView.getResources().getColor(R.color.mcloud_sdk_transfer_bg_title_color));
					// The speed is shown as a plain number string; for example, 12.5 is shown as
					// "12.5".
					transStatus.setText(String.valueOf(transferTask.getSpeed()));
				}

				if (progressView != null) {
					// Active tasks get a blue ring and the suspend icon, for uploads and downloads
					// alike.
					progressView.setProgressColor(Color.parseColor("#5e88ff"));
					if (2 == transferTask.getTaskType()) {
						progressView.setCenterImage(rootView.getContext().getResources()
								.getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_suspend_icon));
					} else {
						progressView.setCenterImage(rootView.getContext().getResources()
								.getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_suspend_icon));
					}
				}
			}
			onBindExtra(transferTask, holder);
		}

			break;
		case 3: {
			onBindExtra(transferTask, holder);
			boolean isFileNotExist = true;
			String msg = "";

			if (transferTask.getTaskType() == 2) {
				String filePath = transferTask.getLocalPath();
				// 当认为上传的文件没有的时候
				if (!StringUtil.isNullOrEmpty(filePath)) {

					// An upload with a non-empty path whose file is missing gets the "file does
					// not exist" message. An empty path sets the flag to false, so it gets the
					// generic upload failure text.
					isFileNotExist = !FileUtils.isFileExist(filePath);
				} else {
					isFileNotExist = false;
				}

				if (transStatus != null) {
					if (isFileNotExist) {
						transStatus.setText(R.string.mcloud_sdk_transfer_upload_task_fail_because_not_exits);
					} else {
						transStatus.setText(R.string.mcloud_sdk_transfer_upload_task_fail);
					}
				}
			} else {
				if (transStatus != null) {
					// msg is empty here, so TextUtils.isEmpty chooses task_download_fail instead
					// of the formatted reason string.
					if (msg != null) {
						String singleTaskErrorFormat = rootView.getResources().getString(R.string.mcloud_sdk_transfer_download_task_fail_with_reason_format);
						String displayInfo = TextUtils.isEmpty(msg) ? rootView.getResources().getString(R.string.mcloud_sdk_transfer_task_download_fail) : String.format(
								singleTaskErrorFormat, msg);
						transStatus.setText(displayInfo);
					} else {
						transStatus.setText(R.string.mcloud_sdk_transfer_download_task_fail);
					}
				}
			}

			if (progressView != null) {
				progressView.setProgressColor(Color.parseColor("#5e88ff"));
				progressView.setCenterImage(rootView.getContext().getResources().getDrawable(R.drawable.mcloud_sdk_transfer_transfer_task_fail_icon));
			}

		}

			break;
		default:
			break;
		}

	}

	/**
	 * 附加内容的绑定，目前为空
	 * 
	 * @param transferTask
	 * @param commonHolder
	 */
	public static void onBindExtra(TransferTask transferTask, CommonHolder commonHolder) {

	}

	

	/**
	 * 更新具体的实时进度
	 * 
	 * @param transferTask
	 * @param holder
	 */
	public static void updateProgress(TransferTask transferTask, CommonHolder holder) {
		// This changes the task itself: a failed task's speed is set to 0.0.
		if (3 == transferTask.getStatus()) {
			transferTask.setSpeed(0.0);
		}
		double totalSize = 0;
		double currentSize = 0;
		double textSize = 0;

		try {
			totalSize = transferTask.getTotalSize();
			currentSize = transferTask.getCompleteSize();
			textSize = transferTask.getExtraSize();
		} catch (Exception e) {

			// If a getter throws, the values not yet read stay at 0, and a total of 0 gives
			// progress 0.
			Logger.e("E", "error:" + e.getMessage());
		}
		Logger.d("Transfer", "Transfer progress ui totalValue:" + totalSize + " " + "completeValue:" + currentSize);


		// 总量未知时进度显示为0
		CircleProgressBar progressView = (CircleProgressBar) holder.getView(R.id.pb_transfertask);
		if (totalSize > 0) {
			// 95% of the weight comes from the completed size and 5% from the extra size. Example:
			// total 1000, complete 500, extra 200 gives 0.475 + 0.01 = 0.485, shown as 48 after
			// truncation.
			double percent = currentSize / totalSize * 0.95 + textSize / totalSize * 0.05;
			Logger.d("Transfer", "percent " + percent);
			// The result is capped at 1 so the progress never goes above 100.
			if (percent > 1.0) {
				percent = 1;
			}
			if (progressView != null) {
				progressView.setProgress((int) (percent * HUNDRED_PERCENT));
			}
		} else {
			// A total that is zero or negative is treated as unknown and shown as 0.
			if (progressView != null) {
				progressView.setProgress(0);
			}
		}

	}

	/**
	 * Changes a ProgressBar's progress drawable while keeping its bounds and current progress.
	 * Nothing happens if the new drawable compares equal to the current one.
	 */
	public static void setProgressDrawable(ProgressBar pb, int resId) {
		
		Drawable drawable = pb.getContext().getResources().getDrawable(resId);
		if (pb.getProgressDrawable().equals(drawable)) {
			
			Logger.d("TaskHelper", "progressDrawable相同");
		} else {
			
			int progress = pb.getProgress();
			// Progress is set to 0 before the swap and restored afterwards, so the bar redraws the
			// new drawable at the same level.
			pb.setProgress(0);
			Rect bounds = pb.getProgressDrawable().getBounds(); // 设置前的

			pb.setProgressDrawable(pb.getContext().getResources().getDrawable(resId));

			// The bounds saved from the old drawable are copied onto the new one so it is drawn in
			// the same area as before.
			pb.getProgressDrawable().setBounds(bounds); // 设置后的
			pb.setProgress(progress);
			
		}
	}

}
