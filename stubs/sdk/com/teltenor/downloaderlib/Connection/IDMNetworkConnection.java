package com.teltenor.downloaderlib.Connection;

/**
 * Stand-in for the teltenor ad SDK's download service (not the real SDK, which is not rebuilt here): a downloader's network connection, handed to connection validators.
 */
public interface IDMNetworkConnection {
}
