/*
 * Makes a request sign by RSA-encrypting userID followed by pfkey with a bundled public key, using
 * PKCS#1 v1.5 padding, and writing the ciphertext as lowercase hex.
 */
package com.example.zaowushaonian_android.sign;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 请求签名：用服务端公钥以RSA加密 userID+pfkey，结果转成小写十六进制。
 */
public class RSAUtils {

	/**
	 * Base64 text of an X.509 SubjectPublicKeyInfo, the form X509EncodedKeySpec expects.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCy8DmWkr3h7c2yI/cBmMilfqAb3f2lmtdI6yVn7Vvt0d0/TmnaLL2iGex0M6TDTYftSZimHADbwc80SMvCw7DJaVusDVxq09PNIPTc4Vxi2P5ADv8T+JF5NixXHfC4kZalEzOrzDlwnCgZou1dMh047R+RBUtAZcaozDhxDUK8QQIDAQAB";

	/**
	 * A null userID or pfkey counts as an empty string, so a sign can be made before login.
	 * Returns null if the encryption fails.
	 */
	public static String getSign(String userID, String pfkey) {
		String data = (userID == null ? "" : userID) + (pfkey == null ? "" : pfkey);
		try {
			// The key is decoded and parsed again on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 v1.5 encryption pads with random bytes, so the same input gives a different
			// sign on each call. Input longer than the modulus length minus 11 bytes makes doFinal
			// throw, and the method then returns null.
			byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not ffffffff.
				// Two digits per byte keep leading zeros, so 10 prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
