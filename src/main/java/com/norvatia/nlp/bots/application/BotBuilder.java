/*
 * Collects bot settings through chained setters, then build turns them into a ZiaScript engine
 * that callers fetch with getZS. build derives a Config from the bot type, log flag and
 * punctuation, creates a fresh engine, loads one script source and then registers the optional
 * subroutine. Setters only store values, so they must run before build for their values to take
 * effect.
 */
package com.norvatia.nlp.bots.application;

import com.norvatia.nlp.bots.Config;
import com.norvatia.nlp.bots.ZiaScript;
import com.norvatia.nlp.bots.ZiaScriptException;
import com.norvatia.nlp.bots.macro.Subroutine;
import com.norvatia.nlp.bots.session.NoOpSessionManager;
import com.norvatia.nlp.bots.session.SessionManager;

public final class BotBuilder {
	private String botName;
	private BotType botType;
	private SessionManager session;
	private ZiaScript zs;
	/**
	 * Defaults to false; the boolean constructor is the only way to change it.
	 */
	private boolean displayLogs = false;
	private String botCode;
	private String botFile;
	private String botDirectory;
	/**
	 * Empty by default and passed unchanged to unicodePunctuation in build.
	 */
	private String punctuations = "";
	private Subroutine subroutine;

	public BotBuilder() {

	}

	public BotBuilder(boolean displayLogs) {
		this.displayLogs = displayLogs;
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

	public BotBuilder build() {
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
		// build the config
		Config botConfig = configBuilder.build();
		setZS(new ZiaScript(botConfig));
		// Sources are tried in the order code, file, directory, so a set code string wins over a
		// file or directory; with none set build throws ZiaScriptException. Directory loading
		// passes only the zs extension.
		if (null != getBotCode()) {
			getZS().stream(getBotCode());
		} else if (null != getBotFile()) {
			getZS().loadFile(getBotFile());
		} else if (null != getBotDirectory()) {
			getZS().loadDirectory(getBotDirectory(), new String[] { "zs" });
		} else {
			throw new ZiaScriptException();
		}
		// Registered only after a source has loaded, under the fixed name search.
		if (getSubroutine() != null) {
			getZS().setSubroutine("search", getSubroutine());
		}
		return this;
	}

	private String getBotCode() {
		return botCode;
	}

	public ZiaScript getZS() {
		return zs;
	}

	public BotBuilder setZS(ZiaScript zs) {
		this.zs = zs;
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

	public SessionManager getSession() {
		return session;
	}

	public BotBuilder setSession(SessionManager session) {
		this.session = session;
		return this;
	}

	
	public BotBuilder setSubroutine(Subroutine mySubroutine) {
		subroutine = mySubroutine;
		return this;
	}
	
	public Subroutine getSubroutine() {
		return subroutine;
	}
}
