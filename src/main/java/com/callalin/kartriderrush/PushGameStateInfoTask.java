/*
 * Posts a list of name-value pairs to one URI on a background thread and hands the resulting map
 * to a TaskTermination callback on the UI thread. Callers use the three-argument execute, which
 * stores the callback, the pairs and the URI and creates an HttpManage before starting the
 * AsyncTask, so doInBackground finds its fields set.
 */
package com.callalin.kartriderrush;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class PushGameStateInfoTask extends  AsyncTask<String, Void, Map<String, String>> {
  private TaskTermination taskTermination;
  
  private HttpManage http;
  private String mUri;
  private ArrayList<NameValuePair> kv;
  

  @Override
  protected Map<String, String> doInBackground(String... params) {
    Map<String, String> result = new HashMap<String, String>();

    try {
      HttpResponse res = http.createPostHttpClientConnection(kv, mUri); 
      if (null != res) {            
        String strRespons = "";
        
        // Both branches read the body the same way, so a non-200 body also lands under "data" and
        // the callback cannot tell the status from the map.
        if(res.getStatusLine().getStatusCode() == 200){
          InputStream is = res.getEntity().getContent();
          strRespons = HttpManage.convertStreamToString(is);            
        }else{
            InputStream is = res.getEntity().getContent();
            strRespons = HttpManage.convertStreamToString(is);
        }
        result.put("data", strRespons);
      } 
    }catch(SSLHandshakeException e){
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    // The map is empty when no response came back or one of the listed exceptions was caught.
    return result;
  }
  
  @Override
  protected void onPostExecute(Map<String, String> result) {
    super.onPostExecute(result);

    // Task 종료시 결과를 callBack 으로 전달
    if (taskTermination != null)
      taskTermination.callBack(result);
  }
  
  public void execute(TaskTermination tt, ArrayList<NameValuePair> kv, String... uri) {
    if (tt != null) {
      taskTermination = tt;
    }
    
    this.kv = kv;
    // Only the first URI is used; an empty varargs array throws ArrayIndexOutOfBoundsException
    // here, before the task starts.
    this.mUri = uri[0];
    http = new HttpManage();
    
    // Starts the AsyncTask itself; like any AsyncTask, this instance can run only once, and a
    // second execute throws IllegalStateException.
    execute(uri);
  }
}
