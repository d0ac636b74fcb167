/*
 * Shows the details of one record of five kinds (Parking, CarWashing, Montage, Postam, Tent),
 * chosen by the "type" and "id" fragment arguments. onCreateView inflates the layout.
 * onViewCreated then binds seven views into fields and searches the matching list in
 * TirePreferences.instance for the record with that id. The matching show method fills the views,
 * loads the picture with Picasso, parses the record's coordinate string and wires the navigate
 * view to open a map intent at that point. Views must be bound before any show method runs,
 * because each getter throws while its field is still null.
 */
package ru.zendanix.android.module.infoservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import ru.zendanix.android.data.model.CarWashing;
import ru.zendanix.android.data.model.Tent;
import ru.zendanix.android.data.model.Parking;
import ru.zendanix.android.data.model.Postam;
import ru.zendanix.android.data.model.Montage;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import viewmodel.MoreInfoViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.collections.CollectionsKt;

import html.HtmlFormatting;
import html.HtmlSpec;
import html.RemoteImageGetter;

import kotlin.jvm.internal.Intrinsics;

import storage.TirePreferences;

import base.BaseFragment;

import kotlin.text.Regex;

public final class MoreInfoFragment extends BaseFragment<MoreInfoViewModel> {

    /**
     * Built without locking (LazyThreadSafetyMode.NONE), so it must be read from one thread,
     * normally the main thread that drives fragment callbacks. The initializer runs on the first
     * read and its result is cached. The null qualifier and parameters ask Koin for the default
     * definition.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new MoreInfoViewModelInitializer(this, null, null));

    /**
     * The view fields stay null until onViewCreated assigns them through the setters; code reads
     * them through the getters, which throw rather than return null.
     */
    public TextView address;

    public TextView content;

    public TextView highway;

    public ImageView image;

    public TextView km;

    public TextView navigatemap;

    public TextView titleText;

    /**
     * Fills every bound view from a CarWashing record and points the navigate view at its
     * coordinates. The other four show methods repeat these steps with their own record type and
     * placeholder.
     */
    private void showCarWash(final CarWashing carWash) {

        // The picture address is a fixed base joined with the record's image path; the placeholder
        // drawable is shown while Picasso loads it.
        Picasso.get().load("https://roadside.example" + carWash.getImage()).placeholder(ru.zendanix.android.R.drawable.ic_local_car_wash).into(getImage());

        // The km value is concatenated with a fixed suffix, so 42 is displayed as "42" followed by
        // that suffix.
        getKm().setText(carWash.getKm() + " км от Москвы");
        // String.valueOf turns a null highway or title into the text "null" instead of throwing.
        getHighway().setText(String.valueOf(carWash.getHighway()));
        getTitleText().setText(String.valueOf(carWash.getTitle()));
        getAddress().setText(carWash.getAddress());
        // Html.fromHtml renders the record's markup as styled text; no image getter is passed
        // here, unlike showParking.
        getContent().setText(Html.fromHtml(carWash.getContent()));

        // coordinates come as "lat,lng"; missing parts fall back to 0.0
        double lat = 0.0;
        double lng = 0.0;
        Regex splitter = new Regex(",");
        String latlng = carWash.getCoordinates();

        if (latlng != null) {
            // Example: "55.75,37.61" splits into ["55.75", "37.61"], so lat is 55.75 from the
            // first part. A string with no comma yields one part, so lat and lng get the same
            // value. An empty or non-numeric part makes parseDouble throw NumberFormatException.
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String latString = CollectionsKt.firstOrNull(list);
                if (latString != null) {
                    lat = Double.parseDouble(latString);
            }
            }
        }

