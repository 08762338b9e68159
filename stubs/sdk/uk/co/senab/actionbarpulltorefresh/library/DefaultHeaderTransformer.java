/*
 * Stand-in for ActionBar-PullToRefresh's DefaultHeaderTransformer
 * (uk.co.senab.actionbarpulltorefresh.library), which is not served: the header a
 * PullToRefreshLayout shows over its top edge while it refreshes, a text (id "ptr_text" of the
 * app's resources) above an indeterminate progress bar.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Unlike the library's header, which is drawn over the action bar and follows the pull as it goes,
 * this stub's header is a plain view with fixed text. setRefreshing only shows or hides it.
 */
public class DefaultHeaderTransformer {
    private final LinearLayout headerView;
    private final ProgressBar progressBar;

    DefaultHeaderTransformer(Context context) {
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setVisibility(View.GONE);

        TextView textView = new TextView(context);
        textView.setId(context.getResources().getIdentifier("ptr_text", "id", context.getPackageName()));
        textView.setGravity(Gravity.CENTER);
        textView.setText("正在刷新…");
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        headerView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        headerView.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setProgressBarColor(int color) {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    void setRefreshing(boolean refreshing) {
        headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }
}
