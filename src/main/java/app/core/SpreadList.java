/*
 * Collects values into one list. add appends a value as it is, while addSpread flattens an object
 * array, collection, iterable or iterator into its elements. size and toArray then read the result
 * out.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class SpreadList {
   public final ArrayList<Object> items;

   public SpreadList(int capacity) {
      this.items = new ArrayList<Object>(capacity);
   }

   public void add(Object value) {
      items.add(value);
   }

   public void addSpread(Object value) {
      // A null spread adds nothing instead of failing.
      if (value == null) return;

      // The checks run in order, so a Collection takes the addAll path before the general Iterable
      // loop. Primitive arrays are not Object[] and fall through to the exception.
      if (value instanceof Object[]) {
         Object[] array = (Object[]) value;
         if (array.length > 0) {
            // reserve space in advance
            items.ensureCapacity(items.size() + array.length);
            Collections.addAll(items, array);
         }
      } else if (value instanceof Collection<?>) {
         items.addAll((Collection<?>) value);
      } else if (value instanceof Iterable<?>) {
         Iterator<?> iter = ((Iterable<?>) value).iterator();
         while(iter.hasNext()) {
            items.add(iter.next());
         }
      } else if (value instanceof Iterator<?>) {
         // The iterator is drained here, so it is exhausted afterwards.
         Iterator<?> iter = (Iterator<?>) value;
         while(iter.hasNext()) {
            items.add(iter.next());
         }
      } else {
         throw new UnsupportedOperationException("Don't know how to spread " + value.getClass());
      }
   }

   public int size() {
      return items.size();
   }

   public Object[] toArray(Object[] a) {
      return items.toArray(a);
   }
}
