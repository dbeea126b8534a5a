/*
 * Parses a raw payment result once in the constructor and exposes resultStatus as a public field.
 */
package com.example.zaowushaonian_android.demo;

/**
 * 支付宝支付结果：从 resultStatus={..};memo={..};result={..} 中取出 resultStatus。
 */
public class Result {
	public String resultStatus;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	/**
	 * The value of key={value}, ending at the next "};" or at the last "}"; null when the key is
	 * missing.
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// For "resultStatus={A};memo={}", start is 14 and the next "};" is at 15, which gives "A".
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return rawResult.substring(start, end);
	}
}
