package cn.net.lordalix.common.util;

import java.security.MessageDigest;

/** SHA-256 digest of a text, used as the AES key of the request envelope. */
public class EncrypSHA {
	public byte[] eccryptSHA256(String info) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(info.getBytes("utf-8"));
	}
}
