/*
 * Stand-in for ActionBar-PullToRefresh's Options (uk.co.senab.actionbarpulltorefresh.library),
 * which is not served: the pull distance that starts a refresh, as a fraction of the layout's
 * height.
 */
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {
    float refreshScrollDistance = 0.5f;

    private Options() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder scrollDistance(float distance) {
            options.refreshScrollDistance = distance;
            return this;
        }

        public Options build() {
            return options;
        }
    }
}
