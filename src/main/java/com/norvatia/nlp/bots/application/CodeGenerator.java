/*
 * Declares two generateCode variants, one taking a details map and column list, plus getAboutCode.
 */
package com.norvatia.nlp.bots.application;

import java.util.List;
import java.util.Map;

public interface CodeGenerator {
	static final int MAX_COLUMNS=2;
	String generateCode(Map<String, String> details,List<String> cols);
	String generateCode();
	String getAboutCode();
	
}