        if (latlng != null) {
            // The string is split a second time to take the last part, so with three parts such as
            // "1,2,3" the middle one is ignored and lng becomes 3.
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String lngString = CollectionsKt.lastOrNull(list);
                if (lngString != null) {
                    lng = Double.parseDouble(lngString);
                }
            }
        }

        LatLng coord = new LatLng(lat, lng);
        // setOnClickListener replaces any listener bound for an earlier record, so a click
        // navigates to the coordinates bound most recently.
        bindNavigateClick(coord);
    }

    private void showTire(final Montage tire) {

        // Same flow as showCarWash, for a Montage record with its own placeholder.
        Picasso.get().load("https://roadside.example" + tire.getImage()).placeholder(ru.zendanix.android.R.drawable.ic_tire_marker).into(getImage());

        getKm().setText(tire.getKm() + " км от Москвы");
        getHighway().setText(String.valueOf(tire.getHighway()));
        getTitleText().setText(String.valueOf(tire.getTitle()));
        getAddress().setText(tire.getAddress());
        getContent().setText(Html.fromHtml(tire.getContent()));

        double lat = 0.0;
        double lng = 0.0;
        Regex splitter = new Regex(",");
        String latlng = tire.getCoordinates();

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String latString = CollectionsKt.firstOrNull(list);
                if (latString != null) {
                    lat = Double.parseDouble(latString);
                }
            }
        }

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String lngString = CollectionsKt.lastOrNull(list);
                if (lngString != null) {
                    lng = Double.parseDouble(lngString);
                }
            }
        }

        // With no coordinate string both values stay 0.0, so the map would open at (0.0, 0.0).
        LatLng coord = new LatLng(lat, lng);
        bindNavigateClick(coord);
    }

    private void showParking(Parking parking) {

        Picasso.get().load("https://roadside.example" + parking.getImage()).placeholder(ru.zendanix.android.R.drawable.ic_local_parking).into(getImage());

        getKm().setText(parking.getKm() + " км от Москвы");
        getHighway().setText(String.valueOf(parking.getHighway()));
        getTitleText().setText(String.valueOf(parking.getTitle()));
        getAddress().setText(parking.getAddress());
        // Unlike the other show methods, the parking markup goes through HtmlFormatting with a
        // RemoteImageGetter built from the content view and a base address, so img tags are handed
        // to that getter.
        Spanned spanned = HtmlFormatting.formatHtml(new HtmlSpec()
                .withHtml(parking.getContent())
                .withImageGetter(new RemoteImageGetter(getContent(), "https://roadside.example/")));
        getContent().setText(spanned);

        double lat = 0.0;
        double lng = 0.0;
        Regex splitter = new Regex(",");
        String latlng = parking.getCoordinates();

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String latString = CollectionsKt.firstOrNull(list);
                if (latString != null) {
                    lat = Double.parseDouble(latString);
                }
            }
        }

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String lngString = CollectionsKt.lastOrNull(list);
                if (lngString != null) {
                    lng = Double.parseDouble(lngString);
                }
            }
        }

        LatLng coord = new LatLng(lat, lng);
        bindNavigateClick(coord);
    }

    private void showPostOffice(Postam postOffice) {

        // Same flow as showCarWash, for a Postam record with its own placeholder.
        Picasso.get().load("https://roadside.example" + postOffice.getImage()).placeholder(ru.zendanix.android.R.drawable.post_office).into(getImage());

        getKm().setText(postOffice.getKm() + " км от Москвы");
        getHighway().setText(String.valueOf(postOffice.getHighway()));
        getTitleText().setText(String.valueOf(postOffice.getTitle()));
        getAddress().setText(postOffice.getAddress());
        getContent().setText(Html.fromHtml(postOffice.getContent()));

        double lat = 0.0;
        double lng = 0.0;
        Regex splitter = new Regex(",");
        String latlng = postOffice.getCoordinates();

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String latString = CollectionsKt.firstOrNull(list);
                if (latString != null) {
                    lat = Double.parseDouble(latString);
                }
            }
        }

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String lngString = CollectionsKt.lastOrNull(list);
                if (lngString != null) {
                    lng = Double.parseDouble(lngString);
                }
            }
        }

        LatLng coord = new LatLng(lat, lng);
        bindNavigateClick(coord);
    }

    private void showTent(final Tent tent) {

        // Same flow as showCarWash, for a Tent record with its own placeholder.
        Picasso.get().load("https://roadside.example" + tent.getImage()).placeholder(ru.zendanix.android.R.drawable.ic_tent).into(getImage());

        getKm().setText(tent.getKm() + " км от Москвы");
        getHighway().setText(String.valueOf(tent.getHighway()));
        getTitleText().setText(String.valueOf(tent.getTitle()));
        getAddress().setText(tent.getAddress());
        getContent().setText(Html.fromHtml(tent.getContent()));

        double lat = 0.0;
        double lng = 0.0;
        Regex splitter = new Regex(",");
        String latlng = tent.getCoordinates();

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String latString = CollectionsKt.firstOrNull(list);
                if (latString != null) {
                    lat = Double.parseDouble(latString);
                }
            }
        }

        if (latlng != null) {
            List<String> list = splitter.split(latlng, 0);
            if (list != null) {
                String lngString = CollectionsKt.lastOrNull(list);
                if (lngString != null) {
                    lng = Double.parseDouble(lngString);
                }
            }
        }

        LatLng coord = new LatLng(lat, lng);
        bindNavigateClick(coord);
    }

    private void bindNavigateClick(final LatLng latLng) {

        // The listener captures this fragment and the given coordinates; the clicked view is
        // passed through but not used.
        getNavigateMap().setOnClickListener(view -> onNavigateClick(MoreInfoFragment.this, latLng, view));
    }

    private static final void onNavigateClick(MoreInfoFragment fragment, LatLng latLng, View view) {
        // These checks throw before navigateToMap runs if either value is null.
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(latLng, "latLng");

        fragment.navigateToMap(latLng);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // setHasOptionsMenu(true) makes the host call this fragment's options menu callbacks.
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        setHasOptionsMenu(true);
        return inflater.inflate(ru.zendanix.android.R.layout.fragment_info, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        Integer type;

        super.onViewCreated(view, bundle);
        // All seven views are bound before the lookup, because each show method reads them through
        // getters that throw on a null field. Each check fails at once if the layout lacks that
        // id.
        View addressView = view.findViewById(ru.zendanix.android.R.id.address);
        Intrinsics.checkNotNullExpressionValue(addressView, "view.findViewById(R.id.address)");
        setAddress((TextView) addressView);
        View contentView = view.findViewById(ru.zendanix.android.R.id.content);
        Intrinsics.checkNotNullExpressionValue(contentView, "view.findViewById(R.id.content)");
        setContent((TextView) contentView);
        View highwayView = view.findViewById(ru.zendanix.android.R.id.highway);
        Intrinsics.checkNotNullExpressionValue(highwayView, "view.findViewById(R.id.highway)");
        setHighway((TextView) highwayView);
        View imageView = view.findViewById(ru.zendanix.android.R.id.image);
        Intrinsics.checkNotNullExpressionValue(imageView, "view.findViewById(R.id.image)");
        setImage((ImageView) imageView);
        View kmView = view.findViewById(ru.zendanix.android.R.id.km);
        Intrinsics.checkNotNullExpressionValue(kmView, "view.findViewById(R.id.km)");
        setKm((TextView) kmView);
        View navigateMapView = view.findViewById(ru.zendanix.android.R.id.navigatemap);
        Intrinsics.checkNotNullExpressionValue(navigateMapView, "view.findViewById(R.id.navigatemap)");
        setNavigateMap((TextView) navigateMapView);
        View titleTextView = view.findViewById(ru.zendanix.android.R.id.titleText);
        Intrinsics.checkNotNullExpressionValue(titleTextView, "view.findViewById(R.id.titleText)");
        setTitleText((TextView) titleTextView);

        // Bundle.getInt returns 0 for a missing key, so a missing type ends in the early return
        // like any other unknown code. With no arguments at all, type is null and returns the same
        // way.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        } else {
            type = null;
        }
        // Type codes: 1 parking, 2 car wash, 3 tire, 4 post office, 5 tent. Any other value
        // returns without showing anything.
        if (type == null || type.intValue() != 1) {
            if (type == null || type.intValue() != 2) {
                if (type == null || type.intValue() != 3) {
                    if (type == null || type.intValue() != 4) {
                        if (type == null || type.intValue() != 5) {
                            return;
                        }
                        // Walks the tents in order, comparing each id with the "id" argument.
                        // areEqual treats two nulls as equal, so a missing "id" matches the first
                        // element whose id is null. If nothing matches, NoSuchElementException
                        // escapes onViewCreated; the other four branches search their lists the
                        // same way.
                        Iterator<Tent> iterator = TirePreferences.instance.getTents().iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            Tent element = iterator.next();


                            String id = null;
                            String elementId = element.getId();
                            // The arguments are read again on every pass. They are not null here,
                            // because a null bundle has already returned at the type check.
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                id = arguments.getString("id");

                            }
                            if (Intrinsics.areEqual(elementId, id)) {

                                showTent(element);
                                // Returning at the first match means a later element with a
                                // duplicate id is never shown.
                                return;
                            }
                        }
                    } else {
                        Iterator<Postam> iterator = TirePreferences.instance.getPosts().iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            Postam element = iterator.next();
                            String elementId = element.getId();
                            String id = null;
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                id = arguments.getString("id");
                            }
                            if (Intrinsics.areEqual(elementId, id)) {

                                showPostOffice(element);
                                return;
                            }
                        }
                    }
                } else {
                    Iterator<Montage> iterator = TirePreferences.instance.getMontages().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        Montage element = iterator.next();
                        String elementId = element.getId();
                        String id = null;
                        Bundle arguments = getArguments();
                        if (arguments != null) {
                            id = arguments.getString("id");
                        }
                        if (Intrinsics.areEqual(elementId, id)) {

                            showTire(element);
                            return;
                        }
                    }
                }
            } else {
                Iterator<CarWashing> iterator = TirePreferences.instance.getWashes().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }
                    CarWashing element = iterator.next();
                    String elementId = element.getId();
                    String id = null;
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        id = arguments.getString("id");
                    }
                    if (Intrinsics.areEqual(elementId, id)) {

                        showCarWash(element);
                        return;

                    }
                }
            }
        } else {
            Iterator<Parking> iterator = TirePreferences.instance.getParkings().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                Parking element = iterator.next();
                String elementId = element.getId();
                String id = null;
                Bundle arguments = getArguments();
                if (arguments != null) {
                    id = arguments.getString("id");
                }
                if (Intrinsics.areEqual(elementId, id)) {

                    showParking(element);
                    return;
                }
            }
        }
    }

    /**
     * Fails through Intrinsics.throwUninitializedPropertyAccessException if read before onViewCreated has set the field. The
     * same applies to the getters below.
     */
    public final TextView getAddress() {
        TextView textView = this.address;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("address");
        // Unreachable, since throwUninitializedPropertyAccessException always throws; the return
        // only meets Java's rule that a non-void method returns a value.
        return null;
    }

    public final TextView getContent() {
        TextView textView = this.content;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("content");
        return null;
    }

    public final TextView getHighway() {
        TextView textView = this.highway;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("highway");
        return null;
    }

    public final ImageView getImage() {
        ImageView imageView = this.image;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("image");
        return null;
    }

    public final TextView getKm() {
        TextView textView = this.km;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("km");
        return null;
    }

    public final TextView getNavigateMap() {
        TextView textView = this.navigatemap;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("navigatemap");
        return null;
    }

    public final TextView getTitleText() {
        TextView textView = this.titleText;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("titleText");
        return null;
    }

    @Override
    protected MoreInfoViewModel getViewModel() {
        // The first call runs MoreInfoViewModelInitializer; later calls return the cached view
        // model.
        return (MoreInfoViewModel) this.viewModelLazy.getValue();
    }

    public final void navigateToMap(LatLng item) {
        // Builds a geo URI with zoom 18 and asks an installed app to view it; for example,
        // latitude 55.75 and longitude 37.61 give "geo:55.75,37.61?z=18".
        Intrinsics.checkNotNullParameter(item, "item");

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + item.latitude + "," + item.longitude + "?z=" + 18)));
        } catch (Exception e) {
            // Any exception from startActivity, such as ActivityNotFoundException when no app
            // handles geo URIs, is shown as a long toast instead of ending the screen.
            Toast.makeText(getContext(),
                    "Невозможно запустить карту для навигации. Возможно у вас нет установленных приложений для навигации",
                    Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Setters reject a null view through checkNotNullParameter. The same applies to the setters
     * below.
     */
    public final void setAddress(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.address = textView;
    }

    public final void setContent(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.content = textView;
    }

    public final void setHighway(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.highway = textView;
    }

    public final void setImage(ImageView imageView) {
        Intrinsics.checkNotNullParameter(imageView, "<set-?>");
        this.image = imageView;
    }

    public final void setKm(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.km = textView;
    }

    public final void setNavigateMap(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.navigatemap = textView;
    }

    public final void setTitleText(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.titleText = textView;
    }
}
