// Stand-in for the wallet SDK: a reply, ret 0 for success, else refused with msg.
package com.baidu.android.pay.model;

import java.io.Serializable;

public class BaseResponse implements Serializable {

	public int ret;
	public String msg;
}
