package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The stub server's URLs for tutors, scores, surprise moments, milestones, life notes and study plans (group C). */
class RecordRoutes {

	static void register() {
		// your tutors (YourTutorActivity): the user's teachers, flag "1" for the chief expert
		StubServer.signed("app_myTeacher!getMyteacherList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject link : db().where("myTutors", "userID", user.getString("userID"))) {
				JSONObject t = db().find("tutors", "pcode", link.getString("pcode"));
				out.add(pick(t, "imageurl", "pcode", "pname").fluentPut("flag", link.getString("flag")));
			}
			return out;
		});
		// all tutors (TutorListActivity), paged; also its and TeachersxqActivity's session check
		StubServer.signed("app_myteacherlist!getTeacherList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : slice(all("tutors"), req)) {
				out.add(pick(t, "deptName", "title", "imageurl", "pname", "pcode"));
			}
			return out;
		});
		// a tutor's page (TeachersxqActivity's WebView)
		StubServer.route("teacher/_content.jsp", req -> {
			JSONObject t = db().find("tutors", "pcode", req.p("pcode"));
			return t == null ? html("老师不存在", "没有找到这位老师。")
					: html(t.getString("pname"), t.getString("title") + " · " + t.getString("deptName") + "<p>" + t.getString("text"));
		});
		// the latest score of every category, its trend against the one before
		StubServer.signed("app_myTeacher!getMyTeacherScore", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : all("scoreCategories")) {
				List<JSONObject> marks = new ArrayList<JSONObject>();
				for (JSONObject s : db().where("scores", "userID", user.getString("userID"))) {
					if (s.getString("categoryCode").equals(c.getString("categoryCode"))) {
						marks.add(s);
					}
				}
				marks.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
				JSONObject row = pick(c, "categoryCode", "categoryName");
				if (marks.isEmpty()) {
					out.add(row.fluentPut("createTime", "").fluentPut("score", "0").fluentPut("status", "0"));
					continue;
				}
				float now = marks.get(0).getFloatValue("score");
				int trend = marks.size() < 2 ? 0 : Float.compare(now, marks.get(1).getFloatValue("score"));
				out.add(row.fluentPut("createTime", marks.get(0).getString("createTime"))
						.fluentPut("score", marks.get(0).getString("score")).fluentPut("status", String.valueOf(Integer.signum(trend))));
			}
			return out;
		});
		// the teachers' evaluations behind one score (category and time)
		StubServer.signed("app_myTeacher!getScoreList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject e : db().where("scoreEvaluations", "userID", user.getString("userID"))) {
				if (e.getString("scoreCode").equals(req.p("scoreCode")) && e.getString("createTime").equals(req.p("createTime"))) {
					out.add(pick(e, "content", "imageurl", "score", "scoreName"));
				}
			}
			return out;
		});
		// surprise moments with their pictures, paged
		StubServer.signed("app_myTeacher!getGiftList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : slice(db().where("giftMoments", "userID", user.getString("userID")), req)) {
				out.add(pick(g, "content", "title", "createTime", "mtgiList"));
			}
			return out;
		});
		// milestones, newest first, paged; and adding one
		StubServer.signed("app_myTeacher!getMarkerList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject m : slice(db().where("milestones", "userID", user.getString("userID")), req)) {
				out.add(pick(m, "content", "createTime"));
			}
			return out;
		});
		StubServer.signed("app_myTeacher!saveAppMyTeacherMarker", (req, user) -> {
			String content = req.p("content", "").trim();
			if (content.isEmpty()) {
				return new JSONObject().fluentPut("flag", "4");
			}
			db().insert("milestones", "mid", new JSONObject(true).fluentPut("userID", user.getString("userID"))
					.fluentPut("content", content).fluentPut("createTime", now()));
			return new JSONObject().fluentPut("flag", "1");
		});
		// life notes: list (search by title), add, edit, delete
		StubServer.signed("app_myTeacherNote!getMyTeacherNoteBase", (req, user) -> {
			String title = req.p("title", "").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : db().where("lifeNotes", "userID", user.getString("userID"))) {
				if (n.getString("title").contains(title)) {
					rows.add(pick(n, "rid", "title", "createTime", "content"));
				}
			}
			return StubServer.page(rows, req);
		});
		StubServer.signed("app_myTeacherNote!saveMyTeacherNote", (req, user) -> {
			String title = req.p("title", "").trim(), content = req.p("content", "").trim();
			if (title.isEmpty() || content.isEmpty()) {
				return reply("4", "标题和内容不能为空");
			}
			db().insert("lifeNotes", "rid", new JSONObject(true).fluentPut("userID", user.getString("userID"))
					.fluentPut("title", title).fluentPut("content", content).fluentPut("createTime", now()));
			return reply("1", "添加成功");
		});
		StubServer.signed("app_myTeacherNote!editMyTeacherNote", (req, user) -> {
			JSONObject n = own("lifeNotes", req, user);
			String title = req.p("title", "").trim(), content = req.p("content", "").trim();
			if (n == null) {
				return reply("4", "笔记不存在");
			}
			if (title.isEmpty() || content.isEmpty()) {
				return reply("4", "标题和内容不能为空");
			}
			synchronized (db()) {
				n.fluentPut("title", title).fluentPut("content", content);
			}
			return reply("1", "修改成功");
		});
		StubServer.signed("app_myTeacherNote!destroyMyTeacherNote", (req, user) ->
				own("lifeNotes", req, user) != null && db().delete("lifeNotes", "rid", req.p("rid")) ? reply("1", "删除成功") : reply("4", "笔记不存在"));
		// study plans: list, add, detail, edit, finish, delete; times stored as yyyyMMddHHmmss
		StubServer.signed("app_myTeacherPlan!getMyTeacherPlanBaseList", (req, user) -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : db().where("studyPlans", "userID", user.getString("userID"))) {
				rows.add(pick(p, "rid", "title", "flag").fluentPut("beginTime", time(p.getString("beginTime"))));
			}
			return StubServer.page(rows, req);
		});
		StubServer.signed("app_myTeacherPlan!getMyTeacherPlan", (req, user) -> {
			JSONObject p = own("studyPlans", req, user);
			if (p == null) {
				return reply("4", "计划不存在");
			}
			return pick(p, "rid").fluentPut("beginTime", time(p.getString("beginTime"))).fluentPut("title", p.getString("title"))
					.fluentPut("flag", p.getString("flag")).fluentPut("userID", p.getString("userID"))
					.fluentPut("endTime", time(p.getString("endTime"))).fluentPut("createTime", p.getString("createTime"))
					.fluentPut("content", p.getString("content"));
		});
		StubServer.signed("app_myTeacherPlan!saveMyTeacherPlan", (req, user) -> {
			String bad = planError(req);
			if (bad != null) {
				return reply("4", bad);
			}
			db().insert("studyPlans", "rid", new JSONObject(true).fluentPut("userID", user.getString("userID"))
					.fluentPut("title", req.p("title").trim()).fluentPut("content", req.p("content").trim())
					.fluentPut("beginTime", req.p("beginTime")).fluentPut("endTime", req.p("endTime"))
					.fluentPut("createTime", now()).fluentPut("flag", "0"));
			return reply("1", "添加成功");
		});
		StubServer.signed("app_myTeacherPlan!editMyTeacherPlan", (req, user) -> {
			JSONObject p = own("studyPlans", req, user);
			String bad = p == null ? "计划不存在" : planError(req);
			if (bad != null) {
				return reply("4", bad);
			}
			synchronized (db()) {
				p.fluentPut("title", req.p("title").trim()).fluentPut("content", req.p("content").trim())
						.fluentPut("beginTime", req.p("beginTime")).fluentPut("endTime", req.p("endTime"));
			}
			return reply("1", "修改成功");
		});
		StubServer.signed("app_myTeacherPlan!endMyTeacherPlan", (req, user) -> {
			JSONObject p = own("studyPlans", req, user);
			if (p == null) {
				return reply("4", "计划不存在");
			}
			synchronized (db()) {
				if ("1".equals(p.getString("flag"))) {
					return reply("4", "计划已经完成");
				}
				p.put("flag", "1");
			}
			return reply("1", "计划已完成");
		});
		StubServer.signed("app_myTeacherPlan!destroyMyTeacherPlan", (req, user) ->
				own("studyPlans", req, user) != null && db().delete("studyPlans", "rid", req.p("rid")) ? reply("1", "删除成功") : reply("4", "计划不存在"));
	}

	private static Db db() {
		return StubServer.db();
	}

	private static List<JSONObject> all(String table) {
		synchronized (db()) {
			return new ArrayList<JSONObject>(db().table(table));
		}
	}

	/** A copy of the row with only these keys, in this order. */
	private static JSONObject pick(JSONObject row, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String key : keys) {
			out.put(key, row.get(key));
		}
		return out;
	}

	/** The page the request names of a list the app reads as a bare array; 8 rows when it names none. */
	private static List<JSONObject> slice(List<JSONObject> rows, Req req) {
		int page = Math.max(1, req.i("page", 1)), size = Math.max(1, req.i("rows", 8));
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The user's row of the table whose rid the request names, or null. */
	private static JSONObject own(String table, Req req, JSONObject user) {
		JSONObject row = db().find(table, "rid", req.p("rid"));
		return row != null && row.getString("userID").equals(user.getString("userID")) ? row : null;
	}

	/** What is wrong with a plan's fields (the client checks the same), or null. */
	private static String planError(Req req) {
		if (req.p("title", "").trim().isEmpty() || req.p("content", "").trim().isEmpty()) {
			return "标题和内容不能为空";
		}
		String begin = req.p("beginTime", ""), end = req.p("endTime", "");
		if (!begin.matches("\\d{14}") || !end.matches("\\d{14}")) {
			return "时间格式不正确";
		}
		return begin.compareTo(end) < 0 ? null : "开始的时间不能大于结束时间";
	}

	/** yyyyMMddHHmmss as the detail and list read it: yyyy-MM-dd HH:mm:ss. */
	private static String time(String t) {
		return t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + " "
				+ t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12, 14);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String html(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>";
	}
}
