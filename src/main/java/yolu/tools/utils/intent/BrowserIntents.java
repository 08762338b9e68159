/*
 * Builds an intent that shows a url in the browser: newBuilder, then setUrl, then build.
 */
package yolu.tools.utils.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a web page in the browser.
 */
public final class BrowserIntents {
    private BrowserIntents() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;

        private Builder() {
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The url is parsed only here, so setUrl must come before build.
         */
        public Intent build() {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }
}
