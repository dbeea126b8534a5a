/*
 * Registers the stub server's handlers for club topics, the flea market and works, each reading
 * and changing tables of the shared Db. Handlers registered with signed receive the caller's user
 * row; those that change several tables lock on the Db while they do it. The helpers shape the
 * replies: row builds an object from key/value pairs, pick copies only the listed keys, and
 * pictures checks uploaded images. Comments and replies on market items and works share
 * saveComment, saveReply and deleteOwn, called with different table names.
 */
package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** The stub server's URLs for the creation club, its topics, the flea market and works (group E). */
class ClubRoutes {

	static void register() {
		// E1, E2: topics and their comments (top-level arrays; a comment's avatar is prefixed by the app)
		StubServer.signed("app_clubtopic!getTopicBaseList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : db().table("topics")) {
				out.add(pick(t, "rid", "title", "expertName", "imageurl"));
			}
			return out;
		});
		StubServer.signed("app_clubtopicreview!getAppTopicReviewBase", (req, user) -> {
			JSONObject t = db().find("topics", "rid", req.p("mrid"));
			if (t == null) {
				return reply("4", "话题不存在");
			}
			JSONObject out = pick(t, "summary", "content", "imageurl");
			out.put("total", String.valueOf(db().where("topicReviews", "mrid", t.getString("rid")).size()));
			return out;
		});
		StubServer.signed("app_clubtopicreview!getAppTopicReviewList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject r : db().where("topicReviews", "mrid", req.p("mrid"))) {
				out.add(pick(r, "rid", "userID", "nickName", "userImageurl", "createTime", "content", "erList"));
			}
			return out;
		});
		StubServer.signed("app_clubtopicreview!saveTopicReview", (req, user) -> {
			if (db().find("topics", "rid", req.p("mrid")) == null) {
				return reply("4", "话题不存在");
			}
			if (req.p("content", "").trim().isEmpty()) {
				return reply("4", "评论内容不能为空");
			}
			JSONObject r = row("mrid", req.p("mrid"), "userID", user.getString("userID"), "nickName", user.getString("nickName"),
					"userImageurl", user.getString("imageurl"), "createTime", now(), "content", req.p("content"));
			r.put("erList", new JSONArray());
			db().insert("topicReviews", "rid", r);
			return reply("1", "评论成功");
		});
		StubServer.signed("app_clubtopicreview!destroyTopicReview", (req, user) -> deleteOwn("topicReviews", null, req, user));

		// E3, E4: the flea market (list paged by page/rows; the detail's imageurl is the poster's avatar)
		StubServer.signed("app_market!getMarketList", (req, user) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			synchronized (db()) {
				for (JSONObject m : db().table("markets")) {
					JSONObject out = pick(m, "rid", "title", "imageurl", "nickName");
					out.put("replys", String.valueOf(db().where("marketReviews", "mrid", m.getString("rid")).size()));
					rows.add(out);
				}
			}
			return StubServer.page(rows, req);
		});
		StubServer.signed("app_market!saveMarket", (req, user) -> {
			if (req.p("title", "").trim().isEmpty() || req.p("content", "").trim().isEmpty()) {
				return reply("4", "标题和内容不能为空");
			}
			String rid = db().nextId();
			JSONArray pictures = pictures(req, "upload/market/" + rid + "_");
			if (pictures == null) {
				return reply("4", "请上传图片");
			}
			JSONObject m = row("rid", rid, "userID", user.getString("userID"), "nickName", user.getString("nickName"),
					"userImageurl", user.getString("imageurl"), "title", req.p("title"), "content", req.p("content"),
					"createTime", now(), "imageurl", pictures.getJSONObject(0).getString("imageurl"));
			m.put("mibList", pictures);
			synchronized (db()) {
				db().table("markets").add(0, m);
			}
			return reply("1", "发布成功");
		});
		StubServer.signed("app_market!getMarketAppView", (req, user) -> {
			JSONObject m = db().find("markets", "rid", req.p("rid"));
			if (m == null) {
				return reply("4", "物品不存在");
			}
			JSONObject out = pick(m, "rid", "nickName", "userImageurl", "createTime", "title", "content", "mibList");
			out.put("imageurl", out.remove("userImageurl"));
			return out;
		});
		StubServer.signed("app_marketreview!getAppMarketReviewList", (req, user) -> comments("marketReviews", "marketReplies", req));
		StubServer.signed("app_marketreview!saveMarketReview", (req, user) -> saveComment("markets", "marketReviews", req, user));
		StubServer.signed("app_marketreply!saveMarketReply", (req, user) -> saveReply("marketReviews", "marketReplies", req, user));
		StubServer.signed("app_marketreview!destroyMarketReview", (req, user) -> deleteOwn("marketReviews", "marketReplies", req, user));

		// E5, E6: works (page/rows; replys, likes and the caller's isLike counted from the tables)
		StubServer.signed("app_works!getAllWorksList", (req, user) -> works(db().table("works"), req, user));
		StubServer.signed("app_works!getMyWorksList", (req, user) -> works(db().where("works", "userID", user.getString("userID")), req, user));
		StubServer.signed("app_works!saveWorks", (req, user) -> {
			if (req.p("content", "").trim().isEmpty()) {
				return reply("4", "作品内容不能为空");
			}
			String rid = db().nextId();
			JSONArray pictures = pictures(req, "upload/works/" + rid + "_");
			if (pictures == null) {
				return reply("4", "请上传图片");
			}
			JSONObject w = row("rid", rid, "userID", user.getString("userID"), "nickName", user.getString("nickName"),
					"imageurl", user.getString("imageurl"), "content", req.p("content"), "createTime", now());
			w.put("wibList", pictures);
			synchronized (db()) {
				db().table("works").add(0, w);
			}
			return reply("1", "发布成功");
		});
		StubServer.signed("app_workslike!saveWorksLike", (req, user) -> {
			synchronized (db()) {
				if (db().find("works", "rid", req.p("mrid")) == null) {
					return reply("4", "作品不存在");
				}
				if (liked(req.p("mrid"), user)) {
					return reply("4", "您已经赞过了");
				}
				db().table("worksLikes").add(row("mrid", req.p("mrid"), "userID", user.getString("userID")));
				return reply("1", "点赞成功");
			}
		});
		StubServer.signed("app_workslike!delWorksLike", (req, user) -> {
			synchronized (db()) {
				boolean removed = db().table("worksLikes").removeIf(l -> l.getString("mrid").equals(req.p("mrid"))
						&& l.getString("userID").equals(user.getString("userID")));
				return removed ? reply("1", "已取消点赞") : reply("4", "您还没有点赞");
			}
		});
		StubServer.signed("app_works!destroyWorks", (req, user) -> {
			synchronized (db()) {
				JSONObject w = db().find("works", "rid", req.p("rid"));
				if (w == null || !w.getString("userID").equals(user.getString("userID"))) {
					return reply("4", "只能删除自己的作品");
				}
				db().delete("works", "rid", req.p("rid"));
				db().delete("worksLikes", "mrid", req.p("rid"));
				// Replies are found through the rids of this work's reviews, so they must be
				// deleted before the reviews themselves are removed.
				for (JSONObject r : db().where("worksReviews", "mrid", req.p("rid"))) {
					db().delete("worksReplies", "mrid", r.getString("rid"));
				}
				db().delete("worksReviews", "mrid", req.p("rid"));
				return reply("1", "删除成功");
			}
		});
		StubServer.signed("app_worksreview!getAppWorksReviewList", (req, user) -> comments("worksReviews", "worksReplies", req));
		StubServer.signed("app_worksreview!saveWorksReview", (req, user) -> saveComment("works", "worksReviews", req, user));
		StubServer.signed("app_worksreply!saveWorksReply", (req, user) -> saveReply("worksReviews", "worksReplies", req, user));
		StubServer.signed("app_worksreview!destroyWorksReview", (req, user) -> deleteOwn("worksReviews", "worksReplies", req, user));
	}

	private static Db db() {
		return StubServer.db();
	}

	private static JSONObject row(String... keyValues) {
		JSONObject out = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			out.put(keyValues[i], keyValues[i + 1]);
		}
		return out;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String key : keys) {
			out.put(key, from.get(key));
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The uploaded pictures file1, file2 ... as the app's picture lists; null if none or one is not an image. */
	private static JSONArray pictures(Req req, String path) throws Exception {
		JSONArray out = new JSONArray();
		// The loop stops at the first missing name, so uploads file1 and file3 without a file2
		// give a one-picture list. A part that ImageIO cannot read rejects the whole upload.
		for (int i = 1; req.files.containsKey("file" + i); i++) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(req.files.get("file" + i)));
			if (image == null) {
				return null;
			}
			out.add(row("height", String.valueOf(image.getHeight()), "width", String.valueOf(image.getWidth()),
					"smallImageurl", path + i + "_s.png", "imageurl", path + i + ".png"));
		}
		return out.isEmpty() ? null : out;
	}

	private static boolean liked(String rid, JSONObject user) {
		for (JSONObject l : db().where("worksLikes", "mrid", rid)) {
			if (l.getString("userID").equals(user.getString("userID"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject works(List<JSONObject> works, Req req, JSONObject user) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		synchronized (db()) {
			for (JSONObject w : works) {
				JSONObject out = pick(w, "rid", "imageurl", "nickName", "content", "createTime");
				out.put("replys", String.valueOf(db().where("worksReviews", "mrid", w.getString("rid")).size()));
				out.put("likes", String.valueOf(db().where("worksLikes", "mrid", w.getString("rid")).size()));
				out.put("isLike", liked(w.getString("rid"), user) ? "1" : "0");
				out.put("wibList", w.get("wibList"));
				rows.add(out);
			}
		}
		return StubServer.page(rows, req);
	}

	/** The comments on item mrid, each with its replies: {"total": n, "rows": [...]}. */
	private static JSONObject comments(String reviews, String replies, Req req) {
		JSONArray rows = new JSONArray();
		synchronized (db()) {
			for (JSONObject r : db().where(reviews, "mrid", req.p("mrid"))) {
				JSONObject out = pick(r, "rid", "userID", "nickName", "imageurl", "createTime", "content");
				JSONArray replyList = new JSONArray();
				for (JSONObject h : db().where(replies, "mrid", r.getString("rid"))) {
					replyList.add(pick(h, "rid", "userID", "fromUserName", "toUserName", "content"));
				}
				out.put("replyList", replyList);
				rows.add(out);
			}
		}
		JSONObject out = new JSONObject(true);
		out.put("total", rows.size());
		out.put("rows", rows);
		return out;
	}

	private static JSONObject saveComment(String items, String reviews, Req req, JSONObject user) {
		if (db().find(items, "rid", req.p("mrid")) == null) {
			return reply("4", "内容不存在");
		}
		if (req.p("content", "").trim().isEmpty()) {
			return reply("4", "评论内容不能为空");
		}
		db().insert(reviews, "rid", row("mrid", req.p("mrid"), "userID", user.getString("userID"), "nickName", user.getString("nickName"),
				"imageurl", user.getString("imageurl"), "createTime", now(), "content", req.p("content")));
		return reply("1", "评论成功");
	}

	/** type 0: a reply to comment mrid (= prid); type 1: a reply to reply prid under comment mrid. */
	private static JSONObject saveReply(String reviews, String replies, Req req, JSONObject user) {
		synchronized (db()) {
			JSONObject comment = db().find(reviews, "rid", req.p("mrid"));
			// Type 1 must name a reply that sits under comment mrid, and type 0 needs prid equal
			// to mrid. The reply's toUserName is then taken either from the comment's nickName or
			// from the earlier reply's fromUserName.
			JSONObject to = "1".equals(req.p("type")) ? db().find(replies, "rid", req.p("prid")) : comment;
			if (comment == null || to == null || "1".equals(req.p("type")) && !req.p("mrid").equals(to.getString("mrid"))
					|| "0".equals(req.p("type")) && !req.p("mrid").equals(req.p("prid"))) {
				return reply("4", "回复的评论不存在");
			}
			if (req.p("content", "").trim().isEmpty()) {
				return reply("4", "回复内容不能为空");
			}
			String toName = to == comment ? comment.getString("nickName") : to.getString("fromUserName");
			db().table(replies).add(row("rid", db().nextId(), "mrid", req.p("mrid"), "userID", user.getString("userID"),
					"fromUserName", user.getString("nickName"), "toUserName", toName, "content", req.p("content")));
			return reply("1", "回复成功");
		}
	}

	/** Deletes the caller's own comment rid, and its replies when the comments have any. */
	private static JSONObject deleteOwn(String reviews, String replies, Req req, JSONObject user) {
		synchronized (db()) {
			JSONObject r = db().find(reviews, "rid", req.p("rid"));
			if (r == null || !r.getString("userID").equals(user.getString("userID"))) {
				return reply("4", "只能删除自己的评论");
			}
			db().delete(reviews, "rid", req.p("rid"));
			if (replies != null) {
				db().delete(replies, "mrid", req.p("rid"));
			}
			return reply("1", "删除成功");
		}
	}
}
