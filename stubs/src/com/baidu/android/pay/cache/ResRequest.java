// Stand-in for the wallet SDK: a request for a resource of a given type.
package com.baidu.android.pay.cache;

public class ResRequest {

	public ResType type;

	public ResRequest(ResType type) {
		this.type = type;
	}
}
