/*
 * A zero-argument function whose invoke asks Koin for a ContactsViewModel tied to the owner's
 * ViewModelStore. ContactsFragment wraps it in a Lazy, so it runs on the first getViewModel call.
 */
package ru.zendanix.android.module.contacts;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.androidx.viewmodel.ext.android.ViewModelStoreOwnerExtKt;
import org.koin.core.qualifier.Qualifier;

import contacts.ContactsViewModel;

/**
 * Resolves the ContactsViewModel for the given owner; ContactsFragment passes null qualifier and
 * parameters, which are forwarded unchanged.
 */
public final class ViewModelInitializer extends Lambda implements Function0 {
    final ViewModelStoreOwner owner;
    final Qualifier qualifier;
    final Function0 parameters;

    public ViewModelInitializer(ViewModelStoreOwner owner, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        // Resolution goes through the owner's ViewModelStore, so a ContactsViewModel already
        // stored for the same owner is returned instead of a new one being built.
        return ViewModelStoreOwnerExtKt.getViewModel(owner, Reflection.getOrCreateKotlinClass(ContactsViewModel.class), qualifier, parameters);
    }
}
