/*
 * Holds a list of search key strings; the list is null until something assigns it.
 */
package com.velrenex.android.hui.technology.mode;

import java.util.ArrayList;

public class SearchListKeyEntity {

	public ArrayList<String> mKeys;
}
