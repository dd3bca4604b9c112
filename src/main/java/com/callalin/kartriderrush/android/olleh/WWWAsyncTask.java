/*
 * Runs one HTTP request in the background with its own DefaultHttpClient and keeps the outcome in
 * fields that callers poll. On success the body is stored as raw bytes, as Base64 text and as a
 * String. On failure the exception's message is stored in error. execute takes the request as its
 * first argument. getStatusOrdinal exposes the task's progress as a number: PENDING 0, RUNNING 1,
 * FINISHED 2.
 */
package com.callalin.kartriderrush.android.olleh;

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
    private static final String TAG = WWWAsyncTask.class.getSimpleName();	
	
	protected HttpUriRequest request = null;
	protected String error = null;
	protected String result = null;
	protected byte[] byteResult = null;
	protected String base64Encoded = null;
	
	public WWWAsyncTask() {
		initialize();
	}
	
	public void initialize() {
		request = null;
		error = null;
		result = null;
		byteResult = null;
		base64Encoded = null;		
	}
	
	public int getStatusOrdinal() {
		return getStatus().ordinal();
	}
	
	public String getError() {
		return error;
	}

	public String getResult() {
		return result;
	}
	
	public byte[] getByteResult() {
		return byteResult;
	}
	
	public String getBase64Encoded() {
		return base64Encoded;
	}
	
	@Override
	protected String doInBackground(Object ... params) {
		// Clears every field, request included, before the request is read from params.
		initialize();
		try {
		
		// With no params, request stays null.
		if(null != params && params.length > 0) {
			request = (HttpUriRequest) params[0];
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		
		try {
			response = httpClient.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			error = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			error = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			error = e.getMessage();
		}
		
		// getContentLength returns a negative value when the length is unknown, so only a body
		// declared empty is skipped.
		if(null != response && null != response.getEntity() && response.getEntity().getContentLength() != 0) {
			
			byte[] data = null;

			try {
				InputStream in = response.getEntity().getContent();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024]; 
				  
				// Copies the stream in 1024-byte chunks until read returns -1. Example: a
				// 2500-byte body takes reads of 1024, 1024 and 452.
				while (true) {  
					int nLen = in.read(buf);
					if (-1 == nLen) {
						break;  
					} 
					out.write(buf, 0, nLen);
				}

				out.close();
				in.close();
				data = out.toByteArray();
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
				error = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				error = e.getMessage();
			}

			// data stays null when reading threw; the three result fields then stay null and error
			// holds the message.
			if(null != data) {
				byteResult = data.clone();
				base64Encoded = Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);			
				// This String uses the platform's default charset.
				result = new String(data);
			}
		}
		// Each run makes its own client, so its connection manager is shut down here to free its
		// connections.
		httpClient.getConnectionManager().shutdown();
		}catch(Exception e){
			e.printStackTrace();
			error = e.getMessage();
		}
		
		// result is null both after a failure and for a declared empty body. Only error tells the
		// two apart.
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Records the cancellation in error, the field that callers check for failure.
		error = "AsyncTask cancelled";
	}
}
