/*
 * Stand-in for the outside ZiaScript engine's session manager: a RiveScript session manager.
 */
package com.norvatia.nlp.bots.session;

public interface SessionManager extends com.rivescript.session.SessionManager {
}
