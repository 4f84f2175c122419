package com.chinamobile.mcloud.common.module.loader;

import java.util.List;

/**
 * 需要处理分页相关的页面，推荐实现此接口
 */
public interface IAbsView<T> extends IView {
    /**
     * 获取数据
     */
    void getData();

    /**
     * 设置数据
     *
     * @param dataList
     */
    void setData(List<T> dataList);

    /**
     * 异常
     */
    void loadError();


}
