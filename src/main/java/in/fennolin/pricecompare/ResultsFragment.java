package in.fennolin.pricecompare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

/**
 * Shows the results table that SearchFragment draws into.
 */
public class ResultsFragment extends Fragment {

	private TableLayout resultsTable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.results_activity, container, false);
		resultsTable = (TableLayout) rootView.findViewById(R.id.resultsTable);
		return rootView;
	}

	public TableLayout getResultsTable() {
		return resultsTable;
	}
}
