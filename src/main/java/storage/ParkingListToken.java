/*
 * Gson type token capturing ArrayList<Parking> so stored parking JSON can be parsed.
 */
package storage;

import ru.zendanix.android.data.model.Parking;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class ParkingListToken extends TypeToken<ArrayList<Parking>> {
    ParkingListToken() {
    }
}
