/*
 * Tests SDPHelper after initialize has read a keyword configuration. The cases turn matched text
 * back into value ids, key names and operation names, and check the index of values shared by
 * several fields. They also cover which word forms low memory keeps and how values made only of
 * symbols are swapped for ids and back. CONFIG has no closing brace, so each test can add options
 * before closing it.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

import com.norvatia.nlp.bots.application.Pair;

public class SDPHelperTest {

	// "open" is a value of two fields, "+++" a value made only of symbols.
	private static final String CONFIG = "{\"request\":{\"status\":{\"Open\":1,\"In Progress\":2,\"+++\":7},"
			+ "\"state\":{\"Open\":5,\"Done\":6}},\"subentity\":{},\"keys\":{\"status\":[\"stage\"],"
			+ "\"owner\":[\"assignee\"]},\"operations\":{\"count\":[\"how many\"]},\"datekeys\":[\"due\"]";

	private static SDPHelper helper(String config) {
		SDPHelper helper = new SDPHelper();
		helper.initialize(new JSONObject(config));
		return helper;
	}

	@Test
	public void resolvesMatchesToFieldsKeysOperationsAndIds() {
		SDPHelper helper = helper(CONFIG + "}");
		// The value's id comes back as text: "in progress" gives 2.
		assertEquals("2", helper.replaceKeyValue("status", "in progress", List.of("status")));
		// The key synonym stage before the value still resolves to the id of Open.
		assertEquals("1", helper.replaceKeyValue("status", "stage open", List.of("status")));
		// A shared value goes to the matched field.
		assertEquals("1", helper.replaceKeyValue("status", "open", List.of("status")));
		// The same word open gives 5 when the matched field list names state.
		assertEquals("5", helper.replaceKeyValue("status", "open", List.of("state")));

		// ops and keys matches become the operation or key name, and text that matches no synonym
		// comes back unchanged.
		assertEquals("count", helper.replaceOpsOrKeysValue("opscount", "how many"));
		assertEquals("owner", helper.replaceOpsOrKeysValue("keysowner", "assignee"));
		assertEquals("unknown", helper.replaceOpsOrKeysValue("opscount", "unknown"));

		assertEquals("2", helper.replaceValueForKnownFieldAndValue("status", "in progress"));
		// done is a value of state only, so asking status for it gives null.
		assertNull(helper.replaceValueForKnownFieldAndValue("status", "done"));
		assertEquals("keysowner", helper.replaceOnlyKnownFieldName("keysowner"));
		// owner is a key of request; count is an operation, so it has no module.
		assertEquals("request", helper.getModule("owner"));
		assertNull(helper.getModule("count"));

		// Keys come back as field-value in lower case.
		assertEquals(List.of("state-done"), helper.findAllKeysForValue("done"));
		assertTrue(helper.findAllValuesForKey("opscount").contains("how many"));
		assertTrue(helper.isFixedValueField("state"));
		// owner has key synonyms but no fixed values.
		assertFalse(helper.isFixedValueField("owner"));
		assertTrue(helper.isDateField("due"));
	}

	@Test
	public void multipleMapKeepsOnlyValuesOfSeveralFields() {
		SDPHelper helper = helper(CONFIG + "}");
		// Each field holding the value gives one Pair, and the pairs compare by field and value.
		assertEquals(Set.of(new Pair("status", "open"), new Pair("state", "open")), helper.getMulitpleMap().get("open"));
		assertFalse(helper.getMulitpleMap().containsKey("done"));
		// Word forms of a shared value are indexed too: the plural opens is kept.
		assertTrue(helper.getMulitpleMap().containsKey("opens"));
	}

	@Test
	public void lowMemoryLeavesOutReversedPrefixForms() {
		// By default a value with a key synonym gets both orders, "open as stage" and "stage as
		// open".
		assertTrue(helper(CONFIG + "}").findAllValuesForKey("status-open").contains("open as stage"));
		SDPHelper low = helper(CONFIG + ",\"memory\":\"low\"}");
		// memory low drops the value-first order and keeps the key-first one.
		assertFalse(low.findAllValuesForKey("status-open").contains("open as stage"));
		assertTrue(low.findAllValuesForKey("status-open").contains("stage as open"));
	}

	@Test
	public void symbolValuesAreSwappedForIdsAndBack() {
		SDPHelper helper = helper(CONFIG + "}");
		// The quoted "+++" in the text is replaced, quotes included, by an id with no plus sign in
		// it.
		String text = helper.replaceInputStrings("status is \"+++\"");
		String id = text.substring("status is ".length());
		assertFalse(id.contains("+"));
		// The id then stands as a value of status in lookups.
		assertEquals(List.of("status-" + id), helper.findAllKeysForValue(id));
		// In a list only the element that equals "+++" is replaced; the others stay as they are.
		assertEquals(List.of(id, "x"), helper.replaceInputStrings(new ArrayList<>(List.of("+++", "x"))));
		// replaceOutputStrings maps the id back to "+++" and leaves unknown text unchanged.
		assertEquals("+++", helper.replaceOutputStrings(id));
		assertEquals("plain", helper.replaceOutputStrings("plain"));

		// Each escaped sequence is expected to become a plain ASCII quote or "<<".
		assertEquals("\"hi\" 'x <<", helper.replaceFancyQuotes("\u00e2\u0080\u009chi\u00e2\u0080\u009d \u00e2\u0080\u0099x \u00c2\u00ab"));
	}
}
