package com.norvatia.nlp.bots.application.sdp.codegeneration;

import com.norvatia.nlp.bots.ZiaScriptException;
import com.norvatia.nlp.bots.application.Pair;
import com.norvatia.nlp.bots.application.utils.Dictionary;
import com.norvatia.nlp.bots.application.utils.StringUtils;
import com.norvatia.nlp.bots.application.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.atteo.evo.inflector.English;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds, from a configuration JSON, the word variants used to recognise field names, operations
 * and field values in user text. It also builds the tables that map a matched variant back to its
 * field and id. Calling initialize again adds to the existing maps rather than replacing them.
 */
public class SDPHelper {

	private static final Logger LOGGER = Logger.getLogger(SDPHelper.class.getName());

	private static final List<String> STOPKEYS = Arrays.asList(new String[0]);
	
	private Set<String> valuesAdded;

	private Set<String> multipleValuesAdded;

	private Map<String, Set<String>> commonKeyMap;

	private StringBuilder customCode = new StringBuilder();

	private Map<BASE, List<Entity>> entityMap = new HashMap<BASE, List<Entity>>();

	public enum BASE {
		REQUEST, KEYS, OPERATIONS
	}

	private Map<String, Pattern> regexMap;

	private Dictionary customDictionary;

	private Map<String, String> fields;

	private List<String> splFields;

	/*
	 * Map of value:set<key,value>
	 */
	private Map<String, Set<Pair>> mulitpleMap;

	private Map<String, List<String>> subEntityMap;

	private Map<String, Set<String>> splKeyPossibleStrings;

	private Map<String, Set<String>> normalKeyPossibleStrings;

	private List<String> splDictionaryString;

	private List<String> operations;

	private List<String> allowHalfWords;

	private Map<String, String> replacerMap;

	private Map<String, String> reverseReplacerMap;

	/*
	 * single words that can be mapped to at least one field/key
	 */
	private Set<String> allSingleWords;

	/*
	 * all the fields of the request whose values are fixed
	 */
	private Set<String> fixedValueFields;

	/*
	 * Dates fields from the dictionary, this is needed for handling date queries
	 * like "Show my bills for last month"
	 */
	private Set<String> dateFields;

	/*
	 * Whether the code needs to be generated for low memory usage.
	 */
	private boolean useLessMemory;
	
	/*
	 * fields whose values should not be matched by split words i.e entire value should be matched
	 */
	private Set<String> fullMatchFields;

	public SDPHelper() {
		valuesAdded = new HashSet<String>();
		multipleValuesAdded = new HashSet<String>();
		commonKeyMap = new HashMap<String, Set<String>>();
		regexMap = new HashMap<String, Pattern>();
		customDictionary = new Dictionary();
		fields = new HashMap<String, String>();
		splFields = new ArrayList<String>();
		subEntityMap = new HashMap<String, List<String>>();
		splKeyPossibleStrings = new HashMap<String, Set<String>>();
		normalKeyPossibleStrings = new HashMap<String, Set<String>>();
		splDictionaryString = new ArrayList<String>();
		this.setOperations(new ArrayList<String>());
		mulitpleMap = new HashMap<String, Set<Pair>>();
		allowHalfWords = new ArrayList<String>();
		replacerMap = new HashMap<String, String>();
		reverseReplacerMap = new HashMap<String, String>();
		allSingleWords = new HashSet<String>();
		fixedValueFields = new HashSet<String>();
		setFullMatchFields(new HashSet<String>());
		dateFields = new HashSet<String>();
		useLessMemory = false;
	}

	/**
	 * Records that value can stand for this field and original value. initialize later prunes
	 * entries with a single pair.
	 */
	public void addToMultipleMap(String value, String key, String originalValue) {
		Set<Pair> pairs = mulitpleMap.getOrDefault(value, new HashSet<Pair>());
		pairs.add(new Pair(key, originalValue));
		mulitpleMap.put(value, pairs);
	}
	
