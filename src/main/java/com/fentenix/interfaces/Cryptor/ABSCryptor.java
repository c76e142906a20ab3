/*
 * Hybrid-encrypts a string. The data's digest and the data, joined by '#', are AES-encrypted under
 * a freshly generated key, and that key is RSA-encrypted with the abs public key from RSAConfig.
 * encrypt returns both parts in a map under AES_DATA and RSA_DATA, or null if any step throws.
 */
package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import com.fentenix.utils.AesCipher;
import com.fentenix.utils.BuildFlags;
import com.fentenix.utils.DigestUtil;
import com.fentenix.utils.RSAHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ABSCryptor implements Cryptor{
	public static final char SPLIT = '#';
	public static final String AES_DATA = "AES_DATA";
	public static final String RSA_DATA = "RSA_DATA";
	public static final String DEFAULT_CHAR_SET = "UTF-8";
	
	@Override
	public Map  encrypt(String data){
		try {
			StringBuilder aesOrigin = new StringBuilder(DigestUtil.digest(data));
			aesOrigin.append(SPLIT);
			aesOrigin.append(data);
			String aesKey = AesCipher.generateKey();
			byte[] encryptionBytes = AesCipher.encrypt(aesOrigin.toString().getBytes(), aesKey.getBytes());
			String aesData = Base64.encodeToString(encryptionBytes, Base64.NO_WRAP);
			
			
			// Only the generated AES key goes through RSA; the payload itself stays under AES.
			String rsaData = RSAHelper.encryptByPublicKey(aesKey, RSAConfig.instance().getPublicKey_abs());
			
			Map info = new HashMap();
			
			// When the build flag is set, AES_DATA carries the digest-prefixed plain text instead
			// of the Base64 ciphertext. RSA_DATA is filled either way, and the AES step has
			// already run in both cases.
			if(BuildFlags.sendPlainText){
				info.put(AES_DATA, aesOrigin.toString());
			}else{
				info.put(AES_DATA, aesData);
			}
			info.put(RSA_DATA, rsaData);
			
			return info;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String decrypt(String data){
		String key = AesCipher.generateKey();
		byte[] keyByte = key.getBytes();
		
		byte[] encryData = Base64.decode(data, Base64.NO_WRAP);
		try {
			return new String(AesCipher.decrypt(encryData, keyByte));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
