/*
 * Lazily creates one RestManager under a lock and hands out its single APIService, so every caller
 * shares the Retrofit client that ApiClientu builds on first use.
 */
package com.pelravel.cookit.app.Network;

import com.pelravel.cookit.app.Retrofit.ApiClientu;

/**
 * Hands every screen the same APIService, built on ApiClientu's client.
 */
public class RestManager {
    private static RestManager instance;
    private final APIService service = ApiClientu.getClient().create(APIService.class);

    public static synchronized RestManager getInstance() {
        if (instance == null) {
            instance = new RestManager();
        }
        return instance;
    }

    public APIService getService() {
        return service;
    }
}