	/**
	 * Initialize function for creating all the required dictionaries and maps
	 * needed for code generation
	 * 
	 * @param json configuration JSON
	 * @return true on success
	 */
	public boolean initialize(JSONObject json) {

		// This fallback prefix set holds one empty string, so loops over appendToFront still run
		// once for a field with no possible strings. The empty prefix itself is skipped by the
		// isEmpty checks, but the per-type combinations are still added.
		Set<String> emptySet = new HashSet<String>();
		emptySet.add("");

		/*
		 * Fields whose values are also matched by their individual words
		 */
		if (json.has("halfwords"))
			allowHalfWords.addAll(Utils.jsonArrayToStringList(json.getJSONArray("halfwords")));

		/*
		 * List of values where entire value should be matched instead of splitting the words.
		 */
		if (json.has("fullmatch")) {
			fullMatchFields.addAll(Utils.jsonArrayToStringList(json.getJSONArray("fullmatch")));
		}
		
		/*
		 * When the memory used is low
		 */
		if (json.has("memory"))
			useLessMemory = json.getString("memory").equals("low");

		/*
		 * All the values required for the keys i.e request,keys,ops module are present
		 * in the if block
		 */
		if (json.has("request")) {
			JSONObject request = json.getJSONObject("request");
			// When "request" is present, "subentity", "keys" and "operations" are required;
			// getJSONObject throws JSONException for a missing one, and it is not caught here.
			// Without "request", "custom_types" is required instead.
			JSONObject subEntity = json.getJSONObject("subentity");
			Iterator<String> entity = subEntity.keys();
			while (entity.hasNext()) {
				String key = entity.next();
				subEntityMap.put(key, Utils.jsonArrayToStringList(subEntity.getJSONArray(key)));
			}
			JSONObject keys = json.getJSONObject("keys");
			JSONObject operations = json.getJSONObject("operations");

			/*
			 * List of special fields
			 */
			if (json.has("splkeys")) {
				JSONArray arr = json.getJSONArray("splkeys");
				for (int i = 0; i < arr.length(); i++)
					splFields.add(arr.getString(i));
			}
			
			/*
			 * List of fields that are of type date
			 */
			if (json.has("datekeys")) {
				JSONArray arr = json.getJSONArray("datekeys");
				for (int i = 0; i < arr.length(); i++)
					dateFields.add(arr.getString(i));
			}

			// fields maps normalized names to original ones; "Due-Date" is stored as "keysduedate"
			// -> "keysDue-Date".
			Iterator<String> it = keys.keys();
			while (it.hasNext()) {
				String key = it.next();

				/*
				 * Normalizing the key for code generation. Characters other than
				 * a-zA-Z0-9 are removed and the key is made lowercase
				 */
				fields.put("keys" + key.toLowerCase().replaceAll("[^a-zA-Z0-9]", ""),
						"keys" + key);
			}

			/*
			 * Adds the keys and their dynamic values to the dictionary
			 */
			addToDictionary(keys, null, BASE.KEYS, false, new HashSet<String>(), false);

			// Operation names also lose digits, unlike keys: "Top 5" becomes "opstop", mapped to
			// "opsTop 5". Names that differ only in digits or symbols share one entry, and the
			// later one wins.
			it = operations.keys();
			while (it.hasNext()) {
				String key = it.next();

				/*
				 * Normalizing the operation for code generation. Characters other than
				 * a-zA-Z are removed and the operation is made lowercase
				 */
				fields.put("ops" + key.toLowerCase().replaceAll("[^a-zA-Z]", ""), "ops" + key);
			}
			addToDictionary(operations, null, BASE.OPERATIONS, false, new HashSet<String>(), false);

			// Keys and operations are processed before request fields. They fill
			// splKeyPossibleStrings and normalKeyPossibleStrings, which request fields read as
			// prefixes. They also fill the operations list, which findDynamicPossibleStrings and
			// processToken use to exclude words.
			it = request.keys();
			while (it.hasNext()) {
				String key = it.next();
				String normalizedKey = key.toLowerCase().replaceAll("[^a-zA-Z0-9]", "");
				// Request fields are stored without a prefix, and every request field counts as a
				// fixed-value field.
				fields.put(normalizedKey, key);
				fixedValueFields.add(key);

				/*
				 * For each key, possible key values will be fetched
				 */
				JSONObject obj = request.getJSONObject(key);
				// Special fields take their prefixes from splKeyPossibleStrings and run with
				// append and onlyAppend set; other fields take them from normalKeyPossibleStrings.
				// Both fall back to emptySet.
				if (splFields.contains(key))
					addToDictionary(obj, normalizedKey, BASE.REQUEST, true,
							splKeyPossibleStrings.getOrDefault(normalizedKey, emptySet), true);
				else {
					addToDictionary(obj, normalizedKey, BASE.REQUEST, false,
							normalKeyPossibleStrings.getOrDefault(normalizedKey, emptySet), false);
				}
			}
			
		} else {
			/*
			 * All the values required for custom types i.e dictionary module are present in
			 * the else block
			 */
			JSONObject customTypes = json.getJSONObject("custom_types");
			generateCodeforCustomTypes(customTypes);
		}
		
		/*
		 * Removes the values from map which have only one possible key instead of more than one key
		 */
		mulitpleMap.entrySet().removeIf(entry -> entry.getValue().size() <= 1);
		return true;
	}
	
	/*
	 * Generates the script code for custom type named entities and adds them into
	 * the custom dictionary
	 * 
	 * @customTypes : JSON containing the information of custom type
	 * "named entities"
	 */
	private void generateCodeforCustomTypes(JSONObject customTypes) {
		Iterator<String> it = customTypes.keys();
		int counter = 1;
		while (it.hasNext()) {
			String key = it.next();
			JSONObject value = customTypes.getJSONObject(key);
			JSONArray names = value.getJSONArray("names");
			String regex = value.has("regex") ? value.getString("regex") : "";
			if (!regex.trim().isEmpty()) {
				// An atomic group means that once the custom regex has matched, the engine does
				// not backtrack into it. A blank or absent regex adds no pattern.
				regexMap.put(key, Pattern.compile("(?>" + regex + ")"));
			}
			List<String> list = Utils.jsonArrayToStringList(names);

			Set<String> finalList = new HashSet<>();
			for (String string : list)
				finalList.addAll(findDynamicPossibleStrings(string, false, ""));

			customDictionary.put(finalList);

			// Emits a named array of all variants joined by "|", then a trigger on that array
			// whose reply names the type. Ids run c1, c2, ... in the key order of the JSON object.
			customCode.append("! array " + key.toLowerCase() + " = " + String.join("|", finalList)
					+ " \n");
			customCode.append(
					"+ (@" + key.toLowerCase() + ")\n" + "- {\"from\":\"custom-keys\",\"id\":\"c" + counter++
							+ "\",\"value\":\"" + key + "\"}\n");
		}
	}

	/*
	 * Replaces the words of the input that were substituted by uuids while building
	 * the dictionaries with those uuids. Words enclosed in double quotes are looked
	 * up without the quotes.
	 */
	public String replaceInputStrings(String message) {
		Set<String> keys = replacerMap.keySet();
		List<String> result = Utils.parse(message);
		for (int j = 0; j < result.size(); j++) {
			// A token wrapped in double quotes is looked up without its quotes, and on a hit the
			// replacement drops the quotes.
			if (result.get(j).startsWith("\"") && result.get(j).endsWith("\"")) {
				if (keys.contains(result.get(j).substring(1, result.get(j).length() - 1)))
					result.set(j, replacerMap.get(result.get(j).substring(1, result.get(j).length() - 1)));
			} else {
				if (keys.contains(result.get(j)))
					result.set(j, replacerMap.get(result.get(j)));
			}
		}
		// Tokens come from Utils.parse and are rejoined with single spaces.
		return String.join(" ", result).trim();
	}

