/*
 * Tests BotBuilder end to end. Every case builds through sorted, which calls build, takes the
 * engine and sorts its replies before any reply is asked. The cases cover where code comes from (a
 * string, one file or a directory) and whether user variables last between replies. They also
 * cover the search subroutine and that both builders throw when given no source.
 */
package com.norvatia.nlp.bots.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvatia.nlp.bots.ZiaScript;
import com.norvatia.nlp.bots.ZiaScriptException;

public class BotBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The engine's reply when no trigger matches the message.
	 */
	private static final String NO_REPLY = "ERR: No Reply Matched";

	private static ZiaScript sorted(BotBuilder builder) {
		ZiaScript zs = builder.build().getZS();
		zs.sortReplies();
		return zs;
	}

	@Test
	public void loadsCodeFileOrOnlyZsFilesOfADirectory() throws Exception {
		// A code string needs no file: the trigger hello answers hi.
		assertEquals("hi", sorted(new BotBuilder().setBotType(BotType.STATELESS).setBotCode("+ hello\n- hi\n"))
				.reply("u", "hello"));

		Path dir = folder.getRoot().toPath();
		Files.writeString(dir.resolve("a.zs"), "+ hello\n- from zs\n");
		Files.writeString(dir.resolve("b.cs"), "+ bye\n- from cs\n");
		// setBotFile loads only the file it names.
		assertEquals("from zs", sorted(new BotBuilder().setBotType(BotType.STATELESS)
				.setBotFile(dir.resolve("a.zs").toString())).reply("u", "hello"));

		BotBuilder builder = new BotBuilder().setBotType(BotType.STATELESS);
		// From a directory only .zs files load, so the trigger bye in b.cs is absent and gets
		// NO_REPLY.
		builder.setBotDirectory(dir.toString());
		ZiaScript zs = sorted(builder);
		assertEquals("from zs", zs.reply("u", "hello"));
		assertEquals(NO_REPLY, zs.reply("u", "bye"));
	}

	@Test
	public void onlyPersistenceKeepsUserVariables() {
		String code = "+ my name is *\n- <set name=<star>>ok\n\n+ who am i\n- you are <get name>\n";
		ZiaScript stateless = sorted(new BotBuilder().setBotType(BotType.STATELESS).setBotCode(code));
		stateless.reply("u", "my name is bob");
		// STATELESS keeps nothing between replies, so the name set by the first reply is undefined
		// in the second.
		assertEquals("you are undefined", stateless.reply("u", "who am i"));

		// PERSISTENCE keeps user "u"'s name from one reply to the next.
		ZiaScript persistent = sorted(new BotBuilder().setBotType(BotType.PERSISTENCE).setBotCode(code));
		persistent.reply("u", "my name is bob");
		assertEquals("you are bob", persistent.reply("u", "who am i"));
	}

	@Test
	public void callRunsTheSearchSubroutine() {
		ZiaScript zs = sorted(new BotBuilder().setBotType(BotType.STATELESS)
				.setBotCode("+ find *\n- <call>search <star></call>\n")
				.setSubroutine((rs, args) -> "searched " + String.join(" ", args)));
		assertEquals("searched red shoes", zs.reply("u", "find red shoes"));
	}

	@Test
	public void noSourceThrows() {
		// Neither builder has code, a file or a directory here, so build throws.
		assertThrows(ZiaScriptException.class, () -> new BotBuilder().setBotType(BotType.STATELESS).build());
		assertThrows(ZiaScriptException.class, () -> new CustomBot.BotBuilder().setBotType(BotType.STATELESS).build());
	}
}
