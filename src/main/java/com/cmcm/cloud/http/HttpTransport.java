/*
 * Sends uploads, requests and downloads through one lazily built, process-wide Apache HttpClient
 * and turns each outcome into an int result code where 0 means success. send wraps a stream into a
 * PUT and receive attaches an optional request stream, and both then call the inherited execute;
 * save calls execute and writes the response stream to a file, retrying failed writes.
 * receiveWithProgress is the attempt loop: each pass it rebuilds the request, backs off, executes,
 * follows at most one redirect and maps statuses and exceptions to codes. Progress goes to a
 * TaskDispatcher through reportStep, and setSslVerify swaps the https scheme on the shared client
 * once that client exists.
 */
package com.cmcm.cloud.http;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.cmcm.cloud.common.util.FileTransfer;
import com.cmcm.cloud.common.util.IoUtils;
import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.transfer.task.ProgressListener;
import com.cmcm.cloud.net.data.response.HttpHeaderHolder;
import com.cmcm.cloud.net.transfer.response.HttpResponseBody;
import com.cmcm.cloud.net.request.FileTransportRequest;
import com.cmcm.cloud.net.request.HttpRequest;
import com.cmcm.cloud.net.request.RawRequest;
import com.cmcm.cloud.net.stream.ClientStream;
import com.cmcm.cloud.net.stream.MarkableInputStream;
import com.cmcm.cloud.net.stream.ProgressInputStream;
import com.cmcm.cloud.net.entity.StreamEntity;
import com.cmcm.cloud.net.transfer.TaskDispatcher;
import com.cmcm.cloud.net.transfer.TransferTask;
import com.cmcm.cloud.transfer.ETagParser;
import com.cmcm.cloud.transfer.EntityReader;
import com.cmcm.cloud.transfer.TransferResult;

/**
 * 跟服务器通讯，收发包
 */
public class HttpTransport extends HttpRequestSender {
    /**
     * Shared by every instance and also handed to ClientStream in save; it is assigned only in
     * getHttpClient while null, so once built it is never replaced.
     */
    private static HttpClient httpClient = null;

    // SSL
    private static Scheme defaultScheme = null;

    /**
     * Both https schemes are built in createHttpClient. defaultScheme is registered there, and
     * trustAllScheme is registered only when setSslVerify(false) swaps it in. Either can stay null
     * if client setup throws before reaching it, and setSslVerify then returns early.
     */
    private static Scheme trustAllScheme = null;

    protected HttpTransport() {
    }

    public static HttpTransport create() {
        return new HttpTransport();
    }

    /**
     * Packs a step into a throwaway TransferTask with id 0: the step goes in the chunk-size field
     * and the result code in the index field. A null dispatcher makes this a no-op. The steps used
     * here are 2 at start, 8 on failure, and 4 (or 128 for a REPAIRED result) on success.
     */
    private void reportStep(TaskDispatcher dispatcher, int step, int resultCode) {
        if (dispatcher != null) {
            TransferTask task = new TransferTask(0);
            task.setChunkSize(step);
            task.setIndex(resultCode);
            dispatcher.dispatch(task);
        }
    }

    /**
     * Drains the response body so the pooled connection is released before a redirect or retry
     * reuses the client. A failure to drain is logged and swallowed, so the caller still goes on
     * to the next pass.
     */
    private static void consumeQuietly(HttpResponse httpResponse) {
        HttpEntity responseEntity = httpResponse.getEntity();
        if (responseEntity != null) {
            try {
                responseEntity.consumeContent();
            } catch (IOException e) {
                LogUtils.logWarn(LogModule.network, "consumeContent fail " + LogUtils.formatException(e));
            }
        }
    }

    /**
     * Rewinds the request stream to its mark before another attempt; a null stream is a no-op. If
     * the stream cannot mark, or if reset fails, it throws a RuntimeException that carries the
     * original failure as its cause, and receiveWithProgress catches and logs it.
     */
    private void resetStream(HttpRequest request, Exception originalException) {
        if (request.getStream() != null) {
            if (request.getStream().markSupported()) {
                try {
                    request.getStream().reset();
                } catch (IOException ioe) {
                    throw new RuntimeException("Encountered an exception and couldn't reset the stream to retry", originalException);
                }
            } else {
                throw new RuntimeException("Encountered an exception and stream is not resettable", originalException);
            }
        }
    }

