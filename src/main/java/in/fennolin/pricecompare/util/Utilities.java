package in.fennolin.pricecompare.util;

import java.util.Arrays;

public class Utilities {
	public static String stringArrayAsString(String[] array) {
		return Arrays.toString(array);
	}
}
