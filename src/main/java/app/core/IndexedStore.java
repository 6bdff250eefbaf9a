/*
 * Contract for a store that sets, inserts and removes items at integer positions, with hasIndex
 * testing a position.
 */
package app.core;

public interface IndexedStore<T> {
   void setAt(T item, int index);

   boolean hasIndex(int index);

   void insertAt(T item, int index);

   void removeAt(T item, int index);
}