	/**
	 * Replaces in place and returns the same list.
	 */
	public List<String> replaceInputStrings(List<String> matchList) {
		Set<String> keys = replacerMap.keySet();
		for (int j = 0; j < matchList.size(); j++) {
			if (keys.contains(matchList.get(j)))
				matchList.set(j, replacerMap.get(matchList.get(j)));
		}
		return matchList;
	}

	/**
	 * Expects the normalized name and returns null for an unknown one.
	 */
	public String replaceOnlyKnownFieldName(String field) {
		return fields.get(field);
	}

	/**
	 * Returns the message unchanged unless it is exactly one of the generated uuids.
	 */
	public String replaceOutputStrings(String message) {
		return reverseReplacerMap.getOrDefault(message, message);
	}

	public String replaceFancyQuotes(String text) {
		Map<String, String> replacements = new HashMap<>();

// Add the fancy quotes and their corresponding simple replacements
		replacements.put("\u00e2\u0080\u0098", "'");
		replacements.put("\u00e2\u0080\u0099", "'");
		replacements.put("\u00e2\u0080\u009a", "'");
		replacements.put("\u00e2\u0080\u009c", "\"");
		replacements.put("\u00e2\u0080\u009d", "\"");
		replacements.put("\u00e2\u0080\u009e", "\"");
		replacements.put("\u00e2\u0080\u00b9", "<");
		replacements.put("\u00e2\u0080\u00ba", ">");
		replacements.put("\u00c2\u00ab", "<<");
		replacements.put("\u00c2\u00bb", ">>");

		StringBuilder result = new StringBuilder(text);

// Replace fancy quotes with simple ones
		for (Map.Entry<String, String> entry : replacements.entrySet()) {
			String fancyQuote = entry.getKey();
			String simpleQuote = entry.getValue();

			int index = result.indexOf(fancyQuote);
			while (index != -1) {
				result.replace(index, index + fancyQuote.length(), simpleQuote);
				// The search resumes after the inserted text, so a replacement is never scanned
				// again. Entries are applied in HashMap order, each one fully before the next.
				index = result.indexOf(fancyQuote, index + simpleQuote.length());
			}
		}

		return result.toString();
	}
	
