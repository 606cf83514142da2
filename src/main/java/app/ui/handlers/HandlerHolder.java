/*
 * Dispatches run() on the integer kind fixed at construction and casts target and payload to
 * whatever that kind expects, so a wrong constructor argument fails only at run time, with a
 * ClassCastException. The kinds close UI screens, bind a messenger IPC client and time out its
 * requests, chain task continuations, deliver task outcomes to listeners under their lock,
 * complete a task from a Callable, handle a service connection result, drain a sequential executor
 * queue, and launch restore or support email flows. Any kind not matched opens a TLS socket to a
 * server and reports each step by posting a StateRunnable to a Handler. payload is the only
 * mutable field: drainQueue reuses it to hold the runnable that is executing, and toString reads
 * it.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import app.identity.RestoreAssistant;
import app.identity.RestoreTask;
import app.checks.ErrorLogger;
import app.log.AppUtils;
import app.messaging.MessengerRequest;
import app.net.ServerConnection;
import app.net.SocketRunnable;
import app.net.StateRunnable;
import app.resources.StringResources;
import app.tasks.TaskCancelListener;
import app.tasks.TaskExecutor;
import app.tasks.TaskExecutors;
import app.tasks.TaskFailureListener;
import app.tasks.TaskListenerEntry;
import app.tasks.TaskListenerQueue;
import app.tasks.TaskListenerRegistry;
import app.tasks.TaskResult;

import com.google.android.gms.common.ConnectionResult;
import com.welroren.secsignid.ui.AccountListActivity;
import com.welroren.secsignid.ui.EditPersonalDataActivity;
import com.welroren.secsignid.ui.GetFingerprintActivity;
import com.welroren.secsignid.ui.RestoreActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.cert.X509Certificate;

// One Runnable for several unrelated tasks; kind selects the task.
public final class HandlerHolder implements Runnable {
    /**
     * Selects the branch in run() and toString(); values 0 to 14 have their own cases, and any
     * other value runs the TLS connect branch.
     */
    public final int kind;
    public final Object target;
    /**
     * Not final because drainQueue overwrites it with each polled runnable and clears it
     * afterwards; for kind 12 it starts out null, because the executor constructor never sets it.
     */
    public Object payload;

    // Same as the three-argument constructor with target and payload swapped; the flag only tells the overloads apart.
    public HandlerHolder(Object payload, Object target, int kind, boolean swapped) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public HandlerHolder(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind-12 worker for a sequential executor; run() drains that executor's queue, and
     * toString() reports either the running task or the executor's state.
     */
    public HandlerHolder(h1.k executor) {
        this.kind = 12;
        this.target = executor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((EditPersonalDataActivity) target).submitEmail((String) payload);
                return;
            }
            case 1: {
                // Returns to the caller with result code 0, which is Activity.RESULT_CANCELED, and
                // puts the error text under the "Error" extra before the screen closes.
                Intent intent = new Intent("com.belvolix.RESULT_ERROR");
                intent.putExtra("Error", (String) payload);
                Activity activity = (GetFingerprintActivity) target;
                activity.setResult(0, intent);
                activity.finish();
                return;
            }
            case 2: {
                c0.l_2 client = (c0.l_2) payload;
                IBinder binder = (IBinder) target;
                // Locks the client object, the same monitor that timeOutRequest uses, while the
                // bound service is recorded.
                synchronized (client) {
                    if (binder == null) {
                        client.a("Null service connection");
                    } else {
                        try {
                            // Wrapping the binder can throw RemoteException; the message then goes
                            // to client.a and the method returns before field a is set to 2 or
                            // anything is scheduled.
                            client.c = new c0.m_2(binder);
                        } catch (RemoteException e) {
                            client.a(e.getMessage());
                            return;
                        }
                        // Field a is set to 2, and c0.j_2 is scheduled on the client's executor,
                        // only after the wrapper has been built.
                        client.a = 2;
                        client.f.executor.execute(new c0.j_2(client, 0));
                    }
                }
                return;
            }
            case 3: {
                timeOutRequest();
                return;
            }
            case 4: {
                c1.k runner = (c1.k) target;
                // When the incoming task is canceled, the continuation is skipped and
                // runner.d.setCanceled() is called instead.
                if (((TaskResult) payload).canceled) {
                    runner.d.setCanceled();
                } else {
                    Object result;
                    try {
                        // The continuation receives the finished task itself, not its result. A
                        // c1.g wrapper is unwrapped, so the runner's task fails with the
                        // underlying Exception when there is one, and otherwise with the wrapper
                        // itself.
                        result = runner.c.getCode((TaskResult) payload);
                    } catch (c1.g cont) {
                        if (cont.getCause() instanceof Exception) {
                            runner.d.setException((Exception) cont.getCause());
                            return;
                        }
                        runner.d.setException(cont);
                        return;
                    } catch (Exception e) {
                        runner.d.setException(e);
                        return;
                    }
                    // Reached only when the continuation returned normally; whatever value it
                    // returned becomes the runner's task result.
                    runner.d.setResult(result);
                }
                return;
            }
            case 5: {
                c1.k runner = (c1.k) target;
                TaskResult next;
                try {
                    // Unlike case 4, there is no cancellation check on payload here, and the
                    // continuation must return another task to follow.
                    next = (TaskResult) runner.c.getCode((TaskResult) payload);
                } catch (c1.g cont) {
                    if (cont.getCause() instanceof Exception) {
                        runner.d.setException((Exception) cont.getCause());
                        return;
                    }
                    runner.d.setException(cont);
                    return;
                } catch (Exception e) {
                    runner.d.setException(e);
                    return;
                }
                if (next == null) {
                    // No task exists to attach listeners to, so the runner is failed directly with
                    // a NullPointerException.
                    runner.onFailure(new NullPointerException("Continuation returned null"));
                } else {
                    TaskExecutor executor = TaskExecutors.immediate;
                    // Same attachment order as case 9: addOnSuccessListener(executor, runner), then
                    // the failure listener, then the cancel listener. Each queue add is followed by
                    // flushIfComplete().
                    next.addOnSuccessListener(executor, runner);
                    TaskListenerEntry failureListener = new TaskListenerEntry(executor, (TaskFailureListener) runner);
                    TaskListenerQueue listenerQueue = next.listeners;
                    listenerQueue.add(failureListener);
                    next.flushIfComplete();
                    listenerQueue.add(new TaskListenerEntry(executor, (TaskCancelListener) runner));
                    next.flushIfComplete();
                }
                return;
            }
            case 6: {
                deliverResult();
                return;
            }
            case 7: {
                deliverError();
                return;
            }
            case 8: {
                deliverValue();
                return;
            }
            case 9: {
                TaskListenerEntry listener = (TaskListenerEntry) target;
                TaskResult task;
                try {
                    // The continuation receives the payload task's getResult() value. A
                    // CancellationException goes to listener.onCancel() and is not treated as a
                    // failure.
                    task = ((c1.h_2) listener.lock).b(((TaskResult) payload).getResult());
                } catch (c1.g ex) {
                    if (ex.getCause() instanceof Exception) {
                        listener.onFailure((Exception) ex.getCause());
                        return;
                    }
                    listener.onFailure(ex);
                    return;
                } catch (CancellationException ex) {
                    listener.onCancel();
                    return;
                } catch (Exception ex) {
                    listener.onFailure(ex);
                    return;
                }
                // A null continuation task is reported as a failure through the listener,
                // mirroring case 5.
                if (task == null) {
                    listener.onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                TaskExecutor executor = TaskExecutors.immediate;
                task.addOnSuccessListener(executor, listener);
                TaskListenerEntry failureListener = new TaskListenerEntry(executor, (TaskFailureListener) listener);
                TaskListenerQueue listenerQueue = task.listeners;
                listenerQueue.add(failureListener);
                task.flushIfComplete();
                listenerQueue.add(new TaskListenerEntry(executor, (TaskCancelListener) listener));
                task.flushIfComplete();
                return;
            }
            case 10: {
                TaskResult task = (TaskResult) payload;
                try {
                    // Runs the Callable on the current thread and settles the task in every
                    // outcome. Any Exception is stored as it is; any other Throwable, such as an
                    // Error, is wrapped in a RuntimeException so that setException always receives
                    // an Exception.
                    task.setResult(((Callable) target).call());
                } catch (Exception ex) {
                    task.setException(ex);
                } catch (Throwable t) {
                    task.setException(new RuntimeException(t));
                }
                return;
            }
            case 11: {
                f0.m_2 hub = (f0.m_2) target;
                // If the map lookup finds no holder under hub.b, the connection result is dropped
                // and nothing else happens.
                f0.k holder = (f0.k) hub.f.j.get(hub.b);
                if (holder != null) {
                    ConnectionResult result = (ConnectionResult) payload;
                    // Only when result.b is 0 does the code go on to obtain the remote service;
                    // any other result is handed unchanged to holder.o.
                    if (result.b == 0) {
                        hub.e = true;
                        api.ApiClient client = hub.a;
                        // Clients that need sign-in ask for the service only when the callback
                        // from hub.c is non-null; other clients ask with no callback and the
                        // connectionless scopes.
                        if (client.requiresSignIn()) {
                            if (hub.e) {
                                h0.b_2 callback = hub.c;
                                if (callback != null) {
                                    client.getRemoteService(callback, hub.d);
                                }
                            }
                        } else {
                            try {
                                client.getRemoteService(null, client.getScopesForConnectionlessNonSignIn());
                            } catch (SecurityException ex) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", ex);
                                client.disconnect("Failed to get service from broker.");
                                holder.o(new ConnectionResult(10), null);
                            }
                        }
                    } else {
                        holder.o(result, null);
                    }
                }
                return;
            }
            case 12: {
                runAndReset();
                return;
            }
            case 13: {
                try {
                    // Prefers the live account list screen as the context and falls back to the
                    // application context when that screen is null.
                    Context context = AccountListActivity.instance;
                    if (context == null) {
                        context = AppUtils.getAppContext();
                    }

                    Intent i = new Intent(context, RestoreActivity.class);
                    // The server extra is always set; the user extra is set only when target is
                    // non-null.
                    i.putExtra("Preset Server", (String) payload);

                    String presetUser = (String) target;
                    if (presetUser != null) {
                        i.putExtra("Preset User", presetUser);
                    }

                    context.startActivity(i);
                } catch (Exception e) {
                    // Any failure to start the restore screen is logged and turned into an alert
                    // dialog, which gets MainActionTask(3) along with the "not now" button text.
                    AppUtils.writeLog("IdentityServerClientController", "Can't start Restore Intent because of an exception: " + e, e, false);

                    MainActionTask mainActionTask = new MainActionTask(3);
                    AppUtils.showAlertDialog(AppUtils.getAppContext().getString(StringResources.generic_error_email_subject),
                            AppUtils.getAppContext().getString(StringResources.generic_error_email_title),
                            AppUtils.getAppContext().getString(StringResources.secsignid_private_key_error_saving_alert_email_send_email),
                            AppUtils.getAppContext().getString(StringResources.button_notnow), mainActionTask, null);
                }
                return;
            }
            case 14: {
                RestoreAssistant assistant = ((RestoreTask) target).assistant;
                String reportText = (String) payload;
                Context context = assistant.activity;
                // Sends the payload text as the body of an email to the support address, using the
                // restore assistant's activity both to load the strings and to send.
                AppUtils.sendEmail(context,
                        context.getString(StringResources.support_log_email),
                        assistant.activity.getString(StringResources.secsignid_private_key_error_with_fingerprint_create_email_subject),
                        reportText, true);
                return;
            }
            default: {
                // In this branch target is the ServerConnection and payload is the Handler.
                // Progress is posted as StateRunnable steps: 0 to 7 here, and 8 and 9 in
                // disconnect.
                Handler handler = (Handler) payload;
                ServerConnection conn = (ServerConnection) target;
                // A connection whose state is not 1 is torn down first, so disconnect's steps 8
                // and 9 are posted before step 0.
                if (conn.state != 1) disconnect();
                try {
                    handler.post(new StateRunnable(this, 0));
                    // Creates an unconnected socket from the default SSL factory and connects with
                    // a 60000 ms timeout, which is one minute. The handshake is not started
                    // explicitly, so getSession() below triggers it.
                    conn.socket = (SSLSocket)
                            SSLSocketFactory.getDefault().createSocket();
                    conn.socket.connect(new InetSocketAddress(conn.host, conn.port), 60000);

                    // The session is kept in a static field, so every ServerConnection shares it
                    // and the most recent connect overwrites it.
                    ServerConnection.session = conn.socket.getSession();

                    AppUtils.logError("ServerPort connect()", "CipherSuite: " + ServerConnection.session.getCipherSuite());
                    AppUtils.logError("ServerPort connect()", "Peer Host: " + ServerConnection.session.getPeerHost() + ":" + ServerConnection.session.getPeerPort() + " Set Host: " + conn.host + ":" + conn.port);

                    try {
                        // The certificate chain is only logged; an exception while reading it is
                        // logged too, and the connect carries on.
                        X509Certificate[] certificates = ServerConnection.session.getPeerCertificateChain();
                        for (int i = 0; i < certificates.length; i++) {
                            X509Certificate certificate = certificates[i];
                            AppUtils.logError("ServerPort connect()", "Peer Cert " + i + ": " + certificate.getSubjectDN() + " Issuer: " + certificate.getIssuerDN());
                        }
                    }
                    catch (Exception ex) {
                        AppUtils.logError("ServerPort connect()", "Can't get peer certs: " + ex);
                    }
                } catch (UnknownHostException unknownHostException) {
                    AppUtils.writeLog("ServerPort", "connect: UnknownHostException", unknownHostException, false);
                    handler.post(new StateRunnable(this, 1));
                    return;
                } catch (Exception e) {
                    AppUtils.writeLog("ServerPort", "connect: Exception", e, false);
                    handler.post(new StateRunnable(this, 2));
                    return;
                }

                // Step 3 is posted once the socket is connected and the session obtained, but
                // before the host name is checked.
                handler.post(new StateRunnable(this, 3));

                // Checks the session's certificate against conn.host with the process-wide default
                // HTTPS hostname verifier. On a mismatch the streams are never opened: step 7 is
                // posted and the socket is disconnected.
                if (HttpsURLConnection.getDefaultHostnameVerifier().verify(conn.host, ServerConnection.session)) {
                    try {
                        conn.outputStream = conn.socket.getOutputStream();
                        conn.inputStream = conn.socket.getInputStream();
                    } catch (Exception e) {
                        AppUtils.writeLog("ServerPort", "Exception when getting TLS streams", e, false);
                        handler.post(new StateRunnable(this, 4));
                        return;
                    }

                    // Steps 5 and 6 are posted one after the other, and only after both streams
                    // are set.
                    handler.post(new StateRunnable(this, 5));
                    handler.post(new StateRunnable(this, 6));

                    if ((conn.pendingData != null) && (conn.pendingData.length > 0)) {
                        // Hand the pending data to a worker thread.
                        Executor executor = ServerConnection.EXECUTOR;
                        // The SocketRunnable gets its own Handler on the main looper, not the
                        // Handler from payload; an empty pendingData array is skipped just like
                        // null.
                        Handler handler1 = new Handler(Looper.getMainLooper());
                        executor.execute(new SocketRunnable(conn, handler1, 1));
                    }
                } else {
                    AppUtils.logWarning("ServerPort connect()", "Certificate Rejected");
                    handler.post(new StateRunnable(this, 7));
                    disconnect();
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 12 gets a custom string: it shows the running task if drainQueue is inside
        // one, and otherwise names the executor's state code 1 to 4. Any other code prints "null".
        switch (kind) {
            case 12: {
                Runnable running = (Runnable) payload;
                if (running != null) {
                    return "SequentialExecutorWorker{running=" + running + "}";
                }
                int state = ((h1.k) target).c;
                String stateName;
                switch (state) {
                    case 1:
                        stateName = "IDLE";
                        break;
                    case 2:
                        stateName = "QUEUING";
                        break;
                    case 3:
                        stateName = "QUEUED";
                        break;
                    case 4:
                        stateName = "RUNNING";
                        break;
                    default:
                        stateName = "null";
                        break;
                }
                return "SequentialExecutorWorker{state=" + stateName + "}";
            }
            default:
                return super.toString();
        }
    }

    /**
     * Fires when a request's timeout elapses. Under the client's lock it looks up the request by
     * id; if none is registered it returns without logging, otherwise it removes and fails the
     * request and then calls client.c().
     */
    private void timeOutRequest() {
        c0.l_2 client = (c0.l_2) payload;
        int id = ((MessengerRequest) target).id;
        synchronized (client) {
            MessengerRequest request = (MessengerRequest) client.e.get(id);
            if (request == null) return;
            Log.w("MessengerIpcClient", "Timing out request: " + id);
            client.e.remove(id);
            request.fail(new c0.o_2("Timed out waiting for response", null));
            client.c();
        }
    }

    /**
     * Passes the whole payload task to the registry, not only its result.
     */
    private void deliverResult() {
        TaskListenerEntry listener = (TaskListenerEntry) target;
        // Delivery runs under listener.lock, the same lock as deliverError and deliverValue.
        synchronized (listener.lock) {
            ((TaskListenerRegistry) listener.listener).onTokenResult((TaskResult) payload);
        }
    }

    /**
     * Nothing is notified when the listener field is null; the check and the call both happen
     * inside the lock, and the exception passes through ErrorLogger.checkNotNull first.
     */
    private void deliverError() {
        TaskListenerEntry listener = (TaskListenerEntry) target;
        synchronized (listener.lock) {
            TaskFailureListener notify = (TaskFailureListener) listener.listener;
            if (notify != null) {
                Exception ex = ((TaskResult) payload).getException();
                ErrorLogger.checkNotNull(ex);
                notify.onFailure(ex);
            }
        }
    }

    /**
     * Unlike deliverResult, only getResult() reaches the listener, and a null listener field skips
     * delivery.
     */
    private void deliverValue() {
        TaskListenerEntry listener = (TaskListenerEntry) target;
        synchronized (listener.lock) {
            c1.f_2 notify = (c1.f_2) listener.listener;
            if (notify != null) notify.e(((TaskResult) payload).getResult());
        }
    }

    /**
     * drainQueue catches RuntimeExceptions from queued tasks, so only Errors reach here. The
     * executor's state is then set back to 1, which toString names IDLE, under the queue lock
     * before the Error is rethrown.
     */
    private void runAndReset() {
        try {
            drainQueue();
        } catch (Error e) {
            synchronized (((h1.k) target).b) {
                ((h1.k) target).c = 1;
            }
            throw e;
        }
    }

    /**
     * Posts step 8 before closing and step 9 after. The socket and both streams are set to null
     * even when close() throws, and a null socket skips only the close.
     */
    public void disconnect() {
        StateRunnable disconnectingAuth = new StateRunnable(this, 8);
        Handler handler = (Handler) payload;
        handler.post(disconnectingAuth);
        ServerConnection connection = (ServerConnection) target;
        if (connection.socket != null) {
            try {
                connection.socket.close();
            } catch (IOException e) {
                AppUtils.logError("ServerPort", "disconnect: IOException");
            }
        }

        connection.inputStream = null;
        connection.outputStream = null;
        connection.socket = null;
        handler.post(new StateRunnable(this, 9));
    }

    /**
     * On the first pass it claims the executor by setting the state to 4 and incrementing d. It
     * then polls one runnable at a time under executor.b's lock and runs it outside that lock. An
     * empty queue sets the state back to 1 and ends the loop; a state already at 4 on the first
     * pass returns without running anything.
     */
    public void drainQueue() {
        boolean claimed = false;
        boolean interrupted = false;
        while (true) {
            try {
                h1.k executor = (h1.k) target;
                synchronized (executor.b) {
                    if (!claimed) {
                        // Another worker is already running the queue.
                        if (executor.c == 4) break;
                        executor.d += 1L;
                        executor.c = 4;
                        claimed = true;
                    }
                    payload = (Runnable) executor.b.poll();
                    if (payload == null) {
                        executor.c = 1;
                        break;
                    }
                }
                // The interrupt flag is cleared before each task, so one task's interrupt does not
                // reach the next. It is also remembered, so it can be restored on the worker
                // thread when the loop ends or throws.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) payload).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from a task is logged at SEVERE and the loop moves on to
                    // the next runnable; Errors propagate to runAndReset.
                    h1.k.f.log(Level.SEVERE, "Exception while executing runnable " + (Runnable) payload, e);
                } finally {
                    // Cleared in finally, so toString stops reporting a task as running once it
                    // has ended.
                    payload = null;
                }
            } catch (Throwable th) {
                if (interrupted) Thread.currentThread().interrupt();
                throw th;
            }
        }
        if (!interrupted) return;
        Thread.currentThread().interrupt();
    }
}
