package com.bralerio.customview;

/** The list screens' pinyin helper (for sort keys and search); made once per screen, its callers hold it for the screen's life. */
public class LoadingDialog {

	private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
	/** GB2312 codes where the characters of each initial in INITIALS begin (level 1 is ordered by pinyin). */
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
			0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static LoadingDialog instance;

	public static LoadingDialog create() {
		return new LoadingDialog();
	}

	public static LoadingDialog getInstance() {
		if (instance == null)
			instance = new LoadingDialog();
		return instance;
	}

	/** The pinyin initials of the common Chinese characters in text ("发烧" → "fs"); other characters stay as they are. */
	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("GB2312"));
			int code = b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : 0;
			char initial = c;
			for (int k = 0; k < INITIALS.length(); k++)
				if (code >= STARTS[k] && code < STARTS[k + 1])
					initial = INITIALS.charAt(k);
			sb.append(initial);
		}
		return sb.toString();
	}
}
