/*
 * Shows the results for the keywords in the launching intent. If they match the keywords already
 * in HttpGetRequestor, it redraws the stored items. Otherwise it resets the shared results and
 * starts one HttpGetRequestor per vendor, and each finished request redraws the table. It needs
 * Constants.vendorNameVsKeyword to be filled first.
 */
package in.fennolin.pricecompare;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TableLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class ResultsActivity extends ActionBarActivity {
	
	private String keywords;
	boolean debug = false;
	boolean restartTriggered = false;
	String oldKeywords;
	
	Map<String,String> vendorNameVsUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.results_activity);
		TableLayout tableLayout = (TableLayout)findViewById(R.id.resultsTable);
		
		this.keywords = getIntent().getStringExtra("keywords");
		
		if (vendorNameVsUrl == null) {
			vendorNameVsUrl = new HashMap<String, String>();
			// Throws if the vendor map is null. MainActivity starts this activity only after the
			// map is set.
			for (String v : Constants.vendorNameVsKeyword.keySet()) {
				vendorNameVsUrl.put(v, "http://"+Constants.host+"/pricecompare/" +
						Constants.vendorNameVsKeyword.get(v) + "/5/");
			}
		}
		
		// Compares the raw text with the stored encoded text, so only text that encoding leaves
		// unchanged redraws without a fetch. For example, "tv" matches, but "smart tv" becomes
		// "smart+tv" and is fetched again. This requestor is used only to redraw, so its message
		// and vendor are not read.
		if(keywords.equals(HttpGetRequestor.keywords)) {
			new HttpGetRequestor(this, tableLayout, "sdfds","").populateTableLayout();
		} else {
			try {
				// The keywords are encoded here and again before the URLs are built. For example,
				// "smart tv" becomes "smart+tv" here and "smart%2Btv" in the request URL.
				keywords = URLEncoder.encode(keywords, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// The new search's results start from an empty set, and HttpGetRequestor.keywords
			// records the once-encoded text.
			HttpGetRequestor.globalItems = new TreeSet<Item>();
			HttpGetRequestor.keywords = keywords;
			// With debug set, two built-in sample items are shown and nothing is fetched.
			if (debug) {
				Item itm1 = new Item (6807, 		//sellingPrice	
						"8990", 					//mrPrice
						"http://www.snapdeal.com/product/onida-20-mo20cjp27b-convection-reddish/1306377237#bcrumbSearch:onida%20microwave", //link
						"Onida 20 MO20CJP27B Convection Reddish Black Onida 20 MO20CJP27B Convection Reddish Black",
				  		//title
						"snapdeal");//vendor
				
				Item itm2 = new Item (6990, 		//sellingPrice	
						"9690",						//mrPrice
						"http://www.flipkart.com/onida-mo20cjp27b-20-l-convection-microwave-oven/p/itmdwdmnrtpza24y?pid=MRCDWBZX947YFPYK&otracker=from-search&srno=t_1&query=MO20CJP27B&ref=433c3c72-4e8c-4e41-91df-ad7fcb110811",
												//link
						"Onida MO20CJP27B 20 L Convection Microwave Oven", //title
						"flipkart"); 				//vendor
				
				HttpGetRequestor.globalItems.add(itm1);
				HttpGetRequestor.globalItems.add(itm2);
				
				new HttpGetRequestor(this, tableLayout, "sdfds","").populateTableLayout();
				oldKeywords = keywords;
			}
			else {
				// A set restartTriggered skips the fetches once and clears the flag.
				if (!restartTriggered) {
					try {
						keywords = URLEncoder.encode(keywords, "UTF-8");
						for (String vendor : vendorNameVsUrl.keySet()) {
							// Each vendor gets its own requestor and progress dialog, so rows
							// appear as each reply arrives.
							HttpGetRequestor requestor = new HttpGetRequestor(this, 
									tableLayout, "Fetching results...", vendor);
							requestor.execute(vendorNameVsUrl.get(vendor)+keywords);
						}
						oldKeywords = keywords;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else {
					restartTriggered = false;
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
