package MITI.bridges.file.common.utils;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class CommonUtils {

	/**
	 * Index of the n-th occurrence of sub in str, -1 when there are fewer.
	 */
	public static int ordinalIndexOf(String str, String sub, int n) {
		return StringUtils.ordinalIndexOf(str, sub, n);
	}

	/**
	 * The result takes the runtime array type of first, so an element of second that does not fit
	 * it throws ArrayStoreException.
	 */
	public static <T> T[] concatArrays(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