	/**
	 * Adds the keys and operations in the request JSON to dictionary who's values are added in front of the dynamic possible strings of the request
	 * 
	 * @object : request JSON
	 * @type : field name in the request
	 * @base : Base i.e REQUEST, KEYS OR OPERATIONS
	 * @append : Whether the new blocks in the code to be created
	 * @appendToFront : list of values to be appended in front of possible dynamic strings
	 * @onlyAppend : the value is considered as a single word in the basic dictionary
	 * 
	 * @return true on success
	 * */
	private boolean addToDictionary(JSONObject object, String type, BASE base, boolean append, Set<String> appendToFront,
			boolean onlyAppend) {
		// The object has two shapes. For KEYS and OPERATIONS it maps each name to an array of
		// synonyms; for REQUEST it maps each value text to an integer id. A JSONException from
		// either is logged and rethrown as ZiaScriptException.
		try {

			if (base == BASE.KEYS || base == BASE.OPERATIONS) {
				Iterator<String> it = object.keys();

				while (it.hasNext()) {
					Set<String> list = new HashSet<String>();
					String key = it.next();
					JSONArray array = object.getJSONArray(key);

					key = key.toLowerCase();
					if (!fullMatchFields.contains(type)) {
						list.add(key.replaceAll("[^a-zA-Z0-9]+", ""));
						for (int i = 0; i < array.length(); i++) {
							String value = array.getString(i);
							Matcher matcher = StringUtils.NASTIES.matcher(value);
							String withSpace = value;
							while (matcher.find()) {
								withSpace = withSpace.replace(matcher.group(), " ")
										.replaceAll("\\s+", " ").toLowerCase();
							}
							boolean valReplaced = false;
							// A synonym made only of nasty characters gets no dynamic variants; a
							// uuid stands in for it instead.
							if (withSpace.trim().isEmpty()) {
								valReplaced = true;
								if (replacerMap.containsKey(value))
									value = replacerMap.get(value);
								else {
									// Hyphens become underscores so the substitute contains no
									// hyphen, the character that separates field and value in
									// commonKeyMap names. The same text always maps to the same
									// uuid through replacerMap, and reverseReplacerMap turns it
									// back for output.
									String uuid = UUID.randomUUID().toString().replace("-", "_");
									replacerMap.put(value, uuid);
									reverseReplacerMap.put(uuid, value);
									value = uuid;
								}
							}
							list.add(value.toLowerCase());
							if (!valReplaced)
								list.addAll(findDynamicPossibleStrings(array.getString(i).toLowerCase(), false,
										type));
						}
					} else {
						for (int i = 0; i < array.length(); i++) {
							String value = array.getString(i);
							list.add(value.toLowerCase());
						}
					}
					/*
					 * Removing the empty elements from the list
					 */
					list = list.stream().filter(x -> !x.isEmpty()).collect(Collectors.toSet());

					/*
					 * Storing the possible values for the keys
					 */
					if (splFields.contains(key)) {
						// Stored under the name without symbols, while the membership test above
						// uses the lowercased name with symbols.
						splKeyPossibleStrings.put(key.replaceAll("[^a-zA-Z0-9]", ""), list);
					} else {
						normalKeyPossibleStrings.put(key.replaceAll("[^a-zA-Z0-9]", ""), list);
					}

					// commonKeyMap names here are "keys" or "ops" plus the lowercased name, e.g.
					// "opscount"; replaceOpsOrKeysValue strips these prefixes.
					commonKeyMap.put((base == BASE.KEYS ? "keys" : "ops") + key, list);

					Entity entity = new Entity(null, (base == BASE.KEYS ? "keys" : "ops") + key, list, null,
							null);
					List<Entity> entityList = entityMap.getOrDefault(base, new ArrayList<>());
					entityList.add(entity);
					entityMap.put(base, entityList);

					// Every variant of every operation is recorded, so processToken and the
					// three-word pairing in findDynamicPossibleStrings skip these words.
					if (base == BASE.OPERATIONS)
						operations.addAll(list);

				}
			} else {
				Iterator<String> it = object.keys();
				Set<String> fullList = new HashSet<>();
				
				/*
				 * key2id and id2key map every value of the field to its id given in the JSON
				 */
				Map<String, String> key2id = new HashMap<>();
				// id2key keeps the last value for a repeated id.
				Map<String, String> id2key = new HashMap<>();
				while (it.hasNext()) {
					Set<String> list = new HashSet<String>();
					// Only a value made of nasty characters alone skips its dynamic strings.
					boolean skipDynamic = false;
					String key = it.next();
					// Ids must be integers, and a non-numeric id raises JSONException. Example:
					// {"Open": 1} gives key "Open" and id "1".
					String value = String.valueOf(object.getInt(key));

					if (!fullMatchFields.contains(type)) {
						Matcher matcher = StringUtils.NASTIES.matcher(key);
						String withSpace = key;
						while (matcher.find()) {
							withSpace = withSpace.replace(matcher.group(), " ")
									.replaceAll("\\s+", " ").toLowerCase();
						}
						/*
						 * If key contains only nasties then generate new uuid and use that uuid
						 * in place of the key
						 */
						if (withSpace.trim().isEmpty()) {
							if (replacerMap.containsKey(key))
								key = replacerMap.get(key);
							else {
								String uuid = UUID.randomUUID().toString().replace("-", "_");
								replacerMap.put(key, uuid);
								reverseReplacerMap.put(uuid, key);
								key = uuid;
							}
							skipDynamic = true;
						} else if (withSpace.length() < key.length() / 2) {

							// This branch is reached when removing nasty characters left fewer
							// than half the original length, using integer division. For example,
							// a 9-character key needs a cleaned form of at most 3 characters. Such
							// keys are swapped for a uuid too, but their dynamic strings are still
							// generated.
							if (replacerMap.containsKey(key))
								key = replacerMap.get(key);
							else {
								String uuid = UUID.randomUUID().toString().replace("-", "_");
								replacerMap.put(key, uuid);
								reverseReplacerMap.put(uuid, key);
								key = uuid;
							}
						}
						
						/*
						 * Capturing all the strings that are enclosed with single or double quotes
						 */
						Pattern regex = Pattern.compile("([\"'])(.*?)\\1");
						Matcher regexMatcher = regex.matcher(key);
						while (regexMatcher.find()) {
							if (regexMatcher.group() != null)
								list.add(regexMatcher.group());
						}
						// Lowercasing happens after the uuid swap, so replacerMap keys keep their
						// original case.
						key = key.toLowerCase();
						if (!onlyAppend) {
							list.add(key);
							list.add("\"" + key + "\"");
						} 
						
						// Fancy quotes are normalized only after the plain lowercased value was
						// added above.
						key = replaceFancyQuotes(key);
						
						/*
						 * For special fields, the possible strings of the field are combined with
						 * the value on both sides.
						 */
						if (splKeyPossibleStrings.keySet().contains(type)) {
							if (append) {
								List<String> poss = splKeyPossibleStrings.get(type).stream().distinct()
										.collect(Collectors.toList());
								for (String string : poss) {
									list.add(string + " " + key);
									list.add(key + " " + string);
									if(useLessMemory) {
										list.add(" \"" + key + "\" " + string);
										list.add(string + " \"" + key + "\"");
										if (!withSpace.trim().isEmpty()) {
											list.add(string + " " + withSpace);
											list.add(withSpace + " " + string);
											list.add(" \"" + withSpace + "\" " + string);
											list.add(string + " \"" + withSpace + "\"");
										}
									}
								}
								splDictionaryString.add(key);
							}
						} else {
							// With emptySet, the single empty prefix adds nothing here, but the
							// append block below still runs once.
							for (String string : appendToFront) {
								string = string.toLowerCase();
								if (!string.trim().isEmpty()) {
									list.add(string + " " + key);
									
									if(useLessMemory) {
										list.add(string + " \"" + key + "\"");
										list.add("\"" + key + "\" " + string);
										list.add(string + " as " + key);
										list.add(string + " to " + key);
										list.add(string + " as \"" + key + "\"");
										list.add(string + " to \"" + key + "\"");
									}
								}
								if (append) {
									if (!onlyAppend) {
										// Puts the field name on either side of the value, e.g.
										// "status open" and "open status".
										list.add(type.toLowerCase() + " " + key);
										list.add(key + " " + type.toLowerCase());
									} else {
										list.add(type.toLowerCase() + " " + key + " " + string);
										list.add(string + " " + key + " " + type.toLowerCase());
										
										if(useLessMemory) {
											list.add(type.toLowerCase() + " \"" + key + "\"");
											list.add(string + " \"" + key + "\" " + type.toLowerCase());
										}
										splDictionaryString.add(key);
									}
								}
							}
						}
						/*
						 * Computing the dynamic possible strings of the value and combining them
						 * with the values to be appended in front
						 */
						Set<String> commList = new HashSet<>();
						if (!skipDynamic) {
							Set<String> temp = findDynamicPossibleStrings(key, getAllowHalfWords().contains(type), type);
							if (!onlyAppend) {
								list.addAll(temp);
								for (String string : temp) {
									for (String app : appendToFront) {
										if (!app.trim().isEmpty() && !string.trim().isEmpty()) {
											list.add(app + " " + string);
											list.add(app + " \"" + string + "\"");
											list.add("\"" + string + "\" " + app);
											multipleValuesAdded.add(app + " " + string);
											multipleValuesAdded
													.add(app + " \"" + string + "\"");
											// Prefixed forms go straight to mulitpleMap; the
											// pruning in initialize decides which of them remain.
											addToMultipleMap(app + " " + string, type, key);
											addToMultipleMap(app + " \"" + string + "\"",
													type, key);
											if(!useLessMemory)	{
											commList.add(app + " " + string);
											commList.add(app + " as " + string);
											commList.add(app + " to " + string);
											commList.add(app + " \"" + string + "\"");
											commList.add(app + " as \"" + string + "\"");
											commList.add(app + " to \"" + string + "\"");
											
											commList.add(string + " " + app);
											commList.add(string + " as " + app);
											commList.add(string + " to " + app);
											commList.add("\"" + string + "\" " + app);
											commList.add(string + " \"" + app + "\"");
											commList.add("\"" + string + "\" as " + app);
											commList.add("\"" + string + "\" to " + app);
											addToMultipleMap(app + " " + string, type, key);
											addToMultipleMap(app + " as " + string, type, key);
											addToMultipleMap(app + " to " + string, type, key);
											addToMultipleMap(app + " \"" + string + "\"", type, key);
											addToMultipleMap(app + " as \"" + string + "\"", type, key);
											addToMultipleMap(app + " to \"" + string + "\"", type, key);
											addToMultipleMap(string + " " + app, type, key);
											addToMultipleMap(string + " as " + app, type, key);
											addToMultipleMap(string + " to " + app, type, key);
											addToMultipleMap("\"" + string + "\" " + app, type, key);
											addToMultipleMap(string + " \"" + app + "\"", type, key);
											addToMultipleMap("\"" + string + "\" as " + app, type, key);
											addToMultipleMap("\"" + string + "\" to " + app, type, key);
											}
										}
									}
									multipleValuesAdded.addAll(commList);
								}
							} else {
								for (String string : temp) {
									// In onlyAppend mode, each bare variant is remembered as a
									// single word, but only the prefixed forms enter list.
									allSingleWords.add(string);
									for (String app : appendToFront) {
										
										if (!app.trim().isEmpty() && !string.trim().isEmpty()) {
											list.add(app + " " + string);
											list.add(app + " \"" + string + "\"");
											list.add("\"" + string + "\" " + app);
											multipleValuesAdded.add(app + " " + string);
											multipleValuesAdded
													.add(app + " \"" + string + "\"");
											addToMultipleMap(app + " " + string, type, key);
											addToMultipleMap(app + " \"" + string + "\"",
													type, key);
											if(!useLessMemory)	{
											commList.add(app + " " + string);
											commList.add(app + " as " + string);
											commList.add(app + " to " + string);
											commList.add(app + " \"" + string + "\"");
											commList.add(app + " as \"" + string + "\"");
											commList.add(app + " to \"" + string + "\"");
											
											commList.add(string + " " + app);
											commList.add(string + " as " + app);
											commList.add(string + " to " + app);
											commList.add("\"" + string + "\" " + app);
											commList.add(string + " \"" + app + "\"");
											commList.add("\"" + string + "\" as " + app);
											commList.add("\"" + string + "\" to " + app);
											
											addToMultipleMap(app + " " + string, type, key);
											addToMultipleMap(app + " as " + string, type, key);
											addToMultipleMap(app + " to " + string, type, key);
											addToMultipleMap(app + " \"" + string + "\"", type, key);
											addToMultipleMap(app + " as \"" + string + "\"", type, key);
											addToMultipleMap(app + " to \"" + string + "\"", type, key);
											addToMultipleMap(string + " " + app, type, key);
											addToMultipleMap(string + " as " + app, type, key);
											addToMultipleMap(string + " to " + app, type, key);
											addToMultipleMap("\"" + string + "\" " + app, type, key);
											addToMultipleMap(string + " \"" + app + "\"", type, key);
											addToMultipleMap("\"" + string + "\" as " + app, type, key);
											addToMultipleMap("\"" + string + "\" to " + app, type, key);
											}
										}
									}
									multipleValuesAdded.addAll(commList);
								}
							}
						}
						list.addAll(commList);
					} else {
						list.add(key.toLowerCase());
					}
					// Trimming can merge variants that differed only in edge spaces; the set keeps
					// one of them.
					list = list.stream().map(x -> x.trim()).collect(Collectors.toSet());
					for (String string : list)
						addToMultipleMap(string, type, key);
					fullList.addAll(list);
					// Names follow "type-value", e.g. "status-open". findCommonKey and
					// replaceKeyValue split at the first hyphen, which works because type is
					// normalized and holds no hyphen.
					commonKeyMap.put(type.toLowerCase() + "-" + key, list);
					key2id.put(key, value);
					id2key.put(value, key);
				}
				// Only the entity's combined list is normalized for fancy quotes; the sets in
				// commonKeyMap keep the text as generated.
				fullList=fullList.stream().map(x -> replaceFancyQuotes(x)).collect(Collectors.toSet());
				Entity entity = new Entity(type, type, fullList, key2id, id2key);
				List<Entity> entityList = entityMap.getOrDefault(base, new ArrayList<>());
				entityList.add(entity);
				entityMap.put(base, entityList);
				allSingleWords.addAll(fullList);
			}
		} catch (JSONException e) {
			LOGGER.severe("Error initializing dictionaries and maps");
			throw new ZiaScriptException();
		}

		return true;
	}
	
