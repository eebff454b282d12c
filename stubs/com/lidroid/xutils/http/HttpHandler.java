// Stand-in for xUtils 2 HttpHandler (com.lidroid.xutils), which is not served here: runs one request over
// HttpURLConnection on a background thread and posts the callbacks to the main Looper; cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT = 15 * 1000;
    private static final long RATE_MS = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod mMethod;
    private final String mUrl;
    private final RequestParams mParams;
    private final RequestCallBack<T> mCallBack;
    private final String mTarget;
    private final boolean mAutoResume;
    private final boolean mAutoRename;

    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;
    private long mLastUpdate;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack,
                       String target, boolean autoResume, boolean autoRename) {
        mMethod = method;
        mUrl = url;
        mParams = params;
        mCallBack = callBack;
        mTarget = target;
        mAutoResume = autoResume;
        mAutoRename = autoRename;
    }

    /** Stops the request; no callback is delivered after this. */
    public void cancel() {
        mCancelled = true;
        HttpURLConnection c = mConnection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onStart();
            }
        });
        try {
            final ResponseInfo<T> info = request();
            if (info != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.onSuccess(info);
                    }
                });
            }
        } catch (HttpException e) {
            fail(e);
        } catch (IOException | RuntimeException e) {
            fail(new HttpException(e));
        }
    }

    @SuppressWarnings("unchecked")
    private ResponseInfo<T> request() throws IOException, HttpException {
        File file = mTarget == null ? null : new File(mTarget);
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        mConnection = conn;
        if (mCancelled) {
            return null;
        }
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(mMethod.name());
            if (file != null && mAutoResume && file.isFile() && file.length() > 0) {
                conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
            }
            String form = mParams == null ? null : mParams.toForm();
            if (form != null && mMethod != HttpRequest.HttpMethod.GET) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                throw new HttpException(code, "maybe the file has downloaded completely");
            }
            if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            }
            long length = conn.getContentLengthLong();
            ResponseInfo<T> info = new ResponseInfo<T>(length);
            InputStream in = conn.getInputStream();
            try {
                if (file == null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (!copy(in, out, 0, length)) {
                        return null;
                    }
                    info.result = (T) new String(out.toByteArray(), charset(conn.getContentType()));
                } else {
                    // append only when the server really sent the rest (206 Partial Content)
                    boolean resume = code == HttpURLConnection.HTTP_PARTIAL;
                    long start = resume ? file.length() : 0;
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file, resume);
                    try {
                        if (!copy(in, out, start, length + start)) {
                            return null;
                        }
                    } finally {
                        out.close();
                    }
                    info.result = (T) rename(file, conn.getHeaderField("Content-Disposition"));
                }
            } finally {
                in.close();
            }
            return info;
        } finally {
            conn.disconnect();
        }
    }

    private boolean copy(InputStream in, OutputStream out, long current, long total) throws IOException {
        progress(total, current, true);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            if (mCancelled) {
                return false;
            }
            out.write(buf, 0, n);
            current += n;
            progress(total, current, false);
        }
        progress(total, current, true);
        return !mCancelled;
    }

    private void progress(final long total, final long current, boolean force) {
        long now = System.nanoTime() / 1000000;
        if (!force && now - mLastUpdate < RATE_MS) {
            return;
        }
        mLastUpdate = now;
        post(new Runnable() {
            @Override
            public void run() {
                // Progress is always reported as download; unlike xUtils, this stub never reports
                // upload progress with isUploading true.
                mCallBack.onLoading(total, current, false);
            }
        });
    }

    private File rename(File file, String disposition) {
        String name = mAutoRename ? fileName(disposition) : null;
        if (name == null || name.isEmpty()) {
            return file;
        }
        File to = new File(file.getParent(), name);
        while (to.exists()) {
            to = new File(file.getParent(), System.currentTimeMillis() + name);
        }
        return file.renameTo(to) ? to : file;
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("filename=")) {
                String v = p.substring("filename=".length()).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    return p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(final Runnable r) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    r.run();
                }
            }
        });
    }
}
