/*
 * Fills the nine view fields of one request row's holder by looking up each id in the source view
 * through the finder, and sets them all back to null in reset. The holder's constructor passes its
 * inflated row in as the source, so each row keeps its own set of views.
 */
package yolu.weirenmai;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import yolu.weirenmai.ui.WrmNameView;

public class ContactRequestActivity$RequestAdapter$ViewHolder$$ViewInjector
{
    /**
     * Each cast assumes the row layout has a view of the listed type under that id; a view of
     * another type throws ClassCastException here.
     */
    public static void inject(Views.Finder finder, final ContactRequestActivity.RequestAdapter.ViewHolder target, Object source)
    {
        target.user = (ImageView) finder.findById(source, R.id.user);
        target.nameView = (WrmNameView) finder.findById(source, R.id.name_view);
        target.org = (TextView) finder.findById(source, R.id.org);
        target.title = (TextView) finder.findById(source, R.id.title);
        target.time = (TextView) finder.findById(source, R.id.time);
        target.content = (TextView) finder.findById(source, R.id.content);
        target.accept = (TextView) finder.findById(source, R.id.accept);
        target.ignore = (TextView) finder.findById(source, R.id.ignore);
        target.result = (TextView) finder.findById(source, R.id.result);
    }

    /**
     * Clears the same nine fields that inject sets, in the same order.
     */
    public static void reset(ContactRequestActivity.RequestAdapter.ViewHolder target)
    {
        target.user = null;
        target.nameView = null;
        target.org = null;
        target.title = null;
        target.time = null;
        target.content = null;
        target.accept = null;
        target.ignore = null;
        target.result = null;
    }
}
