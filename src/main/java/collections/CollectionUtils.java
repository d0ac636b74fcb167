package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List helpers, handed on to Kotlin's collections.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> T firstOrNull(List<T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static <T> T lastOrNull(List<T> list) {
        return CollectionsKt.lastOrNull(list);
    }
}
