// Stand-in for the Facebook SDK's URL helper: a URL's query and fragment parameters in a Bundle.
package com.facebook.android;

import android.net.Uri;
import android.os.Bundle;

public final class Util {
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url);
		addParams(params, uri.getEncodedQuery());
		addParams(params, uri.getEncodedFragment());
		return params;
	}

	private static void addParams(Bundle params, String encoded) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
	}
}