    /**
     * Holds the class lock, as getHttpClient does, so it cannot interleave with client creation.
     * It does nothing before the client and both schemes exist, or when BackupEndpoints.enabled
     * already equals the requested state. Otherwise it unregisters one https scheme and registers
     * the other under the same name, then records the new state in that flag. Any failure is
     * logged, not thrown.
     */
    public static synchronized void setSslVerify(boolean verify) {
        if (httpClient == null || verify == BackupEndpoints.enabled || defaultScheme == null || trustAllScheme == null || httpClient.getConnectionManager() == null) {
            return;
        }

        try {
            SchemeRegistry schemeRegistry = httpClient.getConnectionManager().getSchemeRegistry();
            if (schemeRegistry != null) {
                if (verify) {
                    schemeRegistry.unregister(trustAllScheme.getName());
                    schemeRegistry.register(defaultScheme);
                    BackupEndpoints.enabled = true;
                } else {
                    schemeRegistry.unregister(defaultScheme.getName());
                    schemeRegistry.register(trustAllScheme);
                    BackupEndpoints.enabled = false;
                }
            }

        } catch (Exception e) {
            LogUtils.logWarn(LogModule.network, "toggleSSLVerify fail " + LogUtils.formatException(e));
        }
    }

    /**
     * Checks three gates in order: the attempt count must be within the BackupEndpoints limit, the
     * request entity must be repeatable, and then the raw request's own policy decides for this
     * exception and code. A non-repeatable entity means its bytes cannot be sent again.
     */
    private boolean shouldRetry(HttpRequest request, int exceptionsCount, Exception exception, int errorCode) {
        if (!BackupEndpoints.isWithinLimit(request, exceptionsCount)) {
            return false;
        }

        HttpRequestBase requestBase = request.getRequestBase();
        // 当使用不可重复的InputStream时，不应执行重试
        if (requestBase instanceof HttpEntityEnclosingRequest) {
            HttpEntity e = ((HttpEntityEnclosingRequest) requestBase).getEntity();
            if (e != null && !e.isRepeatable()) {
                return false;
            }
        }

        return request.getRawRequest().shouldRetry(exception, errorCode);
    }

