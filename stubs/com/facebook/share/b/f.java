// Stand-in for the Facebook SDK's link content (the share service is not rebuilt here), under the name the app calls.
package com.facebook.share.b;

import android.net.Uri;

public class f {
    private final Uri contentUrl;

    private f(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return "link " + contentUrl;
    }

    public static class a {
        private Uri contentUrl;

        public a a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public f a() {
            return new f(contentUrl);
        }
    }
}
