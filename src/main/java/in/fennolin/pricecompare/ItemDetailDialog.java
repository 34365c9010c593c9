/*
 * A dialog that, when created, fills the item_detail_dialog layout with the given item's title,
 * selling price and vendor. The item is fixed by the constructor.
 */
package in.fennolin.pricecompare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

public class ItemDetailDialog extends Dialog{
	
	private Item item;
	
	public ItemDetailDialog(Context context, Item item) {
		super(context);
		this.item = item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.item_detail_dialog);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(item.title);
		TextView sp = (TextView)findViewById(R.id.salePrice);
		sp.setText(item.getSellingPrice()+"");
		TextView vendor = (TextView)findViewById(R.id.vendor);
		vendor.setText(item.getVendor());
	}
}
