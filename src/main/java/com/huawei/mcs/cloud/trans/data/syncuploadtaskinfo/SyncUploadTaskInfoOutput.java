/*
 * Holds the parsed reply of a sync-upload-task-info call, mapped from XML by the Simple XML
 * framework into a result code and an optional array of upload task entries.
 */
package com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.trans.data.UploadTaskInfo;

import java.util.Arrays;

/**
 * strict=false lets parsing skip unknown elements and attributes instead of failing.
 */
@Root(strict=false)
public class SyncUploadTaskInfoOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @ElementArray(name = "array", required = false)
    public UploadTaskInfo[] uploadInfos;
    
    @Override
    public String toString()
    {
        return "SyncUploadTaskInfoOutput [resultCode=" + resultCode + ", offLineArray=" + Arrays.toString(uploadInfos) + "]";
    }
    
    
    
}
