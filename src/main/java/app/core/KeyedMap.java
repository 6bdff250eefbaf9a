/*
 * A Map that also exposes its underlying map and a getValue lookup, marked as a Kotlin mapped
 * collection.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Map;

public interface KeyedMap<K, V> extends Map<K, V>, KMappedMarker {
   @NotNull
   Map<K, V> getMap();

   V getValue(K key);
}
