/*
 * Tests the script code generators by running their output in a stateless engine and reading each
 * reply as JSON. keywordEngine passes a configuration through SDPCodeGenerator.withKeywords, while
 * the later cases drive KeywordCodeGenerator and GeneralCodeGenerator directly. A reply holds the
 * matched text under a property named for its field, with from naming the field. When only a field
 * name was typed, from is JUSTKEY instead.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import com.norvatia.nlp.bots.ZiaScript;
import com.norvatia.nlp.bots.ZiaScriptException;
import com.norvatia.nlp.bots.application.BotBuilder;
import com.norvatia.nlp.bots.application.BotType;
import com.norvatia.nlp.bots.application.CodeGenerator;

public class CodeGeneratorTest {

	/**
	 * The engine's reply when no trigger matches.
	 */
	private static final String NO_REPLY = "ERR: No Reply Matched";

	/**
	 * Two fields with fixed values and their ids; only the value names show in these replies.
	 */
	private static final String REQUEST = "\"request\":{\"status\":{\"Open\":1,\"In Progress\":2,\"Closed\":3},"
			+ "\"priority\":{\"High\":1,\"Low\":2}}";

	/**
	 * keys and operations map a name to its synonyms, and subentity is empty. configErrorsThrow
	 * shows that leaving out keys makes construction fail.
	 */
	private static final String OTHERS = "\"subentity\":{},\"keys\":{\"owner\":[\"assignee\"]},"
			+ "\"operations\":{\"count\":[\"how many\"]}";

	private static ZiaScript engine(String code) {
		ZiaScript zs = new BotBuilder().setBotType(BotType.STATELESS).setBotCode(code).build().getZS();
		zs.sortReplies();
		return zs;
	}

	private static ZiaScript keywordEngine(String config) {
		return engine(new SDPCodeGenerator(new JSONObject(config)).withKeywords().getBotcode().toString());
	}

	@Test
	public void keywordCodeAnswersValuesKeysOperationsFieldsAndNumbers() {
		ZiaScript zs = keywordEngine("{" + REQUEST + "," + OTHERS + "}");
		// A value matches whatever its case and comes back in lower case under its field, with
		// from set to that field.
		JSONObject value = new JSONObject(zs.reply("u", "in progress"));
		assertEquals("status", value.getString("from"));
		assertEquals("in progress", value.getString("status"));
		// Operation synonyms come back under ops plus the operation name, and key synonyms under
		// keys plus the key name.
		assertEquals("how many", new JSONObject(zs.reply("u", "how many")).getString("opscount"));
		assertEquals("assignee", new JSONObject(zs.reply("u", "assignee")).getString("keysowner"));
		// A bare field name gives from JUSTKEY.
		assertEquals("JUSTKEY", new JSONObject(zs.reply("u", "priority")).getString("from"));
		JSONObject number = new JSONObject(zs.reply("u", "42"));
		// A number comes back as value, together with the id "030".
		assertEquals("42", number.getString("value"));
		assertEquals("030", number.getString("id"));
	}

	@Test
	public void valueVariantsFollowHalfwordsFullmatchAndSplkeys() {
		ZiaScript plain = keywordEngine("{" + REQUEST + "," + OTHERS + "}");
		// By default the words of a multi-word value may come in either order, but one word of it
		// alone does not match.
		assertEquals("progress in", new JSONObject(plain.reply("u", "progress in")).getString("status"));
		assertEquals(NO_REPLY, plain.reply("u", "progress"));

		ZiaScript halfwords = keywordEngine("{" + REQUEST + "," + OTHERS + ",\"halfwords\":[\"status\"]}");
		// halfwords lets a single word of a status value match by itself.
		assertEquals("progress", new JSONObject(halfwords.reply("u", "progress")).getString("status"));

		ZiaScript fullmatch = keywordEngine("{" + REQUEST + "," + OTHERS + ",\"fullmatch\":[\"status\"]}");
		// fullmatch keeps only the exact word order for status values.
		assertEquals(NO_REPLY, fullmatch.reply("u", "progress in"));
		assertEquals("in progress", new JSONObject(fullmatch.reply("u", "in progress")).getString("status"));

		// A special field's value counts only beside a word of its field.
		ZiaScript spl = keywordEngine("{\"request\":{\"type\":{\"Bug\":1}},\"subentity\":{},"
				+ "\"keys\":{\"type\":[\"kind\"]},\"operations\":{},\"splkeys\":[\"type\"]}");
		// Alone, bug is not taken as a type value. After the key synonym kind it is, and the reply
		// holds both words.
		assertEquals(NO_REPLY, spl.reply("u", "bug"));
		assertEquals("kind bug", new JSONObject(spl.reply("u", "kind bug")).getString("type"));

		// A key's synonyms stand before the values of the field of the same name, "Assigned To" too.
		ZiaScript named = keywordEngine("{\"request\":{\"Assigned To\":{\"John\":1}},\"subentity\":{},"
				+ "\"keys\":{\"Assigned To\":[\"owner\"]},\"operations\":{}}");
		// The field name keeps its case and its space as the reply property.
		assertEquals("owner john", new JSONObject(named.reply("u", "owner john")).getString("Assigned To"));
	}

	@Test
	public void configErrorsThrow() {
		// With keys left out, the constructor throws JSONException.
		assertThrows(JSONException.class, () -> new SDPCodeGenerator(
				new JSONObject("{" + REQUEST + ",\"subentity\":{},\"operations\":{}}")));
		// A value id that is not a number makes the constructor throw ZiaScriptException.
		assertThrows(ZiaScriptException.class, () -> new SDPCodeGenerator(new JSONObject(
				"{\"request\":{\"status\":{\"Open\":\"first\"}}," + OTHERS + "}")));
	}

	@Test
	public void keywordGeneratorWeighsOperationsOverKeysOverFields() {
		CodeGenerator generator = new KeywordCodeGenerator();
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("status", "status");
		// Each entry maps an array name to the property its matches come back under.
		fields.put("keysowner", "keysOwner");
		fields.put("opscount", "opsCount");
		// The arrays are written by hand: total is in all three, mine in two, open only in status.
		// Each reply therefore shows which field claims a shared word. The list of special fields
		// is empty.
		ZiaScript zs = engine("! array status = total|mine|open\n! array keysowner = total|mine\n"
				+ "! array opscount = total\n" + generator.getAboutCode() + generator.generateCode()
				+ generator.generateCode(fields, List.of()));
		// total goes to the operation, mine to the key rather than status, and open, found only in
		// status, to status.
		assertEquals("total", new JSONObject(zs.reply("u", "total")).getString("opsCount"));
		assertEquals("mine", new JSONObject(zs.reply("u", "mine")).getString("keysOwner"));
		assertEquals("open", new JSONObject(zs.reply("u", "open")).getString("status"));
		// The array name status typed alone gives JUSTKEY, as with the keyword configuration.
		assertEquals("JUSTKEY", new JSONObject(zs.reply("u", "status")).getString("from"));
	}

	@Test
	public void generalCodeAnswersGreetingsAndCatchesTheRest() {
		ZiaScript zs = engine(GeneralCodeGenerator.getCode());
		// Each fixed trigger answers with its own id.
		assertEquals("1", new JSONObject(zs.reply("u", "greet")).getString("id"));
		assertEquals("2", new JSONObject(zs.reply("u", "byebye")).getString("id"));
		// Asked twenty times, every reply must be a JSON object ending in id 3, whatever text it
		// carries.
		for (int i = 0; i < 20; i++)
			assertTrue(zs.reply("u", "welcometext").matches("\\{.*\"id\":\"3\"\\}"));
		// Anything else falls to a catch-all that answers ~~~.
		assertEquals("~~~", zs.reply("u", "what is this"));
	}
}
