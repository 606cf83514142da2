/*
 * Does the blocking socket work for a ServerConnection on a pool thread and reports progress by
 * posting StateNotifier runnables to the handler. Mode 0 closes the socket and clears the stream
 * fields, reporting states 4 and then 1. Mode 1 writes pendingData, reporting 8 and then 9, or the
 * end-of-read path if the write fails. Other modes read one message and append it to receivedData,
 * reporting 10 and then handing off to the end-of-read path, which sets 11 or 12.
 */
package app.net;

import android.os.Handler;

import app.log.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

public final class SocketRunnable implements Runnable {
    public final Handler callbackHandler;
    public final ServerConnection connection;
    public final int mode;

    public SocketRunnable(ServerConnection serverPort, Handler handler, int i) {
        this.mode = i;
        this.connection = serverPort;
        this.callbackHandler = handler;
    }

    @Override
    public final void run() {
        ServerConnection serverConnection;
        InputStream inputStream;
        switch (this.mode) {
            case 0:
                ServerConnection serverPort = this.connection;
                serverPort.getClass();
                StateNotifier stateNotifier = new StateNotifier(serverPort, 0);
                Handler handler = this.callbackHandler;
                // Disconnecting is reported before the close, which blocks.
                handler.post(stateNotifier);
                Socket sSLSocket = serverPort.socket;
                if (sSLSocket != null) {
                    try {
                        sSLSocket.close();
                    } catch (IOException unused) {
                        AppUtils.logError("ServerPort", "disconnect: IOException");
                    }
                }
                // The socket and stream fields are cleared even when close threw.
                serverPort.inputStream = null;
                serverPort.outputStream = null;
                serverPort.socket = null;
                handler.post(new StateNotifier(serverPort, 1));
                return;
            case 1:
                serverConnection = this.connection;
                byte[] pending = serverConnection.pendingData;
                // Without non-empty pending data and an open output stream, nothing is posted and
                // pendingData stays as it is.
                if (pending != null && pending.length > 0 && serverConnection.outputStream != null) {
                    StateNotifier stateNotifier2 = new StateNotifier(serverConnection, 2);
                    Handler handler2 = this.callbackHandler;
                    handler2.post(stateNotifier2);
                    // Mode 3 makes StateNotifier set state 9, message sent.
                    int doneMode = 3;
                    try {
                        serverConnection.outputStream.write(serverConnection.pendingData);
                    } catch (IOException unused2) {
                        AppUtils.logError("ServerPort", "sendData: IOException");
                        // Not reported as sent: with nothing received, mode 5 sets state 12, which
                        // ends the task with the connection-closed error.
                        doneMode = 5;
                    }
                    serverConnection.pendingData = null;
                    handler2.post(new StateNotifier(serverConnection, doneMode));
                    return;
                }
                return;
            default:
                serverConnection = this.connection;
                inputStream = serverConnection.inputStream;
                Handler handler3 = this.callbackHandler;
                // A null stream skips the read but still posts mode 5, which gives state 12 unless
                // earlier data is still waiting.
                if (inputStream != null) {
                    handler3.post(new StateNotifier(serverConnection, 4));

                    ArrayList arrayList = new ArrayList();
                    int read = 0;
                    int totalLength = 0;
                    while (read != -1) {
                        // A fresh buffer is needed on every pass because full 1024-byte reads are
                        // stored in the list without copying.
                        byte[] buffer = new byte[1024];
                        try {
                            read = serverConnection.inputStream.read(buffer, 0, 1024);
                        } catch (IOException unused3) {
                            AppUtils.logError("ServerPort", "receiveData: IOException");
                            // An IOException ends the loop as if the stream had ended, and the
                            // bytes read so far are kept.
                            read = -1;
                        }
                        if (read != -1) {
                            totalLength += read;
                            // Shorter reads are copied into an array of exact size, e.g. a
                            // 300-byte read becomes a 300-byte chunk, so the chunk lengths add up
                            // to totalLength.
                            if (read == 1024) {
                                arrayList.add(buffer);
                            } else {
                                byte[] chunk = new byte[read];
                                System.arraycopy(buffer, 0, chunk, 0, read);
                                arrayList.add(chunk);
                            }
                            // A later chunk ending in a zero byte marks the end of the message
                            if (arrayList.size() > 1) {
                                byte[] lastChunk = (byte[]) arrayList.get(arrayList.size() - 1);
                                if (lastChunk.length != 512 && lastChunk[lastChunk.length - 1] == 0) {
                                    read = -1;
                                }
                            }
                        }
                    }
                    // When nothing was read, receivedData is left as it was.
                    if (totalLength > 0) {
                        // Append the received chunks to any data still waiting to be processed
                        byte[] oldData = serverConnection.receivedData;
                        int offset;
                        if (oldData == null) {
                            serverConnection.receivedData = new byte[totalLength];
                            offset = 0;
                        } else {
                            // Example: 10 old bytes and 1500 new bytes give a 1510-byte array,
                            // with new data starting at offset 10.
                            byte[] combined = new byte[(oldData.length + totalLength)];
                            System.arraycopy(oldData, 0, combined, 0, oldData.length);
                            offset = serverConnection.receivedData.length;
                            serverConnection.receivedData = combined;
                        }
                        for (int i = 0; i < arrayList.size(); i++) {
                            // Chunks are copied in order. For chunks of 1024 and 476 bytes, 1024
                            // bytes are copied with 1500 remaining, then 476 bytes with 476
                            // remaining.
                            System.arraycopy(arrayList.get(i), 0, serverConnection.receivedData, offset, Math.min(((byte[]) arrayList.get(i)).length, totalLength));
                            offset += ((byte[]) arrayList.get(i)).length;
                            totalLength -= ((byte[]) arrayList.get(i)).length;
                        }
                    }
                }
                // Posted on every path through the read, including the null-stream path, so the
                // connection always leaves the receiving state.
                handler3.post(new StateNotifier(serverConnection, 5));
                return;
        }
    }
}
