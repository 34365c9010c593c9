/*
 * Results screen for the keywords passed in the "keywords" extra, which are URL-encoded first. If
 * the encoded text and the selected category match the last search, the table is redrawn from the
 * existing HttpGetRequestor.globalItems. Otherwise the shared set is emptied, the static keywords
 * are set, and one HttpGetRequestor per vendor of the selected category fetches results into the
 * same table. After that the search is recorded in Constants. A welcome dialog shows on the first
 * visit only, tracked in shared preferences.
 */
package in.fennolin.pricecompare.tablayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.widget.TableLayout;

import in.fennolin.pricecompare.Constants;
import in.fennolin.pricecompare.HttpGetRequestor;
import in.fennolin.pricecompare.Item;
import in.fennolin.pricecompare.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeSet;

public class SearchResultsActivity extends ActionBarActivity {

	private String keywords;
	String oldKeywords;
	Map<String, String> vendorNameVsUrl;
	/**
	 * When true, a new search shows two fixed sample items instead of making network requests.
	 */
	boolean debug = false;
	ActionBar actionBar;

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_activity);
        this.actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        
        TableLayout resultsTable = (TableLayout) findViewById(R.id.resultsTable);

        keywords = getIntent().getStringExtra("keywords");
		try {
			// URLEncoder turns spaces into '+', e.g. "usb cable" becomes "usb+cable"; UTF-8 is a
			// charset every Java platform must support.
			keywords = URLEncoder.encode(keywords,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

        // Both the encoded text and the category must match the last recorded search for the
        // cached items to be reused.
        if(keywords.equals(Constants.urlEncodedKeywords) && Constants.selectedCategory == Constants.categorySearchedFor) {
        	HttpGetRequestor http = new HttpGetRequestor(this,resultsTable, "sdfds","");
            http.populateTableLayout();
        }
        else {

            
    		// Emptied before any request starts, so results from an older search are not mixed
    		// into the new table.
    		HttpGetRequestor.globalItems = new TreeSet<Item>();
			HttpGetRequestor.keywords = keywords;


    		if(debug) {

	    		Item itm1 = new Item(6807, "8990","http://www.snapdeal.com/product/onida-20-mo20cjp27b-convection-reddish/1306377237#bcrumbSearch:onida%20microwave","Onida 20 MO20CJP27B Convection Reddish Black Onida 20 MO20CJP27B Convection Reddish Black","snapdeal");
	
	    		Item itm2 = new Item(6990, "9690","http://www.flipkart.com/onida-mo20cjp27b-20-l-convection-microwave-oven/p/itmdwdmnrtpza24y?pid=MRCDWBZX947YFPYK&otracker=from-search&srno=t_1&query=MO20CJP27B&ref=433c3c72-4e8c-4e41-91df-ad7fcb110811","Onida MO20CJP27B 20 L Convection Microwave Oven","flipkart");
				
				HttpGetRequestor.globalItems.add(itm1);
				HttpGetRequestor.globalItems.add(itm2);
	
				HttpGetRequestor http = new HttpGetRequestor(this,resultsTable, "sdfds","");
                http.populateTableLayout();
				oldKeywords = keywords;
            } 
    		else {
				try {
					String [] vendors = Constants.categoriesVsVendors.get(Constants.categories[Constants.selectedCategory]);
		   			String hostString = "http://www.catalogue-api.example:8080/pricecompare/"+Constants.categories[Constants.selectedCategory];
					for(String vendor : vendors) {
		                    HttpGetRequestor http = new HttpGetRequestor(this,resultsTable, "Fetching results...",vendor);
		                    // Request path is host/category/vendor keyword/result count/encoded
		                    // keywords; each vendor's request runs on its own and writes into the
		                    // shared table.
		                    http.execute(hostString+"/"+Constants.vendorNameVsKeyword.get(vendor)+"/"+Constants.numberOfSearchResults+"/"+keywords);
					}
					// Recorded only after every request has started; if the loop throws, the
					// record is skipped and the next visit fetches again.
					Constants.urlEncodedKeywords = keywords;
					Constants.categorySearchedFor = Constants.selectedCategory;
					oldKeywords = keywords;
				} catch (Exception e) {
			    		e.printStackTrace();
				}
    		}
        }

		//popup welcome msg
		SharedPreferences prefs = getApplication().getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		boolean shownIntro = prefs.getBoolean(Constants.SHOWN_SEARCH_INTRO, false);
		// The flag defaults to false, so the dialog appears until it has been shown once.
		if(!shownIntro) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.create();
			dialog.setTitle("Welcome to Search Results!");
			dialog.setMessage(Html.fromHtml(getResources().getString(R.string.msg_search_welcome)));
			dialog.setButton(
	                android.content.DialogInterface.BUTTON_NEGATIVE, "OK",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(Constants.SHOWN_SEARCH_INTRO, true);
			// commit writes synchronously, so the flag is already stored when this method returns.
			editor.commit();
		}

    }
}
