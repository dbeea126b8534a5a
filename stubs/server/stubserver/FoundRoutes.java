/*
 * Registers the stub server's handlers for summaries, bit-by-bit records and photo albums, all
 * working on the shared Db and limited to the calling user's rows. Album checks go through album,
 * which returns null for an album the user does not own, so such requests fail the same way as for
 * an unknown rid.
 */
package stubserver;

import static stubserver.StubServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/** The stub server's URLs for found moments, bit by bit and albums (group D). */
class FoundRoutes {

	static void register() {
		// 内化: the user's summaries, all in one list, and one summary as a page
		StubServer.signed("app_detail!getAppCourseDetailSummaryList", (req, user) -> {
			JSONObject out = new JSONObject(true);
			out.put("rows", db().where("summaries", "userID", user.getString("userID")));
			return out;
		});
		StubServer.route("course/summary_content.jsp", req -> {
			JSONObject s = db().find("summaries", "rid", req.p("rid"));
			if (s == null) {
				return "<html><body><p>内容不存在</p></body></html>";
			}
			return "<html><head><meta charset=\"UTF-8\"><title>" + s.getString("title") + "</title></head><body><h3>"
					+ s.getString("title") + "</h3><p>" + s.getString("location") + "</p><img src=\"../" + s.getString("imageurl")
					+ "\"/><p>" + s.getString("summary") + "</p></body></html>";
		});

		// 点滴: the months that have records (newest first), a page of records, add, delete
		StubServer.signed("app_bitbybit!getTimeList", (req, user) -> {
			TreeSet<String> months = new TreeSet<String>();
			for (JSONObject d : dribs(user)) {
				// From a "yyyy-MM-dd HH:mm:ss" stamp this takes characters 0–3 and 5–6, giving a
				// six-digit yyyyMM key; the TreeSet drops duplicate months.
				months.add(d.getString("createTime").substring(0, 4) + d.getString("createTime").substring(5, 7));
			}
			JSONArray out = new JSONArray();
			for (String ym : months.descendingSet()) {
				out.add(new JSONObject().fluentPut("ym", ym));
			}
			return out;
		});
		StubServer.signed("app_bitbybit!getAppBitByBitList", (req, user) -> {
			// no createTime: all; yyyy: that year; yyyyMM: that month
			String time = req.p("createTime", "");
			// Turns a six-character yyyyMM back into "yyyy-MM" so that startsWith matches the
			// stored stamps; a four-digit year is used as it is, and an empty value matches every
			// record.
			String prefix = time.length() == 6 ? time.substring(0, 4) + "-" + time.substring(4) : time;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject d : dribs(user)) {
				if (d.getString("createTime").startsWith(prefix)) {
					rows.add(d);
				}
			}
			return StubServer.page(rows, req).get("rows");
		});
		StubServer.signed("app_bitbybit!saveBitByBit", (req, user) -> {
			if (req.p("title", "").trim().isEmpty() || req.p("content", "").trim().isEmpty()) {
				return reply("4", "标题和内容不能为空");
			}
			String rid = db().nextId();
			JSONArray pictures = new JSONArray();
			for (int i = 1; req.files.containsKey("file" + i); i++) {
				String path = "upload/dribs/" + rid + "_" + i + ".png";
				pictures.add(new JSONObject(true).fluentPut("imageurl", path).fluentPut("smallImageurl", path));
			}
			synchronized (db()) {
				db().table("dribs").add(0, new JSONObject(true).fluentPut("rid", rid).fluentPut("userID", user.getString("userID"))
						.fluentPut("title", req.p("title")).fluentPut("content", req.p("content"))
						.fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.fluentPut("bbbiList", pictures));
			}
			return reply("1", "发表成功");
		});
		StubServer.signed("app_bitbybit!destroyBitByBit", (req, user) -> {
			JSONObject d = db().find("dribs", "rid", req.p("rid"));
			if (d == null || !d.getString("userID").equals(user.getString("userID"))) {
				return reply("4", "记录不存在");
			}
			db().delete("dribs", "rid", req.p("rid"));
			return reply("1", "删除成功");
		});

