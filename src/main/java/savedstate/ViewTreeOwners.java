package savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewTreeOwners {
    // Stores the owner in the view's tags so descendants can look it up.
    public static final void setViewTreeOwner(View view, SavedStateOwner savedStateOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Passing a null owner stores null under the view tree saved state registry owner key.
        view.setTag(androidx.savedstate.R.id.view_tree_saved_state_registry_owner, savedStateOwner);
    }
}
