/*
 * Holds one row as four strings with plain getters and setters; beginTime and flag stay raw text,
 * so any date handling or comparison of flag is done by the code that reads them.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A study plan row from URL_BUYINGLB (HaveBeenBuyingActivity).
 */
public class Buying {
	private String rid;
	private String title;
	private String beginTime;
	private String flag;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
