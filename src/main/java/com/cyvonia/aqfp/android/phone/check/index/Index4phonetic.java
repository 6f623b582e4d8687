/*
 * Keeps a table of InvertedPhonetic rows sorted by spell and answers prefix queries with binary
 * search. put finds the first row that does not sort below the new spell and either inserts there
 * or adds the positions to the row with the same spell. find gathers the positions of every row
 * whose spell falls in the query's prefix range. findByMultiPhonetic runs find for each syllable
 * and keeps start positions whose later syllables follow at consecutive locs of the same index.
 */
package com.cyvonia.aqfp.android.phone.check.index;

import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于拼音索引
 */
public class Index4phonetic {
	
	private ArrayList<InvertedPhonetic> table;
	private static final String HighChar = "z";
	

	public Index4phonetic() {
		table = new ArrayList<InvertedPhonetic>();
	}

	/**
	 * 多个词条的拼音索引
	 * @param list
	 * @return
	 * @throws NullStringException
	 */
	public ArrayList<InvertedIndex> findByMultiPhonetic (String[] list) throws NullStringException {
		//jp5 lp4 {单个拼音对应的索引结合}
		ArrayList<InvertedIndex> result = null;
		
		// The array needs at least one element. Each per-syllable lookup keeps up to two locs per
		// index. A missing syllable or an emptied list yields null; otherwise one entry per index
		// is returned.
		int size = list.length;
		int i = 1;
		ArrayList<InvertedIndex> one = find(list[0], false);
		
		while (i < size) {
			if (one == null) {
				return null;
			}
			if (one.size() == 0) {
				break;
			}
			ArrayList<InvertedIndex> temp = find(list[i], false); 
			
			if (temp == null) {
				return null;
			}
			merge(one, temp, i);
			i++;
		}
		
		result = Index4Str.uniqInvertedIndex(one, true);
		
		return result;
	}
	
	/*
	 * 如果是词条的拼音索引
	 * 设集合 列表one 的汉字索引和集合temp的汉字索引进行匹配，若不匹配，则将列表one删除该元素
	 */
	private void merge(ArrayList<InvertedIndex> one, ArrayList<InvertedIndex> temp, int i) {
		// Example with i = 1: an entry at index 7, loc 4 stays only if temp has index 7 at loc 5.
		// If grouping throws, the map is empty and every entry of one is dropped.
		HashMap<Integer, ArrayList<InvertedIndex>> map;
		
		int indexOne = 0;
		int indexTemp = 0;
		boolean isRomve = true;
		try {
			// If temp has several entries with the same index, all of them are kept, so every loc
			// per index is compared.
			map = new HashMap<Integer, ArrayList<InvertedIndex>>();
			InvertedIndex tempInvertedIndex;
			while (indexTemp < temp.size()) {
				tempInvertedIndex = temp.get(indexTemp);
				ArrayList<InvertedIndex> locs = map.get(tempInvertedIndex.index);
				if (locs == null) {
					locs = new ArrayList<InvertedIndex>();
					map.put(tempInvertedIndex.index, locs);
				}
				locs.add(tempInvertedIndex);
				indexTemp++;
			}
		} catch (Throwable e) {
			map =  new HashMap<Integer, ArrayList<InvertedIndex>>();
		}
		
		while (indexOne < one.size()) {
			isRomve = true;
			InvertedIndex tempInvertedIndex1 = one.get(indexOne);
			if (map.containsKey(tempInvertedIndex1.index)) {
				for (InvertedIndex tmpInvertedIndex2 : map.get(tempInvertedIndex1.index)) {
					if (tempInvertedIndex1.loc == tmpInvertedIndex2.loc - i) {
						isRomve = false;
					}
				}
			}
			
			
			if (isRomve) {
				one.remove(indexOne);
				indexOne --; // 因为删除之后, 会整体向前推移
			}
			
			indexOne++;
		}
	}

