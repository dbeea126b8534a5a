package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stub server's URLs for the videos of the Channels tab and their comments (group F).
 * Tables: videos (rid, userID of the owner, title, summary, imageurl, mpegurl, width, height),
 * video_likes (mrid, userID), video_reviews (rid, mrid, userID, content, createTime).
 */
class VideoRoutes {

	static void register() {
		// the Channels tab's two lists, one page of each: all videos, and the user's own; the other
		// screens call it only to check the session, without page and rows
		StubServer.signed("app_umpeg!getAppUmpegList", (req, user) -> {
			Db db = StubServer.db();
			List<JSONObject> all = new ArrayList<JSONObject>();
			List<JSONObject> my = new ArrayList<JSONObject>();
			synchronized (db) {
				for (JSONObject video : db.table("videos")) {
					all.add(row(video, user));
					// a row object of its own: a shared one would be written as a "$ref"
					if (user.getString("userID").equals(video.getString("userID"))) {
						my.add(row(video, user));
					}
				}
			}
			JSONObject out = new JSONObject(true);
			out.put("allTotal", String.valueOf(all.size()));
			out.put("all", StubServer.page(all, req).get("rows"));
			out.put("myTotal", String.valueOf(my.size()));
			out.put("my", StubServer.page(my, req).get("rows"));
			return out;
		});
		StubServer.signed("app_umpeglike!saveUmpegLike", (req, user) -> {
			synchronized (StubServer.db()) {
				if (StubServer.db().find("videos", "rid", req.p("mrid")) == null) {
					return reply("4", "视频不存在");
				}
				if (liked(req.p("mrid"), user)) {
					return reply("4", "您已经赞过了");
				}
				JSONObject like = new JSONObject(true);
				like.put("mrid", req.p("mrid"));
				like.put("userID", user.getString("userID"));
				StubServer.db().table("video_likes").add(like);
				return reply("1", "点赞成功");
			}
		});
		StubServer.signed("app_umpeglike!delUmpegLike", (req, user) -> {
			synchronized (StubServer.db()) {
				if (!liked(req.p("mrid"), user)) {
					return reply("4", "您还没有赞过");
				}
				StubServer.db().table("video_likes").removeIf(like -> req.p("mrid").equals(like.getString("mrid"))
						&& user.getString("userID").equals(like.getString("userID")));
				return reply("1", "已取消赞");
			}
		});
		// a video's comments, newest first (no paging)
		StubServer.signed("app_umpegreview!getUmpegReviewList", (req, user) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject review : StubServer.db().where("video_reviews", "mrid", req.p("mrid"))) {
				JSONObject author = StubServer.db().find("users", "userID", review.getString("userID"));
				JSONObject row = new JSONObject(true);
				row.put("rid", review.getString("rid"));
				row.put("content", review.getString("content"));
				row.put("createTime", review.getString("createTime"));
				row.put("userID", review.getString("userID"));
				row.put("nickName", author == null ? "" : author.getString("nickName"));
				row.put("userImageurl", author == null ? "" : author.getString("imageurl"));
				rows.add(row);
			}
			JSONObject out = new JSONObject(true);
			out.put("total", String.valueOf(rows.size()));
			out.put("rows", rows);
			return out;
		});
		StubServer.signed("app_umpegreview!saveUmpegReview", (req, user) -> {
			String content = req.p("content", "").trim();
			if (content.isEmpty()) {
				return reply("4", "评论内容不能为空");
			}
			if (StubServer.db().find("videos", "rid", req.p("mrid")) == null) {
				return reply("4", "视频不存在");
			}
			JSONObject review = new JSONObject(true);
			review.put("mrid", req.p("mrid"));
			review.put("userID", user.getString("userID"));
			review.put("content", content);
			review.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			StubServer.db().insert("video_reviews", "rid", review);
			return reply("1", "评论成功");
		});
		StubServer.signed("app_umpegreview!destroyUmpegReview", (req, user) -> {
			JSONObject review = StubServer.db().find("video_reviews", "rid", req.p("rid"));
			if (review == null) {
				return reply("4", "评论不存在");
			}
			if (!user.getString("userID").equals(review.getString("userID"))) {
				return reply("4", "只能删除自己的评论");
			}
			StubServer.db().delete("video_reviews", "rid", req.p("rid"));
			return reply("1", "删除成功");
		});
	}

	/** A video as the lists read it: its owner's name and picture, its likes and comments counted. */
	private static JSONObject row(JSONObject video, JSONObject user) {
		Db db = StubServer.db();
		JSONObject owner = db.find("users", "userID", video.getString("userID"));
		JSONObject row = new JSONObject(true);
		for (String key : new String[] { "rid", "title", "imageurl", "summary", "width", "height", "mpegurl" }) {
			row.put(key, video.getString(key));
		}
		row.put("nickName", owner == null ? "" : owner.getString("nickName"));
		row.put("userImageurl", owner == null ? "" : owner.getString("imageurl"));
		row.put("likes", String.valueOf(db.where("video_likes", "mrid", video.getString("rid")).size()));
		row.put("isLike", liked(video.getString("rid"), user) ? "1" : "0");
		row.put("reviews", String.valueOf(db.where("video_reviews", "mrid", video.getString("rid")).size()));
		return row;
	}

	private static boolean liked(String mrid, JSONObject user) {
		for (JSONObject like : StubServer.db().where("video_likes", "mrid", mrid)) {
			if (user.getString("userID").equals(like.getString("userID"))) {
				return true;
			}
		}
		return false;
	}
}
