/*
 * Keeps HttpRequest objects grouped by a caller-chosen tag so all requests under one tag can be
 * acted on together. Within a tag each request is keyed by the MD5 of its URL, so adding a second
 * request for the same URL replaces the first. stopRequests cancels the running ones, while
 * cancelRequests only flags them through markCancelPending and lets them finish.
 */
package com.obvenix.common.net.request;

import com.obvenix.common.util.Md5Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按tag管理http请求
 */
public class RequestManager {

    private static final Map<String, Map<String, HttpRequest>> requestsByTag =
            new ConcurrentHashMap<String, Map<String, HttpRequest>>();
    private static RequestManager instance;

    private RequestManager() {

    }

    /**
     * Creates the single instance on first use, taking the class lock only while it is still null.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * getUrl needs the request to have been executed, so add a request after calling execute on
     * it. Example: two requests to the same URL under one tag leave only the later one in that
     * tag's map.
     */
    public void addRequest(final String tag, final HttpRequest request) {
        Map<String, HttpRequest> requests;
        if (requestsByTag.get(tag) == null) {
            requests = new ConcurrentHashMap<String, HttpRequest>();
        } else {
            requests = requestsByTag.get(tag);
        }
        String key = Md5Util.md5(request.getUrl());
        requests.put(key, request);
        requestsByTag.put(tag, requests);
    }

    public void stopRequests(String tag) {
        final Map<String, HttpRequest> requests = requestsByTag.get(tag);
        if (requests != null) {
            for (Map.Entry<String, HttpRequest> entry : requests.entrySet()) {
                final HttpRequest request = entry.getValue();
                // Requests that already finished, failed or were cancelled are skipped, since
                // isRunning is false once state leaves 1.
                if (request != null && request.isRunning()) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelRequests(String tag) {
        final Map<String, HttpRequest> requests = requestsByTag.get(tag);
        if (requests != null) {
            for (Map.Entry<String, HttpRequest> entry : requests.entrySet()) {
                final HttpRequest request = entry.getValue();
                if (request != null && request.isRunning()) {
                    request.markCancelPending();
                }
            }
        }
    }
}
