package com.coloros.bbs.util;

import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.modules.model.TextRange;

import java.util.Arrays;
import java.util.Map;

public class DisplayUtils {

	private static DisplayUtils instance;

	public static DisplayUtils getInstance() {
		if (instance == null) {
			instance = new DisplayUtils();
		}
		return instance;
	}

	/**
	 * Range of the longest emote key of the three emote sets that ends the text, or of the text's
	 * last character when none does. The text must not be empty.
	 */
	public TextRange findLastEmoteRange(String text) {
		InitApplication app = InitApplication.getInstance();
		int start = text.length() - 1;
		for (Map<String, Integer> emotes : Arrays.asList(app.getDefaultEmoteMap(), app.getEmojiMap(),
				app.getXiaoouEmoteMap())) {
			for (String key : emotes.keySet()) {
				if (text.endsWith(key) && text.length() - key.length() < start) {
					start = text.length() - key.length();
				}
			}
		}
		return new TextRange(start, text.length());
	}
}
