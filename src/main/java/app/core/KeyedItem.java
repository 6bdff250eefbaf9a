package app.core;

/**
 * An item carrying a key that is fixed at construction. The key may be null.
 */
abstract public class KeyedItem<K,T> extends ItemSource<T> {
    public final K key ;
    public KeyedItem(@NullableValue K key) {
        super() ;
        this.key = key ;
    }

    @NullableValue
    public K getKey() {
        return this.key;
    }
}
