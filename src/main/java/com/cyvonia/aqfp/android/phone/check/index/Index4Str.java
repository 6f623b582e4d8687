/*
 * Finds where a run of characters occurs by keeping, for each single character, the InvertedIndex
 * positions registered through put. A one-character query returns that character's positions. A
 * longer query starts from the first character's positions and, for each later character, keeps
 * only positions whose same index holds that character exactly that many places further on, so
 * what remains are start positions of the whole run. The result is cut to one entry per index
 * before it is returned.
 */
package com.cyvonia.aqfp.android.phone.check.index;

import com.cyvonia.aqfp.android.phone.helperpoor.index.InvertedIndex;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 全拼方式
 */
public class Index4Str implements IIndex {
	
	private int findType = Const.FIND_ANY_CHAR;
	
	/**
	 * 用于索引输入到软件中的字符
	 */
	private HashMap<String, ArrayList<InvertedIndex>> map;

	public Index4Str() {
		map = new HashMap<String, ArrayList<InvertedIndex>>();
	}
	
	/**
	 * @param c 输入的一个汉字
	 * @return
	 */
	private ArrayList<InvertedIndex> findByChar(char c) {
		String s = String.valueOf(c);
		if (map.containsKey(s)) {
			// Returns a shallow copy because merge removes items from the list it is given;
			// handing out the stored list would delete entries from the dictionary.
			return (ArrayList<InvertedIndex>) map.get(s).clone();
		}
		return null;
	}

	/**
	 * 唯一化索引列表
	 * @param list
	 * @return
	 */
	public static ArrayList<InvertedIndex> uniqInvertedIndex(ArrayList<InvertedIndex> list, boolean isSingle) {
		// Returns null for a null or empty list. The first entry seen for each index is always
		// kept; with isSingle false the second one seen is kept too, so at most two entries per
		// index survive.
		ArrayList<InvertedIndex> back = null;
		
		Set<Integer> set = new HashSet<Integer>();
		
		HashMap<Integer, Integer> mapIndexLoc = new HashMap<Integer, Integer>();
		
		if (list != null && list.size() != 0) {
			back = new ArrayList<InvertedIndex>();

			Iterator<InvertedIndex> iter = list.iterator();
			while (iter.hasNext()) {
				InvertedIndex element = iter.next();
				if (set.add(element.getIndex())) {
					back.add(element);
				} else {
					
					if (!isSingle) {
						if (!mapIndexLoc.containsKey(element.getIndex())) {
							back.add(element);
							mapIndexLoc.put(element.getIndex(), element.getLoc());
						}
					}
				}
			}
			
		}
		return back;
	}

	private ArrayList<InvertedIndex> findByMultiChar(String str) {

		int size = str.length();
		int i = 1;

		ArrayList<InvertedIndex> list = findByChar(str.charAt(0));
		
		while (i < size) {
			// A character missing from the dictionary means no match, so null is returned; a list
			// that has already been emptied stops the loop and comes back empty.
			if (list == null) {
				list = null;
				break;
			}
			if (list.size() == 0) {
				break;
			}

			ArrayList<InvertedIndex> temp = findByChar(str.charAt(i));
			
			if (temp == null) {
				list = null;
				break;
			}
			merge(list, temp, i);
			i++;
		}
		
		return list;

	}

	/**
	 * 将集合 列表one 的汉字索引和集合temp的汉字索引进行匹配，若不匹配，则将列表one删除该元素
	 */
	private void merge(ArrayList<InvertedIndex> one, ArrayList<InvertedIndex> temp, int i) {
		int indexOne = 0;
		int indexTemp;
		
		boolean isRomve = true;
		while (indexOne < one.size()) {
			InvertedIndex tempInvertedIndex1 = one.get(indexOne);
			isRomve = true;
			indexTemp = 0;
			while (indexTemp < temp.size()) {
				InvertedIndex tempInvertedIndex2 = temp.get(indexTemp);
				// Example with i = 2: an entry at index 5, loc 3 survives only if the third
				// character's list holds index 5 at loc 5.
				if (tempInvertedIndex1.index == tempInvertedIndex2.index
						&& tempInvertedIndex1.loc == tempInvertedIndex2.loc - i) {
					isRomve = false;
					break;
				}
				indexTemp++;
			}
			
			if (isRomve) {
				one.remove(indexOne);
				indexOne --; // 因为删除之后, 会整体向前推移
			}
			
			indexOne++;
		}
		
	}

	
	private ArrayList<InvertedIndex> find(String str, int type) throws NullStringException {
		if (str == null || str.length() == 0) {
			throw new NullStringException();
		}
		
		ArrayList<InvertedIndex> back;
		
		if (str.length() == 1) {
			back = findByChar(str.charAt(0));
			back = uniqInvertedIndex(back, true);
		} else {
			back = findByMultiChar(str);
			back = uniqInvertedIndex(back, true);
		}

		return back;
	}

	public ArrayList<InvertedIndex> find(String str) throws NullStringException  {
		return find(str, findType);
	}

	
	/**
	 * 将汉字的拼音和汉字的对应坐标放入map中，作为索引字典
	 * @param c 汉字
	 * @param inv 和汉字的映射
	 */
	public void put(char c, InvertedIndex inv) {
		String s = String.valueOf(c);
		if (map.containsKey(s)) {
			ArrayList<InvertedIndex> tempList = map.get(s);
			tempList.add(inv);
		} else {
			ArrayList<InvertedIndex> list = new ArrayList<InvertedIndex>();
			list.add(inv);
			map.put(s, list);
		}
		
	}

	public void clear () {
		if (map == null) {
			return ;
		}
		
		for (String key : map.keySet()) {
			ArrayList<InvertedIndex> list = map.get(key);
			if (list == null) {
				continue;
			}
			for (InvertedIndex index : list) {
			}

			list.clear();
		}
		map.clear();
	}
	

}
