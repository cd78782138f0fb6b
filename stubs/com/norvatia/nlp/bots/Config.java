/*
 * Stand-in for the outside ZiaScript engine's configuration. Its options are handed on to
 * RiveScript's configuration; displayLogs and arrayMode have no counterpart there and are only
 * kept.
 */
package com.norvatia.nlp.bots;

import com.norvatia.nlp.bots.session.SessionManager;

public class Config {

	private final com.rivescript.Config riveScriptConfig;

	private final boolean displayLogs;

	private final ArrayMatchingMode arrayMode;

	private Config(Builder builder) {
		this.riveScriptConfig = builder.riveScriptBuilder.build();
		this.displayLogs = builder.displayLogs;
		this.arrayMode = builder.arrayMode;
	}

	com.rivescript.Config getRiveScriptConfig() {
		return riveScriptConfig;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private final com.rivescript.Config.Builder riveScriptBuilder = com.rivescript.Config.newBuilder();

		private boolean displayLogs;

		private ArrayMatchingMode arrayMode;

		public Builder sessionManager(SessionManager sessionManager) {
			riveScriptBuilder.sessionManager(sessionManager);
			return this;
		}

		public Builder displayLogs(boolean displayLogs) {
			this.displayLogs = displayLogs;
			return this;
		}

		public Builder strict(boolean strict) {
			riveScriptBuilder.strict(strict);
			return this;
		}

		public Builder utf8(boolean utf8) {
			riveScriptBuilder.utf8(utf8);
			return this;
		}

		public Builder unicodePunctuation(String unicodePunctuation) {
			riveScriptBuilder.unicodePunctuation(unicodePunctuation);
			return this;
		}

		public Builder depth(int depth) {
			riveScriptBuilder.depth(depth);
			return this;
		}

		public Builder arrayMode(ArrayMatchingMode arrayMode) {
			this.arrayMode = arrayMode;
			return this;
		}

		public Config build() {
			return new Config(this);
		}
	}
}
