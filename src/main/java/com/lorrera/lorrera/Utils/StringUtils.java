/*
 * Fills placeholder tokens in label strings: each method replaces every occurrence of its token
 * with the given text and returns the result.
 */
package com.lorrera.lorrera.Utils;

public class StringUtils {
	
	private static final String VALUE_KEY 			= "#value#";
	private static final String NAME_KEY  			= "#name#";
	private static final String PERMISSION_KEY		= "#permission#";
	
	/**
	 * A null name returns the label unchanged, token included; the other two methods have no such
	 * guard.
	 */
	public static String setLabelWithName(String name, String label) {
		
		if(name != null){
			label = label.replace(NAME_KEY, name);
		}
		
		return label;
	}
	
	public static String setLabelWithValue(String value, String label) {
		
		return label.replace(VALUE_KEY, value);
	}
	
	public static String setLabelWithPermission(String permission, String label) {
		
		return label.replace(PERMISSION_KEY, permission);
	}
}
