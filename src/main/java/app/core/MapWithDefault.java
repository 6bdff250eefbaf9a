/*
 * Wraps a caller-supplied map and forwards its map operations to it, adding getWithDefault, which
 * computes a value from a function when a key is absent. The default is returned but never stored,
 * so plain get, size, equality, hashing and iteration see only the backing map. The wrapper keeps
 * the given map object itself, so writes through either reference appear in both.
 */
package app.core;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class MapWithDefault<K, V> implements MutableMapWithDefault<K, V> {
   @NotNull
   public final Map<K, V> map;
   public final Function1<K, V> defaultValue;

   public MapWithDefault(@NotNull Map<K, V> map, @NotNull Function1<? super K, ? extends V> defaultValue) {
      Intrinsics.checkParameterIsNotNull(map, "map");
      Intrinsics.checkParameterIsNotNull(defaultValue, "default");
      this.map = map;
      // The unchecked cast narrows the variance-declared function to Function1<K, V> so it can be
      // stored and invoked with a K.
      this.defaultValue = (Function1<K, V>) defaultValue;
   }

   @Override
   public final Set<Map.Entry<K, V>> entrySet() {
      return this.entries();
   }

   @NotNull
   public Set<Map.Entry<K, V>> entries() {
      return this.getMap().entrySet();
   }

   @NotNull
   public Set<K> keys() {
      return this.getMap().keySet();
   }

   @Override
   public V getWithDefault(K key) {
      Map<K, V> map = this.getMap();
      V value = map.get(key);
      // Falls back to the default only when the key is really absent, not when it maps to null
      return value == null && !map.containsKey(key)
              ? this.defaultValue.invoke(key)
              : value;
   }

   @Override
   public final Set<K> keySet() {
      return this.keys();
   }

   @Override
   public final int size() {
      return this.count();
   }

   @Override
   public final Collection<V> values() {
      return this.getValueCollection();
   }

   @Override
   public void clear() {
      this.getMap().clear();
   }

   @Override
   public boolean containsKey(Object key) {
      return this.getMap().containsKey(key);
   }

   @Override
   public boolean containsValue(Object value) {
      return this.getMap().containsValue(value);
   }

   @Override
   public boolean equals(@Nullable Object other) {
      // Defaults play no part in equality or hashing; both come from the backing map alone.
      return this.getMap().equals(other);
   }

   @Override
   @Nullable
   public V get(Object key) {
      // Plain get never consults the default, so a missing key yields null here.
      return this.getMap().get(key);
   }

   @Override
   @NotNull
   public Map<K, V> getMap() {
      return this.map;
   }

   @Override
   public int hashCode() {
      return this.getMap().hashCode();
   }

   @Override
   public boolean isEmpty() {
      return this.getMap().isEmpty();
   }

   @Override
   @Nullable
   public V put(K key, V value) {
      return this.getMap().put(key, value);
   }

   @Override
   public void putAll(@NotNull Map<? extends K, ? extends V> from) {
      Intrinsics.checkParameterIsNotNull(from, "from");
      this.getMap().putAll(from);
   }

   @Override
   @Nullable
   public V remove(Object key) {
      return this.getMap().remove(key);
   }

   public int count() {
      return this.getMap().size();
   }

   @NotNull
   public Collection<V> getValueCollection() {
      return this.getMap().values();
   }

   @Override
   @NotNull
   public String toString() {
      return this.getMap().toString();
   }
}
