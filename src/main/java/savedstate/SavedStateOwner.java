/*
 * Narrows the AndroidX saved-state registry owner contract so the controller can accept it.
 */
package savedstate;

import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public interface SavedStateOwner extends SavedStateRegistryOwner {
    SavedStateRegistry getSavedStateRegistry();
}
