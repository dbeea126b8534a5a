package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The stub server's URLs for the home tab, courses, organisations, collections and the timetable (group B, G3). */
class HomeRoutes {

	/** The tables of the three kinds of item a collection or a timetable row names by cflag. */
	private static final String[] ITEMS = { "activities", "deptcourses", "deptlessons" };

	static void register() {
		// the carousel of the home tab and the creation club
		StubServer.signed("app_carousel!getCarouselBaseList", (req, user) -> StubServer.page(StubServer.db().table("carousels"), req));
		StubServer.signed("app_category!categoryList", (req, user) -> StubServer.page(StubServer.db().table("categories"), req));
		StubServer.signed("app_detail!detailList", (req, user) -> StubServer.page(StubServer.db().where("activities", "categoryCode", req.p("categoryCode")), req));
		StubServer.signed("app_detail!getDetail", (req, user) -> withKeep(item("0", req.p("rid")), "0", user));
		StubServer.route("course/_content.jsp", req -> content(req.p("rid")));

		// searching organisations
		StubServer.signed("app_categorylabel!getCategoryLabelList", (req, user) -> StubServer.db().table("labelcategories"));
		StubServer.signed("app_city!getCityInfo", (req, user) -> StubServer.db().where("cities", "parent", req.p("code", "")));
		StubServer.signed("app_orglist!getOrgListList", (req, user) -> {
			String region = req.p("regionCode", "");
			String label = req.p("labelCode", "");
			String words = req.p("queryStr", "");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject dept : rows("depts")) {
				if (dept.getString("regionCode").startsWith(region) && (label.isEmpty() || label.equals(dept.getString("categoryCode")))
						&& (dept.getString("deptName") + dept.getString("introduction")).contains(words)) {
					found.add(dept);
				}
			}
			return StubServer.page(found, req);
		});

		// an organisation, its activities, its courses and its teachers
		StubServer.signed("app_dept!getDeptInfo", (req, user) -> {
			JSONObject dept = StubServer.db().find("depts", "deptId", req.p("deptId"));
			if (dept == null) {
				return new JSONObject();
			}
			JSONObject out = (JSONObject) dept.clone();
			JSONArray labels = new JSONArray();
			for (JSONObject category : rows("labelcategories")) {
				for (Object label : category.getJSONArray("labels")) {
					if (dept.getJSONArray("labels").contains(((JSONObject) label).getString("labelCode"))) {
						labels.add(label);
					}
				}
			}
			out.put("labelList", labels);
			out.put("teacherList", StubServer.db().where("deptteachers", "deptId", dept.getString("deptId")));
			out.put("lessonList", listed(StubServer.db().where("deptlessons", "deptId", dept.getString("deptId"))));
			out.put("courseList", listed(StubServer.db().where("deptcourses", "deptId", dept.getString("deptId"))));
			return out;
		});
		StubServer.signed("app_dept!getCourseinfo", (req, user) -> withKeep(item("1", req.p("courseRid")), "1", user));
		StubServer.signed("app_dept!getLessonInfo", (req, user) -> {
			JSONObject out = withKeep(item("2", req.p("orgLessRid")), "2", user);
			if (out.isEmpty()) {
				return out;
			}
			JSONArray labels = new JSONArray();
			for (JSONObject category : rows("labelcategories")) {
				for (Object label : category.getJSONArray("labels")) {
					if (out.getJSONArray("labels").contains(((JSONObject) label).getString("labelCode"))) {
						labels.add(label);
					}
				}
			}
			JSONArray teachers = new JSONArray();
			for (Object pcode : out.getJSONArray("teachers")) {
				teachers.add(StubServer.db().find("deptteachers", "pcode", (String) pcode));
			}
			out.put("ll", labels);
			out.put("atilist", teachers);
			return out;
		});
		StubServer.signed("app_dept!getTeacherInfo", (req, user) -> {
			JSONObject teacher = StubServer.db().find("deptteachers", "pcode", req.p("pcode"));
			if (teacher == null) {
				return new JSONObject();
			}
			JSONObject out = (JSONObject) teacher.clone();
			JSONObject dept = StubServer.db().find("depts", "deptId", teacher.getString("deptId"));
			out.put("deptName", dept.getString("deptName"));
			out.put("orgImageurl", dept.getString("imageurl"));
			List<JSONObject> lessons = new ArrayList<JSONObject>();
			for (JSONObject lesson : rows("deptlessons")) {
				if (lesson.getJSONArray("teachers").contains(teacher.getString("pcode"))) {
					lessons.add(lesson);
				}
			}
			out.put("lessonList", listed(lessons));
			return out;
		});

