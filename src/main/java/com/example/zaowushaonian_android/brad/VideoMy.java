package com.example.zaowushaonian_android.brad;

/**
 * A video of the "my" channel list from URL_VIDEOLIST.
 */
public class VideoMy {
	private String rid;
	private String title;
	private String imageurl;
	private String summary;
	private String width;
	private String height;
	private String mpegurl;
	private String isLike;
	private String nickName;
	private String userImageurl;
	private String likes;
	private String reviews;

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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMpegurl() {
		return mpegurl;
	}

	public void setMpegurl(String mpegurl) {
		this.mpegurl = mpegurl;
	}

	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserImageurl() {
		return userImageurl;
	}

	public void setUserImageurl(String userImageurl) {
		this.userImageurl = userImageurl;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getReviews() {
		return reviews;
	}

	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
}
