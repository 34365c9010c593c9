/*
 * Fetches one vendor's search results as a JSON array in the background and turns each element
 * into an Item. Every Item goes into a static TreeSet that all requests share, and the whole
 * results table is redrawn from that set after each reply. Each row opens a detail dialog, and
 * confirming it reports the click to the server on a separate thread and then opens the item's
 * link in a browser. The execute call must pass the full request URL as its first parameter. The
 * progress dialog is shown before the fetch and dismissed after it.
 */
package in.fennolin.pricecompare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import in.fennolin.pricecompare.util.LoadImage;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetRequestor extends AsyncTask<String, Void, String>{
	Context context;
	ProgressDialog progress;
	TableLayout tableLayout;
	String message;
	String link;
	String vendor;
	
	/**
	 * Ordered by Item.compareTo, which sorts by ascending price by default. Every finished request
	 * adds to this set, so rows from all vendors appear together. ResultsActivity replaces the set
	 * with an empty one before a new search.
	 */
	public static TreeSet<Item> globalItems = new TreeSet<Item>();
	/**
	 * The URL-encoded keywords whose results globalItems holds. ResultsActivity compares the raw
	 * search text against this value to decide whether to redraw the table or fetch again.
	 */
	public static String keywords;
	
	/**
	 * The vendor value is stamped on every item parsed from this request's reply, and the message
	 * is the text of the progress dialog.
	 */
	public HttpGetRequestor(Context context, TableLayout tl, String message, String vendor){
		this.context = context;
		this.tableLayout = tl;
		this.message = message;
		this.vendor = vendor;
	}
	
	@Override
	protected void onPreExecute(){
		progress = ProgressDialog.show(context,null,
						message, true);
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Any failure, such as a bad URL or a network error, is logged and leaves null, which
		// makes onPostExecute skip the table redraw.
		String s = null;
		try {
			HttpGet get = new HttpGet(params[0]);
			this.link = params[0];
			
			HttpClient hc = new DefaultHttpClient();
			HttpResponse resp = hc.execute(get);
			s = EntityUtils.toString(resp.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	@Override
	protected void onPostExecute(String result){
		progress.dismiss();
		// A null or empty reply only dismisses the dialog, and the table keeps whatever rows it
		// had.
		if(result != null && !result.isEmpty()) {
			JSONArray jsonArray = null;
			
			try {
				// A reply that is not a JSON array leaves jsonArray null, but the table is still
				// rebuilt from items gathered by other vendors' requests.
				jsonArray = new JSONArray(result);
			} catch (Exception e1) {
				//Do nothing
			}
			
			if( jsonArray != null ) {
				for(int i =0;i<jsonArray.length();i++) {
					try {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// imageLink is optional, so a missing key leaves it null and selects the
						// five-argument constructor.
						String imgLink = null;
						try {
							imgLink = jsonObj.getString("imageLink"); 
						} catch (Exception e){
							//ignore
						}
						
						Item item;
						if(imgLink == null) {
							// "sp" must parse as an int. A missing "sp", "mrp", "link" or "title"
							// throws a JSONException that skips only this element, and later
							// elements are still read.
							item = new Item(jsonObj.getInt("sp"), jsonObj.getString("mrp"), 
									jsonObj.getString("link"), jsonObj.getString("title"), vendor);
						} else {
							item = new Item(jsonObj.getInt("sp"), jsonObj.getString("mrp"), 
									jsonObj.getString("link"), jsonObj.getString("title"), 
									vendor, imgLink);
						}
						globalItems.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			synchronized (tableLayout) {
				populateTableLayout();
			}
		}
	}
	
	/**
	 * Clears the table and adds one row per item in globalItems order, skipping items whose
	 * selling price is 0. For example, items priced 0, 499 and 350 under the default price order
	 * give two rows: 350, then 499.
	 */
	public void populateTableLayout() {
		final LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		tableLayout.removeAllViews();
		for (final Item item : globalItems) {
			if(item.getSellingPrice() == 0)
				continue;
			View tableRow = inflater.inflate(R.layout.result_row, tableLayout, false);
			TextView title = (TextView)tableRow.findViewById(R.id.title);
			TextView vendor = (TextView)tableRow.findViewById(R.id.vendor);
			TextView price = (TextView)tableRow.findViewById(R.id.price);
			
			ImageView itemImg = (ImageView)tableRow.findViewById(R.id.itemImg);
			
			// Row thumbnails are loaded through LoadImage only when the link is non-null and
			// non-empty.
			if (item.imageLinkNotEmpty()) {
				new LoadImage(itemImg).execute(item.getImageLink());
			}
			
			title.setText(truncateTitle(item.getTitle()));
			vendor.setText(item.getVendor());
			price.setText(item.getSellingPrice()+"");
			tableLayout.addView(tableRow);
			
			// The detail dialog and its click report use the item captured for this row, not the
			// row's view contents.
			tableRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(context).create();
					dialog.setTitle(item.getTitle());
					
					View view = inflater.inflate(R.layout.item_detail_dialog, null, false);
					TextView priceTV = (TextView)view.findViewById(R.id.salePrice);
					TextView vendorTV = (TextView)view.findViewById(R.id.vendor);
					priceTV.setText(item.getSellingPrice()+"");
					vendorTV.setText(item.getVendor());
					
					// This check skips only a null link, while the row above also skips an empty
					// one.
					if (item.getImageLink() != null) {
						ImageView itemImage = (ImageView)view.findViewById(R.id.itemImage);
						new LoadImage(itemImage).execute(item.getImageLink());
					}
					
					dialog.setView(view);
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
							// Reports the click on its own thread, so the browser opens without waiting
							// for the reply. A failure is only logged.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Map<String, String> nvPairs = new HashMap<String, String>();
										nvPairs.put("vendor", item.getVendor());
										// The link and the title are Base64-encoded with the
										// DEFAULT flags before being sent as form fields.
										nvPairs.put("link", Base64.encodeToString(item.getLink().getBytes(), Base64.DEFAULT));
										nvPairs.put("itemName", Base64.encodeToString(item.getTitle().getBytes(), Base64.DEFAULT));
										nvPairs.put("price", item.getSellingPrice()+"");
										HttpRequestor.makeHttpPostRequest("http://"+Constants.host+"/pricecompare/linkClicked",
												nvPairs);
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}
							}).start();
							
							dialog.dismiss();
							// The browser is opened right after the report thread is started, so a
							// slow or failed report does not delay it.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
							context.startActivity(browserIntent);
						}
					});
					
					dialog.show();
				}
			});
		}
	}
	
	/**
	 * Returns the title unchanged.
	 */
	private String truncateTitle(String title) {
		return title;
	}
	
	/**
	 * The flags are changed on each item, and the items are then re-inserted into a new TreeSet. A
	 * TreeSet fixes its order when elements are added, so changing the flags alone would not
	 * reorder the old set. The table is then redrawn from the new set.
	 */
	private void sortOnTitle() {
		TreeSet<Item> tempItems = new TreeSet<Item>();
		for (Item itm : globalItems) {
			itm.setSortOnTitle(true);
			itm.setSortOnVendor(false);
			itm.setSortOnPrice(false);
			tempItems.add(itm);
		}
		globalItems = tempItems;
		populateTableLayout();
	}
	
	/**
	 * Same rebuild as sortOnTitle, but ordering by vendor and then by title.
	 */
	private void sortOnVendor() {
		TreeSet<Item> tempItems = new TreeSet<Item>();
		for (Item itm : globalItems) {
			itm.setSortOnTitle(false);
			itm.setSortOnVendor(true);
			itm.setSortOnPrice(false);
			tempItems.add(itm);
		}
		globalItems = tempItems;
		populateTableLayout();
	}
	
	/**
	 * Same rebuild, restoring the default ascending-price order, in which equal prices are all
	 * kept.
	 */
	private void sortOnPrice() {
		TreeSet<Item> tempItems = new TreeSet<Item>();
		for (Item itm : globalItems) {
			itm.setSortOnTitle(false);
			itm.setSortOnVendor(false);
			itm.setSortOnPrice(true);
			tempItems.add(itm);
		}
		globalItems = tempItems;
		populateTableLayout();
	}
}
