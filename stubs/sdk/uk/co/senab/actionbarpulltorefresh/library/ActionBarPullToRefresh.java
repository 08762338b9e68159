/*
 * Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh
 * (uk.co.senab.actionbarpulltorefresh.library), which is not served: the builder that sets up a
 * PullToRefreshLayout.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static final class SetupWizard {
        private final Activity activity;
        private Options options;
        private OnRefreshListener listener;

        private SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard options(Options options) {
            this.options = options;
            return this;
        }

        /**
         * Every child of the layout is pullable; this stand-in supports only that choice.
         */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setup(activity, options != null ? options : Options.create().build(), listener);
        }
    }
}
