/*
 * Search screen. On creation it loads the vendor list from the server into Constants once, if it
 * is not already loaded. The search button hides the keyboard, checks that there is search text
 * and a vendor list, and then starts ResultsActivity with the raw text as the "keywords" extra.
 */
package in.fennolin.pricecompare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		final ImageButton searchBtn = (ImageButton)findViewById(R.id.searchBtn);
		final EditText keywords = (EditText)findViewById(R.id.keywords);
		
		// Fetched only while the map is null, and the request blocks until the reply arrives. A
		// failed request or an empty reply array leaves the map null, so the next onCreate asks
		// again and a search until then only says that the server might be down.
		if(Constants.vendorNameVsKeyword == null) {
			try {
				// The request blocks onCreate on the main thread until it finishes. The reply is
				// expected to be an array of objects with "vendor" and "keyword" strings.
				String vendorInfo = HttpRequestor.makeHttpGetRequest("http://"+Constants.host+"/pricecompare/vendorInfo");
				// A null reply is treated as an empty array.
				JSONArray arr = new JSONArray(vendorInfo != null ? vendorInfo : "[]");
				if (arr.length() > 0) {
					Constants.vendorNameVsKeyword = new HashMap<String, String>();
					for(int i=0;i<arr.length();i++) {
						// A missing key throws a JSONException after the map is created. The map
						// then keeps only the vendors read before that point and stays non-null,
						// so no new fetch happens.
						JSONObject job = (JSONObject)arr.get(i);
						Constants.vendorNameVsKeyword.put(job.getString("vendor"), 
								job.getString("keyword"));
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
			    // The soft keyboard is hidden before any validation, so it closes even when a
			    // toast follows.
			    imm.hideSoftInputFromWindow(keywords.getWindowToken(), 0);
				
				String searchStr = keywords.getText().toString();
				// Empty text shows a prompt instead of searching.
				if(searchStr == null || searchStr.isEmpty()) {
					Toast.makeText(MainActivity.this, 
							"Please enter keyword(s) to search with", 
							Toast.LENGTH_LONG).show();
				} else if(Constants.vendorNameVsKeyword == null) {
					Toast.makeText(MainActivity.this, 
							"We are sorry.  The server might be down. Please try in a little while.", 
							Toast.LENGTH_LONG).show();
				} else {
					Intent resultsActivity =
							new Intent(MainActivity.this,ResultsActivity.class);
					// The text is passed unencoded, and ResultsActivity does the URL encoding.
					resultsActivity.putExtra("keywords", searchStr);
					startActivity(resultsActivity);
				}
			}
		});
	}

}
