// Stand-in for the Facebook SDK's shared photo (the share service is not rebuilt here), under the name the app calls.
package com.facebook.share.b;

import android.graphics.Bitmap;

public class t {
    private final Bitmap bitmap;

    private t(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static class a {
        private Bitmap bitmap;

        public a a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public t c() {
            return new t(bitmap);
        }
    }
}
