/*
 * Stand-in for the outside ZiaScript engine's exception, unchecked like RiveScript's, which it
 * extends.
 */
package com.norvatia.nlp.bots;

import com.rivescript.RiveScriptException;

public class ZiaScriptException extends RiveScriptException {

	private static final long serialVersionUID = 1L;
}
