package ru.zendanix.android.module.infoservice;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o0_2;

import functions.Producer;

import injection.ViewModelLookup;

import qualifiers.DefinitionQualifier;

import runtime.LambdaBase;
import runtime.TypeRefs;

import viewmodel.MoreInfoViewModel;

// Resolves the screen's view model on first access of the lazy value.
public final class MoreInfoViewModelInitializer extends LambdaBase implements Producer {

    final o0_2 owner;

    final DefinitionQualifier qualifier;

    final Producer parameters;


    /**
     * qualifier and parameters may be null, as MoreInfoFragment passes them.
     */
    public MoreInfoViewModelInitializer(o0_2 owner, DefinitionQualifier qualifier, Producer parameters) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel produce() {
        // Resolves MoreInfoViewModel for the owner, passing the qualifier and parameters through
        // unchanged.
        return ViewModelLookup.getViewModel(this.owner, TypeRefs.classOf(MoreInfoViewModel.class), this.qualifier, this.parameters);
    }
}
