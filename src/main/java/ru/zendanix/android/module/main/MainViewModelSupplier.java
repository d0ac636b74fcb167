/*
 * Kotlin Function0 that MainActivity's lazy delegate calls once to fetch MainViewModel from Koin.
 * The view model is stored in the owner's ViewModelStore, so the same instance survives activity
 * recreation. The qualifier and parameters are passed straight through, and MainActivity passes
 * null for both.
 */
package ru.zendanix.android.module.main;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import main.MainViewModel;
import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

public final class MainViewModelSupplier extends Lambda implements Function0 {
    final ViewModelStoreOwner owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public MainViewModelSupplier(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        // Declares an arity of zero to Kotlin's Lambda base class, matching Function0.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        return ViewModelStoreOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(MainViewModel.class), this.qualifier, this.parameters);
    }
}
