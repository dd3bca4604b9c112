/*
 * Runs one HTTP request on a background thread and keeps the outcome in fields that callers read
 * through getters. The request arrives as the first execute argument. doInBackground clears every
 * field, executes the request with a new DefaultHttpClient, reads the whole body and stores it as
 * raw bytes, Base64 text and a String. Failures leave their message in error instead of throwing,
 * so a caller can check getStatusOrdinal and then read result or error.
 */
package com.callalin.kartriderrush;

import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class WWWAsyncTask extends AsyncTask<Object, String, String> {
	private static final boolean D = false;
	private static final String TAG = "WWWAsyncTask";
	
	protected HttpUriRequest request = null;
	protected String error = null;
	protected String result = null;
	protected byte[] byteResult = null;
	protected String base64Encoded = null;
	
	public WWWAsyncTask() {
		initialize();
	}
	
	public void initialize() {
		this.request = null;
		this.error = null;
		this.result = null;
		this.byteResult = null;
		this.base64Encoded = null;
	}
	
	/**
	 * This is the ordinal of AsyncTask.Status: 0 for pending, 1 for running, 2 for finished.
	 */
	public int getStatusOrdinal() {
		return this.getStatus().ordinal();
	}
	
	public String getError() {
		return this.error;
	}
	
	public String getResult() {
		return this.result;
	}
	
	public byte[] getByteResult() {
		return this.byteResult;
	}
	
	public String getBase64Encoded() {
		return this.base64Encoded;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		// The reset repeats the constructor's, so values set before execute do not carry into this
		// run.
		this.initialize();
		
		if(null != params && params.length > 0) {
			// With no argument, request stays null; the exception client.execute then throws is
			// caught and its message stored in error.
			this.request = (HttpUriRequest)params[0];
		}
		
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse resp = null;
		try {
			resp = client.execute(this.request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			this.error = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			this.error = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			this.error = e.getMessage();
		}
		
		// resp stays null when the request failed; error already holds the reason
		if(resp != null && resp.getEntity() != null) {
			// Bodies of a declared or an unknown length (-1) are read. Empty bodies, and bodies
			// whose read fails, leave result null.
			if(resp.getEntity().getContentLength() != 0) {
				byte[] bytes = null;
				try {
					InputStream in = resp.getEntity().getContent();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int n;
					while((n = in.read(buf)) != -1) out.write(buf, 0, n);
					out.close();
					in.close();
					bytes = out.toByteArray();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					this.error = e.getMessage();
				} catch (IOException e) {
					e.printStackTrace();
					this.error = e.getMessage();
				}
				
				if(bytes != null) {
					// byteResult gets its own copy. The Base64 form uses DEFAULT flags, which
					// insert line breaks, and the String uses the platform default charset.
					this.byteResult = bytes.clone();
					this.base64Encoded = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
					this.result = new String(bytes);
				}
			}
		}
		
		// Shutdown runs after success and after caught failures alike, releasing the client's
		// connections before the result is returned.
		client.getConnectionManager().shutdown();
		return this.result;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// onCancelled runs after doInBackground returns, so this message replaces any error from
		// the run while result may still hold a body.
		this.error = "AsyncTask cancelled";
	}

}
