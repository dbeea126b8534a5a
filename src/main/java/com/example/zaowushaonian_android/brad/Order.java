/*
 * Holds one user order as ten strings, each filled by its setter after parsing and returned
 * unchanged by its getter. There is no validation, no derived value and no link between fields, so
 * keeping rid, outTradeNo and the two flags consistent is up to the code that fills it.
 */
package com.example.zaowushaonian_android.brad;

/**
 * An order of the user: numbers, course, organisation, price, state flag and contact mobile.
 */
public class Order {
	private String rid;
	private String outTradeNo;
	private String title;
	private String deptName;
	private String imageurl;
	/**
	 * price is text; totals or comparisons need parsing first, for example into BigDecimal so a
	 * value like "0.10" stays exact.
	 */
	private String price;
	private String flag;
	private String cflag;
	private String createTime;
	private String smobile;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getCflag() {
		return cflag;
	}

	public void setCflag(String cflag) {
		this.cflag = cflag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSmobile() {
		return smobile;
	}

	public void setSmobile(String smobile) {
		this.smobile = smobile;
	}
}
