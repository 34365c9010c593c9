package in.fennolin.pricecompare.tablayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.fennolin.pricecompare.Constants;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    List<SearchFragment> fragments;

	public CategoryPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Builds one page per category from its index, title and vendor list. Every fragment created
	 * is kept so that all keyword boxes can be cleared together.
	 */
	@Override
	public Fragment getItem(int i) {
		SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(SearchFragment.CATEGORY_INDEX_OBJECT, i);
        args.putString(SearchFragment.TITLE_OBJECT, Constants.categories[i]);
        args.putStringArray(SearchFragment.VENDORS_OBJECT, Constants.categoriesVsVendors.get(Constants.categories[i]));
        fragment.setArguments(args);
        if(this.fragments == null) {
        	this.fragments = new ArrayList<SearchFragment>();
        }
        this.fragments.add(fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return Constants.categories != null ? Constants.categories.length : 0;
	}

	/**
	 * Throws NullPointerException if no page has been created yet, since the list is only
	 * allocated in getItem.
	 */
	public void resetKeywordsTextField() {
		for(SearchFragment sf : fragments) {
			sf.resetKeywords();
		}
	}

}
