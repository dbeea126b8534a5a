// Stand-in for the SMS verification SDK: receives the outcome of getting and submitting a code.
package cn.smssdk;

public abstract class EventHandler {

	/** result is SMSSDK.RESULT_COMPLETE or an error, whose data is a Throwable. */
	public abstract void afterEvent(int event, int result, Object data);
}
