/*
 * d2 returns the library's Jaro similarity score for two strings.
 */
package com.norvatia.nlp.bots.application.utils;

import com.wcohen.ss.Jaro;
import com.wcohen.ss.api.StringDistance;

public class JaroDistance {

	StringDistance distance = new Jaro();

	protected double d2(String x, String y) {

		return distance.score(x, y);
	}

}
