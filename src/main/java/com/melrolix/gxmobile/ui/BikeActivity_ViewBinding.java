/*
 * Connects the views of BikeActivity's layout to its fields and click methods, and can later undo
 * that. The constructor finds each required view by id, casts it to the field's type and stores it
 * on the target. The four clickable views also get debounced listeners that call left, search,
 * positon and refresh. unbind clears the fields, detaches those listeners and drops the target,
 * after which the binding cannot be reused.
 */
package com.melrolix.gxmobile.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

/**
 * Keeps the four clickable views in its own fields because unbind needs them after the target's
 * fields have been set to null.
 */
public class BikeActivity_ViewBinding<T extends BikeActivity> implements Unbinder {
    protected T target;

    private View headerLeftView;
    private View headerRightSearchView;
    private View headerRightPositionView;
    private View btnRefreshView;

    @UiThread
    public BikeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, so every one
        // of these views must exist in the layout.
        view = Utils.findRequiredView(source, R.id.header_left, "field 'headerLeft' and method 'left'");
        target.headerLeft = Utils.castView(view, R.id.header_left, "field 'headerLeft'", ImageView.class);
        headerLeftView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling the target
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.left();
            }
        });
        view = Utils.findRequiredView(source, R.id.header_right_search, "field 'headerRightSearch' and method 'search'");
        target.headerRightSearch = Utils.castView(view, R.id.header_right_search, "field 'headerRightSearch'", ImageView.class);
        headerRightSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.header_right_positon, "field 'headerRightPosition' and method 'positon'");
        target.headerRightPosition = Utils.castView(view, R.id.header_right_positon, "field 'headerRightPosition'", ImageView.class);
        headerRightPositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.positon();
            }
        });
        // Views without a click handler are looked up and cast in a single step.
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.mapview = Utils.findRequiredViewAsType(source, R.id.mapview, "field 'mapview'", MapView.class);
        target.positionLl = Utils.findRequiredViewAsType(source, R.id.position_ll, "field 'positionLl'", LinearLayout.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'refresh'");
        target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", ImageView.class);
        btnRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
        target.bikeListRv = Utils.findRequiredViewAsType(source, R.id.bike_list_rv, "field 'bikeListRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headerLeft = null;
        target.headerRightSearch = null;
        target.headerRightPosition = null;
        target.headerTitle = null;
        target.mapview = null;
        target.positionLl = null;
        target.tvPosition = null;
        target.btnRefresh = null;
        target.bikeListRv = null;

        // Removing the listeners stops the views from holding the target that each anonymous
        // listener captured.
        headerLeftView.setOnClickListener(null);
        headerLeftView = null;
        headerRightSearchView.setOnClickListener(null);
        headerRightSearchView = null;
        headerRightPositionView.setOnClickListener(null);
        headerRightPositionView = null;
        btnRefreshView.setOnClickListener(null);
        btnRefreshView = null;

        this.target = null;
    }
}
