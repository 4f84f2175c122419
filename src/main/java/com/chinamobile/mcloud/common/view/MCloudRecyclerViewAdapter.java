package com.chinamobile.mcloud.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adapter of an MCloudRecyclerView: its first and last positions hold the list's header and
 * footer, which the view hands over here.
 */
public abstract class MCloudRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected View header;

    protected View footer;
}
