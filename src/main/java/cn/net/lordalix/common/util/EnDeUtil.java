/*
 * Wraps request and response payloads: text is encrypted by AESCoder with a key from
 * EncrypSHA.eccryptSHA256(skey), Base64-encoded, then URL-encoded into a data= form field.
 * Decryption reverses the Base64 and AES steps with the same derived key.
 */
package cn.net.lordalix.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.bouncycastle.util.encoders.Base64;

public class EnDeUtil {
	private static String skey = "YOUR_SECRET_KEY";
	
	public static String getEncrptyData(String xml){
		String encoder = null;
		try {
			encoder = URLEncoder.encode(getEncrpty(xml), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			System.out.println("加密失败");
		}
		return "data=" + encoder;
	}
	
	public static String getDecryptData(String responseJSONStr){
		// Strips a "{data=" prefix and the last character, so "{data=ABC}" becomes "ABC".
		if(responseJSONStr.startsWith("{data=")){
			responseJSONStr = responseJSONStr.substring(6, responseJSONStr.length()-1);
		}
		EncrypSHA sha = new EncrypSHA();
		byte[] decryptData = null;
		try
		{
			byte[] key = sha.eccryptSHA256(skey);
			decryptData = AESCoder.decrypt(Base64.decode(responseJSONStr), key);
		} catch (Exception e)
		{
			System.out.println("解密失败:" + responseJSONStr);
			// On any failure the input, possibly already stripped, is returned in place of
			// plaintext.
			return responseJSONStr;
		}

		return new String(decryptData);
	}
	
	public static String getEncrpty(String xml){
		EncrypSHA sha = new EncrypSHA();
		byte[] encrptyData = null;
		try
		{
			byte[] key = sha.eccryptSHA256(skey);
			encrptyData = AESCoder.encrpty(xml.getBytes("utf-8"), key);
		} catch (Exception e)
		{
			System.out.println("加密失败:" + xml);
		}

		encrptyData = Base64.encode(encrptyData);
		return new String(encrptyData);
	}
}
