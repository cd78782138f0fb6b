/*
 * Returns a fixed block of script text: three triggers (greet, byebye and welcometext), each with
 * three JSON replies that share one id, followed by a catch-all trigger.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

public class GeneralCodeGenerator {

	public static String getCode() {

		StringBuilder code = new StringBuilder();
		code.append("+ greet\n" + "-{\"msg\":\"Hello\",\"id\":\"1\"}\n" + "- {\"msg\":\"Hi\",\"id\":\"1\"}\n" + "-{\"msg\":\"Hey\",\"id\":\"1\"} \n");

		code.append("+ byebye\n" + "-{\"msg\":\"Bye!\",\"id\":\"2\"}\n" + "- {\"msg\":\"See you!\",\"id\":\"2\"}\n" + "-{\"msg\":\"Take care!\",\"id\":\"2\"}\n");

		code.append("+ welcometext\n" + "-{\"msg\":\"Welcome!\",\"id\":\"3\"}\n" + "- {\"msg\":\"Anytime!\",\"id\":\"3\"}\n" + "-{\"msg\":\"Pleasure is mine!\",\"id\":\"3\"}\n");

		// Ends with the * wildcard trigger and blank lines after its ~~~ reply.
		code.append("+ *\n" + "- ~~~\n\n\n");
		return code.toString();

	}

}
