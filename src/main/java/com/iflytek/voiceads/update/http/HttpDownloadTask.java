/*
 * Runs one HTTP transfer on its own background thread and reports it to an HttpTransListener: a
 * GET download that can resume from an offset, or a POST upload. download or upload stores the
 * request fields and starts the thread; run then builds the client and request, executes it,
 * follows up to 20 redirects by rebuilding the request, checks status and length, calls onStart,
 * and streams the body to onData chunk by chunk. A volatile cancelled flag, set from any thread by
 * cancel, is polled between blocking steps and aborts the request. When run ends, its finally
 * block releases the wake lock, shuts the connection manager down, and makes one callback:
 * onCancel, onFinish or onError.
 */
package com.iflytek.voiceads.update.http;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Each instance holds the state of a single transfer: fields are written by download or upload on
 * the caller's thread, then read and updated by run.
 */
final class HttpDownloadTask extends Thread {
    /**
     * Replaced by the resolved Location on every redirect, so onStart receives the final address
     * rather than the first one.
     */
    private String url;
    /**
     * createRequest reads 1 as GET, 2 as a POST of postData, and any other value as a POST of
     * uploadFile's contents.
     */
    private int requestType;
    /**
     * Volatile so that a cancel call from another thread is seen by run, which checks it before
     * and after each blocking call.
     */
    private volatile boolean cancelled;
    private byte[] postData;
    private File uploadFile;
    /**
     * Since shouldRetry pre-increments retryCount from 0 to 1 before comparing, 1 < 0 is false and
     * every failure ends the transfer at once.
     */
    private int maxRetries = 0;// 本地重试0次
    /**
     * Length of the single read buffer that run allocates; the same array is handed to onData on
     * every chunk.
     */
    private int bufferSize;
    /**
     * Bytes the caller already holds; when positive, createRequest sends a Range header from this
     * offset and run expects 206 instead of 200.
     */
    private long downloadedLength;
    /**
     * Reset by download and upload, incremented by each shouldRetry call.
     */
    private int retryCount;
    /**
     * Pause in milliseconds before a retry attempt.
     */
    private int retryDelay = 1000;
    /**
     * Counts redirects across the whole transfer; the 21st fails with status 801705.
     */
    private int redirectCount;
    /**
     * Created at the start of run and shut down and cleared in its finally block.
     */
    private HttpClient httpClient;
    /**
     * Rebuilt by createRequest for the first attempt and after each redirect; aborted on every
     * failure, cancel or finish path.
     */
    private HttpRequestBase request;
    private Context context;
    private HttpTransListener listener;
    /**
     * Sent as If-Match only together with a Range header, so it only applies when resuming.
     */
    private String etag;
    /**
     * Applied in createHttpClient only when non-null, for any host and realm.
     */
    private Credentials credentials;
    private HttpHost proxy;

    /**
     * The listener is required because run reports every outcome through it; a null context is
     * allowed and only skips the wake lock.
     */
    public HttpDownloadTask(Context ctx, HttpTransListener listener) {
        context = ctx;
        this.listener = listener;
        if (this.listener == null) throw new NullPointerException(
                "the OnHttpTransListener object can not be null");
    }

