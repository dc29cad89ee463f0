package com.fenvozo.stovesdkcore.models;

/**
 * One term of the terms list, as the server sends it; agree is the user's tick.
 */
public class TermModel {
	private String title;
	private String term_url;
	private long term_type;
	private long term_seq;
	private String use_yn;
	private boolean agree;

	public String getTitle() {
		return title;
	}

	public String getTerm_url() {
		return term_url;
	}

	public long getTerm_type() {
		return term_type;
	}

	public long getTerm_seq() {
		return term_seq;
	}

	public String getUse_yn() {
		return use_yn;
	}

	public boolean isAgree() {
		return agree;
	}

	public void setAgree(boolean agree) {
		this.agree = agree;
	}
}
