/*
 * Pairs one spell string with the list of InvertedIndex positions that have it; Index4phonetic
 * keeps these sorted by spell and merges the lists of equal spells.
 */
package com.cyvonia.aqfp.android.phone.check.index;

import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import java.util.ArrayList;

/**
 * 拼音与其对应的多个索引
 */
public class InvertedPhonetic {

	public String getSpell() {
		return spell;
	}

	public ArrayList<InvertedIndex> getIndex() {
		return index;
	}

	String spell;
	
	ArrayList<InvertedIndex> index;
	
	public InvertedPhonetic(String spell, InvertedIndex inv) {
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		index.add(inv);
	}
	/**
	 * Stores the given list itself, not a copy, so later merges in Index4phonetic add to that
	 * list.
	 */
	public InvertedPhonetic(String spell, ArrayList<InvertedIndex> index) {
		super();
		this.spell = spell;
		this.index = index;
	}

	public InvertedPhonetic(String spell, int loc, int index) {
		InvertedIndex inv = new InvertedIndex(loc, index);
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(inv);
	}
	
}
