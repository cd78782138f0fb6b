package com.norvatia.nlp.bots.application;

/**
 * A field and one of its original values. Two pairs of the same field and value are equal, so a
 * set holds each once.
 */
public record Pair(String field, String originalValue) {
}
