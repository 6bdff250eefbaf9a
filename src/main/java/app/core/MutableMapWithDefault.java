package app.core;

import java.util.Map;

public interface MutableMapWithDefault<K, V> extends Map<K, V> {
    Map<K, V> getMap();

    V getWithDefault(K key);
}
