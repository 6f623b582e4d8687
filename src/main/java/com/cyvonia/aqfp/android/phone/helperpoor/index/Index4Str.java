/*
 * Maps each single character to its postings, each an index and a loc, and finds the entries that
 * hold a word as consecutive characters. put appends a posting under its character. find starts
 * from the postings of the word's first character. For each later character at offset i, it keeps
 * only postings whose entry has that character at loc plus i, then keeps one posting per index.
 * Searches narrow copies, so the stored lists stay intact.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 索引主表
 */
public class Index4Str implements IIndex {

	private int findType = 1;
	private HashMap<String, ArrayList<InvertedIndex>> map;

	public Index4Str() {
		map = new HashMap<String, ArrayList<InvertedIndex>>();
	}

	/**
	 * Returns a shallow copy because merge removes from the list it gets; null means the character
	 * was never put.
	 */
	private ArrayList<InvertedIndex> findByChar(char charcater) {
		String key = String.valueOf(charcater);
		if (map.containsKey(key)) {
			return (ArrayList<InvertedIndex>) map.get(key).clone();
		} else {
			return null;
		}
	}

	/**
	 * 消除重复项并保持顺序
	 * 
	 * @param ArrayList
	 *            <InvertedIndex> list 运行查询方法后返回的结果
	 * @param boolean
	 *            isSingle 为true时，同一index只保留第一个元素；否则同一index最多保留前两个元素。
	 * @return ArrayList<InvertedIndex>
	 */
	public static ArrayList<InvertedIndex> uniqInvertedIndex(ArrayList<InvertedIndex> list, boolean isSingle) {

		// Keeps input order: unique marks indexes already seen and tmpmap marks those that already
		// have a second posting, so indexes 3,3,3,5 give 3,5 when isSingle and 3,3,5 otherwise.
		// Null or empty input yields null, not an empty list.
		ArrayList<InvertedIndex> nlist = null;
		Set<Integer> unique = new HashSet<Integer>();
		HashMap<Integer, Integer> tmpmap = new HashMap<Integer, Integer>();
		if (list == null || list.size() == 0) {
			nlist = null;
		} else {
			nlist = new ArrayList<InvertedIndex>();
			Iterator<InvertedIndex> iter = list.iterator();
			while (iter.hasNext()) {
				InvertedIndex line = iter.next();
				if (unique.add(line.getIndex())) {
					nlist.add(line);
				} else {
					if (!isSingle && !tmpmap.containsKey(line.getIndex())) {
						nlist.add(line);
						tmpmap.put(line.getIndex(), line.getLoc());
					}
				}
			}
		}

		return nlist;
	}

	/**
	 * Returns null once any character has no postings, and an empty list once narrowing removes
	 * every posting. Example: with 'a' at (7,2) and 'b' at (7,3), the word "ab" keeps (7,2), the
	 * loc of its first character.
	 */
	private ArrayList<InvertedIndex> findByMultiChar(String word) {
		int length = word.length();
		ArrayList<InvertedIndex> res = findByChar(word.charAt(0));

		for (int i = 1; i < length; i++) {
			if (res == null) {
				return null;
			} else {
				if (res.size() == 0) {
					// 没有结果不再继续搜索

					break;
				}
			}

			ArrayList<InvertedIndex> treat = findByChar(word.charAt(i));
			if (treat == null) {
				return null;
			}
			merge(res, treat, i);
		}

		return res;
	}

	/**
	 * 两个检索结果求交集
	 * 
	 * @param ArrayList
	 *            <InvertedIndex> first 一组检索结果
	 * @param ArrayList
	 *            <InvertedIndex> other 另一组检索结果
	 * @param int
	 *            distance first和other所代表的字在词语中的下标距离
	 */
	private void merge(ArrayList<InvertedIndex> first, ArrayList<InvertedIndex> other, int distance) {
		// A posting of first survives only if other has one with the same index whose loc is
		// exactly distance further on; each element scans all of other.
		boolean remove = true;
		for (int i = 0; i < first.size(); i++) {
			InvertedIndex va = first.get(i);
			remove = true;
			for (int j = 0; j < other.size(); j++) {
				InvertedIndex vb = other.get(j);
				if ((va.index == vb.index) && (va.loc == (vb.loc - distance))) {
					remove = false;
					break;
				}
			}
			if (remove == true) {
				// Stepping back keeps the element that slid into slot i from being skipped.
				first.remove(i);
				i--;
			}
		}
	}

	private ArrayList<InvertedIndex> find(String key, int findtype) throws NullStringException {
		if ((key == null) || (key.length() == 0)) {
			throw new NullStringException();
		}
		// One character needs no narrowing; both paths keep one posting per index.
		if (key.length() == 1) {
			return uniqInvertedIndex(findByChar(key.charAt(0)), true);
		} else {
			return uniqInvertedIndex(findByMultiChar(key), true);
		}
	}

	/**
	 * 查询索引
	 * 
	 * @param String
	 *            key 需要查询的词语
	 * @return ArrayList<InvertedIndex>
	 */
	public ArrayList<InvertedIndex> find(String key) throws NullStringException {
		return find(key, findType);
	}

	/**
	 * 添加字索引字典
	 * 
	 * @param char
	 *            _key 字
	 * @param InvertedIndex
	 *            index 倒排索引
	 */
	public void put(char _key, InvertedIndex index) {
		String key = String.valueOf(_key);
		if (map.containsKey(key)) {
			ArrayList<InvertedIndex> value = map.get(key);
			value.add(index);
			map.put(key, value);
		} else {
			ArrayList<InvertedIndex> value = new ArrayList<InvertedIndex>();
			value.add(index);
			map.put(key, value);
		}
	}

	/**
	 * 清除索引,并释放内存
	 */
	public void clear() {
		// Empties each posting list, then the map, so the index can be rebuilt with put.
		if (map != null) {
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				ArrayList<InvertedIndex> value = map.get(key);
				if (value != null) {
					Iterator<InvertedIndex> viter = value.iterator();
					while (viter.hasNext()) {
						InvertedIndex tmp = viter.next();
						tmp = null;
					}
					value.clear();
				}
			}
			map.clear();
		}
	}

}
