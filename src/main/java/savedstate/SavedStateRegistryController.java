/*
 * Wraps a SavedStateRegistry for one SavedStateOwner and drives it through attach, restore and
 * save. Instances come only from the static factory. performAttach must run while the owner's
 * lifecycle is still INITIALIZED. performRestore attaches on demand, then refuses to run once the
 * owner has reached STARTED. performSave passes the bundle straight to the registry.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateRegistryController {
    public static final Factory factory = new Factory(null);
    private boolean attached;
    private final SavedStateOwner owner;
    private final SavedStateRegistry savedStateRegistry;

    /**
     * Only forwards to the private constructor; the marker argument is ignored, and the factory
     * passes null for it.
     */
    public SavedStateRegistryController(SavedStateOwner owner, DefaultConstructorMarker marker) {
        this(owner);
    }

    public static final SavedStateRegistryController create(SavedStateOwner savedStateOwner) {
        return factory.create(savedStateOwner);
    }

    private SavedStateRegistryController(SavedStateOwner owner) {
        this.owner = owner;
        this.savedStateRegistry = new SavedStateRegistry();
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateRegistry;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final SavedStateRegistryController create(SavedStateOwner savedStateOwner) {
            Intrinsics.checkNotNullParameter(savedStateOwner, "owner");
            return new SavedStateRegistryController(savedStateOwner, null);
        }
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // The flag starts true and is cleared for any state other than INITIALIZED. So a call made
        // after the owner has moved on, for example when it is CREATED, throws instead of
        // attaching.
        boolean initializing = true;
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            initializing = false;
        }
        if (initializing) {
            lifecycle.addObserver(new Recreator(this.owner));
            this.savedStateRegistry.performAttach$savedstate_release(lifecycle);
            // Recorded so that performRestore does not attach a second time.
            this.attached = true;
            return;
        }
        throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }

    public final void performRestore(Bundle bundle) {
        // Lets callers skip an explicit performAttach. If the owner is already past INITIALIZED,
        // this attach throws before any restore happens.
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Restore is allowed only below STARTED. For example, CREATED passes, while STARTED or
        // RESUMED throw with the current state in the message.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }
        this.savedStateRegistry.performRestore$savedstate_release(bundle);
    }

    public final void performSave(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outBundle");
        this.savedStateRegistry.performSave(bundle);
    }
}
