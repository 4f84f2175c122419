/*
 * Keeps a page size fixed at construction and a current page number that callers move with
 * setPage, so only the page changes while paging.
 */
package com.chinamobile.mcloud.transfer.model;

/**
 * Paging of the finished-task list.
 */
public class TransferPager {

    private final int pageSize;

    private int page;

    public TransferPager(int pageSize, int page) {
        this.pageSize = pageSize;
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