	/**
	 * Checks whether data that is added earlier is repeated again i.e checks for duplicate values.
	 * 
	 * @token : String that has to processed for adding in the dictionary
	 * @type : field name in the request
	 * @original : Original value of the word
	 * @uniqueList : List of unique set of values resulted until now
	 * */
	private Set<String> processToken(String token, String type, String original, Set<String> uniqueList) {
		// Keeps a single word only if it is not a stop word, stop key, operation word, field name
		// or number. A word seen for the first time enters valuesAdded. A word already seen, here
		// or in uniqueList, is marked ambiguous and, outside special fields, mapped in
		// mulitpleMap. Returns the kept word or an empty set.
		Set<String> list=new HashSet<>();
        boolean isStopWord = StringUtils.STOPWORDS.contains(token);
        boolean isStopKey = STOPKEYS.contains(token);
        boolean isOperation = operations.contains(token);
        boolean isFieldKey = fields.containsKey(token);
        boolean isFieldValue = fields.containsValue(token);
        boolean isNumber = token.matches("[0-9]+");
        
        boolean isAllowed = !isStopWord && !isStopKey && !isOperation && !isFieldKey && !isFieldValue;

        if (isAllowed && !uniqueList.contains(token) && !valuesAdded.contains(token)&& !isNumber) {
            list.add(token);
            valuesAdded.add(token);
        } else if (isAllowed && !isNumber) {
            multipleValuesAdded.add(token);
            list.add(token);
            if (!splFields.contains(type)) {
                addToMultipleMap(token, type, original);
            }
        }
        return list;
	}
	
