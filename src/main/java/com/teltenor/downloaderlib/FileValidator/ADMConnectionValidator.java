/*
 * Adapts IDMDownloaderValidator's no-argument validate() to connection checks: setConnection
 * stores a connection, and validate() hands it to the subclass's validateConnection, so
 * setConnection must be called first.
 */
package com.teltenor.downloaderlib.FileValidator;

import com.teltenor.downloaderlib.Connection.IDMNetworkConnection;

public abstract class ADMConnectionValidator implements IDMDownloaderValidator {
    private IDMNetworkConnection mConnection;

    public void setConnection(IDMNetworkConnection connection) {
        mConnection = connection;
    }

    public abstract boolean validateConnection(IDMNetworkConnection connection);

    @Override
    public boolean validate() {
        return validateConnection(mConnection);
    }
}
