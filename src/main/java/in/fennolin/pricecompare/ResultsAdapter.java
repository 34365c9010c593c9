/*
 * An array adapter that builds a result_row view for each Item, showing its title, vendor and
 * selling price. getView inflates a fresh row on every call and never uses convertView, so no row
 * views are reused.
 */
package in.fennolin.pricecompare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ResultsAdapter extends ArrayAdapter<Item>{

	public ResultsAdapter(Context context, int resource, List<Item> items) {
		super(context, resource, items);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = 
				(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attachToRoot false applies the parent's layout parameters
		// without adding the row to it.
		View view = inflater.inflate(R.layout.result_row, parent, false);
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView vendor = (TextView)view.findViewById(R.id.vendor);
		TextView price = (TextView)view.findViewById(R.id.price);
		
		Item item = getItem(position);
		
		title.setText(item.getTitle());
		vendor.setText(item.getVendor());
		price.setText(item.getSellingPrice()+"");
		
		return view;
	}

}
