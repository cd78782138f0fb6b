/*
 * Turns a map of array names to values into script triggers with JSON replies. Each key gets a
 * trigger on the array of that name, with weight 10 for keys starting with ops and 5 for keys
 * starting with keys, and a reply built by SDPResponse. A last trigger alternates the remaining
 * plain keys, and a # trigger returns the captured value.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import com.norvatia.nlp.bots.application.CodeGenerator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KeywordCodeGenerator implements CodeGenerator {

	@Override
	public String generateCode() {

		return "// Not applicable \n";
	}

	@Override
	public String generateCode(Map<String, String> set, List<String> list) {

		StringBuilder botcode = new StringBuilder();
		// Reply ids count up from 1 in the map's key order, so a first key opsAdd with value add
		// yields a reply holding from=add, add=<star1>, id=1.
		int counter = 1;
		Iterator<String> it = set.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (key.startsWith("ops")) {
				botcode.append("+ (@" + key + "){weight=10}\n");
				botcode.append("- " + new SDPResponse(set.get(key)).withKeyValue(set.get(key), "<star1>").withID("" + counter++).toString() + "\n");
			} else if (key.startsWith("keys")) {
				botcode.append("+ (@" + key + "){weight=5}\n");
				botcode.append("- " + new SDPResponse(set.get(key)).withKeyValue(set.get(key), "<star1>").withID("" + counter++).toString() + "\n");
			} else {
				botcode.append("+ (@" + key + ")\n");
				botcode.append("- " + new SDPResponse(set.get(key)).withKeyValue(set.get(key), "<star1>").withID("" + counter++).toString() + "\n");
			}
		}
		botcode.append("+ (");
		// If there are no plain keys, this writes an empty group, "+ ()".
		it = set.keySet().stream().filter(x -> !x.startsWith("ops") && !x.startsWith("keys")).iterator();
		while (it.hasNext()) {
			botcode.append(it.next());
			if (it.hasNext()) {
				botcode.append("|");
			}
		}
		botcode.append(")\n");

		botcode.append("- " + new SDPResponse("JUSTKEY").withID("000") + "\n\n");

		botcode.append("+ #\n");
		botcode.append("- " + new SDPResponse("value").withValue("<star1>").withID("030").toString() + "\n");
		return botcode.toString();
	}

	@Override
	public String getAboutCode() {

		return "// KeywordCodeGenerator\n\n\n";
	}

}
