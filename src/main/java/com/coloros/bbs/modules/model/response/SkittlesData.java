package com.coloros.bbs.modules.model.response;

/**
 * The score limits of credit 1 (the lowest and highest score, and what is left to give today),
 * or the result of a rating (rateresult above 0 when it was taken).
 */
public class SkittlesData {
	private String extcredits1Min;
	private String extcredits1Max;
	private String extcredits1Today;
	private String rateresult;

	public String getExtcredits1Min() {
		return extcredits1Min;
	}

	public void setExtcredits1Min(String extcredits1Min) {
		this.extcredits1Min = extcredits1Min;
	}

	public String getExtcredits1Max() {
		return extcredits1Max;
	}

	public void setExtcredits1Max(String extcredits1Max) {
		this.extcredits1Max = extcredits1Max;
	}

	public String getExtcredits1Today() {
		return extcredits1Today;
	}

	public void setExtcredits1Today(String extcredits1Today) {
		this.extcredits1Today = extcredits1Today;
	}

	public String getRateresult() {
		return rateresult;
	}

	public void setRateresult(String rateresult) {
		this.rateresult = rateresult;
	}
}
