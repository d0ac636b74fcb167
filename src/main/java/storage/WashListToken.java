/*
 * Gson type token capturing ArrayList<CarWashing> so stored wash JSON can be parsed.
 */
package storage;

import ru.zendanix.android.data.model.CarWashing;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class WashListToken extends TypeToken<ArrayList<CarWashing>> {
    WashListToken() {
    }
}
