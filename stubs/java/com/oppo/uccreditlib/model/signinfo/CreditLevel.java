/* Stand-in for the credit SDK's credit level (outside SDK): credits for a sign-in (value) in a run of min to max days (type 0) or of min days and more. */
package com.oppo.uccreditlib.model.signinfo;

public class CreditLevel {
	public String value;
	public int type;
	public int min;
	public int max;

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
