package yolu.weirenmai;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

/**
 * Binds photo, industry and begin. Only begin gets a click listener, which is routed to
 * onBeginClick.
 */
public class LoginAddFunctionActivity$$ViewInjector {
	public static void inject(final Views.Finder finder, final LoginAddFunctionActivity target, Object source) {
		target.photo = (ImageView) finder.findById(source, R.id.photo);
		target.industrySpinner = (TextView) finder.findById(source, R.id.industry);
		View view = finder.findById(source, R.id.begin);
		target.beginBtn = (TextView) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onBeginClick(v);
			}
		});
	}

	/**
	 * Clears the bound fields. The click listener stays on the view.
	 */
	public static void reset(LoginAddFunctionActivity target) {
		target.photo = null;
		target.industrySpinner = null;
		target.beginBtn = null;
	}
}