	/**
	 * 单个拼音索引
	 * @param str
	 * @param isSingle
	 * @return
	 * @throws NullStringException
	 */
	public ArrayList<InvertedIndex> find(String str, boolean isSingle) throws NullStringException {
		if (str == null || str.length() == 0) {
			throw new NullStringException();
		}
		
		ArrayList<InvertedIndex> result = null;
		
		int[] similar = similar (str);
		if (similar == null) {
			result = null;
		} else {
			// similarLoc returns -1 or table.size() when the key lies past either end, so the
			// range is clamped to valid rows before each row's positions are gathered.
			if (similar[1] == table.size()) {
				similar[1] = table.size() - 1;
			}
			if (similar[0] == -1) {
				similar[0] = 0;
			}
			result = new ArrayList<InvertedIndex>();
			
			int tmp = similar[0];
			try {
				
				while (tmp <= similar[1] && tmp > -1) {
					result.addAll(table.get(tmp).getIndex());
					tmp ++;
				} 
			} catch (Throwable e) {
				result = new ArrayList<InvertedIndex>();
			}
			
			
			// An empty gathered list becomes null here, so callers get null when nothing matched.
			result = Index4Str.uniqInvertedIndex(result, isSingle);
		}
		
		return result;
	}

	
	/**
	 * Any failure while locating or inserting is swallowed, and the entry is not added.
	 */
	public void put(InvertedPhonetic inv) {
		PhoneticInsertSign insertLocation;
		try {
			insertLocation = getInsertLocation(inv);
		} catch (Exception e1) {
			return;
		}
		try {
			if (insertLocation.isInsert) {
				table.add(insertLocation.loc, inv);
			} else {
				table.get(insertLocation.loc).index.addAll(inv.index);
			}
		} catch (Throwable e) {
		}
		
		
	}
	
	
	private int same (InvertedPhonetic inv) {
		int l, m, h;
		
		l = 0;
		h = table.size() - 1;
		int mark_h = -1;
		int compare;
		
		String spell = inv.spell;
		String tmp;
		
		while (l <= h) {
			m = (l + h) / 2;
			tmp = table.get(m).spell;
			
			compare = spell.compareTo(tmp);
			
			if (compare < 0) {
				h = m - 1;
			} else  if(compare > 0){
				l = m + 1;
			} else {
				return m;
			}
			
		}

		
		return mark_h;
	}
	
	
	/**
	 * @param inv  被查找的 索引
	 * @return 遍历得到的 比较值情况
	 * @throws Exception 
	 */
	private PhoneticInsertSign getInsertLocation (InvertedPhonetic inv) throws Exception {

		String spell = inv.spell;
		int mark_h;

		PhoneticInsertSign back;

		// A value of -1 means the spell sorts before every row or the table is empty, so the entry
		// goes to row 0. A row at mark_h with the same spell is merged into; any other mark_h is
		// the insertion slot that keeps the order.
		mark_h = similarLoc(spell, true);
		
		if (mark_h == -1) {
			back = new PhoneticInsertSign(0, true);
			return back;
		} else if (mark_h == table.size() || table.get(mark_h).spell.compareTo(spell) != 0) {
			// 单个 拼音的 索引到最后
			back = new PhoneticInsertSign(mark_h, true);
		} else {
			if (table.get(mark_h).spell.compareTo(spell) == 0) {
				back = new PhoneticInsertSign(mark_h, false);
			} else {
				throw new Exception("binary search error");
			}
		}
		
		return back;

	}
	/**
	 *  二分法查找与拼音前缀匹配的索引范围
	 * @param spell
	 * @return
	 */
	private int[] similar (String spell) {

		// For rows li, lin, liu, ma and the query li, start is 0 and stop is 2, the last row below
		// liz. A start above stop means no row matches.
		int start = similarLoc (spell, true);
		int stop = similarLoc(spell, false);
		if (start > stop ) {
			return null;
		}
		int[] back = new int[2];
		back[0] = start;
		back[1] = stop;
		
		return back;
		
	}

	/**
	 * @param spell
	 * @param islow   true 查找下界, false 查找上界
	 * @return
	 */
	private int similarLoc (String spell,boolean islow) {
		int l, m, h;
		l = 0;
		h = table.size() - 1;
		int mark_h = -1;
		int compare;
		String tmp;
		
		// The upper bound searches for spell + "z" and returns mark_l, the last row that sorts
		// below it.
		if (!islow) {
			spell += HighChar;
		}
		
		if (table.size() == 0) {
			mark_h = -1;
			return mark_h;
		}
		tmp = table.get(0).spell;
		compare = spell.compareTo(tmp);
		if (compare < 0) {
			mark_h = -1;
			return mark_h;
		}
		tmp = table.get(h).spell;
		compare = spell.compareTo(tmp);
		if (compare > 0) {
			mark_h = h + 1;
			return mark_h;
		}

		mark_h = h + 1;
		int mark_l = -1;
		// Rows up to mark_l sort below the key and rows from mark_h on sort at or above it; the
		// loop runs until the two are adjacent.
		while (mark_h - mark_l > 1) {
			m = (l + h) / 2;
			
			tmp = table.get(m).spell;
			compare = spell.compareTo(tmp);
			
			if (compare <= 0) {
				mark_h = m;
				h = m - 1;
			} else {
				mark_l = m;
				l = m + 1;
			}
		}

		if (!islow) {
			mark_h = mark_l;
		}
		
		return mark_h;
	}

	public void clear() {
		if (table == null) {
			return;
		}
		
		for (InvertedPhonetic index : table) {
		}
		
		table.clear();
		
	}
}
