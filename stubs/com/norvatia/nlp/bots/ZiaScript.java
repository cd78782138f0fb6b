/*
 * Stand-in for the outside ZiaScript engine, which can't be had here. The open RiveScript engine
 * does the real work under the same member names.
 */
package com.norvatia.nlp.bots;

import com.rivescript.RiveScript;

public class ZiaScript extends RiveScript {

	public ZiaScript() {
		super();
	}

	public ZiaScript(Config config) {
		super(config.getRiveScriptConfig());
	}
}
