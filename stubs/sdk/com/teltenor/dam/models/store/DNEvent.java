package com.teltenor.dam.models.store;

import com.teltenor.dam.models.rest.DamModels;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): a stored download event, the bytes of its action.
 */
public class DNEvent {
    private final byte[] action;

    private DNEvent(byte[] action) {
        this.action = action;
    }

    public static DNEvent createEvent(byte[] action) {
        return new DNEvent(action);
    }

    public DamModels.DownloadAction eventAction() {
        return DamModels.DownloadAction.parseFrom(action);
    }
}
