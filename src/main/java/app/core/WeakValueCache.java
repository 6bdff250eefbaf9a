/*
 * A Cache keeps keys mapped to WeakReferences of their values, with a ReentrantLock guarding the
 * HashMap. A value the collector has reclaimed reads back as null, but its key stays in the map
 * until it is removed or cleared. peek and putReference take no lock, so callers wrap them in
 * acquireLock/releaseLock. trimToSize does nothing.
 */
package app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class WeakValueCache<K, T> implements Cache<K, T> {
    /**
     * A plain HashMap, so concurrent use depends on holding mutex.
     */
    public final HashMap<K, Reference<T>> references = new HashMap<>();
    public final ReentrantLock mutex = new ReentrantLock();

    @Override // app.core.Cache
    public void acquireLock() {
        this.mutex.lock();
    }

    @Override // app.core.Cache
    public void releaseLock() {
        this.mutex.unlock();
    }

    /**
     * Reads without locking; pair it with acquireLock/releaseLock when other threads may write.
     */
    @Override // app.core.Cache
    public T peek(K id) {
        Reference<T> tReference = this.references.get(id);
        if (tReference != null) {
            return tReference.get();
        }
        return null;
    }

    @Override // app.core.Cache
    public T get(K id) {
        // The lock covers only the map lookup; the reference is read after unlocking.
        this.mutex.lock();
        try {
            Reference<T> tReference = this.references.get(id);
            this.mutex.unlock();
            if (tReference != null) {
                return tReference.get();
            }
            return null;
        } catch (Throwable th) {
            this.mutex.unlock();
            throw th;
        }
    }

    @Override // app.core.Cache
    public void put(K id, T value) {
        this.mutex.lock();
        try {
            // Weak, so the value can be collected once no strong reference remains elsewhere;
            // putting an existing key replaces its reference.
            this.references.put(id, new WeakReference(value));
        } finally {
            this.mutex.unlock();
        }
    }

    @Override // app.core.Cache
    public void remove(K id) {
        this.mutex.lock();
        try {
            this.references.remove(id);
        } finally {
            this.mutex.unlock();
        }
    }

    @Override // app.core.Cache
    public void trimToSize(int size) {
    }

    @Override // app.core.Cache
    public void clear() {
        this.mutex.lock();
        try {
            this.references.clear();
        } finally {
            this.mutex.unlock();
        }
    }

    @Override // app.core.Cache
    public void removeAll(Iterable<K> ids) {
        this.mutex.lock();
        try {
            Iterator<K> it = ids.iterator();
            while (it.hasNext()) {
                this.references.remove(it.next());
            }
        } finally {
            this.mutex.unlock();
        }
    }

    @Override // app.core.Cache
    public void putReference(K id, T value) {
        // Same as put but without taking the lock.
        this.references.put(id, new WeakReference(value));
    }

    @Override // app.core.Cache
    public boolean removeIfEquals(K id, T value) {
        this.mutex.lock();
        try {
            // Compares by identity (==), not equals, and a null value never matches. get and
            // remove lock mutex again; the lock is reentrant, so the same thread only raises its
            // hold count and then drops it back.
            if (get(id) == value && value != null) {
                remove(id);
                return true;
            }
            return false;
        } finally {
            this.mutex.unlock();
        }
    }
}