	/**
	 * Generate the ngrams for the passed token
	 * 
	 * @split : white-space token
	 * @type : field name in the request
	 * @original : Original value of the word
	 * @uniqueList : List of unique set of values resulted until now
	 * */
	private Set<String> processNGrams(String[] split, String type, String original, Set<String> uniqueList) {
		// Collects every contiguous run of two or more words: [a, b, c] gives "a b", "a b c" and
		// "b c". uniqueList is extended in place, and the returned set copies it, so the caller
		// gets the whole accumulated list back.
		Set<String> list=new HashSet<>();
		for (int i = 0; i < split.length; i++) {
            StringBuilder wordBuilder = new StringBuilder(split[i]);
            for (int j = i + 1; j < split.length; j++) {
                wordBuilder.append(" ").append(split[j]);
                String word = wordBuilder.toString();

                boolean isStopWord = StringUtils.STOPWORDS.contains(word);
                boolean isStopKey = STOPKEYS.contains(word);
                boolean isSymbols = word.matches("^[^a-zA-Z0-9 ]+$");
                
                boolean isAllowed = !isStopWord && !isStopKey && !isSymbols;

                if (isAllowed && !uniqueList.contains(word) && !valuesAdded.contains(word)) {
                    uniqueList.add(word);
                    valuesAdded.add(word);
                } else if (isAllowed) {
                    multipleValuesAdded.add(word);
                    uniqueList.add(word);
                    if (!splFields.contains(type)) {
                        addToMultipleMap(word, type, original);
                    }
                }
            }
        }
		list.addAll(uniqueList);
		return list;
	}
	
	/**
	 * generates the combination of strings for white space splitted words
	 * 
	 * @data : white space splitted word
	 * @halfwords : true if the single words and ngrams of the value are to be computed
	 * @type : field name in the request
	 **/
	private Set<String> findDynamicPossibleStrings(String data, boolean halfwords, String type) {
		// Returns data plus its variants, all lowercase, and adds them to valuesAdded. Whether a
		// later value counts as a repeat therefore depends on the order in which fields and values
		// are processed.
		Set<String> list = new HashSet<>();
		data = data.toLowerCase();
		list.add(data);
		String original = data;

		// The value was already produced earlier, so mark it ambiguous. type is null for keys and
		// operations, and then no mapping is made.
		if (valuesAdded.contains(data)) {
			multipleValuesAdded.add(data);
			if (!splFields.contains(type) && type != null)
				addToMultipleMap(data, type, original);
		}

		Matcher matcher = StringUtils.NASTIES.matcher(data);
		String withSpace = data;
		String withoutSpace = data;
		while (matcher.find()) {
			withSpace = withSpace.replace(matcher.group(), " ").replaceAll("\\s+", " ")
					.toLowerCase();
			withoutSpace = withoutSpace.replace(matcher.group(), "").replaceAll("\\s+", " ")
					.toLowerCase();
		}
		// Nothing is left after removing nasty characters, so only the value itself is returned,
		// and it is not added to valuesAdded.
		if (withSpace.trim().isEmpty())
			return list;

		String[] spl = withSpace.split(" ");
		// Two words also yield the reversed order, spaced and joined: "due date" gives "date due"
		// and "datedue".
		if (spl.length == 2) {
			list.add(spl[1] + " " + spl[0]);
			list.add(spl[1] + spl[0]);
		}

		if (spl.length == 3) {
			// Three words yield each of the three pairs in both orders, spaced and joined, unless
			// either word is a stop word or an operation word.
			if (!StringUtils.STOPWORDS.contains(spl[1]) && !StringUtils.STOPWORDS.contains(spl[0]) && !operations.contains(spl[1])  && !operations.contains(spl[0])) {
				list.add(spl[1] + " " + spl[0]);
				list.add(spl[1] + spl[0]);
				list.add(spl[0] + " " + spl[1]);
				list.add(spl[0] + spl[1]);
			}
			if (!StringUtils.STOPWORDS.contains(spl[2]) && !StringUtils.STOPWORDS.contains(spl[0]) && !operations.contains(spl[2])  && !operations.contains(spl[0])) {
				list.add(spl[2] + " " + spl[0]);
				list.add(spl[2] + spl[0]);
				list.add(spl[0] + " " + spl[2]);
				list.add(spl[0] + spl[2]);
			}
			if (!StringUtils.STOPWORDS.contains(spl[1]) && !StringUtils.STOPWORDS.contains(spl[2]) && !operations.contains(spl[1])  && !operations.contains(spl[2])) {
				list.add(spl[2] + " " + spl[1]);
				list.add(spl[2] + spl[1]);
				list.add(spl[1] + " " + spl[2]);
				list.add(spl[1] + spl[2]);
			}
		}

		if (!withoutSpace.trim().isEmpty())
			list.add(withoutSpace);
		if (!withSpace.trim().isEmpty())
			list.add(withSpace);
		// Strips trailing characters other than letters, digits and hyphen: "done!!" becomes
		// "done".
		list.add(data.replaceAll("[^a-zA-Z0-9-]+$", ""));
		list.addAll(singularize(data));
		list.addAll(singularize(withSpace));
		list.addAll(singularize(withoutSpace));

		list.add(English.plural(data));
		list.add(English.plural(withoutSpace));
		list.add(English.plural(withSpace));
		valuesAdded.addAll(list);

		data = withSpace;
		// Word and n-gram splitting happens only for halfwords fields whose value has several
		// words.
		if (halfwords && data.trim().contains(" ")) {
			String[] split = data.trim().split(" ");

			for (int i = 0; i < split.length; i++) {
				list.addAll(processToken(split[i], type, original, list));
			}
			if(!useLessMemory)	{
			for (int i = 0; i < split.length; i++) {
				list.addAll(processNGrams(split, type, original, list));
			}
			}

		}
		return list;
	}

