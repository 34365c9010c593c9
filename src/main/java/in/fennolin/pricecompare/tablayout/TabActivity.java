/*
 * Builds the main screen, with one action-bar tab per product category and each tab backed by a
 * page of a ViewPager. onCreate first checks the connection. On the first creation in a process it
 * fetches a JSON reply from the server and fills static fields of Constants: the vendor keywords,
 * the categories, the category-to-vendor lists and the search result count. It then offers an
 * update when the server version is newer than the installed versionCode, or otherwise shows a
 * welcome once. Listeners keep tab and page selection in step, and Constants.selectedCategory
 * remembers the chosen position.
 */
package in.fennolin.pricecompare.tablayout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;

import in.fennolin.pricecompare.ConnectionDetector;
import in.fennolin.pricecompare.Constants;
import in.fennolin.pricecompare.HttpRequestor;
import in.fennolin.pricecompare.R;
import in.fennolin.pricecompare.util.Utilities;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends ActionBarActivity implements ActionBar.TabListener 
{
	/**
	 * The tab listener moves this pager, and the pager's page listener moves the selected tab
	 * back.
	 */
	private ViewPager pager;
	ActionBar actionBar;
	/**
	 * Stays 0 unless this call fetched the server reply, so the update prompt can only follow a
	 * fetch.
	 */
	int versionFromServer = 0;
	String versionMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS); 
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
        actionBar.setLogo(getResources().getDrawable(R.drawable.ic_launcher));
        actionBar.setSubtitle("Search, Compare and Buy!");

		
		// The alert's action calls System.exit(1), which ends the whole process.
		if (!ConnectionDetector.isConnectingToInternet(this)) {
			GcmUtilities.showAlert(this, "Error", "Internet is not connected. Start the app after activating internet.", new CustomActivity() {
				public void doAction(Context c) {
					System.exit(1);
				}
			});
		}

		setContentView(R.layout.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// Load vendor and category configuration from the server once
		if (Constants.vendorNameVsKeyword == null || Constants.categories == null || Constants.categoriesVsVendors == null) {
			// The request runs only while one of the three Constants fields is still null, so a
			// recreated activity reuses what is already loaded.
			try {
				String allInfo = HttpRequestor.makeHttpGetRequest("http://www.catalogserver.example:8080/pricecompare/allInfo");
				// A null reply skips parsing and leaves the fields null, which leads to the
				// server-down alert below.
				if (allInfo != null) {
					JSONObject jsonObj = new JSONObject(allInfo);
					versionFromServer = jsonObj.getInt("version");
					versionMessage = jsonObj.getString("versionMessage");
					Constants.numberOfSearchResults = jsonObj.getInt("numberOfSearchResults");
					JSONArray arr = jsonObj.getJSONArray("vendorNameVsVendorKeyword");
					// An empty vendor array leaves the map null, so the check below treats it like
					// a failed fetch.
					if (arr.length() > 0) {
						Constants.vendorNameVsKeyword = new HashMap<String, String>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject job = (JSONObject) arr.get(i);
							Constants.vendorNameVsKeyword.put(job.getString("vendor"), job.getString("keyword"));
						}
					}
					arr = jsonObj.getJSONArray("categories");
					// The array order becomes the tab order and the pager positions.
					Constants.categories = new String[arr.length()];
					int i = 0;
					for (i = 0; i < arr.length(); i++) {
						String category = (String)arr.get(i);
						Constants.categories[i] = category;
					}
					System.out.println("categories:" + Utilities.stringArrayAsString(Constants.categories));
					
					arr = jsonObj.getJSONArray("categoryVsVendor");
					// An empty array leaves categoriesVsVendors null.
					if (arr.length() > 0) {
						Constants.categoriesVsVendors = new HashMap<String, String[]>();
						for (i = 0; i < arr.length(); i++) {
							JSONObject jsonObj1 = arr.getJSONObject(i);
							String category = jsonObj1.getString("category");
							JSONArray vendorsJsonArr = jsonObj1.getJSONArray("vendors");
							String[] vendors = new String[vendorsJsonArr.length()];
							int j = 0;
							while(j < vendorsJsonArr.length()) {
								// For example, an entry with category "Books" and vendors
								// ["A","B"] maps "Books" to a two-element array.
								vendors[j] = vendorsJsonArr.getString(j);
								j++;
							}
							Constants.categoriesVsVendors.put(category, vendors);
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply missing a field leaves no partial setup, so the alert below shows.
				Constants.vendorNameVsKeyword = null;
				Constants.categories = null;
				Constants.categoriesVsVendors = null;
			}
		}
		// Only the vendor map is checked here, while the tab loop further down depends on
		// categories.
		if (Constants.vendorNameVsKeyword == null || Constants.vendorNameVsKeyword.keySet().size() == 0) {
			GcmUtilities.showAlert(this, "Error", "We are sorry.  The server might be down. Please try in a little while.", new CustomActivity() {
				public void doAction(Context c) {
					System.exit(1);
				}
			});
		}
		
		int version = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Stays 0 if lookup fails, so any positive server version then prompts an update.
			version = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(); 
		}
		
		SharedPreferences prefs = getApplication().getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		boolean shownIntro = prefs.getBoolean(Constants.SHOWN_INTRO, false);
		
		// For example, a server version of 5 against an installed versionCode of 4 shows the
		// update dialog. When the versions are equal, the welcome may show instead.
		if (versionFromServer > version) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("New Version Available");
			dialog.setMessage(Html.fromHtml(versionMessage));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			    }
			});
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"in.fennolin.pricecompare")));
				}
			});
			dialog.show();
		} else if (!shownIntro) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Welcome!");
			dialog.setMessage(Html.fromHtml(getResources().getString(R.string.msg_welcome)));
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			    }
			});
			dialog.show();
			// Because the flag is saved right after the welcome is shown, the welcome appears once
			// per install. It is postponed while an update prompt takes precedence.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(Constants.SHOWN_INTRO, true);
			editor.commit();
		}

		// Tabs are added in category order, so a tab's index matches its pager position.
		int i = 0;
		try {
			while(i < Constants.categories.length) {
					ActionBar.Tab tab = actionBar.newTab();
				tab.setText(Constants.categories[i]);
				tab.setTabListener(this);
				actionBar.addTab(tab);
				i++;
			}
			final CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Hides the keyboard left open from a search field on the previous page.
					InputMethodManager imm = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(pager.getApplicationWindowToken(), 0);
					actionBar.setSelectedNavigationItem(position);
					// Stored statically so a recreated activity can restore this position below.
					Constants.selectedCategory = position;
					adapter.notifyDataSetChanged();
					// Both adapter calls refresh pages for the newly chosen category.
					adapter.resetKeywordsTextField();
				}
			});
			// Position 0 needs no restore, since the first tab and the first page are the
			// defaults.
			if (Constants.selectedCategory > 0) {
				actionBar.setSelectedNavigationItem(Constants.selectedCategory);
				pager.setCurrentItem(Constants.selectedCategory);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab's position equals its page index because of the order in which tabs were added.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
}
