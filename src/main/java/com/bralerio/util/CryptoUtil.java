package com.bralerio.util;

import android.text.TextUtils;
import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class  CryptoUtil {  
  private static final String PASSWORD_CRYPT_KEY = "REPLACE_WITH_24_BYTE_KEY";  
    private static final String IV = "01234567";  
  
    /** 
     * 加密 
     */  
    public static String  encrypt(String src) throws Exception{  
  
        // getBytes() uses the platform default charset. DESedeKeySpec reads the first 24 bytes and
        // throws InvalidKeyException if there are fewer.
        DESedeKeySpec dks = new DESedeKeySpec(PASSWORD_CRYPT_KEY.getBytes());  
       
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");  
        SecretKey securekey = keyFactory.generateSecret(dks);  
         Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");  
         IvParameterSpec iv = new IvParameterSpec(IV.getBytes());  
         cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);       
         byte[] retByte = cipher.doFinal(src.getBytes("utf-8"));  
         // Base64.DEFAULT wraps long output with line breaks, and decrypt's Base64.decode accepts
         // them.
         String testStr = new String(Base64.encode(retByte,Base64.DEFAULT),"utf-8");
          return testStr.toString();
    }  
  
    /** 
     * 解密 
     */  
    public static String decrypt(String src) throws Exception{  
    	// Null or empty input returns "" without decrypting; encrypt has no such guard.
    	if(TextUtils.isEmpty(src))
    		return "";
        DESedeKeySpec dks = new DESedeKeySpec(PASSWORD_CRYPT_KEY.getBytes());  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");  
        SecretKey securekey = keyFactory.generateSecret(dks);  
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");  
        IvParameterSpec iv = new IvParameterSpec(IV.getBytes());  
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);  
       
        byte[] retByte = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));  
        return decodeUnicode(new String(retByte, "utf-8"));
    }  
    
    public static String decodeUnicode(String source) {
		// 正则表达式寻找\\u字符串
		Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher matcher = pattern.matcher(source);
		char ch;
		while (matcher.find()) {
			ch = (char) Integer.parseInt(matcher.group(2), 16);
			// 将所有\\uXXXX替换成ch
			source = source.replace(matcher.group(1), ch + "");
		}
		return source;
	}
}
