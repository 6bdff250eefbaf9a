package app.core;

import java.util.Map;

public interface KeyedMap<K, V> extends Map<K, V>, ClosedRange2 {
   /**
    * Returns the backing map; declared never null.
    */
   @NonNull2
   Map<K, V> getMap();

   V getValue(K key);
}
