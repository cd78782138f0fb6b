/*
 * Stand-in for the outside ZiaScript engine's subroutine: a RiveScript subroutine, called for
 * <call>name ...</call> in a reply.
 */
package com.norvatia.nlp.bots.macro;

public interface Subroutine extends com.rivescript.macro.Subroutine {
}
