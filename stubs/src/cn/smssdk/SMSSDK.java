// Stand-in for the SMS verification SDK: makes a 4-digit code for a number, keeps it (read it with
// SMSSDK.getLastCode(phone)) instead of texting it, and checks a submitted code against it.
package cn.smssdk;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static final SecureRandom random = new SecureRandom();
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();

	/** No account is needed here. */
	public static void initSDK(Context context, String appkey, String appSecret, boolean warnOnReadContact) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** The code last made for this number, or null. */
	public static synchronized String getLastCode(String phone) {
		return codes.get(phone);
	}

	public static void getVerificationCode(String country, String phone) {
		synchronized (SMSSDK.class) {
			codes.put(phone, String.format("%04d", random.nextInt(10000)));
		}
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	/** A right code completes with the country and phone; a wrong one fails with a Throwable whose message is JSON with "detail". */
	public static void submitVerificationCode(String country, String phone, String code) {
		if (code.equals(getLastCode(phone))) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new Throwable("{\"detail\":\"验证码不正确\"}"));
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		ArrayList<EventHandler> list;
		synchronized (SMSSDK.class) {
			list = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : list) {
			handler.afterEvent(event, result, data);
		}
	}
}
