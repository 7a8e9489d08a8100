/*
 * Reads the file at in and writes its AES encryption to out, 1 KB at a time.
 */
package com.garreno.hp.lr.outcome.data.ui.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a report file with AES (ECB, PKCS5 padding) under the bytes of the given key.
 */
public class Encrypter {

	public void StrartEncription(String in, String out, String key) throws IOException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are used unchanged, so they must come to 16, 24 or 32 bytes, or
		// init throws InvalidKeyException.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		FileInputStream fis = new FileInputStream(in);
		CipherOutputStream cos = new CipherOutputStream(new FileOutputStream(out), cipher);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = fis.read(buffer)) > 0) {
			cos.write(buffer, 0, length);
		}
		cos.flush();
		// close() writes the final padded block; without it the output would be cut short and
		// could not be decrypted.
		cos.close();
		fis.close();
	}
}
