/*
 * Holds shared text constants: two patterns for removing symbols and a fixed stopword set.
 */
package com.norvatia.nlp.bots.application.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Each pattern ends in "+", so one match covers a whole run, and replaceAll(" ") turns "a--b" into
 * "a b" rather than "a  b". STOPWORDS is a single mutable HashSet shared by every caller. Its
 * entries are all lower case, so a word must be lowered before it is looked up.
 */
public class StringUtils {

	// Runs of characters other than ASCII letters, digits and spaces.
	public static final Pattern NASTIES = Pattern.compile("[^a-zA-Z0-9 ]+");

	// The symbols of a word form, the same runs as NASTIES but for "{" and "}", which mark a form's tag.
	public static final Pattern SYMBOLS = Pattern.compile("[^a-zA-Z0-9 {}]+");

	// Common English words that carry no meaning of their own.
	public static final Set<String> STOPWORDS = new HashSet<String>(Arrays.asList("a", "about", "above", "after",
			"again", "against", "all", "am", "an", "and", "any", "are", "as", "at", "be", "because", "been", "before",
			"being", "below", "between", "both", "but", "by", "can", "did", "do", "does", "doing", "down", "during",
			"each", "few", "for", "from", "further", "had", "has", "have", "having", "he", "her", "here", "hers",
			"him", "his", "how", "i", "if", "in", "into", "is", "it", "its", "itself", "just", "me", "more", "most",
			"my", "no", "nor", "not", "now", "of", "off", "on", "once", "only", "or", "other", "our", "ours", "out",
			"over", "own", "same", "she", "should", "so", "some", "such", "than", "that", "the", "their", "them",
			"then", "there", "these", "they", "this", "those", "through", "to", "too", "under", "until", "up", "very",
			"was", "we", "were", "what", "when", "where", "which", "while", "who", "whom", "why", "will", "with",
			"you", "your"));
}
