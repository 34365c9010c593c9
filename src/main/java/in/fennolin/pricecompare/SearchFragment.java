/*
 * Search screen whose button hides the soft keyboard and then prepares the results shared through
 * HttpGetRequestor's static globalItems set. In debug mode it adds two fixed sample items to that
 * set and draws them into the results table of the ResultsFragment given through
 * setResultsFragment. Otherwise it swaps in a new empty TreeSet and URL-encodes the typed
 * keywords. The view fields are filled in onCreateView, so a click can only come after the view
 * exists.
 */
package in.fennolin.pricecompare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeSet;

public class SearchFragment extends Fragment implements View.OnClickListener{

	private EditText keywordsField;
	private Button searchBtn;
	private ResultsFragment resultsFragment;
	/**
	 * When true, a click fills the table with the two sample items instead of starting over with
	 * an empty set.
	 */
	boolean debug = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container itself.
		final View rootView = inflater.inflate(R.layout.search_fragment, container, false);
		
		keywordsField = (EditText) rootView.findViewById(R.id.keywords);
		this.searchBtn = (Button) rootView.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		
		return rootView;
	}

	public EditText getKeywordsField() {
		return keywordsField;
	}

	public void setKeywordsField(EditText keywordsField) {
		this.keywordsField = keywordsField;
	}

	public Button getSearchBtn() {
		return searchBtn;
	}

	public void setSearchBtn(Button searchBtn) {
		this.searchBtn = searchBtn;
	}

	public ResultsFragment getResultsFragment() {
		return resultsFragment;
	}

	/**
	 * Must be called before a debug-mode click, since onClick reads the results table from this
	 * fragment without a null check.
	 */
	public void setResultsFragment(ResultsFragment resultsFragment) {
		this.resultsFragment = resultsFragment;
	}

	@Override
	public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the keyword box identifies which window's keyboard to close; flag 0
        // requests no special hiding behaviour.
        imm.hideSoftInputFromWindow(keywordsField.getWindowToken(), 0);
		if(debug) {
			Item itm1 = new Item(6807, "8990","http://www.snapdeal.com/product/onida-20-mo20cjp27b-convection-reddish/1306377237#bcrumbSearch:onida%20microwave","Onida 20 MO20CJP27B Convection Reddish Black Onida 20 MO20CJP27B Convection Reddish Black","snapdeal");
			Item itm2 = new Item(6990, "9690","http://www.flipkart.com/onida-mo20cjp27b-20-l-convection-microwave-oven/p/itmdwdmnrtpza24y?pid=MRCDWBZX947YFPYK&otracker=from-search&srno=t_1&query=MO20CJP27B&ref=433c3c72-4e8c-4e41-91df-ad7fcb110811","Onida MO20CJP27B 20 L Convection Microwave Oven","flipkart");
			
			// Items are added to whatever the static set already holds; it is not cleared first in
			// this branch.
			HttpGetRequestor.globalItems.add(itm1);
			HttpGetRequestor.globalItems.add(itm2);

			HttpGetRequestor http = new HttpGetRequestor(getActivity(),this.resultsFragment.getResultsTable(), "sdfds","");
			http.populateTableLayout();
		} else {
			// A fresh set replaces the shared one, so items from an earlier search are dropped
			// before new ones arrive.
			HttpGetRequestor.globalItems = new TreeSet<Item>();
			try {
				URLEncoder.encode(keywordsField.getText().toString(),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
