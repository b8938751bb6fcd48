// Stand-in for the Google+ share SDK's PlusShare (the SDK is no longer served): Builder makes the
// plain ACTION_SEND intent for the Google+ app from the type, link and attached stream set on it.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static final String PLUS_PACKAGE = "com.google.android.apps.plus";

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private Uri contentUrl;

        public Builder(Context context) {
            intent.setPackage(PLUS_PACKAGE);
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        public Builder setStream(Uri uri) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return this;
        }

        public Intent getIntent() {
            if (contentUrl != null) {
                intent.putExtra(Intent.EXTRA_TEXT, contentUrl.toString());
            }
            return intent;
        }
    }
}
