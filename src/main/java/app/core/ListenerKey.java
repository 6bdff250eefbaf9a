/*
 * Pairs a key object with a ListenerInfo and a volatile active flag that starts true. Two keys are
 * equal when they hold the same key object and equal listeners. The hash adds the key's hash to
 * the hash of the listener's name.
 */
package app.core;

/**
 * Equality uses the identity of the key and the equality of the listener.
 */
public final class ListenerKey {
    public final Object key;
    public final ListenerInfo listener;
    public volatile boolean active;

    public ListenerKey(Object key, ListenerInfo listener) {
        this.key = key;
        this.listener = listener;
        active = true;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj instanceof ListenerKey) {
            ListenerKey realKey = (ListenerKey)otherObj;
            return this.key == realKey.key && listener.equals(realKey.listener);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode() + listener.name.hashCode();
    }
}
