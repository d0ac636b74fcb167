/*
 * Holds the current Android Context and calls each registered listener when one is attached. A
 * listener added after an attach is called at once with the stored context. detach only clears the
 * field and notifies nobody.
 */
package context;

import android.content.Context;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    /**
     * Copy-on-write set, so attach can iterate while other threads add listeners, and adding the
     * same listener twice stores it once.
     */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    public final void addListener(ContextListener contextListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contextListener, "listener");
        this.listeners.add(contextListener);
        // Reads the volatile field once into a local, so the null check and the call use the same
        // value.
        Context context = this.context;
        if (context != null) {
            contextListener.onContextAttached(context);
        }
    }

    public final void detach() {
        this.context = null;
    }

    public final void attach(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        Iterator<ContextListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onContextAttached(context);
        }
    }
}
