/*
 * Bundles three callback interfaces into one class, and the integer kind fixed at construction
 * picks which branch each method runs. As a component factory it does one of three things: build a
 * heartbeat user-agent combiner around one lazily created ServerLink, return an executor held by
 * the executor registrar, or delegate to a transport or installations registrar function. As a
 * task continuation it maps kind 16 to 403 and every other kind to -1. As a database transform it
 * ignores kind and turns each transport context row that has at least one event into a
 * TransportContext.
 */
package app.heartbeat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import tasks.TaskContinuation;
import app.tasks.TaskResult;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import eventstore.Transform;

import app.store.ServerAccountStore;

import components.InstanceFactory;
import components.LazyValue;

import executors.UiExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import transport.TransportContext;

public final class ComponentFactory implements InstanceFactory, Transform, TaskContinuation {
    // Selects which of the bundled behaviours this instance provides.
    public final int kind;

    public ComponentFactory(int i) {
        this.kind = i;
    }

    @Override // tasks.TaskContinuation
    public Object getCode(TaskResult taskResult) {
        // The task result is never read; only the kind decides the returned code.
        switch (this.kind) {
            case 16:
                return 403;
            default:
                return -1;
        }
    }

    @Override // components.InstanceFactory
    public Object create(ServerAccountStore serverAccountStore) {
        switch (this.kind) {
            case 0:
                // Every LibraryVersion registered as a dependency is collected here, and the
                // combiner formats this set once as the fixed part of its user agent.
                Set<LibraryVersion> set = serverAccountStore.getDependencySet(LibraryVersion.class);
                ServerLink serverLink = ServerLink.instance;
                // The first read skips locking once the singleton exists. The second read inside
                // the lock stops two threads that both saw null from each creating a ServerLink.
                if (serverLink == null) {
                    synchronized (ServerLink.class) {
                        serverLink = ServerLink.instance;
                        if (serverLink == null) {
                            serverLink = new ServerLink(0);
                            ServerLink.instance = serverLink;
                        }
                    }
                }
                return new HeartBeatCombiner(set, serverLink);
            // Kinds 6, 7 and 8 each return the value of a different registrar field, so a given
            // kind always yields that same field's executor.
            case 6:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 7:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 8:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            case 9:
                LazyValue executor = ExecutorsRegistrar.a;
                // Kind 9 returns the shared UiExecutor singleton rather than a scheduled executor.
                return UiExecutor.INSTANCE;
            case 10:
                return TransportRegistrar.c(serverAccountStore);
            case 11:
                return TransportRegistrar.b(serverAccountStore);
            case 12:
                return TransportRegistrar.a(serverAccountStore);
            // Every kind not listed above, such as 1 to 5, falls through to the installations
            // registrar.
            default:
                return FirebaseInstallationsRegistrar.a(serverAccountStore);
        }
    }

    // Reads the transport contexts that still have stored events.
    @Override // eventstore.Transform
    public Object apply(Object obj) {
        // The join on e.context_id keeps only contexts referenced by at least one event, and
        // DISTINCT turns a context with many events into one row. Column 0 is selected but not
        // read below.
        Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            List<TransportContext> arrayList = new ArrayList<>();
            while (rawQuery.moveToNext()) {
                TransportContext.Builder builder = TransportContext.builder();
                builder.setBackendName(rawQuery.getString(1));
                // Priority is stored as an int and mapped back through PriorityMapping.
                builder.priority = priority.PriorityMapping.fromValue(rawQuery.getInt(2));
                String string = rawQuery.getString(3);
                // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A NULL column
                // stays null rather than becoming an empty array.
                builder.extras = string == null ? null : Base64.decode(string, 0);
                arrayList.add(builder.build());
            }
            return arrayList;
        } finally {
            rawQuery.close();
        }
    }
}
