/*
 * Shows the main menu of five categories in one layout for portrait and another for landscape, and
 * opens a pager or the contacts screen when an item is tapped. onViewCreated binds every view,
 * picks the starting layout from the current configuration, registers for MainActivity's "rotate"
 * broadcast and wires the click handlers; onDestroyView unregisters the receiver. Each category
 * has one card per layout, such as parking and parking2, and both cards send the same type number
 * to the pager. The two refresh buttons ask MenuViewModel to reload, and a toast appears when the
 * loading result is true.
 */
package ru.zendanix.android.module.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import base.BaseFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import menu.MenuFragmentDirections;
import menu.MenuViewModel;
import androidx.navigation.fragment.NavHostFragment;

import ru.zendanix.android.R;

public final class FragmentMenu extends BaseFragment<MenuViewModel> {
    /**
     * The view references below stay null until onViewCreated assigns them, and they are not
     * cleared in onDestroyView.
     */
    public TextView contacts;

    public LinearLayout linearLayout;

    public LinearLayout linearLayoutLand;

    public CardView mail;

    public CardView mail2;

    public CardView parking;

    public CardView parking2;

    public TextView refreshall;

    public TextView refreshall3;

    public CardView tents;

    public CardView tents2;

    public CardView tires;

    public CardView tires2;

    public CardView wash;

    public CardView wash2;

    /**
     * Resolved on first use through MenuViewModelSupplier, without locking, so it must only be
     * read from the main thread.
     */
    private final Lazy viewModel = LazyKt.lazy(LazyThreadSafetyMode.NONE, new MenuViewModelSupplier(this, null, null));

