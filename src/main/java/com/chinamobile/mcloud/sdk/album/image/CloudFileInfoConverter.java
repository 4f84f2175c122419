/*
 * Turns a cloud catalog (directory) record into a CloudFileInfoModel flagged as a folder.
 * Identity, name, parent, parsed update time, share and etag fields are copied across, and the
 * catalog type becomes the content type. When the catalog is marked as moved, the model's ID comes
 * from the proxy ID instead.
 */
package com.chinamobile.mcloud.sdk.album.image;

import com.chinamobile.mcloud.common.entity.CloudFileInfoModel;
import com.chinamobile.mcloud.common.util.DateUtil;
import com.huawei.mcs.cloud.file.data.CatalogInfo;

/**
 * 目录信息转换
 */
public class CloudFileInfoConverter
{
    /**
     * 将目录实体{@link CatalogInfo}对象转换为一个{@link CloudFileInfoModel}实体
     * 
     * @param catalogInfo catalogInfo
     * @return CloudFileInfoModel
     */
    public static CloudFileInfoModel convert(CatalogInfo catalogInfo)
    {
        // A null catalog gives a null model, so callers must check the result before using it.
        if (catalogInfo == null)
        {
            return null;
        }

        CloudFileInfoModel resultInfo = new CloudFileInfoModel();
        resultInfo.setFileID(catalogInfo.catalogID);
        resultInfo.setIsFolder(true);
        resultInfo.setName(catalogInfo.catalogName);
        resultInfo.setParentCatalogID(catalogInfo.parentCatalogID);
        // 解析后台返回的云端时间
        resultInfo.setUpdateTime(DateUtil.parseNdDate(catalogInfo.updateTime));
        resultInfo.setFixedDir(catalogInfo.isFixedDir);
        resultInfo.setShared(catalogInfo.isShared);

        // 目录的contentType设置为catalogType
        resultInfo.setContentType(catalogInfo.catalogType);
        resultInfo.setEtag(catalogInfo.dirEtag);
        resultInfo.setMoved(catalogInfo.moved);
        // This must run after setMoved and after the catalogID assignment above, because it
        // overwrites that ID. With moved == 1 the model carries proxyID, and any other value keeps
        // catalogID.
        if(resultInfo.getMoved() == 1) {
            resultInfo.setFileID(catalogInfo.proxyID);
        }
        resultInfo.setTombstoned(catalogInfo.tombstoned);
        // Every converted catalog is flagged as having a changed etag, whatever dirEtag holds.
        resultInfo.setEtagChangeFlag(true);
        resultInfo.setShareType(catalogInfo.shareType);
        
        return resultInfo;
    }

}