    /**
     * Lower-cases a Content-Type value and strips its parameters, e.g. " Text/HTML; charset=UTF-8"
     * becomes "text/html". A null input fails at trim, and the NullPointerException is turned into
     * a null result.
     */
    private String parseContentType(String contentType) {
        try {
            // Locale.ENGLISH keeps the lower-casing independent of the device's language settings.
            String eType = contentType.trim().
                    toLowerCase(Locale.ENGLISH);
            int index = eType.indexOf(';');
            if (index != -1)
                eType = eType.substring(0, index);
            return eType;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * A Thread can be started only once: while it is alive the call just leaves the updated fields
     * for it, and after run has ended start throws IllegalThreadStateException.
     */
    private void ensureStarted() {
        if (!isAlive()) start();
    }

    /**
     * Builds a fresh client with 20-second connect and read timeouts and automatic redirects
     * turned off, so run sees 3xx responses and counts them itself. Always returns 0, a status in
     * the same form as createRequest.
     */
    private int createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // 关闭过期连接检测器
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 连接超时20秒
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        // 每次读取数据超时20秒
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        // 读取数据缓冲大小为8K
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // 关闭302自动重定向
        HttpClientParams.setRedirecting(params, false);
        // 设置UA
        HttpProtocolParams.setUserAgent(params, "Android/SpeechService");
        // Only http on port 80 and https on port 443 are registered, so URLs with other schemes
        // fail when the request is executed.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // HTTP 使用 plain socket 工厂
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // HTTPS使用SSL套接字层分类
        schemeRegistry.register(
                new Scheme("https",
                        SSLSocketFactory.getSocketFactory(), 443));
        // The thread-safe manager's pooled connections are closed by the shutdown call in run's
        // finally block.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        DefaultHttpClient client;
        client = new DefaultHttpClient(cm, params);
        // 设置代理
        if (proxy != null) client.getParams().setParameter("http.route.default-proxy", proxy);
        // AuthScope.ANY offers these credentials to whichever host or proxy sends an
        // authentication challenge.
        if (credentials != null) client.getCredentialsProvider()
                .setCredentials(AuthScope.ANY, credentials);
        httpClient = client;
        return 0;
    }

    /**
     * Builds a new request from the current url, and is called once before the loop and again
     * after each redirect. Returns 0, or 801812 when uploadFile cannot be opened; request keeps
     * its previous value in that case.
     */
    private int createRequest() {
        HttpRequestBase hrb;
        if (requestType == 1) {
            HttpGet request;
            request = new HttpGet(url);
            if (downloadedLength > 0) {
                if (etag != null) request.addHeader("If-Match", etag);
                // With downloadedLength 1000 the header reads "bytes=1000-", asking for everything
                // from offset 1000 to the end.
                request.addHeader("Range", "bytes="
                        + downloadedLength + "-");
            }
            hrb = request;
        } else {
            HttpPost request = new HttpPost(url);
            HttpEntity entity;
            try {
                if (requestType == 2) {
                    entity = new ByteArrayEntity(postData);
                } else {
                    // Chunking is turned off so that the file's length is sent as Content-Length
                    // instead of chunked encoding.
                    entity = new InputStreamEntity(new FileInputStream(uploadFile),
                            uploadFile.length());
                    ((InputStreamEntity) entity).setContentType("application/x-gzip");
                    ((InputStreamEntity) entity).setChunked(false);
                }
            } catch (FileNotFoundException fnfe) {
                return 801812;
            }
            request.setEntity(entity);
            hrb = request;
        }
        request = hrb;
        return 0;
    }

    /**
     * Pre-increments retryCount before comparing; with maxRetries 3 the counts 1 and 2 retry and 3
     * stops, giving two retries after the first failure. An interrupted sleep is printed and still
     * counts as a retry.
     */
    private boolean shouldRetry() {
        if (++retryCount < maxRetries) {
            try {
                sleep(retryDelay);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            return true;
        } else
            return false;
    }

    /**
     * Only sets the flag; a read already blocked ends when data arrives or the 20-second socket
     * timeout fires.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Resets the retry and redirect counters so each call starts with a fresh budget, then starts
     * the thread if it is not running.
     */
    public void download(String url, long downloadedLength, String etag,
                         int bufferSize) {
        requestType = 1;
        this.url = url;
        this.bufferSize = bufferSize;
        this.downloadedLength = downloadedLength;
        retryCount = 0;
        redirectCount = 0;
        this.etag = etag;
        ensureStarted();
    }

    /**
     * Posts the given bytes as the request body; the response is still checked and streamed to the
     * listener like a download.
     */
    public void upload(String url, byte[] post, int bufferSize) {
        requestType = 2;
        this.url = url;
        this.bufferSize = bufferSize;
        this.postData = post;
        retryCount = 0;
        redirectCount = 0;
        ensureStarted();
    }

    public void run() {
        // 设置线程优先级为后台下载
        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // A wake lock is acquired only when a context was given, and released in the finally
        // block.
        PowerManager.WakeLock wakeLock = null;
        // Holds the most recent retryable or callback error; it becomes the reported status if a
        // Throwable escapes, and is set to 0 only on a complete body.
        int errorCode = -1;
        String message = null;
        // Final result for the listener: 0 means onFinish, any other value goes to onError with
        // message.
        int status = -1;
        try {
            int len;
            byte[] buffer = new byte[bufferSize];
            // Starts at the resumed offset and grows by each chunk the listener accepts; compared
            // with the expected total when the stream ends.
            long currentPosition = downloadedLength;
            // 创建WakeLock电源管理锁
            if (context != null) {
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "Android/SpeechService_HTTP");
                wakeLock.acquire();
            }
            // message is set before each step so that a nonzero status from it is reported with
            // matching text.
            message = "create http client instance error";
            status = createHttpClient();
            if (status == 0) {
                message = "create http request instance error";
                status = createRequest();
                if (status == 0) {
                    // Each pass is one attempt: continue retries or follows a redirect with the
                    // rebuilt request, and break ends the transfer with status as set.
                    while (!cancelled) {
                        message = null;
                        status = 0;
                        HttpResponse response;
                        try {
                            // 发起请求
                            response = httpClient.execute(request);
                        } catch (IllegalArgumentException iae) {
                            message = iae.getMessage();
                            // Aborting releases the connection before the next attempt or the
                            // final report.
                            request.abort();
                            if (shouldRetry()) {
                                errorCode = 801701;
                                continue;
                            } else {
                                status = 801701;
                                break;
                            }
                        } catch (IOException ioe) {
                            message = ioe.getMessage();
                            request.abort();
                            if (shouldRetry()) {
                                errorCode = 801702;
                                continue;
                            } else {
                                status = 801702;
                                break;
                            }
                        }
                        if (cancelled) {
                            // 如果发现取消，则退出while循环，释放资源
                            request.abort();
                            break;
                        }

                        // Decides which success code is expected: 206 when resuming, 200
                        // otherwise.
                        boolean partialContent = (downloadedLength > 0);
                        int code = response.getStatusLine().getStatusCode();
                        // 301, 302, 303 and 307 are followed by hand, since the client's automatic
                        // redirects were turned off.
                        if (code == HttpStatus.SC_MOVED_PERMANENTLY ||
                                code == HttpStatus.SC_MOVED_TEMPORARILY ||
                                code == HttpStatus.SC_SEE_OTHER ||
                                code == HttpStatus.SC_TEMPORARY_REDIRECT) {
                            redirectCount++;
                            if (redirectCount > 20) {
                                request.abort();
                                message = "redirection exceeds max of 20";
                                status = 801705;
                                break;
                            } else {
                                Header location = response
                                        .getFirstHeader("Location");
                                if (location != null) {
                                    try {
                                        URI base = new URI(url);
                                        URI loc = new URI(location.getValue());
                                        URI redirectUri = base.resolve(loc);
                                        url = redirectUri.toString();
                                    } catch (URISyntaxException use) {
                                        message = use.getMessage();
                                        request.abort();
                                        status = 801703;
                                        break;
                                    }
                                } else {
                                    request.abort();
                                    message = "redirection location is null";
                                    status = 801703;
                                    break;
                                }
                                // Aborting discards the redirect response so its connection is
                                // freed before the new request is sent.
                                request.abort();
                                // The rebuilt request keeps the same method and body, so a POST is
                                // sent again as a POST to the new address.
                                status = createRequest();
                                if (status != 0) {
                                    message = "create http request instance error";
                                    break;
                                } else {
                                    message = null;
                                    continue;
                                }
                            }
                        } else {
                            message = null;
                            // 如果GET成功，则会收到200或206状态码
                            // 如果返回200，则说明服务器不支持断点续传
                            long contentLen;
                            // A resumed GET that gets 200, or a fresh one that gets 206, falls to
                            // the else branch and is reported with the HTTP code as its status.
                            if ((!partialContent && code == HttpStatus.SC_OK) ||
                                    (partialContent && code == HttpStatus.SC_PARTIAL_CONTENT)) {
                                Header disposition = response.
                                        getFirstHeader("Content-Disposition");
                                String eDisposition = disposition != null ? disposition.getValue() : null;
                                Header location = response
                                        .getFirstHeader("Content-Location");
                                String eLocation = location != null ? location.getValue() : null;
                                Header type = response
                                        .getFirstHeader("Content-Type");
                                String eType = type != null ? parseContentType(type
                                        .getValue()) : null;
                                Header contentLength = response
                                        .getFirstHeader("Content-Length");
                                String eContentLength = contentLength != null ? contentLength
                                        .getValue() : null;
                                Header etag = response.getFirstHeader("ETag");
                                String eETag = etag != null ? etag.getValue() : null;
                                // contentLen is the total size, not the remaining size: with 1000
                                // bytes already held and Content-Length 500, onStart receives
                                // 1500. A non-numeric Content-Length throws NumberFormatException,
                                // which leaves run through the outer catch.
                                contentLen = 0;
                                // 获取HTTP流长度
                                if (eContentLength != null) contentLen = Long
                                        .parseLong(eContentLength);
                                // 续传下载
                                if (currentPosition > 0) contentLen += currentPosition;
                                // A fresh download without a Content-Length ends here with 801703,
                                // because contentLen stays 0.
                                if (contentLen > 0) {
                                    if (!cancelled) {
                                        int status2;
                                        // The listener returns 0 to accept the transfer; any other
                                        // value becomes the status, with its text taken from
                                        // getErrorMessage.
                                        status2 = listener.onStart(contentLen, eType,
                                                url, eETag, eDisposition,
                                                eLocation);
                                        if (cancelled) {
                                            request.abort();
                                            break;
                                        } else if (status2 != 0) {
                                            errorCode = status2;
                                            message = listener.getErrorMessage();
                                            request.abort();
                                            status = status2;
                                            break;
                                        }
                                    } else {
                                        request.abort();
                                        message = null;
                                        break;
                                    }
                                } else {
                                    status = 801703;
                                    message = "http content length is not positive";
                                    request.abort();
                                    break;
                                }
                            } else {
                                message = "http status error, please look in relevent RFCs";
                                request.abort();
                                if (shouldRetry()) {
                                    errorCode = code;
                                    continue;
                                } else {
                                    status = code;
                                    break;
                                }
                            }

                            InputStream is = null;
                            // 获取IO流
                            try {
                                is = response.getEntity().getContent();
                                if (cancelled) request.abort();
                                else {
                                    // 循环读取数据
                                    while (true) {
                                        // read blocks for up to the 20-second socket timeout; a
                                        // timeout raises an IOException that ends in the catch
                                        // below.
                                        len = is.read(buffer);
                                        // 取消，则退出while循环，释放资源。
                                        if (cancelled) {
                                            request.abort();
                                            message = null;
                                            break;
                                        }
                                        if (len == -1) {
                                            // 判断接收到的文件内容和服务器报告的文件长度是否一致
                                            if (currentPosition != contentLen) {
                                                errorCode = 801703;
                                                request.abort();
                                                message = "http content length and downloaded length is not valid";
                                            } else {
                                                message = null;
                                                errorCode = 0;
                                            }
                                            break;
                                        }
                                        // 下载内容
                                        int result = listener.onData(buffer, len);
                                        if (result != 0) {
                                            // A refusal that comes while cancelled is treated as a
                                            // cancellation, leaving message null for onCancel.
                                            if (cancelled) {
                                                message = null;
                                            } else {
                                                errorCode = result;
                                                message = listener.getErrorMessage();
                                            }
                                            request.abort();
                                            break;
                                        }
                                        currentPosition += len;
                                        // 如果是用户取消，则退出while循环，释放资源。
                                        if (cancelled) {
                                            request.abort();
                                            message = null;
                                            break;
                                        }
                                    }
                                }
                                // Every exit of the read loop ends the transfer; status is 0 only
                                // when the whole body was received, and a cancelled run reports
                                // through onCancel whatever errorCode holds.
                                status = errorCode;
                                break;
                            } catch (IOException ioe) {
                                // A stream failure is reported as 801702 once shouldRetry gives
                                // up.
                                message = ioe.getMessage();
                                request.abort();
                                if (shouldRetry()) {
                                    errorCode = 801702;
                                    continue;
                                } else {
                                    status = 801702;
                                    break;
                                }
                            } finally {
                                // 释放IO流
                                if (is != null) {
                                    try {
                                        // Closing the stream is best-effort; a failure here does
                                        // not change the reported result.
                                        is.close();
                                    } catch (IOException ioe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // 出现异常时以最近一次错误码回调，然后继续抛出
            status = errorCode;
            // The reported status falls back to the last recorded error, so with no earlier error
            // onError receives -1 and a null message.
            message = null;
            // Rethrowing lets the exception end the thread after the finally block has released
            // resources and notified the listener.
            throw t;
        } finally {
            // 释放WakeLock电源管理锁
            if (wakeLock != null) wakeLock.release();
            // 释放网络驱动
            if (httpClient != null) {
                // Shutting the manager down closes every pooled connection; clearing the field
                // makes the client unusable after run.
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
            try {
                // Exceptions from the listener callbacks are caught and printed so they cannot
                // escape this finally block.
                if (cancelled) listener.onCancel();
                else {
                    if (status == 0) listener.onFinish();
                    else listener.onError(status, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
