/*
 * Checks push tags and aliases against one regular expression.
 */
package com.example.zaowushaonian_android.view;

/**
 * 推送标签与别名的校验。
 */
public class ExampleUtil {

	// 只允许字母、数字、_、@、!、#、$、&、*、+、=、.、| 和中文，且不能为空
	public static boolean isValidTagAndAlias(String s) {
		// matches requires the whole string to match, and a null s throws.
		return s.matches("[\\u4E00-\\u9FA5a-zA-Z0-9_@!#$&*+=.|]+");
	}
}
