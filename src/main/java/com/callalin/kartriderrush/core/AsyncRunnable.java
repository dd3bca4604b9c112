/*
 * Holds an HTTP request until run is called, which marks the runnable started and executes a new
 * WWWAsyncTask on that request; getWWWAsyncTask returns that task, or null before run.
 */
package com.callalin.kartriderrush.core;

import com.callalin.kartriderrush.WWWAsyncTask;

import org.apache.http.client.methods.HttpUriRequest;

public class AsyncRunnable implements Runnable {
	private static final String TAG = "AsyncRunnable";
    private static final boolean D = false;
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
	
	public void run() {
		_isStarted = true;
		_task = new WWWAsyncTask();
		_task.execute(_req);
	}
}
