package com.coloros.bbs.modules.model;

/**
 * A range of text, from start (inclusive) to end (exclusive).
 */
public class TextRange {
	private int start;
	private int end;

	public TextRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
