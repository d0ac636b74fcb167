/*
 * Singleton store that keeps five lists (montages, tents, parkings, washes and posts) in one
 * private SharedPreferences file, each as a Gson JSON string under its own key, plus an "isloaded"
 * flag. Each getter builds the generic list type from its matching token class and parses the
 * stored string. Each setter serialises the whole list and writes it with apply. A static
 * in-memory FilterItem list is also held here but is never written to preferences.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import model.FilterItem;
import ru.zendanix.android.data.model.CarWashing;
import ru.zendanix.android.data.model.Montage;
import ru.zendanix.android.data.model.Parking;
import ru.zendanix.android.data.model.Postam;
import ru.zendanix.android.data.model.Tent;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.zendanix.android.app.TireLeagueApp;

import com.google.gson.Gson;

public final class TirePreferences {
    public static final TirePreferences instance = new TirePreferences();
    /**
     * Static and mutable. getCache returns this same list, so every caller sees the others'
     * changes, and the contents are lost when the process ends.
     */
    private static ArrayList<FilterItem> cache = new ArrayList<>();
    /**
     * Fetched once during class initialization, so the app instance must exist before this class
     * is first touched. MODE_PRIVATE keeps it to the app.
     */
    private static final SharedPreferences prefs = TireLeagueApp.Companion.getInstance().getSharedPreferences("tireprefs", Context.MODE_PRIVATE);

    private TirePreferences() {
    }

    public final ArrayList<FilterItem> getCache() {
        return cache;
    }

    public final boolean isLoaded() {
        // Defaults to false until setLoaded writes the key, so a fresh install reports not loaded.
        return prefs.getBoolean("isloaded", false);
    }

    public final void setLoaded(boolean value) {
        // apply saves to disk in the background, but the in-memory value changes at once, so an
        // isLoaded call right after sees it.
        prefs.edit().putBoolean("isloaded", value).apply();
    }

    public final ArrayList<Montage> getMontages() {
        Type type = new MontageListToken().getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<ArrayList<Montage>>() {}.type");
        // When the key is missing, the empty default goes to Gson, which returns null for empty
        // input. The next line then substitutes a fresh empty list.
        ArrayList<Montage> arrayList = new Gson().fromJson(prefs.getString("montages", ""), type);
        // Each call parses anew and returns a new list, so editing it changes nothing stored until
        // it is passed back to the setter.
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public final void setMontages(ArrayList<Montage> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Replaces the stored list entirely. For example, saving two montages overwrites a stored
        // list of five rather than merging with it.
        prefs.edit().putString("montages", new Gson().toJson(value)).apply();
    }

    public final ArrayList<Tent> getTents() {
        Type type = new TentListToken().getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<ArrayList<Tent>>() {}.type");
        ArrayList<Tent> arrayList = new Gson().fromJson(prefs.getString("tents", ""), type);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public final void setTents(ArrayList<Tent> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        prefs.edit().putString("tents", new Gson().toJson(value)).apply();
    }

    public final ArrayList<Parking> getParkings() {
        Type type = new ParkingListToken().getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<ArrayList<Parking>>() {}.type");
        ArrayList<Parking> arrayList = new Gson().fromJson(prefs.getString("parkings", ""), type);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public final void setParkings(ArrayList<Parking> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        prefs.edit().putString("parkings", new Gson().toJson(value)).apply();
    }

    public final ArrayList<CarWashing> getWashes() {
        Type type = new WashListToken().getType();
        // This string is only the message used if the type is null; it has no effect on parsing.
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<Array…st<CarWashing>>() {}.type");
        ArrayList<CarWashing> arrayList = new Gson().fromJson(prefs.getString("washes", ""), type);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public final void setWashes(ArrayList<CarWashing> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        prefs.edit().putString("washes", new Gson().toJson(value)).apply();
    }

    public final ArrayList<Postam> getPosts() {
        Type type = new PostListToken().getType();
        Intrinsics.checkNotNullExpressionValue(type, "object : TypeToken<ArrayList<Postam>>() {}.type");
        ArrayList<Postam> arrayList = new Gson().fromJson(prefs.getString("posts", ""), type);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public final void setPosts(ArrayList<Postam> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Each list lives under its own literal key, so renaming a key here leaves the data under
        // the old key unread.
        prefs.edit().putString("posts", new Gson().toJson(value)).apply();
    }
}
