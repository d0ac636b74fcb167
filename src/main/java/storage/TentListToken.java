/*
 * Gson type token capturing ArrayList<Tent> so stored tent JSON can be parsed.
 */
package storage;

import ru.zendanix.android.data.model.Tent;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class TentListToken extends TypeToken<ArrayList<Tent>> {
    TentListToken() {
    }
}
