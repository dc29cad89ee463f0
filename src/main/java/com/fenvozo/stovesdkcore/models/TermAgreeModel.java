/*
 * Write-only record of one agreement sent with a join: setters fill it, and serialization reads
 * the fields by name.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * One agreement sent with a join.
 */
public class TermAgreeModel {
	private long term_type;
	private long term_seq;
	private String agreement_yn;

	public void setTerm_type(long term_type) {
		this.term_type = term_type;
	}

	public void setTerm_seq(long term_seq) {
		this.term_seq = term_seq;
	}

	public void setAgreement_yn(String agreement_yn) {
		this.agreement_yn = agreement_yn;
	}
}
