// Stand-in for the wallet SDK: the reply to checking the pay password.
package com.baidu.android.pay.model;

public class CheckMPwdResponse extends BaseResponse {
}
