package in.fennolin.pricecompare;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class ItemTest {

	static List<String> order(TreeSet<Item> items) {
		List<String> order = new ArrayList<String>();
		for (Item item : items) {
			order.add(item.getTitle() + "/" + item.getVendor() + "/" + item.getSellingPrice());
		}
		return order;
	}

	@Test
	public void priceOrderKeepsEqualPrices() {
		TreeSet<Item> items = new TreeSet<Item>();
		items.add(new Item(500, "600", "l1", "TV", "ShopKart"));
		items.add(new Item(400, "600", "l2", "TV", "BuyMore"));
		items.add(new Item(500, "600", "l3", "TV", "MegaMart"));
		assertEquals(List.of("TV/BuyMore/400", "TV/ShopKart/500", "TV/MegaMart/500"), order(items));
	}

	@Test
	public void titleOrderBreaksTiesOnVendorAndDropsExactRepeats() {
		TreeSet<Item> items = new TreeSet<Item>();
		for (String[] entry : new String[][] { { "TV", "ShopKart" }, { "Radio", "MegaMart" }, { "TV", "BuyMore" }, { "TV", "ShopKart" } }) {
			Item item = new Item(100, "100", "l", entry[0], entry[1]);
			item.setSortOnPrice(false);
			item.setSortOnTitle(true);
			items.add(item);
		}
		assertEquals(List.of("Radio/MegaMart/100", "TV/BuyMore/100", "TV/ShopKart/100"), order(items));
	}
}
