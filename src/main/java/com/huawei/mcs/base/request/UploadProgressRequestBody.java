/*
 * Wraps a file as an OkHttp request body that reports upload progress. writeTo copies the file to
 * the sink in chunks of up to 2048 bytes. After each chunk it passes the file length and the
 * running byte total to the callback's onProcess. The declared content length is the file's size
 * at the time it is asked.
 */
package com.huawei.mcs.base.request;

import com.chinamobile.mcloud.base.api.patch.IHttpCallback;
import com.chinamobile.mcloud.base.api.patch.IHttpRequest;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;

public class UploadProgressRequestBody extends RequestBody {

    private IHttpRequest mRequest;
    private MediaType mContentType;
    private File mFile;
    private IHttpCallback mCallback;

    public UploadProgressRequestBody(IHttpRequest request, MediaType contentType, File file,IHttpCallback callback){
        super();
        this.mRequest = request;
        this.mContentType = contentType;
        this.mFile = file;
        this.mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) {

        try (Source source = Okio.source(mFile)) {
            Buffer buf = new Buffer();
            Long progress = 0L;
            // With full reads, a 5000-byte file reports cumulative counts of 2048, 4096 and then
            // 5000, each with total 5000.
            for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                sink.write(buf, readCount);
                mCallback.onProcess(mRequest,contentLength(),progress += readCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
