/*
 * Tests CustomBot answers. A SDPCustomCodeGenerator made from CONFIG writes the bot code and
 * supplies the helper. bot builds a stateless CustomBot and sets that helper before any answer. An
 * answer is a JSON object with a keys array of matched type names, plus a property for each regex
 * type that was found.
 */
package com.norvatia.nlp.bots.application;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvatia.nlp.bots.application.sdp.codegeneration.SDPCustomCodeGenerator;

public class CustomBotTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * city is a dictionary type with two names. phone has no names and a regex for three digits, a
	 * dash and four digits.
	 */
	private static final JSONObject CONFIG = new JSONObject("{\"custom_types\":{"
			+ "\"city\":{\"names\":[\"New York\",\"Paris\"]},"
			+ "\"phone\":{\"names\":[],\"regex\":\"\\\\d{3}-\\\\d{4}\"}}}");

	private static CustomBot bot(CustomBot.BotBuilder builder, SDPCustomCodeGenerator generator) {
		CustomBot bot = builder.setBotType(BotType.STATELESS).build();
		bot.setHelper(generator.getHelper());
		return bot;
	}

	@Test
	public void answersDictionaryKeysAndRegexFields() {
		SDPCustomCodeGenerator generator = new SDPCustomCodeGenerator(CONFIG).withCustomKeys();
		CustomBot bot = bot(new CustomBot.BotBuilder().setBotCode(generator.getBotcode().toString()), generator);

		JSONObject answer = bot.answer("user", "I moved from Paris to New York, call 555-1234");
		// Each city gives one key, in message order (Paris, then New York). The phone match is
		// returned under its type name and not in keys.
		assertEquals("[\"city\",\"city\"]", answer.getJSONArray("keys").toString());
		assertEquals("555-1234", answer.getString("phone"));

		// With nothing matched, keys is empty and no other property appears.
		assertEquals("{\"keys\":[]}", bot.answer("user", "nothing to see here", "Bob").toString());
	}

	@Test
	public void loadsOnlyCsFilesAndAsksTheEngineForNumbers() throws Exception {
		SDPCustomCodeGenerator generator = new SDPCustomCodeGenerator(CONFIG).withCustomKeys();
		Path dir = folder.getRoot().toPath();
		// types.cs adds a # trigger, which matches a number, answering with the value number.
		Files.writeString(dir.resolve("types.cs"), generator.getBotcode() + "+ #\n- {\"value\":\"number\"}\n");
		// This trigger would catch every message, but only .cs files load, so its answer never
		// appears.
		Files.writeString(dir.resolve("other.zs"), "+ *\n- {\"value\":\"anything\"}\n");
		CustomBot.BotBuilder builder = new CustomBot.BotBuilder();
		builder.setBotDirectory(dir.toString());

		JSONObject answer = bot(builder, generator).answer("user", "paris has 3 towers");
		// paris is found in lower case, and the engine's value for 3, number, joins keys after
		// city.
		assertEquals("[\"city\",\"number\"]", answer.getJSONArray("keys").toString());
	}
}
