/*
 * Wraps one HTTP request in a Runnable so that running it starts a WWWAsyncTask on that request.
 * Callers can check isStarted and then fetch the task to read its outcome.
 */
package com.callalin.kartriderrush.android.core;

import com.callalin.kartriderrush.WWWAsyncTask;

import org.apache.http.client.methods.HttpUriRequest;




public class AsyncRunnable implements Runnable {
	private static final boolean D = false;
    private static final String TAG = AsyncRunnable.class.getSimpleName();

	WWWAsyncTask _task = null;
	
	HttpUriRequest _req = null;
	
	boolean _isStarted = false;
	
	private AsyncRunnable() {
		_isStarted = false;
	}
	
	public boolean isStarted() {
		return _isStarted;
	}
	
	public AsyncRunnable(HttpUriRequest req) {
		this();
		_req = req;
	}
	
	public WWWAsyncTask getWWWAsyncTask() {
		return _task;
	}
	
	@Override
	public void run() {
		_isStarted = true;
		// A new task is built on every run because an AsyncTask can be executed only once.
		_task = new WWWAsyncTask();
		_task.execute(_req);
		
	}

}
