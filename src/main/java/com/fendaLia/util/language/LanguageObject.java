package com.fendaLia.util.language;

/**
 * Custom object to include language long and short version.
 */
public class LanguageObject {
	private String language_long = null;
	private String language_short = null;
	
	public LanguageObject(String long_name, String short_name) {
		this.language_long = long_name;
		this.language_short = short_name;
	}
	
	/**
	 * A null field logs a stack trace and yields "" rather than throwing.
	 */
	public String getLongName () {
		if (this.language_long != null)
			return this.language_long;
		else {
			Exception up = new Exception("Language object has null");
			up.printStackTrace();
			return "";
		}
		
	}
	public String getShortName () {
		if (this.language_short != null)
			return this.language_short;
		else {
			Exception up = new Exception("Language object has null");
			up.printStackTrace();
			return "";
		}
	}
	
	// Shows the long version of the language name
	@Override
	public String toString() {
		// Returns the raw field, so this is null if the object was built with a null long name.
		return this.language_long;
	}

}
