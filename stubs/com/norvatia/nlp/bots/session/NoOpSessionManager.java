/*
 * Stand-in for the outside ZiaScript engine's session manager that keeps no user variables:
 * RiveScript's one.
 */
package com.norvatia.nlp.bots.session;

public class NoOpSessionManager extends com.rivescript.session.NoOpSessionManager implements SessionManager {
}
