/*
 * Makes a mutable list whose size() and remove(int) are final and delegate to the abstract count()
 * and removeAt(int), so subclasses implement those two instead.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class BaseItemList extends AbstractList implements List, kotlin.jvm.internal.markers.KMutableList {
   public BaseItemList() {
   }

   public BaseItemList(int capacity) {
   }

   @Override
   public final int size() {
      return this.count();
   }

   @Override
   public final Object remove(int index) {
      return this.removeAt(index);
   }

   public abstract int count();

   public abstract Object removeAt(int index);
}
