/*
 * Gson type token capturing ArrayList<Postam> so stored post JSON can be parsed.
 */
package storage;

import ru.zendanix.android.data.model.Postam;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class PostListToken extends TypeToken<ArrayList<Postam>> {
    PostListToken() {
    }
}
