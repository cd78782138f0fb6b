/*
 * Stand-in for the outside ZiaScript engine's string helpers: RiveScript's, which it extends.
 */
package com.norvatia.nlp.bots.util;

public class StringUtils extends com.rivescript.util.StringUtils {
}