	/**
	 * This is suffix stripping, not a dictionary lookup, and the rules stack. "categories" gives
	 * "categorie", "categori" and "categor"; "bus" gives "bu".
	 */
	private static List<String> singularize(String value) {
		List<String> singularValues = new ArrayList<>();

		if (value.endsWith("s"))
			singularValues.add(value.replaceAll("s$", ""));
		if (value.endsWith("es"))
			singularValues.add(value.replaceAll("es$", ""));
		if (value.endsWith("ies"))
			singularValues.add(value.replaceAll("ies$", ""));

		return singularValues;
	}

	public List<Entity> getEntityMap(BASE base) {
		return entityMap.getOrDefault(base, new ArrayList<>());
	}

	public Map<BASE, List<Entity>> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(Map<BASE, List<Entity>> entityMap) {
		this.entityMap = entityMap;
	}

	public static List<String> getStopkeys() {
		return STOPKEYS;
	}

	/**
	 * Matches the entity type as given or normalized. With no match it returns an empty map, so a
	 * caller's get yields null.
	 */
	private Map<String, String> getKey2ID(BASE base, String type) {
		List<Entity> entities = getEntityMap(base);
		for (Entity entity : entities) {
			if (entity.getType().equals(type)
					|| entity.getType().equals(type.toLowerCase().replaceAll("[^a-zA-Z0-9]", ""))) {
				return entity.getKey2id();
			}
		}
		return new HashMap<>();
	}
	
