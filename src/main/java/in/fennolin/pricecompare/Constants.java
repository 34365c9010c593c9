/*
 * Holds the category names, preference keys and server host as constants. It also holds mutable
 * static fields that the activities share as app-wide state, such as the vendor-to-keyword map
 * that MainActivity fills and ResultsActivity reads.
 */
package in.fennolin.pricecompare;

import java.util.Map;

public class Constants {
	public static final String BOOKS_CATEGORY = "Books";
	public static final String ELECTRONIC_CATEGORY = "Electronics";
	public static final String FASHION_CATEGORY = "Fashion";
	public static final String OTHERS_CATEGORY = "Others";
	public static final String SHOWN_INTRO = "shownIntro";
	public static final String SHARED_PREFS_NAME = "MyPreferences";
	public static final String SHOWN_SEARCH_INTRO = "shownSearchResultsIntro";
	public static int numberOfSearchResults = 5;
	public static int selectedCategory = 0;
	public static String[] categories;
	public static boolean[] vendorSelections;
	public static String keywords;
	public static String urlEncodedKeywords = "";
	public static int categorySearchedFor = 0;
	public static Map<String,String[]> categoriesVsVendors;
	/**
	 * Null until MainActivity gets a non-empty vendor list from the server, and MainActivity
	 * refuses to start a search while it is null.
	 */
	public static Map<String,String> vendorNameVsKeyword;
	public static final String host = "www.shopsearch.example:8080";
}
