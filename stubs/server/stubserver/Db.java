package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's state: named tables of JSON rows, seeded from every stubs/data/*.json file
 * (each an object of table name to rows) and changed by what requests add, edit and delete.
 */
public class Db {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private int nextId = 1000;

	static Db load(Path dir) throws Exception {
		Db db = new Db();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
			for (Path file : files) {
				JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Feature.OrderedField);
				for (String name : seed.keySet()) {
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.size(); i++) {
						db.table(name).add(rows.getJSONObject(i));
					}
				}
			}
		}
		return db;
	}

	/** The rows of a table (created empty when first named); callers synchronize on the Db to change it. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	public synchronized List<JSONObject> where(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (value != null && value.equals(row.getString(key))) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a row at the head of its table (newest first), giving it a fresh id under idKey. */
	public synchronized JSONObject insert(String table, String idKey, JSONObject row) {
		row.put(idKey, nextId());
		table(table).add(0, row);
		return row;
	}

	public synchronized boolean delete(String table, String key, String value) {
		return table(table).removeIf(row -> value != null && value.equals(row.getString(key)));
	}

	public synchronized String nextId() {
		return String.valueOf(nextId++);
	}
}