    // Switches the layout when the activity broadcasts an orientation change.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            // Lowercasing lets "LAND" or "Portrait" match too. A missing extra gives null, so
            // neither branch runs and the layout stays as it is.
            String lowerCase = message != null ? message.toLowerCase() : null;
            if ("land".equals(lowerCase)) {
                showLandscapeLayout();
                return;
            }
            lowerCase = message != null ? message.toLowerCase() : null;
            if ("portrait".equals(lowerCase)) {
                showPortraitLayout();
            }
        }
    };

    /**
     * refreshall and linearLayoutLand belong to the landscape layout; refreshall3 and linearLayout
     * belong to the portrait one.
     */
    private final void showLandscapeLayout() {
        // Any exception is swallowed, so a failure partway through leaves the earlier visibility
        // changes in place.
        try {
            getRefreshall().setVisibility(View.VISIBLE);
            getRefreshall3().setVisibility(View.GONE);
            getLinearLayout().setVisibility(View.GONE);
            getLinearLayoutLand().setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    private final void showPortraitLayout() {
        try {
            getRefreshall().setVisibility(View.GONE);
            getRefreshall3().setVisibility(View.VISIBLE);
            getLinearLayoutLand().setVisibility(View.GONE);
            getLinearLayout().setVisibility(View.VISIBLE);
        } catch (Exception ex) {
        }
    }

    private final void navigateToPager(int type) {
        // The type is passed as the action's argument to the pager. onViewCreated uses 1 for
        // parking, 2 for wash, 3 for tires, 4 for mail and 5 for tents.
        MenuFragmentDirections.ActionFragmentMenuToPagerFragment action = MenuFragmentDirections.actionFragmentMenuToPagerFragment(type);
        NavHostFragment.findNavController(this).navigate(action);
    }

    public final TextView getContacts() {
        return contacts;
    }

    public final LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public final LinearLayout getLinearLayoutLand() {
        return linearLayoutLand;
    }

    public final CardView getMail() {
        return mail;
    }

    public final CardView getMail2() {
        return mail2;
    }

    public final CardView getParking() {
        return parking;
    }

    public final CardView getParking2() {
        return parking2;
    }

    public final TextView getRefreshall() {
        return refreshall;
    }

    public final TextView getRefreshall3() {
        return refreshall3;
    }

    public final CardView getTents() {
        return tents;
    }

    public final CardView getTents2() {
        return tents2;
    }

    public final CardView getTires() {
        return tires;
    }

    public final CardView getTires2() {
        return tires2;
    }

    public final CardView getWash() {
        return wash;
    }

    public final CardView getWash2() {
        return wash2;
    }

    public final void setContacts(TextView contacts) {
        this.contacts = contacts;
    }

    public final void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public final void setLinearLayoutLand(LinearLayout linearLayoutLand) {
        this.linearLayoutLand = linearLayoutLand;
    }

    public final void setMail(CardView mail) {
        this.mail = mail;
    }

    public final void setMail2(CardView mail2) {
        this.mail2 = mail2;
    }

    public final void setParking(CardView parking) {
        this.parking = parking;
    }

    public final void setParking2(CardView parking2) {
        this.parking2 = parking2;
    }

    public final void setRefreshall(TextView refreshall) {
        this.refreshall = refreshall;
    }

    public final void setRefreshall3(TextView refreshall3) {
        this.refreshall3 = refreshall3;
    }

    public final void setTents(CardView tents) {
        this.tents = tents;
    }

    public final void setTents2(CardView tents2) {
        this.tents2 = tents2;
    }

    public final void setTires(CardView tires) {
        this.tires = tires;
    }

    public final void setTires2(CardView tires2) {
        this.tires2 = tires2;
    }

    public final void setWash(CardView wash) {
        this.wash = wash;
    }

    public final void setWash2(CardView wash2) {
        this.wash2 = wash2;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated, so no broadcast reaches views that are
        // being torn down. Each new view registers again.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    protected MenuViewModel getViewModel() {
        return (MenuViewModel) viewModel.getValue();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setContacts(v.findViewById(R.id.contacts));
        setLinearLayout(v.findViewById(R.id.linearLayout));
        setLinearLayoutLand(v.findViewById(R.id.linearLayoutLand));
        setMail(v.findViewById(R.id.mail));
        setMail2(v.findViewById(R.id.mail2));
        setParking(v.findViewById(R.id.parking));
        setParking2(v.findViewById(R.id.parking2));
        setRefreshall(v.findViewById(R.id.refreshall));
        setRefreshall3(v.findViewById(R.id.refreshall3));
        setTents(v.findViewById(R.id.tents));
        setTents2(v.findViewById(R.id.tents2));
        setTires(v.findViewById(R.id.tires));
        setTires2(v.findViewById(R.id.tires2));
        setWash(v.findViewById(R.id.wash));
        setWash2(v.findViewById(R.id.wash2));
        // The broadcast reports only later changes, so the starting layout comes from the current
        // configuration; landscape is what MainActivity reports as "land".
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        } else {
            showPortraitLayout();
        }
        // Registering only after the views are bound and the first layout is shown means the
        // receiver never runs against null fields.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("rotate"));
        // Tapping the portrait card or its landscape twin gives the same result, for example
        // parking and parking2 both open the pager with type 1.
        getParking().setOnClickListener(view -> navigateToPager(1));
        getWash().setOnClickListener(view -> navigateToPager(2));
        getTires().setOnClickListener(view -> navigateToPager(3));
        getMail().setOnClickListener(view -> navigateToPager(4));
        getTents().setOnClickListener(view -> navigateToPager(5));
        getParking2().setOnClickListener(view -> navigateToPager(1));
        getWash2().setOnClickListener(view -> navigateToPager(2));
        getTires2().setOnClickListener(view -> navigateToPager(3));
        getMail2().setOnClickListener(view -> navigateToPager(4));
        getTents2().setOnClickListener(view -> navigateToPager(5));
        // Contacts navigates straight to a destination id and passes no argument.
        getContacts().setOnClickListener(view -> NavHostFragment.findNavController(this).navigate(R.id.contactsFragment));
        // Both refresh buttons, one per layout, start the same updateData call.
        getRefreshall().setOnClickListener(view -> getViewModel().updateData());
        getRefreshall3().setOnClickListener(view -> getViewModel().updateData());
        // Observing with the view lifecycle owner ends the subscription when the view is
        // destroyed. The LiveData value is cast and unboxed to a primitive boolean.
        getViewModel().getLoadingResult().observe(getViewLifecycleOwner(), updated -> showUpdateToast((boolean) updated));
    }

    private final void showUpdateToast(boolean updated) {
        // A false result shows nothing. The toast text says the data was updated successfully.
        if (updated) {
            Toast.makeText(requireActivity(), "Данные успешно обновлены.", Toast.LENGTH_LONG).show();
        }
    }
}
