/*
 * Pairs a spelling with a list of postings, each an index and a loc. The list constructor stores
 * the caller's list itself, so Index4phonetic.put may later append other postings to it; the other
 * two constructors start a fresh one-element list.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.index;

import java.util.ArrayList;

/**
 * 拼音索引
 */
public class InvertedPhonetic {
	String spell;

	public String getSpell() {
		return this.spell;
	}

	ArrayList<InvertedIndex> index;

	public ArrayList<InvertedIndex> getIndex() {
		return this.index;
	}

	public InvertedPhonetic(String spell, InvertedIndex index) {
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(index);
	}

	public InvertedPhonetic(String spell, ArrayList<InvertedIndex> index) {
		this.spell = spell;
		this.index = index;
	}

	public InvertedPhonetic(String spell, int index, int loc) {
		InvertedIndex _index = new InvertedIndex(index, loc);
		this.spell = spell;
		this.index = new ArrayList<InvertedIndex>();
		this.index.add(_index);
	}
}
