/*
 * Selects either a no-op session manager or a caller-supplied one when a bot is built.
 */
package com.norvatia.nlp.bots.application;

public enum BotType {
	STATELESS, PERSISTENCE
}
