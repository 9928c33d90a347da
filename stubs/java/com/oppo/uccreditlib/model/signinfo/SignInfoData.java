/* Stand-in for the credit SDK's sign info (outside SDK): credit levels, credits, today's state, days in a row, server time, this month's sign-in dates. */
package com.oppo.uccreditlib.model.signinfo;

import java.util.List;

public class SignInfoData {
	public List<CreditLevel> levels;
	public int credit;
	public int signState;
	public int signedDays;
	public long currentTime;
	public List<Long> signDates;

	public List<CreditLevel> getLevels() {
		return levels;
	}

	public int getCredit() {
		return credit;
	}

	public int getSignState() {
		return signState;
	}

	public int getSignedDays() {
		return signedDays;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public List<Long> getSignDates() {
		return signDates;
	}
}
