package MITI.bridges.DbtFile.Import;

import java.util.HashMap;
import java.util.Map;

/**
 * Parse the connection string in ADO.net style to get attributes/properties/values
 *
 */
public class ConnectionStringParser {

	private Map<String, String> map;

	/**
	 * Keys and values are not trimmed, so "a = b" stores key "a " with value " b"; a repeated key
	 * keeps the last value.
	 */
	public ConnectionStringParser(String connectionStr) {

		map = new HashMap<String, String>();   // keys are converted to lowercase so that searches are not case sensitive

		// parse the connection string one attribute at a time
		// specify actions according to state and char extracted from DB connection string
		String str = connectionStr;
		// Each pass consumes one attribute from the front of str, so the loop ends once the
		// remainder is empty or a terminal case breaks out.
		while (!str.isEmpty()) {

			int nextEqual = str.indexOf('=');
			int nextSemicolon = str.indexOf(';');

			// initialize state machine with default values
			String key = "";
			String value = "";


			/**
			 *  CASE 1  -   a equal is found before a semicolon
			 */
			if (nextEqual != -1 && nextSemicolon != -1 && nextEqual < nextSemicolon) {   // a equal is found before a semicolon

				// parse key until equal
				key = str.substring(0,nextEqual);
				str = str.substring(nextEqual + 1);

				if (!str.isEmpty()) {

					// parse all other chars until semicolon (excluded) but handle the special case
					// where semicolon is within the value between quotes (should be ignored)

					value = "";

					// collect value as expected
					if (str.charAt(0) != '\"') {

						// just search the next semicolon
						int nextSemicolon0 = str.indexOf(';', 0);

						if (nextSemicolon0 != -1) {

							value = str.substring(0, nextSemicolon0);
							str = str.substring(nextSemicolon0 + 1);
						} else {   // we reach the end
							value = str;
							str = "";
						}

					} else {   // str starts with quote, find the next one

						// search the closing quote, then the next semicolon after it
						int nextQuote = str.indexOf('\"', 1);
						// The value then runs from the opening quote to the first semicolon after
						// the closing quote, so a quoted value may hold semicolons.
						if (nextQuote != -1) nextQuote = str.indexOf(';',nextQuote);
						if (nextQuote != -1) {

							// The stored value keeps its quotes; get strips them only when both
							// ends are quotes.
							value = str.substring(0, nextQuote);
							str = str.substring(nextQuote + 1);
						} else {   // we reach the end
							value = str;
							str = "";
						}
					}

					insert(key, value);
				} else {   // we reach the end
					insert(key, str);   // given empty value when equal found at the very end !
					break;
				}

			} else {

				/**
				 *  CASE 2  -   equal exists found but semicolon doesn't exist
				 */
				if (nextEqual != -1 && nextSemicolon == -1) {   // a equal is found and no semicolon

					// parse key until equal
					key = str.substring(0,nextEqual);
					str = str.substring(nextEqual + 1);   // not put to empty string assuming that this is the last attribute

					value = (!str.isEmpty()) ? str : "";   // given empty value when equal found at the very end
					insert(key, value);
					break;   // and break loop
				} else {

					/**
					 *  CASE 3  -   a semicolon is found before any equal
					 */
					if (nextSemicolon != -1) {

						// parse the string plus put the key is also the value
						key = str.substring(0,nextSemicolon);
						// An attribute without '=' is stored with the same text as key and value,
						// e.g. "Trusted;" gives Trusted -> Trusted.
						value = key;   // just setting the same key
						str = str.substring(nextSemicolon + 1);

						insert(key, value);

					} else {

						/**
						 *  CASE 4  -   equal doesn't exists and semicolon doesn't exist
						 */

						// the whole remaining string is used as both key and value
						value = key = str;
						insert(key, value);
						break;   // and break loop
					}
				}
			}
		} // END-state while
	}

	private void insert(String key, String value) {
		// Lowercasing here and in get makes lookups case insensitive while values keep their case.
		this.map.put(key.toLowerCase(), value);
	}

	public String get(String key) {

		String value = this.map.get(key.toLowerCase());   // note: conversion to lowercase !

		// reformat value by handling quotes present if any
		if (value != null && value.length() >= 2) {
			char begin = value.charAt(0);
			char end = value.charAt(value.length()-1);
			// Only a value both starting and ending with a quote is unwrapped, e.g. "\"a;b\""
			// returns a;b.
			if (begin == '\"' && end == '\"') {   // a quote is found we'll parse between after the leading quote
				value = value.substring(1, value.length()-1);   // just parse the char between the 2 quotes
			}
		}
		return value;
	}

	/**
	 * To compare if a connection string matches a connection type provider
	 *
	 */
   public static boolean isProvider(final String connectionStrValue, final String providerValue) {

       if (connectionStrValue != null) {
           // Plain substring test ignoring case; providerValue must not be null.
           return connectionStrValue.toLowerCase().contains(providerValue.toLowerCase());
   }
       return false;
   }

}
