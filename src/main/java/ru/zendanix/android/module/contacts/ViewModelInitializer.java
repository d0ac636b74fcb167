package ru.zendanix.android.module.contacts;

import androidx.lifecycle.j0_2;
import androidx.lifecycle.o0_2;

import e9.a_2;

import f9.b0_2;
import f9.l_2;

import he.b_2;

/**
 * Resolves the he.b_2 view model for the given owner; ContactsFragment passes null qualifier and
 * parameters, which are forwarded unchanged.
 */
public final class ViewModelInitializer extends l_2 implements a_2 {
    final o0_2 owner;
    final pd.a_2 qualifier;
    final a_2 parameters;

    public ViewModelInitializer(o0_2 owner, pd.a_2 qualifier, a_2 parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final j0_2 b() {
        return ed.b_2.b(owner, b0_2.b(b_2.class), qualifier, parameters);
    }
}
