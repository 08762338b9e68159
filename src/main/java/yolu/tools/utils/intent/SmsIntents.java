/*
 * Builds a send-to intent with an smsto uri for the number set through number, so a messaging app
 * opens a new message to it. Uri.fromParts encodes the number as the scheme-specific part.
 */
package yolu.tools.utils.intent;

import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a new text message to a number.
 */
public final class SmsIntents {
    private SmsIntents() {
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
            return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        }
    }
}
