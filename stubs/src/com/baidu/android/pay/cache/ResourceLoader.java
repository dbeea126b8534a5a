// Stand-in for the wallet SDK: loads the resource a request asks for from a URI.
package com.baidu.android.pay.cache;

import android.content.Context;
import android.net.Uri;

public interface ResourceLoader {

	Object load(Context context, ResRequest request, Uri uri);
}
