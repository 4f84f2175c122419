/*
 * Turns each request object into an OkHttp request, covering URL resolution, query parameters,
 * merged headers and a body chosen by the request's kind. Each request is tracked in a map of
 * running calls keyed by request ID until it ends, so cancelRequest can find it. The fallback
 * callback and the fallback file path are read from the client when addRequest runs, so they must
 * be set before the request is added. Every client shares one lazily created OkHttpClient, and
 * timeouts from HttpConfig are applied again for each call. A cancel flag on the running entry
 * suppresses late onError and onResult calls.
 */
package com.chinamobile.mcloud.base.api.patch;

import com.chinamobile.mcloud.base.api.patch.exception.TepParamErrorException;
import com.chinamobile.mcloud.base.api.patch.request.DownloadRequest;
import com.chinamobile.mcloud.base.api.patch.request.UploadRequest;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.base.request.TepCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Runs {@link Request}s over OkHttp, each on a background thread, and reports to its callback:
 * onStart, onResponseCode, then for a {@link DownloadRequest} the body is written to its file with
 * onProcess reports, for an {@link UploadRequest} the file is streamed up with onProcess reports,
 * and onResult gets the response with its body read (and inflated when gzip/deflate encoded);
 * failures go to onError, and onFinish ends every request. A relative request URL is resolved
 * against the client's base URL.
 */
public class HttpClient {
    /**
     * Created on the first client() call under the class lock. Each call derives a new client from
     * it, sharing its pools.
     */
    private static OkHttpClient shared;

    /**
     * Never null; an empty value means request URLs are used exactly as given.
     */
    private final String baseUrl;
    /**
     * Keeps insertion order. These headers go first in build, and a per-request header with the
     * same name replaces them.
     */
    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();
    /**
     * Entries are added on the caller's thread, removed on OkHttp's callback threads and removed
     * by cancelRequest, hence a concurrent map.
     */
    private final Map<String, Running> running = new ConcurrentHashMap<String, Running>();
    /**
     * Only stored and returned; nothing in the request path reads it.
     */
    private volatile int type;
    private volatile String localPath;
    private volatile McsRequest mcsRequest;
    private volatile TepCallback tepCallback;

    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void addDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    /** 1 for an upload client, 2 for a download client. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** File used by a transfer request that names none. */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** Request whose TepCallback serves a request added without a callback. */
    public void setMcsRequest(McsRequest request) {
        this.mcsRequest = request;
    }

    /** Callback for a request added without one. */
    public void setTepCallback(TepCallback callback) {
        this.tepCallback = callback;
    }

