/*
 * Keeps the owner, qualifier and parameter supplier that a Koin lookup needs, and when invoked
 * asks Koin for MoreInfoViewModel in that owner's store.
 */
package ru.zendanix.android.module.infoservice;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;

import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import viewmodel.MoreInfoViewModel;

// Resolves the screen's view model on first access of the lazy value.
public final class MoreInfoViewModelInitializer extends Lambda implements Function0 {

    final ViewModelStoreOwner owner;

    final Qualifier qualifier;

    final Function0 parameters;


    public MoreInfoViewModelInitializer(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        // super(0) gives the Kotlin Lambda base its arity of zero arguments, matching Function0.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // The view model is held in the owner's ViewModelStore, so repeated calls for one owner
        // return the same instance.
        return ViewModelStoreOwnerExtKt.getViewModel(this.owner, Reflection.getOrCreateKotlinClass(MoreInfoViewModel.class), this.qualifier, this.parameters);
    }
}
