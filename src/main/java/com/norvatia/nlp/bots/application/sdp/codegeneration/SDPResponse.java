/*
 * Builds one JSON reply object: the constructor sets from, the with methods add entries and return
 * this for chaining, and toString gives the JSON text.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import org.json.JSONObject;

public class SDPResponse {

	public static final String FROM = "from";

	public static final String VALUE = "value";

	public static final String ID = "id";

	private JSONObject response;

	public SDPResponse(String from) {

		response = new JSONObject();
		response.put(FROM, from);
	}

	public SDPResponse withValue(String val) {

		response.put(VALUE, val);
		return this;
	}

	public SDPResponse withID(String val) {

		response.put(ID, val);
		return this;
	}

	@Override
	public String toString() {

		return response.toString();
	}

	/**
	 * A key equal to from, value or id overwrites that entry.
	 */
	public SDPResponse withKeyValue(String key, String val) {

		response.put(key, val);
		return this;
	}

}