    /** Starts the request and returns its ID. */
    public String addRequest(final Request request, SimpleHttpCallback callback) {
        // Fallback chain: the explicit callback, then the client's TepCallback, then a new
        // TepCallback wrapping mcsRequest, then a default SimpleHttpCallback. cb is therefore
        // never null.
        final IHttpCallback cb = callback != null ? callback
                : tepCallback != null ? tepCallback
                : mcsRequest != null ? new TepCallback(mcsRequest) : new SimpleHttpCallback();
        final String id = request.getRequestID();
        // Fills the file only when the request names none, and localPath is read now, so a later
        // setLocalPath does not change this request.
        if (request instanceof DownloadRequest && ((DownloadRequest) request).getFileName() == null) {
            ((DownloadRequest) request).setFileName(localPath);
        }
        if (request instanceof UploadRequest && ((UploadRequest) request).getFileName() == null) {
            ((UploadRequest) request).setFileName(localPath);
        }
        // onStart runs before building, so a build failure still produces onStart, onError and
        // onFinish in that order, with no onResponseCode.
        cb.onStart(request);
        okhttp3.Request httpRequest;
        try {
            httpRequest = build(request, cb);
        } catch (Throwable e) {
            cb.onError(request, e);
            cb.onFinish(request);
            return id;
        }
        final Call call = client().newCall(httpRequest);
        final Running run = new Running(call, cb, request);
        // Registered before enqueue, so a fast failure's remove cannot run first and leave a stale
        // entry behind.
        running.put(id, run);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                running.remove(id);
                // Cancelling makes the call fail with an IOException; the flag hides that error,
                // but onFinish still runs.
                if (!run.canceled) {
                    cb.onError(request, e);
                }
                cb.onFinish(request);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // Runs before any body is read, so an exception thrown here skips the transfer
                    // and lands in the catch as onError.
                    cb.onResponseCode(request, response);
                    Response read;
                    if (request instanceof DownloadRequest) {
                        writeFile((DownloadRequest) request, response, cb);
                        // The download body has already been consumed into the file, so onResult
                        // gets the same response with an empty body.
                        read = response.newBuilder().body(ResponseBody.create(null, new byte[0])).build();
                    } else {
                        read = readBody(response);
                    }
                    // A cancel that arrives during the transfer drops the result, and onFinish
                    // still follows.
                    if (!run.canceled) {
                        cb.onResult(request, read);
                    }
                } catch (Throwable e) {
                    if (!run.canceled) {
                        cb.onError(request, e);
                    }
                } finally {
                    // Closing in finally releases the connection even after an error. The entry is
                    // removed before onFinish, so onFinish is always the last event.
                    response.close();
                    running.remove(id);
                    cb.onFinish(request);
                }
            }
        });
        // The ID returns while the call may still be running, and cancelRequest needs this ID.
        return id;
    }

    /** Stops a running request; its callback gets onCancel and no later error or result. */
    public void cancelRequest(String requestID) {
        if (requestID == null) {
            return;
        }
        // remove, not get, so a second cancel finds nothing and onCancel fires at most once from
        // here. The flag is set before call.cancel so the failure callback that cancel triggers
        // already sees it.
        Running run = running.remove(requestID);
        if (run != null) {
            run.canceled = true;
            run.callback.onCancel(run.request);
            run.call.cancel();
        }
    }

    /**
     * newBuilder shares the connection pool and dispatcher with the shared client. Timeouts are
     * read on every call, so HttpConfig changes reach later requests. The write timeout reuses the
     * read timeout.
     */
    private static synchronized OkHttpClient client() {
        if (shared == null) {
            shared = new OkHttpClient();
        }
        return shared.newBuilder()
                .connectTimeout(HttpConfig.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(HttpConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(HttpConfig.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    private okhttp3.Request build(Request request, IHttpCallback cb) throws Exception {
        HttpUrl url = HttpUrl.parse(resolve(request.getRequestUrl()));
        if (url == null) {
            throw new TepParamErrorException("bad url: " + request.getRequestUrl());
        }
        if (request.getRequestParams() != null) {
            HttpUrl.Builder ub = url.newBuilder();
            // Each entry is a name/value pair. A pair whose value is null is left out of the query
            // rather than sent empty.
            for (String[] p : request.getRequestParams().getParams()) {
                if (p[1] != null) {
                    ub.addQueryParameter(p[0], p[1]);
                }
            }
            url = ub.build();
        }
        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> e : defaultHeaders.entrySet()) {
            if (e.getValue() != null) {
                // Non-ASCII header values are accepted here instead of being rejected by OkHttp's
                // usual check.
                headers.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : request.getRequestProperties().entrySet()) {
            if (e.getValue() != null) {
                // removeAll makes a request header replace a default header of the same name
                // instead of adding a second one.
                headers.removeAll(e.getKey());
                headers.addUnsafeNonAscii(e.getKey(), e.getValue());
            }
        }
        RequestBody body = null;
        String method = request.getRequestMethod();
        // An upload uses PUT only when asked and POST otherwise; a request set to GET with a file
        // is sent as POST.
        if (request instanceof UploadRequest) {
            body = fileBody((UploadRequest) request, cb);
            if (request.isWriteWithGzip()) {
                headers.set("Content-Encoding", "gzip");
            }
            if (!"PUT".equals(method)) {
                method = "POST";
            }
        } else if (request instanceof DownloadRequest) {
            // A download is always GET. Gzip is only requested here, and writeFile decodes
            // whatever encoding the server applies.
            if (request.isWriteWithGzip()) {
                headers.set("Accept-Encoding", "gzip");
            }
            method = "GET";
        } else if (request.getBody() != null) {
            byte[] bytes = request.getBody();
            // The plain body is compressed in memory before sending, and only when gzip is set.
            if (request.isWriteWithGzip()) {
                bytes = gzip(bytes);
                headers.set("Content-Encoding", "gzip");
            }
            body = RequestBody.create(null, bytes);
        } else if ("POST".equals(method) || "PUT".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new okhttp3.Request.Builder().url(url).headers(headers.build()).method(method, body).build();
    }

    private String resolve(String url) throws TepParamErrorException {
        if (url == null) {
            throw new TepParamErrorException("request url is null");
        }
        if (url.startsWith("http://") || url.startsWith("https://") || baseUrl.length() == 0) {
            return url;
        }
        if (baseUrl.endsWith("/") && url.startsWith("/")) {
            return baseUrl + url.substring(1);
        }
        if (!baseUrl.endsWith("/") && !url.startsWith("/")) {
            return baseUrl + "/" + url;
        }
        return baseUrl + url;
    }

    private RequestBody fileBody(final UploadRequest request, final IHttpCallback cb) throws TepParamErrorException {
        final File file = request.getFileName() == null ? null : new File(request.getFileName());
        if (file == null || !file.isFile()) {
            throw new TepParamErrorException("upload file not found: " + request.getFileName());
        }
        // A negative start is treated as 0.
        final long start = Math.max(0, request.getStartPosition());
        final long total = file.length();
        final boolean gzip = request.isWriteWithGzip();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, because the compressed size is only known after
                // writing. Without gzip, a 1000-byte file started at 400 sends 600.
                return gzip ? -1 : total - start;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                InputStream in = new FileInputStream(file);
                // The gzip stream wraps the sink's stream. finish writes the trailer without
                // closing the sink.
                GZIPOutputStream zip = gzip ? new GZIPOutputStream(sink.outputStream()) : null;
                try {
                    long skipped = 0;
                    // skip can advance fewer bytes than asked, so it loops. A non-positive result
                    // stops with an error instead of looping forever.
                    while (skipped < start) {
                        long n = in.skip(start - skipped);
                        if (n <= 0) {
                            throw new IOException("cannot skip to " + start);
                        }
                        skipped += n;
                    }
                    byte[] buf = new byte[request.getSocketBufferSize()];
                    // Progress counts from start, so it reports file positions. With start 400 and
                    // a 1000-byte file, the last report is 1000 of 1000.
                    long done = start;
                    Progress progress = new Progress(cb, request, total);
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (zip != null) {
                            zip.write(buf, 0, n);
                        } else {
                            sink.write(buf, 0, n);
                        }
                        done += n;
                        progress.report(done, false);
                    }
                    if (zip != null) {
                        zip.finish();
                    }
                    // The final report ignores the interval, so the callback always sees the last
                    // position. Under gzip these are uncompressed bytes.
                    progress.report(done, true);
                } finally {
                    in.close();
                }
            }
        };
    }

    private static void writeFile(DownloadRequest request, Response response, IHttpCallback cb) throws Exception {
        if (request.getFileName() == null) {
            throw new TepParamErrorException("download file name is null");
        }
        File target = new File(request.getFileName());
        // With the temp option the data goes to name + ".tmp" and is renamed at the end, so the
        // target appears only once it is complete.
        File out = request.isUsingTempDir() ? new File(target.getPath() + ".tmp") : target;
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Resumes only if the request supports it, the server answered 206 Partial Content and
        // start is positive. For example, start 5000 with a 200 reply rewrites from 0.
        boolean resume = request.isSupportBreakpoint() && response.code() == 206 && request.getStartPosition() > 0;
        long start = resume ? request.getStartPosition() : 0;
        ResponseBody body = response.body();
        long length = body == null ? -1 : body.contentLength();
        // Total is unknown when the length is missing or the body is encoded, since the length
        // would be the compressed size. For example, start 5000 with length 3000 gives 8000.
        long total = length < 0 || isEncoded(response) ? -1 : start + length;
        RandomAccessFile file = new RandomAccessFile(out, "rw");
        InputStream in = null;
        try {
            in = body == null ? null : decoded(response, body.byteStream());
            // Truncating to start drops anything past the resume point, or the whole old file when
            // start is 0.
            file.setLength(start);
            file.seek(start);
            if (in != null) {
                byte[] buf = new byte[request.getSocketBufferSize()];
                long done = start;
                Progress progress = new Progress(cb, request, total);
                int n;
                while ((n = in.read(buf)) > 0) {
                    file.write(buf, 0, n);
                    done += n;
                    progress.report(done, false);
                }
                progress.report(done, true);
            }
        } finally {
            file.close();
            if (in != null) {
                in.close();
            }
        }
        // A failed rename throws, and the request ends in onError even though the data was
        // written.
        if (out != target && !out.renameTo(target)) {
            throw new IOException("cannot rename " + out + " to " + target);
        }
    }

    /**
     * Reads the whole decoded body into memory. Content-Encoding is removed so the header matches
     * the plain bytes, and the content type is kept.
     */
    private static Response readBody(Response response) throws IOException {
        ResponseBody body = response.body();
        byte[] bytes;
        if (body == null) {
            bytes = new byte[0];
        } else {
            InputStream in = decoded(response, body.byteStream());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        }
        MediaType type = body == null ? null : body.contentType();
        return response.newBuilder().removeHeader("Content-Encoding")
                .body(ResponseBody.create(type, bytes)).build();
    }

    /**
     * Matches only gzip and deflate, case-insensitively, the same names that decoded handles.
     */
    private static boolean isEncoded(Response response) {
        String enc = response.header("Content-Encoding");
        return "gzip".equalsIgnoreCase(enc) || "deflate".equalsIgnoreCase(enc);
    }

    private static InputStream decoded(Response response, InputStream in) throws IOException {
        String enc = response.header("Content-Encoding");
        if ("gzip".equalsIgnoreCase(enc)) {
            return new GZIPInputStream(in);
        }
        if ("deflate".equalsIgnoreCase(enc)) {
            return new InflaterInputStream(in);
        }
        return in;
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(bytes);
        zip.close();
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Bookkeeping for one in-flight call. canceled is volatile because it is set on a caller's
     * thread and read on OkHttp's callback thread.
     */
    private static final class Running {
        final Call call;
        final IHttpCallback callback;
        final Request request;
        volatile boolean canceled;

        Running(Call call, IHttpCallback callback, Request request) {
            this.call = call;
            this.callback = callback;
            this.request = request;
        }
    }

    /** Reports transfer progress at most once per HttpConfig state interval, and always at the end. */
    private static final class Progress {
        private final IHttpCallback cb;
        private final Request request;
        private final long total;
        /**
         * Starts at 0, so the first report always fires, since the current time minus 0 exceeds
         * any interval.
         */
        private long last;

        Progress(IHttpCallback cb, Request request, long total) {
            this.cb = cb;
            this.request = request;
            this.total = total;
        }

        void report(long done, boolean end) {
            long now = System.currentTimeMillis();
            if (end || now - last >= HttpConfig.getStateUpdateInterval()) {
                last = now;
                // With an unknown total, the bytes done stand in for it; for example, 3000 bytes
                // gives onProcess(request, 3000, 3000).
                cb.onProcess(request, total < 0 ? done : total, done);
            }
        }
    }
}
