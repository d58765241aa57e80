/*
 * Formats an integer amount in hundredths as a plain decimal string without trailing zeros.
 */
package com.calranex.ring.util;

import java.math.BigDecimal;

public class PriceFormatter {

	// Fen to yuan: 200 -> "2", 150 -> "1.5"
	public static String format(int fen) {
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}
}
