// Stand-in for the Facebook SDK's share result (the share service is not rebuilt here), under the name the app calls.
package com.facebook.share.a_2;

public class a {
}
