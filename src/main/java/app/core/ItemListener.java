/*
 * Callback contract notified when an Item is changed, added, removed or moved.
 */
package app.core;

public interface ItemListener {
   void onItemChanged(Item item);

   void onItemAdded(Item item);

   void onItemRemoved(Item item);

   void onItemMoved(Item item);
}
