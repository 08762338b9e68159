package yolu.tools.utils.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the dialer with a number filled in; the user places the call.
 */
public final class PhoneIntents {
    private PhoneIntents() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String number;

        private Builder() {
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        }
    }
}
