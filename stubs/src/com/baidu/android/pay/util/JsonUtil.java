// Stand-in for the wallet SDK: fills a response object's int and String fields from the JSON keys of the
// same names.
package com.baidu.android.pay.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
		JSONObject object = new JSONObject(json);
		try {
			T result = cls.getDeclaredConstructor().newInstance();
			for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					String name = field.getName();
					if (Modifier.isStatic(field.getModifiers()) || !object.has(name)) {
						continue;
					}
					field.setAccessible(true);
					field.set(result, field.getType() == int.class ? object.getInt(name) : object.getString(name));
				}
			}
			return result;
		} catch (ReflectiveOperationException e) {
			throw new JSONException(e.toString());
		}
	}
}