		// collections: cflag 0 an activity, 1 an organisation's activity, 2 a course
		StubServer.signed("app_keep!saveMyKeep", (req, user) -> {
			if (item(req.p("cflag"), req.p("crid")).isEmpty()) {
				return reply("4", "参数错误");
			}
			if (keep(user, req.p("cflag"), req.p("crid")) != null) {
				return reply("2", "已经收藏");
			}
			JSONObject row = new JSONObject(true);
			row.put("userID", user.getString("userID"));
			row.put("cflag", req.p("cflag"));
			row.put("crid", req.p("crid"));
			StubServer.db().insert("keeps", "kid", row);
			return reply("1", "收藏成功");
		});
		StubServer.signed("app_keep!delMyKeep", (req, user) -> {
			JSONObject row = keep(user, req.p("cflag"), req.p("crid"));
			if (row == null) {
				return reply("4", "没有这条收藏");
			}
			synchronized (StubServer.db()) {
				StubServer.db().table("keeps").remove(row);
			}
			return reply("1", "取消收藏成功");
		});
		StubServer.signed("app_keep!getMyKeepList", (req, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject row : StubServer.db().where("keeps", "userID", user.getString("userID"))) {
				JSONObject item = item(row.getString("cflag"), row.getString("crid"));
				JSONObject out = new JSONObject(true);
				out.put("cflag", row.getString("cflag"));
				out.put("crid", row.getString("crid"));
				out.put("title", item.getString("title"));
				out.put("imageurl", item.getString("imageurl"));
				list.add(out);
			}
			return StubServer.page(list, req).get("rows");
		});

		// the timetable: every dated item, and the ones the user signed up for
		StubServer.signed("app_coursetable!getCourseTable", (req, user) -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (int cflag = 0; cflag < ITEMS.length; cflag++) {
				for (JSONObject item : rows(ITEMS[cflag])) {
					all.add(syllabus(String.valueOf(cflag), item));
				}
			}
			List<JSONObject> my = new ArrayList<JSONObject>();
			for (JSONObject row : StubServer.db().where("signups", "userID", user.getString("userID"))) {
				my.add(syllabus(row.getString("cflag"), item(row.getString("cflag"), row.getString("crid"))));
			}
			JSONObject out = new JSONObject(true);
			out.put("all", StubServer.page(all, req).get("rows"));
			out.put("my", StubServer.page(my, req).get("rows"));
			return out;
		});
	}

	private static List<JSONObject> rows(String table) {
		synchronized (StubServer.db()) {
			return new ArrayList<JSONObject>(StubServer.db().table(table));
		}
	}

	/** The stored item a cflag and a rid name, or an empty object. */
	static JSONObject item(String cflag, String rid) {
		int i = "0".equals(cflag) ? 0 : "1".equals(cflag) ? 1 : "2".equals(cflag) ? 2 : -1;
		JSONObject row = i < 0 ? null : StubServer.db().find(ITEMS[i], "rid", rid);
		return row == null ? new JSONObject() : row;
	}

	private static JSONObject keep(JSONObject user, String cflag, String crid) {
		for (JSONObject row : StubServer.db().where("keeps", "userID", user.getString("userID"))) {
			if (row.getString("cflag").equals(cflag) && row.getString("crid").equals(crid)) {
				return row;
			}
		}
		return null;
	}

	/** An item's page: the stored row, its organisation, its HTML page and whether the user collected it. */
	private static JSONObject withKeep(JSONObject item, String cflag, JSONObject user) {
		if (item.isEmpty()) {
			return item;
		}
		JSONObject out = (JSONObject) item.clone();
		JSONObject dept = StubServer.db().find("depts", "deptId", item.getString("deptId"));
		if (dept != null) {
			out.put("deptName", dept.getString("deptName"));
			out.put("content", "course/_content.jsp?rid=" + item.getString("rid"));
		}
		out.put("isKeep", keep(user, cflag, item.getString("rid")) == null ? "0" : "1");
		return out;
	}

	/** Rows of an organisation's lists, whose content is the item's summary. */
	private static List<JSONObject> listed(List<JSONObject> items) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject item : items) {
			JSONObject row = (JSONObject) item.clone();
			row.put("content", item.getString("summary"));
			out.add(row);
		}
		return out;
	}

	/** A timetable row: dates as yyyyMMdd, the organisation's name (the category's for the home activities). */
	private static JSONObject syllabus(String cflag, JSONObject item) {
		JSONObject dept = item.containsKey("deptId") ? StubServer.db().find("depts", "deptId", item.getString("deptId")) : null;
		JSONObject out = new JSONObject(true);
		out.put("rid", item.getString("rid"));
		out.put("title", item.getString("title"));
		out.put("imageurl", item.getString("imageurl"));
		out.put("endTime", item.getString("endTime").substring(0, 10).replace("-", ""));
		out.put("beginTime", item.getString("beginTime").substring(0, 10).replace("-", ""));
		out.put("deptName", dept == null ? item.getString("categoryName") : dept.getString("deptName"));
		out.put("cflag", cflag);
		return out;
	}

	private static String content(String rid) {
		for (String table : ITEMS) {
			JSONObject item = StubServer.db().find(table, "rid", rid);
			if (item != null) {
				String text = item.containsKey("content") ? item.getString("content") : item.getString("summary");
				return "<html><head><meta charset=\"UTF-8\"></head><body><h3>" + item.getString("title") + "</h3><p>" + text + "</p></body></html>";
			}
		}
		return "<html><body><p>暂无内容</p></body></html>";
	}
}
