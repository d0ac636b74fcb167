/*
 * Marks a request by putting isViewModel=true into its tag map, replacing any earlier value under
 * that key.
 */
package viewmodel;

import kotlin.jvm.internal.Intrinsics;

import request.Request;

public final class ViewModelSettingsKt {
    public static final void setIsViewModel(Request<?> request) {
        Intrinsics.checkParameterIsNotNull(request, "$this$setIsViewModel");
        request.getTags().put("isViewModel", Boolean.TRUE);
    }
}
