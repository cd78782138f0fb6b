/*
 * Holds one entity's type, name, Dictionary of terms and two string maps as plain mutable fields
 * that the generators read through getters. One constructor takes a ready Dictionary and the other
 * builds a new one from a set of strings. toString prints every field except the type.
 */
package com.norvatia.nlp.bots.application.sdp.codegeneration;

import com.norvatia.nlp.bots.application.utils.Dictionary;

import java.util.Map;
import java.util.Set;

public class Entity {

	private String type;

	private String name;

	private Dictionary dictionary;

	private Map<String, String> key2id;

	private Map<String, String> id2key;

	/**
	 * The Dictionary and both maps are kept by reference, so the caller's later changes to them
	 * show through the getters.
	 */
	public Entity(String type, String name, Dictionary dictionary, Map<String, String> key2id, Map<String, String> id2key) {
		super();
		setType(type);
		this.name = name;
		this.dictionary = dictionary;
		this.key2id = key2id;
		this.id2key = id2key;
	}

	/**
	 * The set is handed to put on a fresh Dictionary rather than stored in a field.
	 */
	public Entity(String type, String name, Set<String> list, Map<String, String> key2id, Map<String, String> id2key) {
		super();
		setType(type);
		this.name = name;
		this.dictionary = new Dictionary();
		dictionary.put(list);
		this.key2id = key2id;
		this.id2key = id2key;
	}

	public String getType() {

		return type;
	}

	public void setType(String type) {

		this.type = type;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	public Dictionary getDictionary() {

		return dictionary;
	}

	public void setDictionary(Dictionary dictionary) {

		this.dictionary = dictionary;
	}

	public Map<String, String> getKey2id() {

		return key2id;
	}

	public void setKey2id(Map<String, String> key2id) {

		this.key2id = key2id;
	}

	public Map<String, String> getId2key() {

		return id2key;
	}

	public void setId2key(Map<String, String> id2key) {

		this.id2key = id2key;
	}

	@Override
	public String toString() {

		return "Entity [name=" + name + ", dictionary=" + dictionary + ", key2id=" + key2id + ", id2key=" + id2key + "]";
	}

}
