/*
 * Binds JobObjectiveActivity's single table view from the layout_contact id in source; reset sets
 * it back to null.
 */
package yolu.weirenmai;

import butterknife.Views;

import yolu.weirenmai.ui.table.HaloTableView;

public class JobObjectiveActivity$$ViewInjector
{
  public static void inject(Views.Finder finder, JobObjectiveActivity activity, Object source)
  {
    activity.layout = ((HaloTableView)finder.findById(source, R.id.layout_contact));
  }

  public static void reset(JobObjectiveActivity activity)
  {
    activity.layout = null;
  }
}
