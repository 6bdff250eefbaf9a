package app.core;

/**
 * A keyed store of entities; the NoLock-style members (peek, putReference) expect the caller to
 * hold the lock taken by acquireLock.
 */
public interface Cache<K, T> {
    void acquireLock();

    void releaseLock();

    T peek(K id);

    T get(K id);

    void put(K id, T value);

    void remove(K id);

    void trimToSize(int size);

    void clear();

    void removeAll(Iterable<K> ids);

    void putReference(K id, T value);

    boolean removeIfEquals(K id, T value);
}