	/**
	 * Returns the key of this key-value pair from common:dictionary map.
	 * */
	private String findCommonKey(String key, String value, boolean hyphenExists) {
		String xkey;
		Set<String> values;
		Iterator<String> it = commonKeyMap.keySet().iterator();
		try {
			/* first phase of checking */
			while (it.hasNext()) {
				xkey = it.next();
				if (xkey.equalsIgnoreCase(key + "-" + value)) {
					values = commonKeyMap.get(xkey);
					if (values.contains(key + " " + value)) {
						if (hyphenExists && xkey.contains("-"))
							return xkey;
						else if (!hyphenExists)
							return xkey;
					}
				}
			}

			/* Second phase of checking */
			
			it = commonKeyMap.keySet().iterator();
			while (it.hasNext()) {
				xkey = it.next();
				if (xkey.startsWith(key)) {
					values = commonKeyMap.get(xkey);
					if (values.contains(value)) {
						if (hyphenExists && xkey.contains("-"))
							return xkey;
						else if (!hyphenExists)
							return xkey;
					}
				}
			}

			/* Third phase of checking */
			it = commonKeyMap.keySet().iterator();
			while (it.hasNext()) {
				xkey = it.next();
				// Excludes only the name that equals key itself.
				if (!xkey.equals(key)) {
					values = commonKeyMap.get(xkey);
					if (values.contains(value)) {
						if (hyphenExists && xkey.contains("-"))
							return xkey;
						else if (!hyphenExists)
							return xkey;
					}
				}
			}
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Null when the field or the value is unknown.
	 */
	public String replaceValueForKnownFieldAndValue(String key, String value) {

		return getKey2ID(BASE.REQUEST, key).get(value);

	}
	
	/**
	 * Replaces the string matched value to its key from dictionary base based on the auxiliary information
	 * 
	 * @key : Field name to which the value belongs to
	 * @value : String matched value from the dictionary
	 * @list : fields that are matched from the dictionary
	 * */
	public String replaceKeyValue(String key, String value, List<String> list) {
		// To fetch the field-value pair
		String nvalue = findCommonKey(key, value, true);

		// Checking whether only the field name was passed in the question
		if (nvalue.equalsIgnoreCase(value)) {
			// No hyphenated entry matched, so retry over all names. This may return a keys/ops
			// name, or the value unchanged.
			return findCommonKey(key, value, false);
		} else {
			// Splits at the first hyphen, so "status-in progress" gives type "status" and value
			// "in progress".
			String type = nvalue.split("-")[0];
			nvalue = nvalue.substring(nvalue.indexOf("-") + 1);
			
			// Check if the matched value is a part of spl key value
			if (splFields.contains(type)
					|| splFields.stream().map(x -> x.replaceAll("[^a-zA-Z0-9]+", "")).collect(Collectors.toList())
							.contains(type)) {
				String textWithoutType="";
				String[] split = nvalue.split(" ");
				String[] split2 = value.split(" ");
				// Keeps the last word shared by the matched value and the user text.
				for (int i = 0; i < split.length; i++)
					for (int j = 0; j < split2.length; j++)
						if (split[i].equals(split2[j]))
							textWithoutType = split[i];
				// When the shared word is ambiguous, prefer the first field from
				// findAllKeysForValue, in commonKeyMap order, that is among the matched fields.
				if (multipleValuesAdded.contains(textWithoutType.trim())) {
					List<String> keys = findAllKeysForValue(value);
					for (String string : keys) {
						String first = string.split("-")[0];
						if (list.contains(first))
							return getKey2ID(BASE.REQUEST, first).get(nvalue);
					}
					return getKey2ID(BASE.REQUEST, key).getOrDefault(nvalue, nvalue);
				}
			}
			
			// Check if the matched value is a multiple key value
			if (multipleValuesAdded.contains(nvalue) && !value.contains(key)) {
				List<String> keys = findAllKeysForValue(nvalue);
				for (String string : keys) {
					String first = string.split("-")[0];
					if (list.contains(first))
						return getKey2ID(BASE.REQUEST, first).get(nvalue);
				}
				return getKey2ID(BASE.REQUEST, key).getOrDefault(nvalue, nvalue);
			}
			// Falls back to the value text itself when the field has no id for it.
			return getKey2ID(BASE.REQUEST, key).getOrDefault(nvalue, nvalue);
		}
	}

	public boolean isFixedValueField(String field) {
		return fixedValueFields.contains(field);
	}

	/**
	 * Returns all the fields that a specific value belongs to
	 * 
	 * @value : Word to be processed
	 * */
	public List<String> findAllKeysForValue(String value) {
		List<String> keys = new ArrayList<>();
		Set<String> values;
		String xkey;
		Iterator<String> it = commonKeyMap.keySet().iterator();
		while (it.hasNext()) {
			xkey = it.next();
			values = commonKeyMap.get(xkey);
			if (values.contains(value)) {
				keys.add(xkey);
			}
		}
		return keys;
	}

	/**
	 * Returns the live set; an unknown key gives a fresh empty set.
	 */
	public Set<String> findAllValuesForKey(String key) {
		return commonKeyMap.getOrDefault(key, new HashSet<>());
	}

	public String replaceOpsOrKeysValue(String key, String value) {

		String nvalue = findCommonKey(key, value, false);
		// "opscount" gives "count", and "keysowner" gives "owner".
		if (nvalue.startsWith("ops"))
			return nvalue.substring(3);
		if (nvalue.startsWith("keys"))
			return nvalue.substring(4);
		return nvalue;

	}

	public Map<String, Pattern> getRegexMap() {
		return regexMap;
	}

	public void setRegexMap(Map<String, Pattern> regexMap) {
		this.regexMap = regexMap;
	}

	public StringBuilder getCustomCode() {
		return customCode;
	}

	public void setCustomCode(StringBuilder customCode) {
		this.customCode = customCode;
	}

	public Dictionary getCustomDictionary() {
		return customDictionary;
	}

	public void setCustomDictionary(Dictionary customDictionary) {
		this.customDictionary = customDictionary;
	}

	public Map<String, String> getFields() {
		return fields;
	}

	public void setFields(Map<String, String> fields) {
		this.fields = fields;
	}

	/**
	 * Strips symbols but keeps case. Stored names are lowercase, so mixed-case input does not
	 * match. Operation names return null.
	 */
	public String getModule(String string) {
		string = string.replaceAll("[^a-zA-Z0-9]", "");

		if (fields.keySet().contains(string) || fields.keySet().contains("keys" + string)) {
			return "request";
		} else {
			return null;
		}
	}

	public List<String> getSplFields() {
		return splFields;
	}

	public void setSplFields(List<String> splFields) {
		this.splFields = splFields;
	}

	public Map<String, List<String>> getSubEntityMap() {
		return subEntityMap;
	}

	public void setSubEntityMap(Map<String, List<String>> subEntityMap) {
		this.subEntityMap = subEntityMap;
	}

	public Map<String, Set<String>> getSplKeyPossibleStrings() {
		return splKeyPossibleStrings;
	}

	public void setSplKeyPossibleStrings(Map<String, Set<String>> splKeyPossibleStrings) {
		this.splKeyPossibleStrings = splKeyPossibleStrings;
	}

	public List<String> getSplDictionaryString() {
		return splDictionaryString;
	}

	public void setSplDictionaryString(List<String> splDictionaryString) {
		this.splDictionaryString = splDictionaryString;
	}

	public List<String> getOperations() {
		return operations;
	}

	public void setOperations(List<String> operations) {
		this.operations = operations;
	}

	public List<String> getAllowHalfWords() {
		return allowHalfWords;
	}

	public void setAllowHalfWords(List<String> allowHalfWords) {
		this.allowHalfWords = allowHalfWords;
	}

	public Set<String> getMultipleValuesAdded() {
		return multipleValuesAdded;
	}

	public void setMultipleValuesAdded(Set<String> multipleValuesAdded) {
		this.multipleValuesAdded = multipleValuesAdded;
	}

	public Map<String, Set<Pair>> getMulitpleMap() {
		return mulitpleMap;
	}

	public void setMulitpleMap(Map<String, Set<Pair>> mulitpleMap) {
		this.mulitpleMap = mulitpleMap;
	}

	public Set<String> getValuesAdded() {
		return valuesAdded;
	}

	public void setValuesAdded(Set<String> valuesAdded) {
		this.valuesAdded = valuesAdded;
	}

	public Set<String> getAllSingleWords() {
		return allSingleWords;
	}

	public void setAllSingleWords(Set<String> allSingleWords) {
		this.allSingleWords = allSingleWords;
	}

	public Set<String> getFixedValueFields() {
		return fixedValueFields;
	}

	public void setFixedValueFields(Set<String> fixedValueFields) {
		this.fixedValueFields = fixedValueFields;
	}

	public Set<String> getDateFields() {
		return dateFields;
	}

	public void setDateFields(Set<String> dateFields) {
		this.dateFields = dateFields;
	}

	public boolean isDateField(String string) {
		return dateFields.contains(string);
	}

	public boolean isUseLessMemory() {
		return useLessMemory;
	}

	public void setUseLessMemory(boolean useLessMemory) {
		this.useLessMemory = useLessMemory;
	}

	
	public Set<String> getFullMatchFields() {
		return fullMatchFields;
	}

	public void setFullMatchFields(Set<String> fullMatchFields) {
		this.fullMatchFields = fullMatchFields;
	}

	
	
}
