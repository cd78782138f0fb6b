/*
 * Extracts keyed values from a chat message using a script engine plus regular expressions. The
 * nested builder configures and loads the engine, and the private constructor also prepares a
 * second engine from GeneralCodeGenerator code. answer tokenizes the message, pulls dictionary
 * phrases and numbers out of the tokens, asks the engine to reply to each, adds matches from the
 * helper's regex map and merges the JSON replies into one object. helper is only assigned through
 * setHelper, so it must be set before answer is called.
 */
package com.norvatia.nlp.bots.application;

import com.norvatia.datetimeparser.helpers.Parser;
import com.norvatia.nlp.bots.ArrayMatchingMode;
import com.norvatia.nlp.bots.Config;
import com.norvatia.nlp.bots.ZiaScript;
import com.norvatia.nlp.bots.ZiaScriptException;
import com.norvatia.nlp.bots.application.sdp.codegeneration.GeneralCodeGenerator;
import com.norvatia.nlp.bots.application.sdp.codegeneration.SDPHelper;
import com.norvatia.nlp.bots.application.utils.Dictionary;
import com.norvatia.nlp.bots.application.utils.Span;
import com.norvatia.nlp.bots.session.NoOpSessionManager;
import com.norvatia.nlp.bots.session.SessionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomBot {
	private boolean debug = true;
	private ZiaScript bot;
	private ZiaScript generalBot;
	private static final Logger LOGGER = Logger.getLogger(CustomBot.class.getName());
	private SDPHelper helper;
	private Parser parser;

	/**
	 * This constructor will be called from static inner builder
	 * 
	 * @param builder
	 */
	private CustomBot(BotBuilder builder) {
		// getCs returns the engine that build has just loaded; sortReplies runs on each engine
		// only after its code is loaded.
		this.bot = builder.getCs();
		this.generalBot = new ZiaScript();
		this.parser = new Parser(5000L);
		generalBot.stream(GeneralCodeGenerator.getCode());
		generalBot.sortReplies();
		this.bot.sortReplies();

	}

	/**
	 * Differs from the standalone BotBuilder in using DICTIONARY_FIRST array matching, loading cs
	 * files from a directory and returning a new CustomBot instead of itself.
	 */
	public static final class BotBuilder {
		private String botName; // name of the bot
		private BotType botType; // STATELESS or PERSISTENCE
		private SessionManager session; // (optional)
		private ZiaScript cs;
		private boolean displayLogs = false;
		private String botCode;
		private String botFile;
		private String botDirectory;
		private String punctuations = "";
		private Date minDate;
		private Date maxDate;

		public BotBuilder() {
		}

		public BotBuilder(boolean displayLogs) {
			this.displayLogs = displayLogs;
		}

		public ZiaScript getCS() {
			return cs;
		}

		public String getBotName() {
			return botName;
		}

		public BotBuilder setBotName(String botName) {
			this.botName = botName;
			return this;
		}

		public BotType getBotType() {
			return botType;
		}

		public BotBuilder setBotType(BotType botType) {
			this.botType = botType;
			return this;
		}

		public CustomBot build() {
			// create engines
			Config.Builder configBuilder = Config.newBuilder();
			// set the config builder parameters
			if (BotType.STATELESS == getBotType()) {
				configBuilder.sessionManager(new NoOpSessionManager());
			} else {
				configBuilder.sessionManager(getSession());
			}
			configBuilder.displayLogs(displayLogs);
			configBuilder.strict(false); // make the parser non-strict
			configBuilder.utf8(true); // treat the input as UTF8
			configBuilder.unicodePunctuation(punctuations);
			configBuilder.depth(100);
			configBuilder.arrayMode(ArrayMatchingMode.DICTIONARY_FIRST);
			// build the config
			Config botConfig = configBuilder.build();
			setCs(new ZiaScript(botConfig));
			// Only the first set source is loaded, in the order code, file, directory; with none
			// set a severe log entry is written and ZiaScriptException is thrown.
			if (null != getBotCode()) {
				getCs().stream(getBotCode());
			} else if (null != getBotFile()) {
				getCs().loadFile(getBotFile());
			} else if (null != getBotDirectory()) {
				getCs().loadDirectory(getBotDirectory(), new String[] { "cs" });
			} else {
				LOGGER.severe("No bot input found!");
				throw new ZiaScriptException();
			}
			return new CustomBot(this);
		}

		private String getBotCode() {
			return botCode;
		}

		public ZiaScript getCs() {
			return cs;
		}

		public BotBuilder setCs(ZiaScript cs) {
			this.cs = cs;
			return this;
		}

		public String getBotFile() {
			return botFile;
		}

		public BotBuilder setBotFile(String botFile) {
			this.botFile = botFile;
			return this;
		}

		public String getBotDirectory() {
			return botDirectory;
		}

		public void setBotDirectory(String botDirectory) {
			this.botDirectory = botDirectory;
		}

		public BotBuilder setBotCode(String botCode) {
			this.botCode = botCode;
			return this;
		}

		public String getPunctuations() {
			return punctuations;
		}

		public BotBuilder setPunctuations(String punctuations) {
			this.punctuations = punctuations;
			return this;
		}

		public Date getMinDate() {
			return minDate;
		}

		public BotBuilder setMinDate(Date minDate) {
			this.minDate = minDate;
			return this;
		}

		public Date getMaxDate() {
			return maxDate;
		}

		public BotBuilder setMaxDate(Date maxDate) {
			this.maxDate = maxDate;
			return this;
		}

		public SessionManager getSession() {
			return session;
		}

		public BotBuilder setSession(SessionManager session) {
			this.session = session;
			return this;
		}
	}

	/**
	 * Replaces the not needed content
	 * 
	 * @param split
	 * @param start
	 * @param end
	 * @return
	 */
	private String replaceNotNeeded(String[] split, int start, int end) {
		// Joins tokens from start up to but not including end, clamped to the array length, and
		// blanks each consumed token in place, so a later span over the same tokens yields an
		// empty string that callers skip. Example: split [order, 12, items], start 1, end 2 gives
		// 12 and leaves [order, , items].
		StringBuilder word = new StringBuilder();
		for (int i = start; i < end && i < split.length; i++) {
			word.append(split[i]);
			word.append(" ");
			split[i] = "";
		}
		return word.toString().trim();
	}

	/**
	 * Checks details in the dictionary
	 * 
	 * @param dict
	 * @param found
	 * @param tokenized
	 * @return
	 */
	private int checkInDictionary(Dictionary dict, String[] found, String[] tokenized) {
		// found is indexed by token position: a regular span stores its phrase at its last token
		// (end - 1), a special span at its first token (start). Only non-empty phrases are
		// counted, so spans over consumed tokens add nothing; a null dictionary returns 0.
		int spanscount = 0;
		if (dict != null) {
			Span[] spans = dict.find(tokenized);
			for (int i = 0; i < spans.length; i++) {
				int start = spans[i].getStart();
				int end = spans[i].getEnd();
				String toreplace = replaceNotNeeded(tokenized, start, end);
				if (!toreplace.trim().isEmpty()) {
					// need to append end
					found[end - 1] = toreplace;
					spanscount++;
				}
			}
			// Special spans see tokens already blanked by regular spans, so regular matches take
			// priority.
			spans = dict.findSpecial(tokenized);
			if (spans != null) {
				for (int i = 0; i < spans.length; i++) {
					int start = spans[i].getStart();
					int end = spans[i].getEnd();
					String toreplace = replaceNotNeeded(tokenized, start, end);
					if (!toreplace.trim().isEmpty()) {
						found[start] = toreplace;
						spanscount++;
					}
				}
			}
		}
		return spanscount;
	}

	/**
	 * Collects dictionary matches and numbers from the tokens
	 * 
	 * @param tokenized
	 * @param remove
	 * @return
	 */
	private String[] replaceNotNeeded(String[] tokenized, boolean remove) {
		// Dictionary phrases are taken first, so digits inside such a phrase are blanked and not
		// matched again as numbers.
		String[] found = new String[tokenized.length];
		int spanscount = 0;
		spanscount += checkInDictionary(helper.getCustomDictionary(), found, tokenized);
		for (int i = 0; i < tokenized.length; i++) {
			// Each all-digit token is consumed as a one-token span and stored at its own index.
			if (tokenized[i].matches("\\d+(\\.?\\d+)?")) {
				Span spn = new Span(i, i + 1, "~~~");
				int start = spn.getStart();
				int end = spn.getEnd();
				String toreplace = replaceNotNeeded(tokenized, start, end);
				if (!toreplace.trim().isEmpty()) {
					// need to append end
					found[end - 1] = toreplace;
					spanscount++;
				}
			}
		}
		// With remove, non-null entries are packed in token order into an array sized by the span
		// count; otherwise the position-indexed array with nulls is returned. Example: [order, 12,
		// items] with no dictionary hit gives [12] or [null, 12, null].
		if (remove) {
			String[] neededcontent = new String[spanscount];
			int counter = 0;
			for (int i = 0; i < found.length; i++) {
				if (found[i] != null) {
					neededcontent[counter++] = found[i];
				}
			}
			return neededcontent;
		} else {
			return found;
		}
	}

	private String joinTokens(String[] split, int i, int j) {
		StringBuilder sb = new StringBuilder();
		for (int k = i; k <= j; k++) {
			sb.append(split[k]);
			sb.append(" ");
		}
		return sb.toString().trim();
	}

	/**
	 * Extracts keys from the message
	 * 
	 * @param input
	 * @return
	 */
	public JSONObject answer(String... input) {

		JSONObject response = new JSONObject();

		// input[0] is the user id and input[1] the message; a third element, if present, is read
		// as the user name.
		String userid = input[0];
		String message = input[1];
		String username = null;

		if (input.length == 3) {
			username = input[2];
		}

		// Splits on runs of non-alphanumeric characters, so Order #12, 3 items becomes [Order, 12,
		// 3, items].
		String[] original = message.split("[^A-Za-z0-9]+");
		String[] split = replaceNotNeeded(original, true);
		List<String> foundStrings = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			// Each extracted phrase gets its own reply; kept replies must be JSON object strings,
			// since they are parsed below.
			String resp = this.bot.reply(userid, split[i]);
			if (!resp.equalsIgnoreCase("ERR: No Reply Matched")) {

				foundStrings.add(resp);
			}
		}
		Iterator<String> it = helper.getRegexMap().keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			Pattern p = helper.getRegexMap().get(key);
			Matcher m = p.matcher(message);
			// Regexes run over the raw message, not the tokens, and every match becomes a
			// custom-keys entry typed by its map key.
			while (m.find()) {
				String matched = m.group().trim();
				foundStrings.add(new JSONObject().put("from", "custom-keys").put("id", "r").put("value", matched)
						.put("type", key).toString());
			}
		}

		JSONArray keysFound = new JSONArray();

		for (String string : foundStrings) {
			JSONObject obj = new JSONObject(string);
			// Typed entries become top-level fields, a later one replacing an earlier one of the
			// same type; untyped entries add their value to the keys array.
			if (obj.has("type")) {
				response.put(obj.getString("type"), obj.getString("value"));
			} else {
				keysFound.put(obj.getString("value"));
			}
		}
		
		response.put("keys", keysFound);
		// Clears this user's variables after each call, so nothing from one message carries into
		// the next.
		bot.clearUservars(userid);

		return response;
	}

	public SDPHelper getHelper() {
		return helper;
	}

	public void setHelper(SDPHelper helper) {
		this.helper = helper;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