    /**
     * Pool waits are limited to 5 s, connects to 15 s and reads to 60 s; the pool allows 200
     * connections in total and 50 per route. Redirects are turned off because receiveWithProgress
     * follows Location itself. If any SSL or pool setup step throws, it falls back to a plain
     * DefaultHttpClient, which does not use these params or LimitedConnManager.
     */
    private static HttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // 设置从连接池获取连接的超时时间
        ConnManagerParams.setTimeout(params, 5 * 1000);
        // 设置连接池中最多连接数量
        ConnManagerParams.setMaxTotalConnections(params, 200);
        // 设置每路由到服务器连接中最多连接数量
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(50));
        // 设置SO_TIMEOUT
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        // 设置Socket连接TIMEOUT
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
        // 设置是否Socket设置staleCheck,如果是日志中报connReset，再改为true
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // 设置是否Socket使用无延迟算法,对流量有一定的影响，视类型而定, 如果发json post,跟为false，gzip类型的为true，加速性能
        HttpConnectionParams.setTcpNoDelay(params, true);
        // 将缓冲大小设置为8KB
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);
        // Without Expect: 100-continue, the PUT body is sent at once instead of waiting for an
        // interim reply from the server.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        // 不自动处理重定向
        HttpClientParams.setRedirecting(params, false);

        DefaultHttpClient sslClient = null;
        // 使用线程安全的连接管理来创建HttpClient
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; loading with null creates it empty.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
            // TrustAllSocketFactory.createSocket(Socket, ...) calls this verifier on every layered
            // socket.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            // 支持HTTP和HTTPS
            trustAllScheme = new Scheme("https", sf, 443);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain http on port 80 is always registered; only the https entry is ever swapped.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

            // https starts out on the library's default SSL socket factory; setSslVerify(false)
            // later replaces it under the same scheme name.
            defaultScheme = new Scheme("https", socketFactory, 443);
            schemeRegistry.register(defaultScheme);

            // The pool manager reads the limits set in params, and KeepAliveHttpClient supplies
            // the keep-alive and reuse strategies.
            LimitedConnManager connManager = new LimitedConnManager(params, schemeRegistry);
            sslClient = new KeepAliveHttpClient(connManager, params);
        } catch (Exception e) {
            sslClient = new DefaultHttpClient();
            LogUtils.logWarn(LogModule.network, "createHttpClient Exception " + LogUtils.formatException(e));
        }

        // The interceptors are added on both the normal path and the fallback path.
        RequestInterceptor requestInterceptor = new RequestInterceptor();
        sslClient.addRequestInterceptor(requestInterceptor);

        ResponseInterceptor responseInterceptor = new ResponseInterceptor();
        sslClient.addResponseInterceptor(responseInterceptor);

        return sslClient;
    }

    /**
     * The lazy singleton is guarded by the class lock, so concurrent first calls still build only
     * one client.
     */
    private synchronized static HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        return httpClient;
    }

    /**
     * Uploads the raw request's stream as a PUT. It returns -100100 for a null request or an empty
     * URL, and -100400 when there is a URL but no stream. Otherwise it returns execute's code and
     * reports step 4 or 8 to match.
     */
    @Override
    public int send(RawRequest request, HttpResponseBody response) {
        int resultCode = -100100;
        if (request != null) {
            TaskDispatcher dispatcher = TaskDispatcher.wrap(request.getTask());
            reportStep(dispatcher, 2, 0);
            InputStream inputStream = request.getStream();
            String url = request.getUrl();
            if (TextUtils.isEmpty(url)) {
                // The stream is closed here because no request will read it; a close failure is
                // only logged.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LogUtils.logWarn(LogModule.network, "putDatas IOException " + LogUtils.formatException(e) + " resultCode=" + -1);
                }
                resultCode = -100100;
                reportStep(dispatcher, 8, resultCode);
            } else if (!TextUtils.isEmpty(url) && inputStream == null) {
                LogUtils.logWarn(LogModule.network, "仅文件内容为空，实质上是文件打开失败");
                resultCode = -100400;
                reportStep(dispatcher, 8, resultCode);
            } else {
                HttpRequest httpRequest = createRequest(request, HttpMethod.PUT);
                Map<String, String> reqHeaders = request.getHeaders();
                // Caller headers are copied one by one onto the PUT; a null or empty map adds
                // nothing.
                if (reqHeaders != null && !reqHeaders.isEmpty()) {
                    for (String key : reqHeaders.keySet()) {
                        httpRequest.addHeader(key, reqHeaders.get(key));
                    }
                }
                httpRequest.setUrl(url);
                HttpHeaderHolder headerHolder = new HttpHeaderHolder();
                // -1 means the length is unknown, so no Content-Length goes into the holder.
                if (request.getContentLength() != -1) {
                    headerHolder.setContentLength(request.getContentLength());
                }

                if (request.getContentType() == null) {
                    headerHolder.setContentType("application/octet-stream");
                }

                BackupEndpoints.addHeaders(httpRequest, headerHolder);

                InputStream wrapperedInputStream = request.getStream();
                // Progress reporting wraps the raw stream first. The mark-capable wrapper goes
                // outermost, with a 131072-byte limit, and only when the stream cannot mark by
                // itself.
                if (dispatcher != null) {
                    wrapperedInputStream = new ProgressInputStream(wrapperedInputStream, dispatcher);
                }
                // 包装成MarkableInputStream，重试时可用
                int markLimit = 131072;
                if (!wrapperedInputStream.markSupported()) {
                    wrapperedInputStream = new MarkableInputStream(wrapperedInputStream, markLimit);
                }

                // 包装成StreamEntity
                StreamEntity requestEntity = new StreamEntity(wrapperedInputStream, httpRequest);
                httpRequest.setEntity(requestEntity);
                httpRequest.setContentLength(request.getContentLength());

                // The entity is closed whatever execute returns, so the source stream is released
                // on both success and failure.
                resultCode = execute(httpRequest, response);

                // 退出时，尽量主动调用close
                IoUtils.closeQuietly(requestEntity);
                if (resultCode == 0) {
                    reportStep(dispatcher, 4, resultCode);
                } else {
                    reportStep(dispatcher, 8, resultCode);
                }
            }
        }

        return resultCode;
    }

    /**
     * Unlike send, it reports step 8 only for an empty URL, and reports nothing after a cancel or
     * after execute. A null request stream is allowed and simply leaves no entity on the request.
     */
    @Override
    public int receive(HttpRequest request, HttpResponseBody response) {
        TaskDispatcher dispatcher = TaskDispatcher.wrap(request.getRawRequest().getTask());
        reportStep(dispatcher, 2, 0);
        int resultCode = 0;
        String url = request.getUrl();
        InputStream inputStream = request.getStream();
        if (TextUtils.isEmpty(url)) {
            LogUtils.logWarn(LogModule.network, "postDatas url or inputStream is empty");
            resultCode = -100100;
            reportStep(dispatcher, 8, resultCode);
        } else {
            // The same progress and mark wrapping as in send is applied, but only when a body
            // stream is present.
            if (inputStream != null) {
                if (dispatcher != null) {
                    inputStream = new ProgressInputStream(inputStream, dispatcher);
                }

                // 包装成MarkableInputStream，重试时可用
                int markLimit = 131072;
                if (!inputStream.markSupported()) {
                    inputStream = new MarkableInputStream(inputStream, markLimit);
                }

                // 包装成StreamEntity
                StreamEntity requestEntity = new StreamEntity(inputStream, request);
                request.setEntity(requestEntity);
            }

            // Cancellation is checked once before sending and yields -100108 without calling
            // execute.
            if (request.getRawRequest().isCancelled()) {
                resultCode = -100108;
                LogUtils.logWarn(LogModule.network, "postDatas user cancel resultCode=" + resultCode);
            } else {
                resultCode = execute(request, response);
            }
        }

        return resultCode;
    }

    /**
     * Attempt loop. It returns -200110 for null arguments and -200100 when the request, client or
     * response is null. It returns -100108 when a cancel is seen at any check, 0 on a success
     * status, and otherwise a code mapped from the final status or exception.
     */
    @Override
    public int receiveWithProgress(HttpRequest request, HttpResponseBody response, ProgressListener progress) {
        if (response == null || request == null) {
            LogUtils.logWarn(LogModule.network, "invokeHttpRequest param error");
            return -200110;
        }

        boolean gotFinalResponse = false;
        int responseCode = -100000;
        // Counts every pass, including passes after a redirect or an error status, so the first
        // attempt is 1; backoff, stream reset and retry limits all key off it.
        int exceptionCount = 0;
        int statusCode = 0;
        URI redirectedUri = null;
        HttpClient client = null;
        int redirectCount = 0;

        // start is reset at the top of every pass, so the final report times only the last
        // attempt.
        long start = System.currentTimeMillis();

        // Snapshots of the caller's headers and params are restored before passes 2 and later, so
        // each rebuilt request starts from the original values.
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, String> origheaders = new LinkedHashMap(request.getHeaders());
        Map<String, Object> origparams = new HashMap<String, Object>(request.getParams());

        HttpRequestCreator creator = new HttpRequestCreator();

        HttpEntity entity = null;
        RuntimeException savedException = null;

        while (!gotFinalResponse) {
            start = System.currentTimeMillis();
            exceptionCount++;

            if (exceptionCount > 1) {
                request.setHeaders(origheaders);
                request.setParams(origparams);
                LogUtils.logInfo(LogModule.network, "网络重试 " + exceptionCount);
            }

            try {
                // A null request from the creator ends at once with -200100; that case is not
                // retried.
                HttpRequestBase httpReuqest = creator.create(request, progress);
                if (httpReuqest == null) {
                    responseCode = -200100;
                    LogUtils.logWarn(LogModule.network, "invokeHttpRequest httpReuqest is null");
                    BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", -200100, "httpRequest null", request.getUrl());
                    return responseCode;
                }

                request.setRequestBase(httpReuqest);

                // After a redirect, the freshly built request is pointed at the Location taken on
                // the previous pass.
                if (redirectedUri != null) {
                    httpReuqest.setURI(redirectedUri);
                }

                if (httpReuqest instanceof HttpEntityEnclosingRequest) {
                    entity = ((HttpEntityEnclosingRequest) httpReuqest).getEntity();
                }

                // 重试前按次数指数退避
                if (exceptionCount > 1) {
                    // The sleep is 2^n × 200 ms: pass 2 waits 800 ms, pass 3 waits 1600 ms and
                    // pass 4 waits 3200 ms. A pass after a redirect also waits.
                    SystemClock.sleep((1 << exceptionCount) * 200L);
                }

                // On the first pass the entity stream is marked at its start; later passes reset
                // to that mark and mark again, so the body is resent from the beginning. Streams
                // that cannot mark are left as they are.
                if (entity != null) {
                    InputStream inputStream = entity.getContent();
                    if (exceptionCount > 1) {
                        if (inputStream.markSupported()) {
                            inputStream.reset();
                            inputStream.mark(-1);
                        }
                    } else {
                        if (inputStream.markSupported()) {
                            inputStream.mark(-1);
                        }
                    }
                }

                savedException = null;

                client = getHttpClient();
                if (client == null) {
                    responseCode = -200100;
                    LogUtils.logWarn(LogModule.network, "invokeHttpRequest httpclient is null");
                    BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", -200100, "httpclient null", request.getUrl());
                    return responseCode;
                }

                // Checked just before sending so a cancelled task opens no connection.
                if (request.getRawRequest().isCancelled()) {
                    responseCode = -100108;
                    LogUtils.logInfo(LogModule.network, "invokeHttpRequest request cancel");
                    return responseCode;
                }

                LogUtils.logDebug(LogModule.network, "url:" + request.getUrl());

                // An IOException from here, such as a timeout or a reset connection, goes to the
                // retrying catch below.
                HttpResponse httpResponse = client.execute(httpReuqest);

                if (httpResponse == null) {
                    responseCode = -200100;
                    LogUtils.logWarn(LogModule.network, "invokeHttpRequest httpResponse is null");
                    BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", -200100, "httpResponse null", request.getUrl());
                    return responseCode;
                }

                statusCode = httpResponse.getStatusLine().getStatusCode();
                LogUtils.logDebug(LogModule.network, "code:" + statusCode);

                if (request.getRawRequest().isCancelled()) {
                    responseCode = -100108;
                    LogUtils.logInfo(LogModule.network, "invokeHttpRequest user cancel, resultCode=" + responseCode);
                    return responseCode;
                }

                // On success every response header is copied into the response, and ETag values
                // are normalised through ETagParser.
                if (BackupEndpoints.isSuccessCode(statusCode)) {
                    Header[] allHeaders = httpResponse.getAllHeaders();
                    for (Header header : allHeaders) {
                        if (header.getName().equalsIgnoreCase("ETag")) {
                            response.addHeader("ETag", ETagParser.parse(header.getValue()));
                        } else {
                            response.addHeader(header.getName(), header.getValue());
                        }
                    }

                    // Type 0 reads the whole body into memory; type 1 hands the open entity
                    // stream, its length, the status and the reason phrase to the caller. Any
                    // other type receives only the headers.
                    if (response.getResponseType() == 0) {
                        response.setBody(EntityReader.readEntity(httpResponse.getEntity(), null));
                    } else if (response.getResponseType() == 1) {
                        if (httpResponse.getEntity() != null) {
                            response.setStream(httpResponse.getEntity().getContent());
                            response.setContentLength(httpResponse.getEntity().getContentLength());
                        }
                        response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
                        response.setReasonPhrase(httpResponse.getStatusLine().getReasonPhrase());
                    }

                    responseCode = 0;
                    BackupReporter.reportTransferResult(exceptionCount, 0, "", request.getUrl());
                    gotFinalResponse = true;
                } else if (BackupEndpoints.isRedirectCode(statusCode)) {
                    // Only the first Location header is used; if there is none, the next pass
                    // reuses the previous target.
                    consumeQuietly(httpResponse);
                    Header[] locationHeaders = httpResponse.getHeaders("Location");
                    if (locationHeaders != null && locationHeaders.length > 0) {
                        String location = locationHeaders[0].getValue();
                        // URI.create throws on a raw space. Any other bad character throws
                        // IllegalArgumentException, which ends the loop through the
                        // RuntimeException catch with -200108.
                        location = location.replace(" ", "%20");// 处理某些异常地址
                        redirectedUri = URI.create(location);
                    }

                    // With a limit of 2, the first redirect is followed and a second redirect
                    // stops the loop with its mapped status, so at most one redirect is followed.
                    redirectCount++;
                    if (redirectCount >= 2) {
                        gotFinalResponse = true;
                        responseCode = BackupEndpoints.toHttpErrorCode(statusCode);
                    }
                } else {
                    consumeQuietly(httpResponse);
                    responseCode = BackupEndpoints.toHttpErrorCode(statusCode);
                    // This path checks only the attempt limit, not shouldRetry's repeatable-entity
                    // gate.
                    if (!BackupEndpoints.isWithinLimit(request, exceptionCount)) {
                        break;
                    }
                }

                savedException = null;
            } catch (IOException e) {
                IOException ioException = e;
                if (ioException != null) {
                    // The exception is wrapped so BackupEndpoints.toErrorCode can map it, and the
                    // wrapper is kept as the cause for resetStream.
                    savedException = new RuntimeException(ioException.getMessage() + "", ioException);
                    responseCode = BackupEndpoints.toErrorCode(savedException);
                } else {
                    ioException = new IOException("");
                    responseCode = -200112;
                }

                BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", responseCode, LogUtils.formatException(ioException), request.getUrl());

                // A cancel overrides the mapped code, but shouldRetry still decides with -100108
                // whether to loop again.
                if (request.getRawRequest().isCancelled()) {
                    responseCode = -100108;
                }
                LogUtils.logWarn(LogModule.network, "invokeHttpRequest IOException " + LogUtils.formatException(ioException) + " resultCode=" + responseCode);

                if (!shouldRetry(request, exceptionCount, ioException, responseCode)) {
                    break;
                }

                // If the reset fails, the error is only logged and the loop continues; the
                // entity-stream reset at the top of the next pass still runs.
                try {
                    resetStream(request, savedException);
                } catch (RuntimeException resetError) {
                    LogUtils.logWarn(LogModule.network, "invokeHttpRequest resetRequestAfterError  resultCode=" + responseCode);
                }
            } catch (RuntimeException e) {
                responseCode = -200108;
                if (request.getRawRequest().isCancelled()) {
                    responseCode = -100108;
                }

                String err = LogUtils.formatException(e) + " [ " + LogUtils.formatStackTrace(e) + " ]";

                LogUtils.logWarn(LogModule.network, "invokeHttpRequest RuntimeException " + err + " resultCode=" + responseCode);

                BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", responseCode, err, request.getUrl());

                break;
            } catch (Error e) {
                String err = LogUtils.formatException(e) + " [ " + LogUtils.formatStackTrace(e) + " ]";
                responseCode = -200109;

                LogUtils.logWarn(LogModule.network, "invokeHttpRequest Error " + err + " resultCode=" + responseCode);

                BackupReporter.reportTransferInfo(exceptionCount, "invokeHttpRequest", responseCode, err, request.getUrl());

                break;
            }
        }

        // 只上报成功或第4次请求的结果
        if (responseCode != 0 && exceptionCount != 4) {
            return responseCode;
        }

        // When the loop ends with 0, or on exactly the fourth attempt, it reports the result. The
        // early returns inside the loop never reach this report.
        BackupReporter.reportSinglePhotoInfo(responseCode, request.getFileSize(), request.getUrl(), start, exceptionCount);
        return responseCode;
    }

    /**
     * Downloads to the FileTransportRequest's save path. Each pass checks for cancel, runs execute
     * and writes the response stream to the file. Only a file-write IOException leads to another
     * pass, as long as the task is not cancelled and BackupEndpoints still allows the attempt
     * count.
     */
    @Override
    public int save(HttpRequest request, HttpResponseBody response) {
        TransferResult transferResult = TransferResult.SUCCESS;
        // The raw request must be a FileTransportRequest; any other type makes this cast throw
        // ClassCastException.
        FileTransportRequest transportRequest = (FileTransportRequest) request.getRawRequest();
        TaskDispatcher dispatcher = TaskDispatcher.wrap(transportRequest.getTask());
        reportStep(dispatcher, 2, 0);

        int resultCode;
        if (!TextUtils.isEmpty(request.getUrl())) {
            boolean isRetryAble = false;
            int retryNumber = 0;
            do {
                retryNumber += 1;
                isRetryAble = false;
                if (request.getRawRequest().isCancelled()) {
                    resultCode = -100108;
                    LogUtils.logInfo(LogModule.network, "getDatas request user cancel " + " resultCode=" + resultCode);
                    return resultCode;
                }
                resultCode = execute(request, response);

                // A failed execute is not retried here; the loop stops with its code.
                if (resultCode != 0) {
                    LogUtils.logWarn(LogModule.network, "getDatas resultCode = " + resultCode);
                    break;
                }

                InputStream is = response.getStream();
                // With no response stream nothing is written, and the 0 from execute stands as
                // success.
                if (is != null) {
                    // ClientStream receives the shared client alongside the body stream, and the
                    // progress wrapper goes outside it.
                    ClientStream clientStream = new ClientStream(is, getHttpClient());
                    InputStream progressInputStream = clientStream;
                    if (dispatcher != null) {
                        progressInputStream = new ProgressInputStream(clientStream, dispatcher);
                    }

                    StreamEntity streamEntity = new StreamEntity(progressInputStream, request);
                    response.setEntity(streamEntity);

                    String saveFilePath = transportRequest.getSavePath();
                    if (TextUtils.isEmpty(saveFilePath)) {
                        LogUtils.logWarn(LogModule.network, "getDatas saveFilePath is empty");
                        // A missing save path gives -200110 without a retry.
                        resultCode = -200110;
                        break;
                    }

                    if (request.getRawRequest().isCancelled()) {
                        resultCode = -100108;
                        LogUtils.logInfo(LogModule.network, "getDatas user  cancel,resultCode=" + resultCode);
                        return resultCode;
                    }

                    try {
                        FileTransfer.writeToFile(streamEntity, saveFilePath);// 写入本地文件
                        resultCode = 0;
                    } catch (IOException e) {
                        isRetryAble = !transportRequest.isCancelled();
                        resultCode = -200118;
                        LogUtils.logWarn(LogModule.network, "getDatas IOException " + LogUtils.formatException(e) + "  resultCode=" + resultCode);
                        BackupReporter.reportTransferInfo(retryNumber, "getDatas", -200118, LogUtils.formatException(e), request.getUrl());
                        // Inside a do-while, continue jumps to the loop condition, so the retry
                        // still depends on isRetryAble and the attempt limit.
                        continue;
                    }
                }

            } while (isRetryAble && BackupEndpoints.isWithinLimit(request, retryNumber));

            // Success reports step 128 for a REPAIRED result and 4 otherwise; any failure reports
            // step 8.
            if (resultCode == 0) {
                reportStep(dispatcher, transferResult == TransferResult.REPAIRED ? 128 : 4, resultCode);
            } else {
                reportStep(dispatcher, 8, resultCode);
            }
        } else {
            LogUtils.logWarn(LogModule.network, "getDatas request or url is empty");
            resultCode = -100100;
            reportStep(dispatcher, 8, resultCode);
        }

        return resultCode;
    }
}
