/*
 * Collects status-view settings through a fluent builder and wraps them in a full-screen
 * RootFrameLayout. A caller chains StatusLayoutBuilder setters, calls build(), and adds
 * getRootView() to its view tree. The constructor copies every builder value into final fields and
 * then passes the manager itself to the root layout through setStatusLayoutManager. Each show
 * method ends up forwarding to the matching RootFrameLayout method, so the switching between
 * content, loading and empty states happens there. Values never set on the builder reach the
 * manager as 0 for ids and as null for stubs, listeners and configs.
 */
package com.chinamobile.mcloud.transfer.statuslayout;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

/**
 * 布局状态管理
 */

public class StatusLayoutManager {

    /**
     * These fields are package-private and final. They are fixed at construction and can be read
     * by any class in this package, including RootFrameLayout, which receives this manager.
     */
    final Context context;
    /**内容布局id*/
    final int contentLayoutId;
    /**错误布局id*/
    final int retryLayoutId;

    /***加载布局*/
    final ViewStub loadingView;

    /**空布局*/
    final ViewStub emptyView;

    /**空布局配置*/
    final CustomLayout emptyLayoutConfig;

    /**加载布局id*/
    final int loadingLayoutId;

    /**空布局id*/
    final int emptyLayoutId;
    final int emptyTextId;

    /**错误布局*/
    final ViewStub errorView;

    /**错误布局配置*/
    final CustomLayout errorLayoutConfig;

    /**错误布局id*/
    final int errorLayoutId;
    final int errorTextId;
    final int loadingTextId;
    final RetryListener retryListener;
    final int retryViewId;
    final int retryTextId;

    /**状态布局包裹者*/
    final RootFrameLayout rootLayout;

    final StatusListener statusListener;


    public static StatusLayoutBuilder newBuilder(Context context) {
        return new StatusLayoutBuilder(context);
    }

    /**
     * The constructor is public but takes a builder, and build() calls it. ViewStub references are
     * copied as they are, so building one builder twice gives managers that hold the same stub
     * instances.
     */
    public StatusLayoutManager(StatusLayoutBuilder builder) {
        context = builder.context;
        contentLayoutId = builder.contentLayoutId;
        loadingView = builder.loadingView;
        loadingLayoutId = builder.loadingLayoutId;
        emptyView = builder.emptyView;
        emptyLayoutId = builder.emptyLayoutId;
        errorView = builder.errorView;
        errorLayoutId = builder.errorLayoutId;
        retryLayoutId = builder.retryLayoutId;
        statusListener = builder.statusListener;
        retryViewId = builder.retryViewId;
        retryListener = builder.retryListener;
        emptyTextId = builder.emptyTextId;
        errorTextId = builder.errorTextId;
        loadingTextId = builder.loadingTextId;
        retryTextId = builder.retryTextId;
        errorLayoutConfig = builder.errorLayoutConfig;
        emptyLayoutConfig = builder.emptyLayoutConfig;

        // The root layout is created only after every field is assigned, and it receives the
        // manager last, so setStatusLayoutManager sees a fully populated manager.
        rootLayout = new RootFrameLayout(context);
        // MATCH_PARENT in both directions makes the wrapper fill the container that getRootView()
        // is added to.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setStatusLayoutManager(this);
    }

    /**显示正常布局*/
    public void showContent() {
        rootLayout.showContent();
    }

    /**显示加载布局*/
    public void showLoading() {
        rootLayout.showLoading();
    }

    /**显示正常布局， 传参 code message， 预留*/
    public void showContentWithMessage(int code, String message) {
        rootLayout.showContentWithMessage(code, message);
    }

    public void showContentDefault(){
        // Passes code 0 and an empty message, following the same path as showContentWithMessage.
        showContentWithMessage(0, "");
    }

    /**显示正常布局，传参，预留*/
    public void showContentWithArgs(Object... args) {
        rootLayout.showContentWithArgs(args);
    }

    /**显示空布局， 即资源为空*/
    public void showEmpty() {
        rootLayout.showEmpty();
    }

    /**显示加载布局， 传参 code message， 预留*/
    public void showLoadingWithMessage(int code, String message) {
        rootLayout.showLoadingWithMessage(code, message);
    }

    public void showLoadingDefault(){
        showLoadingWithMessage(0, "");
    }

    /**显示加载布局，传参，预留*/
    public void showLoadingWithArgs(Object... args) {
        rootLayout.showLoadingWithArgs(args);
    }


    /**
     * 获取完整布局
     */
    public View getRootView(){
        // Returns the wrapper built in the constructor. Every call returns the same instance.
        return rootLayout;
    }

