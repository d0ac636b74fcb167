/*
 * Kotlin Function0 that FragmentMenu's lazy delegate calls once to fetch MenuViewModel from Koin.
 * Because the fragment is the ViewModelStoreOwner, the view model lives as long as the fragment
 * itself rather than its view. The qualifier and parameters are passed through unchanged.
 */
package ru.zendanix.android.module.menu;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import menu.MenuViewModel;
import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

public final class MenuViewModelSupplier extends Lambda implements Function0 {
    final Fragment fragment;
    final Qualifier qualifier;
    final Function0 parameters;

    public MenuViewModelSupplier(Fragment fragment, Qualifier qualifier, Function0 parameters) {
        // Declares an arity of zero to Kotlin's Lambda base class, as Function0 expects.
        super(0);
        this.fragment = fragment;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return ViewModelStoreOwnerExtKt.getViewModel(this.fragment, Reflection.getOrCreateKotlinClass(MenuViewModel.class), this.qualifier, this.parameters);
    }
}
