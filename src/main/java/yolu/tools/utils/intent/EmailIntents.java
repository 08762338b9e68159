/*
 * Builds a send-to intent with a mailto uri for the address set through to. Uri.fromParts encodes
 * the address as the uri's scheme-specific part.
 */
package yolu.tools.utils.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a new mail to an address.
 */
public final class EmailIntents {
    private EmailIntents() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String to;

        private Builder() {
        }

        public Builder to(String address) {
            this.to = address;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        }
    }
}
