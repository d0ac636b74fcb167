package request;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose tags mark how it is to be handled.
 */
public class Request<T> {
    private final Map<String, Object> tags = new HashMap<>();

    public Map<String, Object> getTags() {
        return tags;
    }
}
