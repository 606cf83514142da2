/*
 * Holds the TLS socket to one host and port, with its streams and byte buffers, and turns each
 * connection state change into task phase changes on SignIdApi. Background runnables post state
 * changes to the main looper, where setState logs the new state, looks up ErrorCodes.categoryOf
 * for it, and may move sIDApi.phase, call reconnect, start a read, or stop and release the task.
 * send stores outgoing bytes and schedules socket work on the shared EXECUTOR, and SocketRunnable
 * and StateNotifier read and write the stream and buffer fields.
 */
package app.net;

import app.log.AppUtils;
import app.ui.handlers.HandlerHolder;
import app.codes.ErrorCodes;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public final class ServerConnection {
    // Shared pool for socket work; idle threads end on their own after a short keep-alive.
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    public static SSLSession session;
    public final SignIdApi callback;
    public final String host;
    public InputStream inputStream;
    public OutputStream outputStream;
    /**
     * Bytes waiting for SocketRunnable mode 1 to write; it sets this to null after each write
     * attempt, whether or not the write succeeded.
     */
    public byte[] pendingData;
    public final int port;
    /**
     * Bytes read from the socket but not yet consumed by receiveMessage: SocketRunnable appends to
     * it and StateNotifier trims it.
     */
    public byte[] receivedData;
    /**
     * One of the states 1 to 14 named in setState; it starts at 1, the not-connected state.
     */
    public int state;
    public SSLSocket socket;

    public ServerConnection(int i, String str, SignIdApi signIdApi) {
        this.host = str;
        this.port = i;
        this.callback = signIdApi;
        this.state = 1;
    }

    public final void setState(int i) {
        // Setting the current state again does nothing: no log, no phase change, no reconnect.
        if (i != this.state) {
            this.state = i;
            SignIdApi sIDApi = this.callback;
            String str;
            switch (i) {
                case 1:
                    str = "stateNotConnected";
                    break;
                case 2:
                    str = "stateConnecting";
                    break;
                case 3:
                    str = "stateConnected";
                    break;
                case 4:
                    str = "stateDisconnecting";
                    break;
                case 5:
                    str = "stateVerifyServerCert";
                    break;
                case 6:
                    str = "stateServerCertAccepted";
                    break;
                case 7:
                    str = "stateServerCertRejected";
                    break;
                case 8:
                    str = "stateSendingData";
                    break;
                case 9:
                    str = "stateMessageSent";
                    break;
                case 10:
                    str = "stateReceivingData";
                    break;
                case 11:
                    str = "stateMessageReceived";
                    break;
                case 12:
                    str = "stateNoMessageReceived";
                    break;
                case 13:
                    str = "stateUnknownHost";
                    break;
                case 14:
                    str = "stateCantConnectToHost";
                    break;
                default:
                    // This is reached only for values outside 1 to 14, after the state field has
                    // already been overwritten.
                    throw new NullPointerException();
            }
            AppUtils.logError("SecPKIServerAPI", "changed State to ".concat(str));
            // The phase before handling is saved so that a phase change can be logged further
            // down.
            int i2 = sIDApi.phase;
            int categoryOf = ErrorCodes.categoryOf(i);
            // Set when the task has to be stopped after this state change
            boolean stopTask = false;
            // Category 0 stops the task unless the phase is 1 or 7.
            if (categoryOf != 0) {
                if (categoryOf == 2) {
                    // Category 2 moves the phase to 3 only when the current phase falls in
                    // category 1.
                    if (ErrorCodes.categoryOf(sIDApi.phase) == 1) {
                        sIDApi.phase = 3;
                    }
                } else if (categoryOf == 6) {
                    sIDApi.reconnect(this, 3, false);
                } else if (categoryOf == 8) {
                    int phaseCategory = ErrorCodes.categoryOf(sIDApi.phase);
                    if (phaseCategory != 2) {
                        if (phaseCategory == 4) {
                            sIDApi.compressedData = null;
                            ServerConnection serverConnection = sIDApi.connection;
                            serverConnection.getClass();
                            // For phase category 2 or 4 the stored request is dropped and a read
                            // starts on a background thread. Category 2 also moves the phase to 4.
                            EXECUTOR.execute(new SocketRunnable(serverConnection, new Handler(Looper.getMainLooper()), 2));
                        }
                    } else {
                        sIDApi.phase = 4;
                        sIDApi.compressedData = null;
                        ServerConnection serverConnection = sIDApi.connection;
                        serverConnection.getClass();
                        EXECUTOR.execute(new SocketRunnable(serverConnection, new Handler(Looper.getMainLooper()), 2));
                    }
                } else if (categoryOf == 10) {
                    if (ErrorCodes.categoryOf(sIDApi.phase) == 3) {
                        sIDApi.phase = 6;
                    }
                } else if (categoryOf == 11) {
                    if (sIDApi.phase != 6) {
                        sIDApi.reconnect(this, 4, false);
                    }
                    int phase = sIDApi.phase;
                    if (phase != 1 && phase != 7) {
                        stopTask = true;
                    }
                } else if (categoryOf == 12) {
                    sIDApi.reconnect(this, 2, true);
                } else if (categoryOf == 13) {
                    sIDApi.reconnect(this, 1, true);
                }
            } else {
                int phase = sIDApi.phase;
                if (phase != 1 && phase != 7) {
                    stopTask = true;
                }
            }
            // The phase is read again after the branches, so the log shows the phase that results
            // from this state change. Phase values outside 1 to 7 throw below.
            int phase = sIDApi.phase;
            if (i2 != phase) {
                // The result is unused; the call only throws NullPointerException if controller is
                // null.
                sIDApi.controller.getClass();
                String str2;
                switch (phase) {
                    case 1:
                        str2 = "kTaskStateIdle";
                        break;
                    case 2:
                        str2 = "kTaskStateTaskStarted";
                        break;
                    case 3:
                        str2 = "kTaskStateConnected";
                        break;
                    case 4:
                        str2 = "kTaskStateMsgSent";
                        break;
                    case 5:
                        str2 = "kTaskStateChallengeResponseSent";
                        break;
                    case 6:
                        str2 = "kTaskStateResultReceived";
                        break;
                    case 7:
                        str2 = "kTaskStateTaskStopped";
                        break;
                    default:
                        throw new NullPointerException();
                }
                AppUtils.logError("ISSC stateChanged", str2);
            }
            // The phase is checked again because reconnect may already have left it at 1 or 7, in
            // which case the task is not released a second time.
            if (stopTask && sIDApi.phase != 1 && sIDApi.phase != 7) {
                sIDApi.phase = 7;
                sIDApi.release();
            }
        }
    }

    /**
     * Replaces pendingData, so bytes from an earlier send that are not yet written are
     * overwritten. Each call runs its work on the shared pool: when not connected it connects
     * first, otherwise it writes directly.
     */
    public final void send(byte[] bArr) {
        this.pendingData = bArr;
        if (this.state == 1) {
            // Only state 1 takes this path. Every other state, including 2, goes straight to the
            // write, which returns without writing while outputStream is still null and leaves
            // pendingData in place.
            EXECUTOR.execute(new HandlerHolder(this, new Handler(Looper.getMainLooper()), 15));
        } else {
            EXECUTOR.execute(new SocketRunnable(this, new Handler(Looper.getMainLooper()), 1));
        }
    }
}
