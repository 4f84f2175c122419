/*
 * setStatusLayoutManager must be called once before any show method, since it builds the four
 * child views and show reads the manager's listener. Each show call walks content, loading, empty
 * and error in that order, makes the requested one visible and hides the rest. It then reports the
 * shown view and its LAYOUT_ constant to the manager's StatusListener. The message and argument
 * variants only forward to the plain show calls.
 */
package com.chinamobile.mcloud.transfer.statuslayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

/**
 * Holds the content, loading, empty and error layouts of a StatusLayoutManager and shows one of
 * them at a time. Layouts given by id are inflated at once, so their views can be looked up
 * before they are first shown; layouts given as ViewStubs are inflated when first shown.
 */
public class RootFrameLayout extends FrameLayout {

    public static final int LAYOUT_CONTENT = 1;
    public static final int LAYOUT_LOADING = 2;
    public static final int LAYOUT_EMPTY = 3;
    public static final int LAYOUT_ERROR = 4;

    private StatusLayoutManager manager;
    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;

    public RootFrameLayout(Context context) {
        super(context);
    }

    public void setStatusLayoutManager(StatusLayoutManager manager) {
        this.manager = manager;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The content layout has no ViewStub form, so with contentLayoutId 0 it stays null;
        // showContent then shows nothing and tells no listener.
        contentView = inflate(inflater, manager.contentLayoutId, null);
        loadingView = inflate(inflater, manager.loadingLayoutId, manager.loadingView);
        emptyView = inflate(inflater, manager.emptyLayoutId, manager.emptyView);
        errorView = inflate(inflater, manager.errorLayoutId, manager.errorView);
    }

    private View inflate(LayoutInflater inflater, int layoutId, ViewStub stub) {
        if (layoutId != 0) {
            // Inflated against this layout for its layout params but not attached, so it can be
            // hidden before addView adds it.
            View view = inflater.inflate(layoutId, this, false);
            view.setVisibility(GONE);
            addView(view);
            return view;
        }
        if (stub != null) {
            // The stub must sit in this parent, since ViewStub.inflate replaces the stub in its
            // parent with the inflated view.
            addView(stub);
            return stub;
        }
        return null;
    }

    private void show(int status) {
        View shown = null;
        shown = toggle(contentView, status == LAYOUT_CONTENT, shown);
        shown = toggle(loadingView, status == LAYOUT_LOADING, shown);
        shown = toggle(emptyView, status == LAYOUT_EMPTY, shown);
        shown = toggle(errorView, status == LAYOUT_ERROR, shown);
        // No callback when the requested view is null.
        if (shown != null && manager.statusListener != null) {
            manager.statusListener.onShowView(shown, status);
        }
    }

    private View toggle(View view, boolean visible, View shown) {
        if (view == null) {
            return shown;
        }
        // A hidden stub is left alone, so a layout given as a stub is inflated only the first time
        // it is shown.
        if (visible && view instanceof ViewStub) {
            View inflated = ((ViewStub) view).inflate();
            // The field is swapped for the inflated view so later calls toggle that view; a used
            // ViewStub cannot inflate again.
            if (view == loadingView) {
                loadingView = inflated;
            } else if (view == emptyView) {
                emptyView = inflated;
            } else if (view == errorView) {
                errorView = inflated;
            }
            return inflated;
        }
        view.setVisibility(visible ? VISIBLE : GONE);
        return visible ? view : shown;
    }

    public void showContent() {
        show(LAYOUT_CONTENT);
    }

    public void showLoading() {
        show(LAYOUT_LOADING);
    }

    public void showEmpty() {
        show(LAYOUT_EMPTY);
    }

    /**
     * The code and message are reserved; the content is shown.
     */
    public void showContentWithMessage(int code, String message) {
        showContent();
    }

    public void showLoadingWithMessage(int code, String message) {
        showLoading();
    }

    public void showContentWithArgs(Object... args) {
        showContent();
    }

    public void showLoadingWithArgs(Object... args) {
        showLoading();
    }
}
