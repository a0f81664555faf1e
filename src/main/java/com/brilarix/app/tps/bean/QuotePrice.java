/*
 * Groups a base quote, an extra cost and an after-tax price, all as Strings, so any sum or tax
 * calculation must parse them first; nothing here keeps the three consistent.
 */
package com.brilarix.app.tps.bean;

/**
 * 
 * @describe ：报价参数对象
 */
public class QuotePrice {
	private String quote;// 基础报价 quoteprice
	private String tallage;// 外加费 extracost
	private String aftertax;// 税后价

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getTallage() {
		return tallage;
	}

	public void setTallage(String tallage) {
		this.tallage = tallage;
	}

	public String getAftertax() {
		return aftertax;
	}

	public void setAftertax(String aftertax) {
		this.aftertax = aftertax;
	}

}
