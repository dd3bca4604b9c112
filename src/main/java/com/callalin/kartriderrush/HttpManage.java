package com.callalin.kartriderrush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * POSTs form data with HttpClient. A null kv sends no body. The address's query may hold raw
 * values such as "Notice Close" or a phone model with spaces; they are quoted before the request.
 */
public class HttpManage {

	public HttpResponse createPostHttpClientConnection(ArrayList<NameValuePair> kv, String uri) throws IOException {
		URL url = new URL(uri);
		HttpPost post;
		try {
			post = new HttpPost(new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(),
					url.getPath(), url.getQuery(), url.getRef()));
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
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
