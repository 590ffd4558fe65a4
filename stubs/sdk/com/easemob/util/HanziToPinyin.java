// Stand-in for the chat SDK (easemob): turns text into tokens whose target starts with the pinyin
// initial of each Chinese character (the app sorts contacts by it). The initial comes from the
// character's GB2312 code: the common characters (level 1) are ordered by pinyin there. Any other
// character is its own target.
package com.easemob.util;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();
	// first GB2312 code of each initial, and the end of level 1
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static class Token {
		public String source;
		public String target;
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** One token a character. */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); i++) {
			Token token = new Token();
			token.source = input.substring(i, i + 1);
			token.target = initial(token.source);
			tokens.add(token);
		}
		return tokens;
	}

	private static String initial(String c) {
		byte[] gb = c.getBytes(Charset.forName("GB2312"));
		if (gb.length == 2) {
			int code = (gb[0] & 0xff) << 8 | (gb[1] & 0xff);
			for (int i = 0; i < INITIALS.length(); i++) {
				if (code >= STARTS[i] && code < STARTS[i + 1]) {
					return INITIALS.substring(i, i + 1);
				}
			}
		}
		return c;
	}
}
