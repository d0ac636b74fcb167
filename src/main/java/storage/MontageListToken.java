/*
 * Gson type token capturing ArrayList<Montage> so stored montage JSON can be parsed.
 */
package storage;

import ru.zendanix.android.data.model.Montage;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class MontageListToken extends TypeToken<ArrayList<Montage>> {
    MontageListToken() {
    }
}
