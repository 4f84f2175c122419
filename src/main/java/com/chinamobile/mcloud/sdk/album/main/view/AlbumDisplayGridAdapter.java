/*
 * Recycler adapter for a date-grouped media grid. Adapter position 0 is the header, positions 1 to
 * n map to items[position - 1], and position n + 1 is the footer. Items whose viewType is 1 become
 * full-width date titles, and those with viewType 2 become square thumbnail cells sized to a
 * quarter of the usable screen width. Clicks report the data index to OnItemClickListener and are
 * ignored while the recycler view is refreshing.
 */
package com.chinamobile.mcloud.sdk.album.main.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.entity.FileBase;
import com.chinamobile.mcloud.common.util.Util;
import com.chinamobile.mcloud.common.util.imageloader.GlideImageLoader;
import com.chinamobile.mcloud.common.view.MCloudRecyclerView;
import com.chinamobile.mcloud.common.view.MCloudRecyclerViewAdapter;
import com.chinamobile.mcloud.sdk.album.R;

import java.util.List;

public class AlbumDisplayGridAdapter extends MCloudRecyclerViewAdapter {


    /**
     * Wraps the header or footer view. Nothing is bound to it in onBindViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView dateText;
        public View divider;
        public TitleViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_time);
            divider = itemView.findViewById(R.id.v_divide);
        }
    }

    /**
     * Thumbnail cell. Its container takes the square size computed once in computeItemSize.
     */
    public class ImgViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ImageView videoIcon;
        public FrameLayout container;
        private final static String logTag = "ImgViewHolder";

        public ImgViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_img);
            container = (FrameLayout) itemView.findViewById(R.id.fr_container);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            applyLayoutParams();
        }


        private void applyLayoutParams() {
            container.setLayoutParams(itemLayoutParams);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int type, int position);
        public void onExtraClick(int position);
    }

    /**
     * View types returned by getItemViewType. TYPE_TITLE and TYPE_IMG are also passed to the click
     * listener.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_IMG = 2;
    public static final int TYPE_HEADER = 3;
    public static final int TYPE_FOOTER = 4;

    private Context context;
    private List<FileBase> items;
    private LinearLayout.LayoutParams itemLayoutParams;
    protected MCloudRecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private int[] screenSize;

    /**
     * context must be an Activity, and recyclerView an MCloudRecyclerView, because both are cast.
     * Cell size is fixed here from the screen size at construction time.
     */
    public AlbumDisplayGridAdapter(Context context, List<FileBase> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = (MCloudRecyclerView) recyclerView;
        screenSize = Util.getScreenSize((Activity) context);
        computeItemSize();
    }



    private void computeItemSize() {
        // Usable width is the screen width minus the recycler view's side padding, split into four
        // columns with integer division. For example, 1080 - 20 - 20 = 1040 gives 260 x 260 cells,
        // and 1041 also gives 260.
        int width = screenSize[0] - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        itemLayoutParams = new LinearLayout.LayoutParams(width/4, width/4);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the four constants, and getItemViewType returns
        // only those.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case TYPE_TITLE:
                View headerView = LayoutInflater.from(context).inflate(R.layout.mcloud_sdk_album_list_title_item, parent, false);
                TitleViewHolder titleViewHolder = new TitleViewHolder(headerView);
                viewHolder = titleViewHolder;
                break;

            case TYPE_IMG:
                View albumView = LayoutInflater.from(context).inflate(R.layout.mcloud_sdk_album_list_img_item, parent, false);
                ImgViewHolder imgViewHolder = new ImgViewHolder(albumView);
                viewHolder = imgViewHolder;
                break;

            case TYPE_HEADER:
                // Header and footer reuse the header and footer views held by the base adapter
                // instead of inflating a layout.
                viewHolder = new HeaderViewHolder(header);
                break;

            case TYPE_FOOTER:
                viewHolder = new HeaderViewHolder(footer);
                break;
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TitleViewHolder) {

            ((TitleViewHolder)holder).dateText.setText(items.get(position-1).date);
            // Position 1 is the first data row, so the top title shows no divider above it.
            if (position == 1) {
                ((TitleViewHolder)holder).divider.setVisibility(View.GONE);
            } else {
                ((TitleViewHolder)holder).divider.setVisibility(View.VISIBLE);
            }
            ((TitleViewHolder)holder).dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while a refresh is running, and the index sent is the data
                    // index, not the adapter position.
                    if (itemClickListener != null && !recyclerView.isRefreshing()) {
                        itemClickListener.onItemClick(TYPE_TITLE, position - 1);
                    }
                }
            });
        } else if (holder instanceof ImgViewHolder) {
            // file type "3" is a video
            ((ImgViewHolder) holder).videoIcon.setVisibility(items.get(position - 1).getFileType().equals("3") ?
                    View.VISIBLE : View.GONE);
            // The drawable is the placeholder shown when no thumbnail is available.
            GlideImageLoader.create(((ImgViewHolder) holder).thumbnailView).loadImage(items.get(position - 1).getThumbnailUrl(),
                    R.drawable.mcloud_sdk_album_item_dis_picempty);
            ((ImgViewHolder)holder).thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && !recyclerView.isRefreshing()) {
                        itemClickListener.onItemClick(TYPE_IMG, position - 1);
                    }
                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == (items.size() + 1)) {
            return TYPE_FOOTER;
        } else {
            if (items != null && items.size() > 0 ) {
                // item viewType 1 marks a date title, 2 an image
                if (items.get(position - 1).viewType == 1 ) {
                    return TYPE_TITLE;
                } else if (items.get(position - 1).viewType == 2) {
                    return TYPE_IMG;
                }
            }
            return TYPE_FOOTER;
        }
    }

    @Override
    public int getItemCount() {
        // Adds two rows for header and footer, so an empty list still gives a count of 2. A null
        // list gives 0, so getItemViewType is never asked about it.
        return items==null?0:items.size()+2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof  GridLayoutManager) {
            final GridLayoutManager gm = (GridLayoutManager) manager;
            gm.getSpanSizeLookup();
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type != TYPE_IMG ? gm.getSpanCount() : 1;
                }
            });
            gm.setSpanCount(gm.getSpanCount());
        }
    }

    /**
     * Optional. With no listener, taps on titles and images do nothing.
     */
    public void setOnItemClickListener (OnItemClickListener listener){
        this.itemClickListener = listener;
    }

}
