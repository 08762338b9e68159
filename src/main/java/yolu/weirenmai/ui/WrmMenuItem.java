/*
 * Holds one menu entry's data: its group and item ids, title, icon, and whether it can be checked
 * and is checked. Subclasses override createView to build the entry's row.
 */
package yolu.weirenmai.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class WrmMenuItem {
     private int groupId;
     private int itemId;
     private String title;
     private Drawable icon;
     private boolean checkable;
     /**
      * Not set by the constructor, so it starts false; only setChecked changes it.
      */
     private boolean checked;

     public WrmMenuItem(int groupId, int itemId, String title, Drawable icon, boolean checkable) {
          this.groupId = groupId;
          this.itemId = itemId;
          this.title = title;
          this.icon = icon;
          this.checkable = checkable;
     }

     public int getGroupId() {
          return this.groupId;
     }

     public int getId() {
          return this.itemId;
     }

     public String getTitle() {
          return this.title;
     }

     public Drawable getIcon() {
          return this.icon;
     }

     public boolean isCheckable() {
          return this.checkable;
     }

     public boolean isChecked() {
          return this.checked;
     }

     public void setChecked(boolean checked) {
          this.checked = checked;
     }

     /**
      * The base version always returns null, so callers must accept a null view;
      * WrmMenuProfileItem overrides it to build a real row.
      */
     public View createView(Context context, ViewGroup parent) {
          View view = null;
          return view;
     }
}
