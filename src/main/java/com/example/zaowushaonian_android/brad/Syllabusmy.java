package com.example.zaowushaonian_android.brad;

/**
 * A row of the "my" timetable list from URL_SYLLABUS.
 */
public class Syllabusmy {
	private String rid;
	private String title;
	private String imageurl;
	private String endTime;
	private String deptName;
	private String cflag;
	private String beginTime;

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

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCflag() {
		return cflag;
	}

	public void setCflag(String cflag) {
		this.cflag = cflag;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
}
