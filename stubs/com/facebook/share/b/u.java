// Stand-in for the Facebook SDK's photo content (the share service is not rebuilt here), under the name the app calls.
package com.facebook.share.b;

import java.util.ArrayList;
import java.util.List;

public class u {
    private final List<t> photos;

    private u(List<t> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        return "photos " + photos;
    }

    public static class a {
        private final List<t> photos = new ArrayList<>();

        public a a(t photo) {
            photos.add(photo);
            return this;
        }

        public u a() {
            return new u(new ArrayList<>(photos));
        }
    }
}
