/*
 * Reads the JSON configuration named by the first argument and prints the answer to the second
 * argument, sent as user "user". A configuration with custom_types gets a CustomBot built from
 * SDPCustomCodeGenerator's code, and the generator's helper is set on the bot before it answers.
 * Any other configuration gets a stateless engine built from SDPCodeGenerator's keyword code.
 */
import com.norvatia.nlp.bots.application.BotBuilder;
import com.norvatia.nlp.bots.application.BotType;
import com.norvatia.nlp.bots.application.CustomBot;
import com.norvatia.nlp.bots.application.sdp.codegeneration.SDPCodeGenerator;
import com.norvatia.nlp.bots.application.sdp.codegeneration.SDPCustomCodeGenerator;
import com.norvatia.nlp.bots.application.utils.Utils;

import org.json.JSONObject;

/**
 * Runs the library on a configuration file and a message: a custom_types configuration through
 * CustomBot, any other through the keyword script in the engine.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// A missing file reads as an empty string (see UtilsTest), and JSONObject rejects that
		// with a JSONException.
		JSONObject config = new JSONObject(Utils.readFile(args[0]));
		if (config.has("custom_types")) {
			SDPCustomCodeGenerator generator = new SDPCustomCodeGenerator(config).withCustomKeys();
			CustomBot bot = new CustomBot.BotBuilder().setBotType(BotType.STATELESS)
					.setBotCode(generator.getBotcode().toString()).build();
			bot.setHelper(generator.getHelper());
			System.out.println(bot.answer("user", args[1]));
		} else {
			SDPCodeGenerator generator = new SDPCodeGenerator(config).withKeywords();
			BotBuilder builder = new BotBuilder().setBotType(BotType.STATELESS)
					.setBotCode(generator.getBotcode().toString()).build();
			// Replies are sorted after build and before the first reply, the same order every test
			// here keeps.
			builder.getZS().sortReplies();
			System.out.println(builder.getZS().reply("user", args[1]));
		}
	}
}
