/*
 * Indexes list items into sections by the upper-cased first character of each converted string.
 * The constructor records each key's first item index and sorts keys into the section array, which
 * both lookup methods use.
 */
package com.obravia.android.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class StringListSectionIndexer<T> {

    /**
     * Maps an upper-cased first character to the index of the first item starting with it.
     */
    private HashMap<String, Integer> mIndices = new LinkedHashMap<String, Integer>();
    private String [] mSections;
    
    public static interface ObjectConvertor<T> { public String getString(T obj); }
    
    public StringListSectionIndexer(List<T> objs, ObjectConvertor<T> cvt)
    {
    	int len = objs.size();
    	for (int i=0; i<len; i++) {
    		// Each converted string must be non-empty, or substring throws.
    		String name = cvt.getString(objs.get(i)).substring(0, 1).toUpperCase(Locale.getDefault());
    		if (!mIndices.containsKey(name))
    			mIndices.put(name, i);
    	}
    	
    	List<String> keyList = new Vector<String>(mIndices.keySet()); 
    	Collections.sort(keyList);
    	
    	mSections = new String[keyList.size()];
    	keyList.toArray(mSections);
    }
    
    public Object[] getSections()
    {
    	return mSections;
    }
    
    public int getSectionForPosition(int pos)
    {
    	int section = 0;
    	// Advances while the next section starts at or before pos; with sections starting at 0 and
    	// 3, pos 2 gives 0 and pos 3 gives 1.
    	while (section + 1 < mSections.length && getPositionForSection(section + 1) <= pos)
    		section++;
    	return section;
    }
    
    public int getPositionForSection(int sectionIndex)
    {
    	return mIndices.get(mSections[sectionIndex]);
    }
    
    
}
