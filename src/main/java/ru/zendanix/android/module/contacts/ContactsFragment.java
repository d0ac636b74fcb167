/*
 * Shows the contacts screen. It inflates its layout, opts into options-menu callbacks, and wires
 * the address view so that a tap opens a map app at fixed coordinates. The view model is resolved
 * through Koin on the first getViewModel call, using a lazy with no synchronisation.
 */
package ru.zendanix.android.module.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import base.BaseFragment;
import contacts.ContactsViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import ru.zendanix.android.R;

public final class ContactsFragment extends BaseFragment<ContactsViewModel> {
    /**
     * Holds the view model built by ViewModelInitializer; getViewModel() reads it through getValue.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null, null));

    private static final void onAddressClicked(ContactsFragment contactsFragment, View view) {
        Intrinsics.checkNotNullParameter(contactsFragment, "contactsFragment");
        contactsFragment.openMap();
    }

    @Override
    protected ContactsViewModel getViewModel() {
        return (ContactsViewModel) this.viewModelLazy.getValue();
    }

    public final void openMap() {
        try {
            // ACTION_VIEW with a geo URI lets any installed map app handle it, here at zoom 18. If
            // no app can, startActivity throws, and the catch shows a long toast in its place.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:55.000000,37.000000?z=18")));
        } catch (Exception unused) {
            Toast.makeText(getContext(), "Невозможно запустить карту для навигации. Возможно у вас нет установленных приложений для навигации", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // This is set before the view is returned so the fragment takes part in the host's
        // options-menu callbacks.
        setHasOptionsMenu(true);
        return layoutInflater.inflate(R.layout.fragment_contacts, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The listener is added after super.onViewCreated, once the view passed in is the inflated
        // fragment_contacts layout. A tap routes through onAddressClicked to openMap.
        view.findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                ContactsFragment.onAddressClicked(ContactsFragment.this, clickedView);
            }
        });
    }
}
