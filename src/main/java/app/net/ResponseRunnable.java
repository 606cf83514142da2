/*
 * Delivers a server response to SignIdApi.receiveMessage on the thread that runs it, normally the
 * main thread through a Handler. Mode 0 passes the bytes unchanged; any other mode first clears
 * the api's stored compressed request.
 */
package app.net;

public final class ResponseRunnable implements Runnable {
    public final SignIdApi server;
    public final byte[] data;
    public final int mode;

    public ResponseRunnable(SignIdApi sIDApi, byte[] bArr, int i) {
        this.mode = i;
        this.server = sIDApi;
        this.data = bArr;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SignIdApi sIDApi = this.server;
                sIDApi.receiveMessage(sIDApi.connection, this.data);
                return;
            default:
                SignIdApi sIDApi2 = this.server;
                // Cleared before receiveMessage runs, so that code already sees no pending
                // request.
                sIDApi2.compressedData = null;
                sIDApi2.receiveMessage(sIDApi2.connection, this.data);
                return;
        }
    }
}
