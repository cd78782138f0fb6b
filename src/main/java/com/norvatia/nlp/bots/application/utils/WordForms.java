/*
 * Expands a word or phrase into forms looked up in a map. A static block reads that map once from
 * a serialized file, only when the loadWordForms system property is "true", at the path given in
 * wordforms.bin. A phrase looks up only its last word and prefixes each form with the earlier
 * words. With no forms, or with findWordForms false, the result is the lower-cased word and its
 * English plural. Otherwise, copies of each form with symbol matches removed, and with them
 * replaced by spaces, are appended.
 */
package com.norvatia.nlp.bots.application.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.atteo.evo.inflector.English;

public class WordForms {
	public static Map<String, List<String>> map;

	static {
		try {
			if ("true".equals(System.getProperty("loadWordForms"))) {
				try (FileInputStream fi = new FileInputStream(new File(System.getProperty("wordforms.bin")));
						ObjectInputStream oi = new ObjectInputStream(fi)) {
					// map stays null unless loading is enabled and succeeds, and the lookups below
					// read it whenever findWordForms is true.
					map = (Map<String, List<String>>) oi.readObject();
				}
			}
		} catch (ClassNotFoundException | IOException e) {
			e.printStackTrace();
		}
	}

	public static List<String> getWordForms(String word, boolean findWordForms) {
		String originalWord = word.toLowerCase();
		List<String> list = new ArrayList<String>();
		if (findWordForms) {

			if (word.trim().contains(" ")) {
				String[] split = word.trim().toLowerCase().split(" ");

				String otherpart = "";
				if (split.length - 1 > 0) {
					for (int i = 0; i < split.length - 1; i++) {
						otherpart = otherpart + split[i] + " ";
					}
				}
				// For "big red apples", each form of apples is prefixed with "big red ".
				word = split[split.length - 1];

				List<String> forms = map.getOrDefault(word, new ArrayList<String>());
				for (String col : forms) {

					list.add(otherpart + col);
				}

			} else {
				List<String> forms = map.getOrDefault(word.trim().toLowerCase(), new ArrayList<String>());
				for (String col : forms) {
					list.add(col);
				}
			}
		}
		if (list.size() == 0) {
			list.add(originalWord);
			list.add(English.plural(originalWord));
		} else {

			String withSpaceString = "";
			String withoutSpaceString = "";
			// Loops over a copy because list grows inside the loop. A form with no symbol match is
			// added twice more unchanged.
			for (final String column : new ArrayList<String>(list)) {
				final Matcher matcher = StringUtils.SYMBOLS.matcher(column);
				withSpaceString = column;
				withoutSpaceString = column;
				while (matcher.find()) {
					withSpaceString = withSpaceString.replace(matcher.group(), " ");
					withoutSpaceString = withoutSpaceString.replace(matcher.group(), "");
				}
				list.add(withoutSpaceString);
				list.add(withSpaceString);
			}
		}
		List<String> finalList = new ArrayList<>();
		for (String string : list) {
			// Cuts from "{" onward and trims, e.g. "run {x}" becomes "run".
			if (string.contains("{")) {
				finalList.add(string.substring(0, string.indexOf('{')).trim());
			} else {
				finalList.add(string);
			}
		}
		return finalList;
	}
}
