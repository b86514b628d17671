/*
 * Caches one wrapper per preferences name, each holding those preferences and a single editor.
 * Puts from any caller collect on that shared editor until someone commits. Reads go straight to
 * the preferences, so they do not see puts that are not yet committed.
 */
package com.fendaLia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects stored as Gson JSON in the shared preferences of a given name. Changes made with
 * putObject are written by commit(); there is one instance per name, so they wait there until then.
 */
public class ComplexPreferences {

	private static final Map<String, ComplexPreferences> sInstances = new HashMap<String, ComplexPreferences>();
	private static final Gson sGson = new Gson();

	private final SharedPreferences mPreferences;
	private final SharedPreferences.Editor mEditor;

	private ComplexPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
		mEditor = preferences.edit();
	}

	public static synchronized ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		SharedPreferences preferences = context.getSharedPreferences(name, mode);
		ComplexPreferences instance = sInstances.get(name);
		// A new wrapper is made when the context returns a different SharedPreferences object for
		// the name; the old wrapper's uncommitted edits are then dropped.
		if (instance == null || instance.mPreferences != preferences) {
			instance = new ComplexPreferences(preferences);
			sInstances.put(name, instance);
		}
		return instance;
	}

	/**
	 * A null object removes the key.
	 */
	public void putObject(String key, Object object) {
		if (object == null) {
			mEditor.remove(key);
		} else {
			// Gson serializes the object's fields; getObject must be given a type with matching
			// fields to read them back.
			mEditor.putString(key, sGson.toJson(object));
		}
	}

	public void commit() {
		mEditor.commit();
	}

	/**
	 * The stored object, or null when the key is absent.
	 */
	public <T> T getObject(String key, Class<T> type) {
		String json = mPreferences.getString(key, null);
		// Gson builds a new object on every call, so changing the returned object leaves the
		// stored JSON as it was.
		return json == null ? null : sGson.fromJson(json, type);
	}
}
