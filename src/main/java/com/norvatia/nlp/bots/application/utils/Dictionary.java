/*
 * put adds phrases and raises the longest-phrase word count. find and findSpecial then scan a
 * token array from the left and take the longest phrase starting at each token. The spans they
 * return are typed "dictionary" and never overlap. The scan reads the tokens and never changes
 * them, so callers blank tokens to empty strings to keep runs from crossing them.
 */
package com.norvatia.nlp.bots.application.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of phrases, found in tokenized text as runs of tokens whose text, joined by single
 * spaces, is a phrase.
 */
public class Dictionary {

	private Set<String> phrases = new HashSet<String>();

	// The most words in one phrase, so a search never looks further ahead.
	private int maxWords = 0;

	public void put(Set<String> set) {
		for (String phrase : set) {
			phrases.add(phrase);
			// put only adds, so maxWords only grows. Words are counted by single spaces, so "new
			// york" with two spaces counts as three.
			maxWords = Math.max(maxWords, phrase.split(" ").length);
		}
	}

	public Set<String> asStringSet() {
		return phrases;
	}

	/**
	 * At each token, left to right, the longest run of tokens that is a phrase as typed. Spans do
	 * not overlap.
	 */
	public Span[] find(String[] tokens) {
		return find(tokens, false);
	}

	/**
	 * As find, but ignoring case, so "New York" is found for the phrase "new york".
	 */
	public Span[] findSpecial(String[] tokens) {
		return find(tokens, true);
	}

	private Span[] find(String[] tokens, boolean ignoreCase) {
		List<Span> spans = new ArrayList<Span>();
		int start = 0;
		while (start < tokens.length) {
			int end = -1;
			StringBuilder text = new StringBuilder();
			// Blanked tokens end a run, so text already taken is not found again.
			for (int i = start; i < tokens.length && i - start < maxWords && !tokens[i].isEmpty(); i++) {
				text.append(i > start ? " " : "").append(tokens[i]);
				// Only the joined text is lowered, so findSpecial finds only phrases that were
				// stored in lower case; a stored "New York" is never found by it.
				String phrase = ignoreCase ? text.toString().toLowerCase() : text.toString();
				if (phrases.contains(phrase)) {
					// end keeps the last match, so the longest phrase wins. With "new" and "new
					// york" stored, the tokens new york give end = start + 2.
					end = i + 1;
				}
			}
			// Any match ends at start + 1 or later, so end > 0 holds only when a phrase was found.
			if (end > 0) {
				spans.add(new Span(start, end, "dictionary"));
				start = end;
			} else {
				// No phrase starts at this token, so the scan moves one token on.
				start++;
			}
		}
		return spans.toArray(new Span[0]);
	}
}
