/*
 * Maps each item to view type -99 for a header and -100 otherwise.
 */
package app.chat.list;

public abstract class ListItemBase implements SectionItem {
   
   @Override
   public int getItemType() {
      if (this.isHeader()) {
         return -99;
      }
      return -100;
   }
}
