/*
 * Stand-in for the outside date-time parser, which can't be had here. The project only constructs
 * it, so it only keeps its timeout.
 */
package com.norvatia.datetimeparser.helpers;

public class Parser {

	private final long timeout;

	public Parser(long timeout) {
		this.timeout = timeout;
	}
}