		// 记忆彩云: albums (count and cover from their photos), create, rename, delete
		StubServer.signed("app_photo!getPhotoBaseList", (req, user) -> {
			JSONArray out = new JSONArray();
			for (JSONObject a : db().where("albums", "userID", user.getString("userID"))) {
				List<JSONObject> photos = db().where("photos", "mrid", a.getString("rid"));
				out.add(new JSONObject(true).fluentPut("rid", a.getString("rid")).fluentPut("title", a.getString("title"))
						.fluentPut("smallImageurl", photos.isEmpty() ? "" : photos.get(0).getString("smallImageurl"))
						.fluentPut("images", String.valueOf(photos.size())));
			}
			return out;
		});
		StubServer.signed("app_photo!savePhoto", (req, user) -> {
			String title = req.p("title", "").trim();
			if (title.isEmpty()) {
				return reply("4", "请输入相册名");
			}
			for (JSONObject a : db().where("albums", "userID", user.getString("userID"))) {
				if (a.getString("title").equals(title)) {
					return reply("4", "相册名已存在");
				}
			}
			db().insert("albums", "rid", new JSONObject(true).fluentPut("userID", user.getString("userID")).fluentPut("title", title));
			return reply("1", "创建成功");
		});
		StubServer.signed("app_photo!editPhoto", (req, user) -> {
			JSONObject a = album(req.p("rid"), user);
			if (a == null || req.p("title", "").trim().isEmpty()) {
				return reply("4", "修改失败");
			}
			a.put("title", req.p("title").trim());
			return reply("1", "修改成功");
		});
		StubServer.signed("app_photo!destroyPhoto", (req, user) -> {
			if (album(req.p("rid"), user) == null) {
				return reply("4", "相册不存在");
			}
			db().delete("albums", "rid", req.p("rid"));
			db().delete("photos", "mrid", req.p("rid"));
			return reply("1", "删除成功");
		});

		// an album's photos: list, delete the selected ones, upload
		StubServer.signed("app_photoimages!getPhotoImagesBaseList", (req, user) ->
				album(req.p("mrid"), user) == null ? new JSONArray() : db().where("photos", "mrid", req.p("mrid")));
		StubServer.signed("app_photoimages!delSelectImages", (req, user) -> {
			int deleted = 0;
			for (String id : Arrays.asList(req.p("ids", "").split(","))) {
				JSONObject p = db().find("photos", "rid", id.trim());
				if (p != null && album(p.getString("mrid"), user) != null && db().delete("photos", "rid", id.trim())) {
					deleted++;
				}
			}
			return deleted == 0 ? reply("4", "请选择照片") : reply("1", "删除成功");
		});
		StubServer.signed("app_photoimages!savePhotoImages", (req, user) -> {
			if (album(req.p("mrid"), user) == null) {
				return reply("4", "相册不存在");
			}
			List<BufferedImage> images = new ArrayList<BufferedImage>();
			for (int i = 1; req.files.containsKey("file" + i); i++) {
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(req.files.get("file" + i)));
				if (image == null) {
					return reply("4", "照片格式不正确");
				}
				images.add(image);
			}
			if (images.isEmpty()) {
				return reply("4", "请选择照片");
			}
			for (BufferedImage image : images) {
				JSONObject p = db().insert("photos", "rid", new JSONObject(true).fluentPut("mrid", req.p("mrid"))
						.fluentPut("width", String.valueOf(image.getWidth())).fluentPut("height", String.valueOf(image.getHeight())));
				p.put("imageurl", "upload/photo/" + p.getString("rid") + ".png");
				p.put("smallImageurl", p.getString("imageurl"));
			}
			return reply("1", "上传成功");
		});
	}

	private static Db db() {
		return StubServer.db();
	}

	/** The user's records, newest first. */
	private static List<JSONObject> dribs(JSONObject user) {
		List<JSONObject> rows = db().where("dribs", "userID", user.getString("userID"));
		rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return rows;
	}

	/** The album with this rid if the user owns it. */
	private static JSONObject album(String rid, JSONObject user) {
		JSONObject a = db().find("albums", "rid", rid);
		return a != null && a.getString("userID").equals(user.getString("userID")) ? a : null;
	}
}
