package com.chinamobile.mcloud.common.base.mvp.model;

/**
 * Marks the data a paged view shows.
 */
public interface BaseModel {
}
