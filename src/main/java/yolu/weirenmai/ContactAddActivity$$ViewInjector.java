/*
 * Binds ContactAddActivity's message field and count label by resource id from the source, and
 * reset sets both fields back to null.
 */
package yolu.weirenmai;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

public class ContactAddActivity$$ViewInjector
{
  public static void inject(Views.Finder finder, ContactAddActivity activity, Object source)
  {
    activity.editText = ((EditText)finder.findById(source, R.id.content));
    activity.countText = ((TextView)finder.findById(source, R.id.count));
  }

  public static void reset(ContactAddActivity activity)
  {
    activity.editText = null;
    activity.countText = null;
  }
}
