/*
 * Stand-in for the outside ZiaScript engine's array matching modes. RiveScript has no such
 * option, so Config only keeps the mode.
 */
package com.norvatia.nlp.bots;

public enum ArrayMatchingMode {
	DICTIONARY_FIRST
}
