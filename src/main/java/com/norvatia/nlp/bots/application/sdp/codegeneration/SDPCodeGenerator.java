/*
 * Builds script text in one StringBuilder from a JSON object, through an SDPHelper that the
 * constructor initializes from it. The constructor then writes a commented block for each
 * SDPHelper.BASE value, with one array line per Entity from the helper. withKeywords appends the
 * keyword generator's header and code for the helper's fields and returns this for chaining.
 * Callers read the result through getBotcode.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import com.norvatia.nlp.bots.application.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SDPCodeGenerator {

	private JSONObject json;

	private SDPHelper helper;

	private StringBuilder botcode;

	public SDPCodeGenerator(JSONObject json) {

		this.json = json;
		helper = new SDPHelper();
		botcode = new StringBuilder();
		// initialize has to run before generateBasic, which reads the entity maps from the helper.
		helper.initialize(json);
		generateBasic();
	}

	public SDPCodeGenerator withKeywords() {

		KeywordCodeGenerator key = new KeywordCodeGenerator();
		botcode.append(key.getAboutCode());
		botcode.append(key.generateCode(helper.getFields(), helper.getSplFields()));
		return this;
	}

	private void generateBasic() {

		for (SDPHelper.BASE base : SDPHelper.BASE.values()) {
			generateArray(base.name(), helper.getEntityMap(base), new String[] {});
		}
	}

	/**
	 * The array name is the lower-cased entity name with every character except letters and digits
	 * removed. Items are the lower-cased terms without skipped and blank ones, longest first. For
	 * example, entity Home City with terms Paris, NY and a blank gives "! array homecity =
	 * paris|ny".
	 */
	private void generateArray(String arrayName, List<Entity> list, String[] skip) {

		botcode.append("// " + arrayName + " starts here \n\n");
		for (Entity entity : list) {

			botcode.append("// " + entity.getName().toLowerCase() + " starts here \n\n");
			botcode.append("! array " + entity.getName().toLowerCase().replaceAll("[^a-zA-Z0-9]", "") + " = ");
			Iterator<String> it;
			List<String> skiplist = Arrays.asList(skip);
			if (list != null) {
				it = entity.getDictionary().asStringSet().iterator();
				List<String> columnListToWrite = new ArrayList<String>();
				while (it.hasNext()) {
					final String data = it.next().toLowerCase();
					// Skip entries are compared after lower-casing, so only lower-case entries can
					// match.
					if (skiplist.contains(data)) {
						continue;
					}
					if (data.trim().length() <= 0) {
						continue;
					}
					columnListToWrite.add(data);
				}

				it = columnListToWrite.stream().sorted(Utils.compByLength).iterator();
				while (it.hasNext()) {

					getBotcode().append(it.next());
					if (it.hasNext()) {
						getBotcode().append("|");
					}
				}
				getBotcode().append("\n\n\n");
			}

			botcode.append("// " + entity.getName().toLowerCase() + " ends here\n\n");
		}
		botcode.append("// " + arrayName + " ends here\n\n");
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
