/*
 * Builds and runs one asynchronous OkHttp call and reports its result on the main thread. The
 * Builder collects either a ready Request or a factory for one, plus a client, and both are
 * resolved lazily and cached on the first execute. execute moves state through running to failed
 * or done, and cancel moves it to cancelled. The OkHttp worker thread posts results to the main
 * handler: a network failure or a non-successful status reaches callback.onFailure, while a
 * successful body reaches ResponseHandler and onSuccess only for a StringCallback. cancel aborts
 * the call, whereas markCancelPending only sets a flag that is passed along with the body.
 */
package com.obvenix.common.net.request;

import com.obvenix.common.CommonApplication;
import com.obvenix.common.net.callback.Callback;
import com.obvenix.common.net.callback.StringCallback;
import com.obvenix.common.net.exception.ServerStatusException;
import com.obvenix.common.net.handler.ResponseHandler;
import com.obvenix.common.net.http.HttpClientHolder;
import com.obvenix.common.util.LogUtils;
import com.obvenix.common.util.Provider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 构造http请求
 */
public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();
    private final Provider<Request> requestFactory; /** Request的创建接口，这样可以延迟创建Request **/
    private final Request presetRequest; /** 预置的Request，与requestFactory不能同时设置 **/
    private final Provider<OkHttpClient> clientFactory; /** client的创建接口，这样可以延迟创建client **/
    private final OkHttpClient presetClient; /** 预置的Client **/
    private final boolean cacheEnabled;           //缓存开启
    /**
     * 当前使用的OkHttp客户端
     */
    private OkHttpClient client;
    private Request request;
    private final Class<?> responseType;
    /**
     * Replaced on every execute, because each run makes a new OkHttp Call; isRunning, isExecuted
     * and cancel only look at the latest one.
     */
    private Call call;
    private boolean cancelled = false;
    private boolean cancelPending = false;
    /**
     * Values set in this class: 0 before execute, 1 while the call is queued or in flight, 2 after
     * a failure or a non-successful status, 3 on success, 4 after cancel. Only isRunning reads it.
     */
    private int state = 0;                  //请求状态，

    private HttpRequest(final Builder builder) {
        cacheEnabled = builder.cacheEnabled;
        presetClient = builder.client;
        presetRequest = builder.request;
        requestFactory = builder.requestFactory;
        clientFactory = builder.clientFactory;
        responseType = builder.responseType;
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * Resolves the client once and caches it, so a factory is asked at most once; having both a
     * preset client and a factory is rejected. Synchronized so concurrent callers share one
     * resolved client.
     */
    private synchronized OkHttpClient getClient() {
        if (client == null) {
            if (presetClient != null && clientFactory != null) {
                throw new IllegalStateException("Client can only be set by one way");
            }
            if (clientFactory != null) {
                client = clientFactory.get();
            }
            if (presetClient != null) {
                client = presetClient;
            }
        }
        return client;
    }

    /**
     * Same one-time resolution as getClient, applied to the Request; the cached result is reused
     * by every later execute.
     */
    private synchronized Request getRequest() {
        if (request == null) {
            if (presetRequest != null && requestFactory != null) {
                throw new IllegalStateException("Request can only be set by one way");
            }
            if (requestFactory != null) {
                request = requestFactory.get();
            }
            if (presetRequest != null) {
                request = presetRequest;
            }
        }
        return request;
    }

    /**
     * Results that reach callback are posted to the main handler, because OkHttp invokes its own
     * callback on a worker thread.
     */
    public void execute(final Callback callback) {
        Request request = getRequest();
        call = getClient().newCall(request);
        setState(1); //状态更改为请求中

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                setState(2); //状态更改为失败
                CommonApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    if(callback instanceof StringCallback) {
                        // Read on the worker thread before posting, because string() reads the
                        // whole body and closes it; the posted runnable only receives the finished
                        // text.
                        final String body = response.body().string();
                        setState(3); //状态更改为完成
                        CommonApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // cancelPending is read when this runnable runs on the main
                                // thread, so a markCancelPending made after the body arrived but
                                // before this runs is still seen.
                                ResponseHandler.getInstance().handleResponse(body, cancelPending);
                                ((StringCallback)callback).onSuccess(body);
                            }
                        });
                    } else {
                        // Any other callback has no success call, but the response is still
                        // released and the request completed.
                        response.close();
                        setState(3); //状态更改为完成
                    }
                } else {
                    // Any response failing the check above is reported through onFailure as a
                    // ServerStatusException. Its body is not read, so it is closed here.
                    response.close();
                    final ServerStatusException e = new ServerStatusException();
                    LogUtils.error(TAG, "error", e);
                    setState(2); //状态更改为失败
                    CommonApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }
    //判断是否正在请求
    public boolean isRunning() {
        // True only from execute until the first later state change; a request that was never
        // executed returns false because call is null.
        return call != null && state == 1;
    }
    //判断是否执行
    public boolean isExecuted() {
        // Reports OkHttp's own flag for the latest Call, which stays true after completion, unlike
        // isRunning.
        return call != null && call.isExecuted();
    }

    /**
     * Acts at most once: a second call, or a call before execute, does nothing. Setting state 4
     * makes isRunning false, so RequestManager.stopRequests skips the request afterwards.
     */
    public synchronized void cancel() {
        if (!cancelled && call != null) {
            call.cancel();
            cancelled = true;
            setState(4); //状态更改为取消
        }
    }

    /**
     * Does not stop the call; the response is still delivered, and the flag is handed to
     * ResponseHandler together with the body.
     */
    public synchronized void markCancelPending() {
        cancelPending = true;
    }

    /**
     * request is set only inside getRequest, so this needs execute to have run first;
     * RequestManager.addRequest calls it to build its key.
     */
    public String getUrl() {
        return request.url().toString();
    }

    public static class Builder {
        private Provider<Request> requestFactory;
        private Request request;
        /**
         * Each builder starts with the shared client from HttpClientHolder as the preset, unless
         * setClient replaces it.
         */
        private OkHttpClient client = HttpClientHolder.getClient();
        private Provider<OkHttpClient> clientFactory;
        private boolean cacheEnabled = false;
        private Class<?> responseType = Response.class;

        public Builder setRequestFactory(Provider<Request> requestFactory) {
            this.requestFactory = requestFactory;
            return this;
        }

        public Builder setResponseType(Class<?> responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setRequest(Request request) {
            this.request = request;
            return this;
        }

        /**
         * Only copies the fields; nothing is resolved or checked until execute, where conflicting
         * request or client settings throw IllegalStateException.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
