/*
 * An immutable token range [start, end) with the type of what matched it; Dictionary always sets
 * that type to "dictionary".
 */
package com.norvatia.nlp.bots.application.utils;

/**
 * A run of tokens from start up to, but not including, end, with the type of what it matched.
 */
public class Span {

	private final int start;

	private final int end;

	private final String type;

	/**
	 * end - start is the token count: 2 to 4 covers tokens 2 and 3.
	 */
	public Span(int start, int end, String type) {
		this.start = start;
		this.end = end;
		this.type = type;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
