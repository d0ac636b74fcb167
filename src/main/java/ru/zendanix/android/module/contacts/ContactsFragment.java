package ru.zendanix.android.module.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import he.b_2;

import r8.j_2;
import r8.k_2;
import r8.n_2;

import ru.zendanix.android.R;

public final class ContactsFragment extends be.g_2<b_2> {
    /**
     * Holds the view model built by ViewModelInitializer; T1() reads it through getValue.
     */
    private final j_2 viewModel$delegate = k_2.b(n_2.NONE, new ViewModelInitializer(this, null, null));

    private static final void onViewCreated$lambda$0(ContactsFragment contactsFragment, View view) {
        f9.k_2.f(contactsFragment, "this$0");
        contactsFragment.openMap();
    }

    @Override
    protected b_2 T1() {
        return (b_2) this.viewModel$delegate.getValue();
    }

    public final void openMap() {
        try {
            // Fixed coordinates with zoom level 18; the intent goes to whichever installed app
            // handles geo URIs.
            N1(new Intent("android.intent.action.VIEW", Uri.parse("geo: 55.000000,37.000000?z=18")));
        } catch (Exception unused) {
            // Any launch failure, such as no app handling the URI, shows a long toast instead of
            // crashing the screen.
            Toast.makeText(y(), "Невозможно запустить карту для навигации. Возможно у вас нет установленных приложений для навигации", 1).show();
        }
    }

    @Override
    public View B0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        f9.k_2.f(layoutInflater, "inflater");
        K1(true);
        return layoutInflater.inflate(R.layout.fragment_contacts, viewGroup, false);
    }

    @Override
    public void W0(View view, Bundle bundle) {
        f9.k_2.f(view, "view");
        super.W0(view, bundle);
        ((TextView) view.findViewById(R.id.address)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                ContactsFragment.onViewCreated$lambda$0(ContactsFragment.this, view2);
            }
        });
    }
}
