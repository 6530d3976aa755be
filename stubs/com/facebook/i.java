// Stand-in for the Facebook SDK's error (the sign-in service is not rebuilt here), under the name the app calls.
package com.facebook;

public class i extends RuntimeException {
}
