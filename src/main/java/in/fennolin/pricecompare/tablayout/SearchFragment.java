/*
 * One category page. It reads the category index and vendor names from its arguments and colours
 * its views with that category's strong and light colour pair. The vendor names go into a
 * three-column grid through VendorAdapter. The keyword box starts with the shared
 * Constants.keywords. A non-empty search stores the text there and opens SearchResultsActivity;
 * empty input only shows a toast. resetKeywords clears the box.
 */
package in.fennolin.pricecompare.tablayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.fennolin.pricecompare.Constants;
import in.fennolin.pricecompare.R;
import in.fennolin.pricecompare.font.MontserratBoldTextView;
import in.fennolin.pricecompare.font.MontserratRegularTextView;

public class SearchFragment extends Fragment {

    /**
     * Argument keys; the page's creator must supply the index and the vendor array, because
     * onCreateView reads both without checks.
     */
    public static final String CATEGORY_INDEX_OBJECT = "categoryIdx";
    public static final String TITLE_OBJECT = "title";
    public static final String VENDORS_OBJECT = "vendors";
    View returnedView;
    EditText keywords;
	/**
	 * Eight entries each, indexed by category index, so an index of 8 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int categoryColors [];
	private int lightCategoryColors [];

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.search_fragment, container, false);

        // Arguments must be set before the view is created; getInt yields 0 when the key is
        // absent.
        Bundle args = getArguments();
        final int catIndex = args.getInt(CATEGORY_INDEX_OBJECT);
        this.categoryColors = new int[8];
        this.categoryColors [0] = getResources().getColor(R.color.darkgreen);
        this.categoryColors [1] = getResources().getColor(R.color.pureblue);
        this.categoryColors [2] = getResources().getColor(R.color.darkerredorange);
        this.categoryColors [3] = getResources().getColor(R.color.pureviolet);
        this.categoryColors [4] = getResources().getColor(R.color.purered);
        this.categoryColors [5] = getResources().getColor(R.color.puregreen);
        this.categoryColors [6] = getResources().getColor(R.color.darkcyanblue);
        this.categoryColors [7] = getResources().getColor(R.color.darkermagenta);
        
        this.lightCategoryColors = new int[8];
        this.lightCategoryColors [0] = getResources().getColor(R.color.light_darkgreen);
        this.lightCategoryColors [1] = getResources().getColor(R.color.light_pureblue);
        this.lightCategoryColors [2] = getResources().getColor(R.color.light_darkerredorange);
        this.lightCategoryColors [3] = getResources().getColor(R.color.light_pureviolet);
        this.lightCategoryColors [4] = getResources().getColor(R.color.light_purered);
        this.lightCategoryColors [5] = getResources().getColor(R.color.light_puregreen);
        this.lightCategoryColors [6] = getResources().getColor(R.color.light_darkcyanblue);
        this.lightCategoryColors [7] = getResources().getColor(R.color.light_darkermagenta);
        
    	MontserratBoldTextView catTitle = (MontserratBoldTextView) view.findViewById(R.id.categoryTitle);
    	int categoryColor = getResources().getColor(R.color.glowblue);
    	int lightCategoryColor = getResources().getColor(R.color.light_glowblue);
    	catTitle.setText(Constants.categories[catIndex]);
        // Example: catIndex 2 picks darkerredorange for the title bar, vendor label, vendor names,
        // keyword text and button, and light_darkerredorange for the hint.
        categoryColor = categoryColors[catIndex];
        lightCategoryColor = lightCategoryColors[catIndex];
        
        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll2.setBackgroundColor(categoryColor);
        
        MontserratBoldTextView lblVendors = (MontserratBoldTextView) view.findViewById(R.id.lblVendors);
        lblVendors.setTextColor(categoryColor);
        GridView vendorsGrid = (GridView) view.findViewById(R.id.vendorsLL);
        vendorsGrid.setNumColumns(3);
        String [] vendors = args.getStringArray(VENDORS_OBJECT);
        // One view per vendor is built up front; k is the next free slot and ends equal to
        // vendors.length.
        MontserratRegularTextView [] tvs = new MontserratRegularTextView[vendors.length];
        int k = 0;
        for(String v : vendors) {
            MontserratRegularTextView tv = new MontserratRegularTextView(getActivity());
            tv.setText(v);
            tv.setTextSize(14);
            tv.setTextColor(categoryColor);
        	tvs[k] = tv;
        	k++;
        }
        vendorsGrid.setAdapter(new VendorAdapter(tvs));
        keywords = (EditText) view.findViewById(R.id.keywords);
        // Prefills with the last searched text, so every page created after a search shows the
        // same keywords.
        if(Constants.keywords != null) {
        	keywords.setText(Constants.keywords);
        }
        keywords.setTextColor(categoryColor);
        TextView tv = (TextView)view.findViewById(R.id.hintText);
        tv.setTextColor(lightCategoryColor);
        final Button searchBtn = (Button) view.findViewById(R.id.searchBtn);
        searchBtn.setBackgroundColor(categoryColor);
        searchBtn.setTextColor(getResources().getColor(R.color.white));
        searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(keywords.getWindowToken(), 0);
				String searchStr = keywords.getText().toString();
				// Only non-empty text searches; whitespace such as " " still counts as non-empty
				// and is sent.
				if(searchStr != null && !searchStr.isEmpty()) {
					// Stored before the results screen starts, so pages created later prefill it.
					Constants.keywords = searchStr;
					Intent resultsActivity = new Intent(getActivity(), SearchResultsActivity.class);
					// The results activity reads this raw text from the "keywords" extra and does
					// the encoding itself.
					resultsActivity.putExtra("keywords",searchStr );
					startActivity(resultsActivity);
				}
				else {
					Toast.makeText(getActivity(), "Please enter keyword(s) to search with", Toast.LENGTH_LONG).show();
				}
			}
		});
        
        return view;
    }
    
    /**
     * keywords is assigned only in onCreateView, so calling this before the view is created throws
     * NullPointerException.
     */
    public void resetKeywords() {
    	keywords.setText("");
    }
    
    /**
     * Adapter over a fixed array of ready-made vendor views; a null array gives a count of 0.
     */
    class VendorAdapter extends BaseAdapter {

    	MontserratRegularTextView [] vendorViews;
    	public VendorAdapter(MontserratRegularTextView [] vendorViews) {
    		this.vendorViews = vendorViews;
		}
    	
		@Override
		public int getCount() {
			return vendorViews != null ? vendorViews.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the vendor name shown at that position.
			return vendorViews != null ? vendorViews[position].getText() : null;
		}

		@Override
		public long getItemId(int position) {
			// Every position reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Hands back the stored view for that position and ignores convertView, so each vendor
			// keeps its own view.
			return vendorViews != null ? vendorViews[position] : null;
		}

    }

}
