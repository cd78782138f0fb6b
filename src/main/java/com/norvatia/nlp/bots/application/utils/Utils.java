/*
 * Static helpers for the bot code. Date handling rests on a single known pattern: getColumnType
 * tries it, findDateFormat returns it or null, and sortDateList and findDateDifference build their
 * formatter from that result. checkInDictionary works through replaceNotNeeded, which blanks
 * matched tokens in the caller's array. generateArray writes the same kind of array line as the
 * SDP generator, ordered by the descending length comparator.
 */
package com.norvatia.nlp.bots.application.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;

public class Utils {
	//comparison function to sort strings in descending
	//based on length
	public static Comparator<String> compByLength = (aName, bName) -> bName.length() - aName.length();
	//comparison function to sort strings in ascending
	//based on length
	public static Comparator<String> compByLengthAscending = (aName, bName) -> aName.length() - bName.length();

	//read file from path and return contents as string
	public static String readFile(final String path) throws Exception {
		// Every line gets a trailing newline, and any failure, such as a missing file, returns an
		// empty string instead of throwing.
		try (InputStream is = new FileInputStream(path);) {
			BufferedReader buf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = buf.readLine();
			StringBuilder sb = new StringBuilder();
			while (line != null) {
				sb.append(line).append("\n");
				line = buf.readLine();
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	//splits a string into tokens; quoted text stays a single token with its quotes,
	//bracketed text is split on commas, everything else on whitespace
	public static List<String> parse(String str) {
		// At each position the quote and bracket alternatives are tried before \S+, so say "a b"
		// [x, y] z gives say, "a b", x, y and z. An unclosed quote falls back to \S+.
		Pattern pattern = Pattern.compile("\"([^\"]*)\"|'([^']*)'|\\[(.*?)\\]|\\S+");
		Matcher matcher = pattern.matcher(str);
		List<String> result = new ArrayList<String>();
		while (matcher.find()) {
			if (matcher.group(1) != null) {
				// Keep double-quoted string together with its quotes
				result.add("\"" + matcher.group(1) + "\"");
			} else if (matcher.group(2) != null) {
				result.add("'" + matcher.group(2) + "'");
			} else if (matcher.group(3) != null) {
				String match = matcher.group(3);
				// split drops trailing empty pieces, so [a,] gives just a, while [] gives one
				// empty token.
				String[] split = match.split(",");
				for (int i = 0; i < split.length; i++) {
					result.add(split[i].trim());
				}
			} else {
				result.add(matcher.group());
			}
		}
		return result;

	}
	//jsonarray to string list
	public static List<String> jsonArrayToStringList(JSONArray array) {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			// Blank items are skipped, and kept items are added untrimmed.
			if (array.get(i).toString().trim().length() > 0) {
				list.add(array.get(i).toString());
			}
		}
		return list;
	}
	//string list to jsonArray
	public static JSONArray stringListToJsonArray(List<String> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).trim().length() > 0) {
				array.put(list.get(i));
			}
		}
		return array;
	}
	//stringlist to integer jsonarray
	public static JSONArray integerListToJsonArray(List<String> list) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			String data = list.get(i);
			if (data.trim().length() > 0) {
				// A non-blank item that is not numeric throws NumberFormatException out of this
				// method.
				array.put(Double.parseDouble(data));
			}
		}
		return array;
	}
	//sorts a map by its values in descending order
	public static Map<String, Double> sortMapByValue(final Map<String, Double> map) {
		// Collecting into a LinkedHashMap keeps the sorted order, and the merge function never
		// runs because the source keys are unique.
		return map.entrySet()
				.stream()
				.sorted(Map.Entry.<String, Double>comparingByValue().reversed())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1,
						LinkedHashMap::new));
	}
	// guesses the datatype of the column
	public static String getColumnType(List<String> list){
		// Blank entries are skipped and the first non-numeric entry decides the result: DATE if it
		// parses with the known pattern, otherwise STRING. NUMBER needs every non-blank entry to
		// parse as a double, so [1, 2.5, ""] and an empty list both give NUMBER, while [1, abc]
		// gives STRING.
		String dataType = "STRING";
		for (String line : list) {
			try {
				if(line.trim().equals("")){
					continue;
				}
				Double.parseDouble(line);
			} catch (NumberFormatException e) {

				int counter = 0;
				try {
					List<SimpleDateFormat> knownPatterns = new ArrayList<SimpleDateFormat>();
					knownPatterns.add(new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy"));

					for (SimpleDateFormat pattern : knownPatterns) {
						try {
							// Take a try
							pattern.parse(line);
						} catch (ParseException pe) {
							counter++;
						}
					}

				} catch (Exception e1) {
					return dataType;
				}
				if (counter < 1) {
					dataType = "DATE";
					return dataType;
				}
				return dataType;
			}
		}
		dataType = "NUMBER";
		return dataType;
	}
	//Find the date format from the date string
	public static String findDateFormat(String date){
		List<SimpleDateFormat> knownPatterns = new ArrayList<SimpleDateFormat>();
		knownPatterns.add(new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy"));

		for (SimpleDateFormat pattern : knownPatterns) {
			try {
				// Take a try
				pattern.parse(date);
				return pattern.toPattern();
			} catch (ParseException pe) {
			}
		}
		return null;
	}
	//gets top 3 spelling suggestions for a word
	public static List<String> getTop3Spellings(Map<String, Double> spells) {
		List<String> list = new ArrayList<>();
		Iterator<String> it = spells.keySet().iterator();
		// Takes the first three keys in the map's iteration order, so the ranking depends on the
		// map arriving ordered, as from sortMapByValue. A map with fewer keys gives a shorter
		// list.
		int counter = 3;
		while (it.hasNext()) {
			String key = it.next();
			if (counter <= 0) {
				break;
			}
			list.add(key);
			counter--;
		}
		return list;
	}
	//takes a list of date strings and returns sorted dates
	public static List<String> sortDateList(List<String> list){
		// The format comes from the first item, so the list must be non-empty and its first item
		// must fit the known pattern. The list is sorted in place, and items that fail to parse
		// compare as equal.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(findDateFormat(list.get(0)));
		Collections.sort(list, new Comparator<String>() {
			public int compare(String d1, String d2) {
				try {
					return dateFormat.parse(d1).compareTo(dateFormat.parse(d2));
				} catch (ParseException e) {
					return 0;
				}
			}
		});
		return list;
	}
	//finds the differences between 2 date strings
	public static long findDateDifference(String date1, String date2){
		// The format is detected from date2 and applied to both dates.
		SimpleDateFormat dateFormat = new SimpleDateFormat(findDateFormat(date2));
		try {
			Date startdate = dateFormat.parse(date1);
			Date enddate = dateFormat.parse(date2);
			long diff = enddate.getTime() - startdate.getTime();

			// Integer division drops partial days before abs, so a 36-hour gap in either direction
			// gives 1. A parse failure prints the trace and yields 0.
			return Math.abs(diff / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	//method to replace not needed words from the string
	public static String replaceNotNeeded(String[] split, int start, int end) {
		// Joins split[start] through split[end-1] with spaces and blanks those slots in place: for
		// [new, york, city] with 0 and 2 it returns "new york", leaving two empty strings before
		// city.
		StringBuilder word = new StringBuilder();
		for (int i = start; i < end; i++) {
			word.append(split[i]);
			word.append(" ");
			split[i] = "";
		}
		return word.toString().trim();
	}
	//method to check in dictionary for spans of text
	public static int checkInDictionary(Dictionary dict, String[] found, String[] tokenized) {
		int spanscount = 0;
		if (dict != null) {
			// Each span's tokens are joined and blanked in tokenized, and the joined text goes
			// into found at the span's last index. A span over tokens already blanked by an
			// earlier span joins to empty text and is not counted, and a null dictionary gives 0.
			Span[] spans = dict.find(tokenized);
			for (int i = 0; i < spans.length; i++) {
				int start = spans[i].getStart();
				int end = spans[i].getEnd();
				String toreplace = replaceNotNeeded(tokenized, start, end);
				if (!toreplace.trim().isEmpty()) {
					found[end - 1] = toreplace;
					spanscount++;
				}
			}
		}
		return spanscount;
	}
	//generate array from the dictionary
	public static String generateArray(String arrayName, Dictionary dictionary, String[] skip) {
		StringBuilder builder = new StringBuilder();
		// Filters and orders items the same way as SDPCodeGenerator's array writer, but keeps
		// arrayName as given and passes items through StringUtils.quoteMetacharacters. A null
		// dictionary returns only the header.
		builder.append("! array " + arrayName + " = ");
		Iterator<String> it;
		List<String> skiplist = Arrays.asList(skip);
		if (dictionary != null) {
			it = dictionary.asStringSet().iterator();
			List<String> columnListToWrite = new ArrayList<String>();
			while (it.hasNext()) {
				final String data = it.next().toLowerCase();

				if (skiplist.contains(data)) {
					continue;
				}
				if (data.trim().length() <= 0) {
					continue;
				}
				columnListToWrite.add(data);
			}

			it = columnListToWrite.stream().sorted(compByLength).iterator();
			while (it.hasNext()) {
				String data = it.next();
				data = com.norvatia.nlp.bots.util.StringUtils.quoteMetacharacters(data);
				data = com.norvatia.nlp.bots.util.StringUtils.quoteMetacharacters(data);
				builder.append(data);
				if (it.hasNext()) {
					builder.append("|");
				}
			}

			builder.append("\n\n\n");
		}

		return builder.toString();
	}
}
