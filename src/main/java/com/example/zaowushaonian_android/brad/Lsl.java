/*
 * Holds one timetable lesson as three strings, set and read back unchanged.
 */
package com.example.zaowushaonian_android.brad;

/**
 * A lesson of a course timetable from URL_COURSE (lsl): its number, start time and content.
 */
public class Lsl {
	/**
	 * seq is a String, so sorting lessons as text puts "10" before "2"; numeric order needs
	 * parsing first.
	 */
	private String seq;
	private String beginTime;
	private String content;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
