package com.callalin.kartriderrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * POSTs form data with HttpClient. A null kv sends no body.
 */
public class HttpManage {

	public HttpResponse createPostHttpClientConnection(ArrayList<NameValuePair> kv, String uri) throws IOException {
		HttpPost post = new HttpPost(uri);
		if (kv != null) {
			post.setEntity(new UrlEncodedFormEntity(kv, "UTF-8"));
		}
		return new DefaultHttpClient().execute(post);
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
