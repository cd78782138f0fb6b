/*
 * Wraps the helper's custom code between start and end comment lines in a StringBuilder. Unlike
 * SDPCodeGenerator, the constructor only initializes the helper from the JSON and writes nothing.
 * withCustomKeys appends the block and returns this, and each further call appends the block
 * again.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import org.json.JSONObject;

public class SDPCustomCodeGenerator {

	private JSONObject json;

	private SDPHelper helper;

	private StringBuilder botcode;

	public SDPCustomCodeGenerator(JSONObject json) {

		this.json = json;
		helper = new SDPHelper();
		botcode = new StringBuilder();
		helper.initialize(json);
	}

	public SDPCustomCodeGenerator withCustomKeys() {

		botcode.append("//  Custom code starts here\n\n");
		botcode.append(helper.getCustomCode());
		botcode.append("//  Custom code ends here\n\n");
		return this;
	}

	public JSONObject getJson() {

		return json;
	}

	public void setJson(JSONObject json) {

		this.json = json;
	}

	public SDPHelper getHelper() {

		return helper;
	}

	public void setHelper(SDPHelper helper) {

		this.helper = helper;
	}

	public StringBuilder getBotcode() {

		return botcode;
	}

	public void setBotcode(StringBuilder botcode) {

		this.botcode = botcode;
	}

}