    /**
     * 建造者
     */
    public static final class StatusLayoutBuilder {
        /**正常展示的布局id*/
        private int contentLayoutId;
        /**正在加载的布局*/
        private ViewStub loadingView;
        /***内容为空*/
        private ViewStub emptyView;
        /**资源加载失败*/
        private ViewStub errorView;
        /**正在加载的布局id  ，或者状态布局id*/
        private int loadingLayoutId;
        /***内容为空的id*/
        private int emptyLayoutId;
        /**点击重试布局id*/
        private int errorLayoutId;
        /**点击重试的布局，即资源加载出错的界面*/
        private int retryLayoutId;
        /**状态监听*/
        private StatusListener statusListener;

        /**重试监听 listener点击事件*/
        private RetryListener retryListener;
        /**重试按钮id*/
        private int retryViewId;

        /**
         * These are ids of TextViews inside the state layouts. Each stays 0 unless its setter is
         * called.
         */
        private int emptyTextId;
        private int errorTextId;
        private int loadingTextId;
        private int retryTextId;


        /**
         * These are set only through setErrorLayout and setEmptyLayout, which also replace the
         * matching ViewStub.
         */
        private CustomLayout errorLayoutConfig;
        private CustomLayout emptyLayoutConfig;
        private Context context;

        /**
         * The context is stored here because setLoadingView, setEmptyView and setErrorView create
         * their ViewStubs with it.
         */
        public StatusLayoutBuilder(Context context) {
            this.context = context;
        }

        public StatusLayoutBuilder setContentLayoutId(@LayoutRes int layoutId) {
            this.contentLayoutId = layoutId;
            return this;
        }

        /**
         * Each call creates a fresh ViewStub holding the layout resource. The stub is not inflated
         * here.
         */
        public StatusLayoutBuilder setLoadingView(@LayoutRes int layoutId) {
            this.loadingView = new ViewStub(context);
            this.loadingView.setLayoutResource(layoutId);
            return this;
        }

        public StatusLayoutBuilder setEmptyView(@LayoutRes int layoutId) {
            this.emptyView = new ViewStub(context);
            this.emptyView.setLayoutResource(layoutId);
            return this;
        }

        /**
         * setErrorLayout also writes errorView, so whichever of the two is called last decides
         * which stub the manager gets. The same rule holds for setEmptyView and setEmptyLayout.
         */
        public StatusLayoutBuilder setErrorView(@LayoutRes int layoutId) {
            this.errorView = new ViewStub(context);
            this.errorView.setLayoutResource(layoutId);
            return this;
        }


        public StatusLayoutBuilder setLoadingLayoutId(@LayoutRes int loadingLayoutId) {
            this.loadingLayoutId = loadingLayoutId;
            return this;
        }

        /**
         * Stores the config and takes its ViewStub. A null layout throws NullPointerException at
         * getViewStub.
         */
        public StatusLayoutBuilder setErrorLayout(CustomLayout layout) {
            this.errorLayoutConfig = layout;
            this.errorView = errorLayoutConfig.getViewStub();
            return this;
        }

        public StatusLayoutBuilder setEmptyLayout(CustomLayout layout) {
            this.emptyLayoutConfig = layout;
            this.emptyView = emptyLayoutConfig.getViewStub();
            return this;
        }

        public StatusLayoutBuilder setEmptyLayoutId(int emptyLayoutId) {
            this.emptyLayoutId = emptyLayoutId;
            return this;
        }

        public StatusLayoutBuilder setErrorLayoutId(int errorLayoutId) {
            this.errorLayoutId = errorLayoutId;
            return this;
        }

        public StatusLayoutBuilder setRetryLayoutId(int retryLayoutId) {
            this.retryLayoutId = retryLayoutId;
            return this;
        }

        public StatusLayoutBuilder setRetryViewId(int retryViewId) {
            this.retryViewId = retryViewId;
            return this;
        }


        /**
         * 空文字TextView id
         */
        public StatusLayoutBuilder setEmptyTextId(int layoutId) {
            this.emptyTextId = layoutId;
            return this;
        }

        /**
         * 错误文字TextView id
         */
        public StatusLayoutBuilder setErrorTextId(int layoutId) {
            this.errorTextId = layoutId;
            return this;
        }

        /**
         * 加载中文字TextView id
         */
        public StatusLayoutBuilder setLoadingTextId(int layoutId) {
            this.loadingTextId = layoutId;
            return this;
        }

        /**
         * 重试文字TextView id
         */
        public StatusLayoutBuilder setRetryTextId(int layoutId) {
            this.retryTextId = layoutId;
            return this;
        }

        /**
         * 状态监听
         */
        public StatusLayoutBuilder setStatusListener(StatusListener statusListener) {
            this.statusListener = statusListener;
            return this;
        }

        /**
         * 重试监听
         */
        public StatusLayoutBuilder setRetryListener(RetryListener listener) {
            this.retryListener = listener;
            return this;
        }


        /**
         * Each call creates a new manager, with its own RootFrameLayout, from the builder's
         * current values.
         */
        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
