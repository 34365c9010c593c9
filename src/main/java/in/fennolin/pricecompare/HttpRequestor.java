/*
 * Sends blocking HTTP requests. Each method wraps the request in an AsyncTask so the network work
 * runs on a background thread, then waits on task.get for the response body. A failed request is
 * logged and comes back as null rather than as an exception.
 */
package in.fennolin.pricecompare;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestor {
	/**
	 * Posts nameValueParams as a URL-encoded form to url and blocks the calling thread until the
	 * body, or null, is returned. InterruptedException and ExecutionException come only from
	 * waiting in task.get.
	 */
	public static String makeHttpPostRequest(final String url, 
			final Map<String, String> nameValueParams) throws 
			InterruptedException, ExecutionException {
		
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String s = null;
				try {
					HttpPost post = new HttpPost(url);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// params holds the values in the same key order as nameValueParams
					int count = 0;
					if(nameValueParams != null) {
						for (String key : nameValueParams.keySet()) {
							count++;
							// For example, a map iterated as vendor then price is passed as params
							// ["a", "5"]. The first key then reads params[0] and the second reads
							// params[1].
							nameValuePairs.add(new BasicNameValuePair(key, params[count-1]));
						}
					}
					
					HttpClient hc = new DefaultHttpClient();
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse resp = hc.execute(post);
					s = EntityUtils.toString(resp.getEntity());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return s;
			}
			
		};
		
		// A null map executes the task with no parameters, so the POST carries an empty form body.
		if(nameValueParams != null) {
			Set<String> keys = nameValueParams.keySet();
			String[] paramValues = new String[keys.size()];
			int count = 0;
			for (String key : keys) {
				paramValues[count++] = nameValueParams.get(key);
			}
			
			task.execute(paramValues);
		} else {
			task.execute();
		}
		
		// Waits for doInBackground and returns its result, which is null whenever an exception was
		// caught there.
		return task.get();
	}
	
	/**
	 * Forms a GET request, executes it in the background and waits for the
	 * response body.
	 * 
	 * @param url
	 * @return the response body, or null if the request failed
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	public static String makeHttpGetRequest(final String url) throws 
			InterruptedException, ExecutionException {
		
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String s = null;
				try {
					HttpGet get = new HttpGet(url);
					HttpClient hc = new DefaultHttpClient();
					// Limits only connection setup to 3000 ms, and the POST method sets no such
					// timeout.
					HttpConnectionParams.setConnectionTimeout(hc.getParams(), 3000);
					HttpResponse resp = hc.execute(get);
					s = EntityUtils.toString(resp.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return s;
			}
		};
		
		task.execute();
		
		return task.get();
	}
}
