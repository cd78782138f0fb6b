/*
 * Tests the text utilities: Dictionary search and checkInDictionary, script arrays, quote-aware
 * splitting, file reading and JSON list conversion. It also covers column types and dates, top
 * spellings, word forms and the Jaro similarity. The generated array is also loaded into an engine
 * to show the script text works. WordForms.map is static, so the word form test sets it and puts
 * it back to null in finally for the tests that follow.
 */
package com.norvatia.nlp.bots.application.utils;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvatia.nlp.bots.ZiaScript;
import com.norvatia.nlp.bots.application.BotBuilder;
import com.norvatia.nlp.bots.application.BotType;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * TUESDAY is 36 hours after MONDAY, and findDateDifference gives 1 in either order.
	 */
	private static final String MONDAY = "Mon Jan 06 10:00:00 UTC 2025";

	private static final String TUESDAY = "Tue Jan 07 22:00:00 UTC 2025";

	/**
	 * Set.of throws on duplicate phrases, so every call must name distinct ones.
	 */
	private static Dictionary dictionary(String... phrases) {
		Dictionary dictionary = new Dictionary();
		dictionary.put(Set.of(phrases));
		return dictionary;
	}

	@Test
	public void dictionaryFindsLongestPhrasesAsTypedAndSpecialIgnoringCase() {
		Dictionary dictionary = dictionary("new", "new york", "paris");
		String[] tokens = { "New", "York", "new", "york", "to", "paris" };
		// Case counts here. New York at 0 is skipped, new york at 2 to 4 is taken whole rather
		// than new alone, and paris is found at 5.
		Span[] spans = dictionary.find(tokens);
		assertEquals(2, spans.length);
		assertEquals(2, spans[0].getStart());
		assertEquals(4, spans[0].getEnd());
		assertEquals(5, spans[1].getStart());

		// Ignoring case, New York is found at 0 to 2. The blank at 2 stops runs, and york alone is
		// no phrase.
		spans = dictionary.findSpecial(new String[] { "New", "York", "", "york" });
		assertEquals(1, spans.length);
		assertEquals(0, spans[0].getStart());
		assertEquals(2, spans[0].getEnd());
	}

	@Test
	public void checkInDictionaryStoresPhrasesAtTheirLastToken() {
		String[] tokens = { "from", "new", "york", "to", "paris" };
		String[] found = new String[tokens.length];
		// Returns the number of phrases found: new york and paris make 2.
		assertEquals(2, Utils.checkInDictionary(dictionary("new york", "paris"), found, tokens));
		// Each phrase is stored at the index of its last token.
		assertEquals(Arrays.asList(null, null, "new york", null, "paris"), Arrays.asList(found));
		// The tokens of a found phrase are blanked to empty strings, so later searches skip them.
		assertEquals(Arrays.asList("from", "", "", "to", ""), Arrays.asList(tokens));
	}

	@Test
	public void generateArrayWritesAScriptArrayWithoutSkippedPhrases() {
		// rome is left out, New York is written in lower case, and the names are joined by "|" and
		// followed by three line breaks.
		String array = Utils.generateArray("city", dictionary("paris", "New York", "rome"), new String[] { "rome" });
		assertEquals("! array city = new york|paris\n\n\n", array);
		// A trigger on the array echoes back the matched name.
		ZiaScript zs = new BotBuilder().setBotType(BotType.STATELESS).setBotCode(array + "+ (@city)\n- <star1>\n")
				.build().getZS();
		zs.sortReplies();
		assertEquals("new york", zs.reply("u", "new york"));
	}

	@Test
	public void parseKeepsQuotesAndSplitsBrackets() {
		// Quoted text keeps its spaces and its quotes as one token. Brackets split on commas, so
		// the blank item gives an empty token. An unclosed quote runs to the end of the text.
		assertEquals(List.of("say", "\"hi there\"", "a", "", "b", "'x y'", "\"open"),
				Utils.parse("say \"hi there\" [a, ,b] 'x y' \"open"));
	}

	@Test
	public void readsFilesAndConvertsLists() throws Exception {
		Path file = folder.newFile().toPath();
		Files.writeString(file, "a\nb");
		// Every line, the last one too, ends with a line break.
		assertEquals("a\nb\n", Utils.readFile(file.toString()));
		// A missing file gives an empty string, not an exception.
		assertEquals("", Utils.readFile(file + ".missing"));

		// Blank strings are dropped, and the others keep their spaces.
		assertEquals(List.of("a", "b "), Utils.jsonArrayToStringList(new JSONArray("[\"a\",\" \",\"b \"]")));
		assertEquals("[\"a\",\"b\"]", Utils.stringListToJsonArray(List.of("a", " ", "b")).toString());
		// Numbers become JSON numbers, and blanks are dropped.
		assertEquals("[1,2.5]", Utils.integerListToJsonArray(List.of("1", "", "2.5")).toString());
	}

	@Test
	public void columnTypesAndDates() {
		// Blanks are ignored, so numbers alone give NUMBER.
		assertEquals("NUMBER", Utils.getColumnType(List.of("1", " ", "2.5")));
		// A date among numbers and x still gives DATE, while x followed by a date gives STRING.
		assertEquals("DATE", Utils.getColumnType(List.of("1", MONDAY, "x")));
		assertEquals("STRING", Utils.getColumnType(List.of("x", MONDAY)));

		// The pattern that parses MONDAY; a dash-separated date gives null.
		assertEquals("E MMM dd HH:mm:ss z yyyy", Utils.findDateFormat(MONDAY));
		assertEquals(null, Utils.findDateFormat("2025-01-06"));
		// The dates are sorted by time, not as text.
		assertEquals(List.of(MONDAY, TUESDAY), Utils.sortDateList(new ArrayList<>(List.of(TUESDAY, MONDAY))));
		assertEquals(1, Utils.findDateDifference(TUESDAY, MONDAY));
		assertEquals(1, Utils.findDateDifference(MONDAY, TUESDAY));
	}

	@Test
	public void topSpellingsAreTheThreeBestScores() {
		Map<String, Double> scores = new HashMap<>(Map.of("a", 0.2, "b", 0.9, "c", 0.5, "d", 0.7));
		// Sorted high to low, the scores are b 0.9, d 0.7 and c 0.5; a, at 0.2, comes fourth and
		// is dropped.
		assertEquals(List.of("b", "d", "c"), Utils.getTop3Spellings(Utils.sortMapByValue(scores)));
	}

	@Test
	public void wordFormsFromThePluralOrTheFormsMap() {
		// With no map, the forms are the lower-case word and its plural.
		assertEquals(List.of("box", "boxes"), WordForms.getWordForms("Box", false));
		// Setting the static map changes every use of it until finally clears it.
		WordForms.map = Map.of("cream", List.of("cream", "creams"), "e-mail", List.of("e-mail", "e-mails"), "run",
				List.of("run", "running {v}"));
		try {
			// A multi-word name takes the forms of its last word. Forms may repeat, and the lists
			// are compared whole, order included.
			assertEquals(List.of("ice cream", "ice creams", "ice cream", "ice cream", "ice creams", "ice creams"),
					WordForms.getWordForms("Ice Cream", true));
			// A hyphenated word also gets forms without the hyphen and with a space in its place.
			assertEquals(List.of("e-mail", "e-mails", "email", "e mail", "emails", "e mails"),
					WordForms.getWordForms("E-mail", true));
			// A word missing from the map gives only itself and its plural.
			assertEquals(List.of("dog", "dogs"), WordForms.getWordForms("dog", true));
			// A tag in braces, such as {v}, is dropped from the form.
			assertEquals(List.of("run", "running", "run", "run", "running", "running"),
					WordForms.getWordForms("run", true));
		} finally {
			WordForms.map = null;
		}
	}

	@Test
	public void jaroSimilarity() {
		JaroDistance jaro = new JaroDistance();
		// d2 is the Jaro similarity, and equal strings give 1.
		assertEquals(1.0, jaro.d2("martha", "martha"), 1e-9);
		// martha and marhta share 6 letters with one transposition: (6/6 + 6/6 + 5/6) / 3 ≈ 0.944.
		assertEquals(0.944, jaro.d2("martha", "marhta"), 1e-3);
		// With no letters in common, d2 gives 0.
		assertEquals(0.0, jaro.d2("abc", "xyz"), 1e-9);
	}
}
