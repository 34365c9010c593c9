/*
 * Holds one search result with its prices, link, title, vendor and optional image link. Three
 * boolean flags choose how compareTo orders items in a TreeSet, and price order is the default.
 * The flags must be set on every item before the items are inserted into a set.
 */
package in.fennolin.pricecompare;

public class Item implements Comparable<Item>{
	/**
	 * Parsed from the reply's "sp" field. Rows for items whose value is 0 are not shown.
	 */
	int sellingPrice;
	String mrPrice;
	String link;
	String title;
	String vendor;
	String imageLink;
	/**
	 * When several flags are true, price wins over title and title wins over vendor. The mode is
	 * read from the item compareTo is called on, not from the item passed in.
	 */
	boolean sortOnVendor = false;
	boolean sortOnTitle = false;
	boolean sortOnPrice = true;
	
	public Item(int sellingPrice, String mrPrice, String link,
				String title, String vendor) {
		super();
		this.sellingPrice = sellingPrice;
		this.mrPrice = mrPrice;
		this.link = link;
		this.title = title;
		this.vendor = vendor;
	}
	
	public Item(int sellingPrice, String mrPrice, String link,
			String title, String vendor, String imageLink) {
		super();
		this.sellingPrice = sellingPrice;
		this.mrPrice = mrPrice;
		this.link = link;
		this.title = title;
		this.vendor = vendor;
		this.imageLink = imageLink;
	}
	
	public int getSellingPrice() {
		return sellingPrice;
	}
	public void setSellingPrice(int sellingPrice) {
		this.sellingPrice = sellingPrice;
	}
	public String getMrPrice() {
		return mrPrice;
	}
	public void setMrPrice(String mrPrice) {
		this.mrPrice = mrPrice;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setSortOnVendor(boolean sortOnVendor) {
		this.sortOnVendor = sortOnVendor;
	}

	public void setSortOnPrice(boolean sortOnPrice) {
		this.sortOnPrice = sortOnPrice;
	}

	public void setSortOnTitle(boolean sortOnTitle) {
		this.sortOnTitle = sortOnTitle;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	/**
	 * True only when imageLink is non-null and has at least one character.
	 */
	public boolean imageLinkNotEmpty() {
		return imageLink != null && imageLink.length() > 0;
	}
	
	@Override
	public String toString() {
		return "Item [sellingPrice=" + sellingPrice + ", mrPrice=" + mrPrice
				+ ", link=" + link + ", title=" + title + ", vendor=" + vendor
				+ ", imageLink=" + imageLink + ", sortOnVendor=" + sortOnVendor
				+ ", sortOnTitle=" + sortOnTitle + ", sortOnPrice="
				+ sortOnPrice + "]";
	}

	@Override
	public int compareTo(Item o) {
		int comparisonResult = 1;
		if (sortOnPrice) {
			// Equal prices never compare as equal, so a TreeSet keeps every item
			if(sellingPrice <= o.sellingPrice && sellingPrice != o.sellingPrice ) {
				comparisonResult = -1;
			}
		} else if (sortOnTitle) {
			// Two items with the same title and vendor compare as 0, and a TreeSet then keeps only
			// the first one added.
			comparisonResult = title.compareTo(o.getTitle());
			if (comparisonResult == 0) { 
				comparisonResult = vendor.compareTo(o.getVendor());
			}
		} else if (sortOnVendor) {
			comparisonResult = vendor.compareTo(o.getVendor());
			if (comparisonResult == 0) {
				comparisonResult = title.compareTo(o.getTitle());
			}
		} else {
			// With every flag false, all items compare equal, so a TreeSet would hold a single
			// item.
			comparisonResult = 0;
		}
		return comparisonResult;
	}
}
