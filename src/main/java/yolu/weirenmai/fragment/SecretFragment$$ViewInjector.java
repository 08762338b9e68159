package yolu.weirenmai.fragment;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Views;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

import yolu.weirenmai.R;

public class SecretFragment$$ViewInjector {
	public static void inject(Views.Finder finder, final yolu.weirenmai.fragment.SecretFragment target, Object source) {
		// This method itself performs no null check on the views it finds.
		target.listView = (ListView) finder.findById(source, R.id.secrets);
		target.emptyScrollView = (ScrollView) finder.findById(source, R.id.bg);
		target.ptrLayout = (PullToRefreshLayout) finder.findById(source, R.id.ptr_layout);
		target.secretNotice = (LinearLayout) finder.findById(source, R.id.secret_notice);
		target.secretNoticeCount = (TextView) finder.findById(source, R.id.unread);
	}
	
	/**
	 * Clears every field set in inject; a field added to one must be added to the other.
	 */
	public static void reset(yolu.weirenmai.fragment.SecretFragment target) {
		target.listView = null;
		target.emptyScrollView = null;
		target.ptrLayout = null;
		target.secretNotice = null;
		target.secretNoticeCount = null;
	}
}
