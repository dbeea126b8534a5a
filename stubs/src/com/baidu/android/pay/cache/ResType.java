// Stand-in for the wallet SDK: the resource types, api (JSON text) and image.
package com.baidu.android.pay.cache;

public enum ResType {
	api, image
}
