// Part of the stand-in backend for tests (start: StandInServer.start(); tests then set System property "stubs.server" to its url()).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** The app's util/CryptoUtil on the JDK: 3DES-CBC/PKCS5, Base64 with a line break every 76 chars. */
public final class Crypto {
	private static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "01234567".getBytes(StandardCharsets.US_ASCII);

	private Crypto() {
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("desede/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(KEY)), new IvParameterSpec(IV));
		return c;
	}

	public static String encrypt(String plain) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Line breaks are ignored; a space is read as '+' (a form value decoded from an unescaped '+'). */
	public static String decrypt(String text) {
		try {
			byte[] in = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("not an encrypted value: " + text, e);
		}
	}
}
