package in.fennolin.pricecompare.tablayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import in.fennolin.pricecompare.Constants;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
    List<SearchFragment> fragments = new ArrayList<SearchFragment>();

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

	/**
	 * Pages that a recreated screen restores come back from the fragment manager without passing
	 * through getItem, so every page shown is kept here too.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		if(!this.fragments.contains(fragment)) {
			this.fragments.add((SearchFragment) fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return Constants.categories != null ? Constants.categories.length : 0;
	}

	/**
	 * Clears the keyword box of every page shown so far.
	 */
	public void resetKeywordsTextField() {
		for(SearchFragment sf : fragments) {
			sf.resetKeywords();
		}
	}

}
