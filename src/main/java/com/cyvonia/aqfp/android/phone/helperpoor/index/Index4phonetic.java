/*
 * Keeps spelling entries, each with its postings, in a list sorted ascending by spelling, and
 * answers range lookups over it by binary search. put finds the insert point, then either inserts
 * a new entry or appends postings to the entry with the same spelling. find collects postings from
 * the first spelling not below the key to the last one below the key plus "z". findByMultiPhonetic
 * chains lookups so that an entry must have each following spelling at the next loc. Every search
 * relies on the order put keeps.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 拼音索引
 */
public class Index4phonetic {
	private ArrayList<InvertedPhonetic> table;// 索引表
	/**
	 * Appended to a key to form the exclusive upper bound of a find range.
	 */
	private final static String HighChar = "z";

	public Index4phonetic() {
		super();
		this.table = new ArrayList<InvertedPhonetic>();
	}

	/**
	 * 查询由多个拼音组成的词语
	 * 
	 * @param String
	 *            [] phonetics 一组拼音，每个拼音按前缀匹配
	 */
	public ArrayList<InvertedIndex> findByMultiPhonetic(String[] phonetics) throws NullStringException {
		ArrayList<InvertedIndex> res = null;
		int len = phonetics.length;
		// find returns a fresh list built by uniqInvertedIndex, so merge can remove from it
		// without touching the table; false keeps up to two postings per index so a second
		// occurrence can still line up.
		res = find(phonetics[0], false);

		for (int i = 1; i < len; i++) {
			if (res == null) {
				return null;
			} else {
				if (res.size() == 0) {
					// 没有结果不再继续搜索

					break;
				}
			}

			ArrayList<InvertedIndex> treat = find(phonetics[i], false);
			if (treat == null) {
				return null;
			}
			merge(res, treat, i);
		}

		// Narrowing may leave two postings of one index; this keeps the first.
		res = Index4Str.uniqInvertedIndex(res, true);// 去重

		return res;
	}

	/**
	 * 两个检索结果求交集
	 * 
	 * @param ArrayList
	 *            <InvertedIndex> first 一组检索结果
	 * @param ArrayList
	 *            <InvertedIndex> second 另一组检索结果
	 * @param int
	 *            distance first和second所代表的拼音在词语中的下标距离
	 */
	private void merge(ArrayList<InvertedIndex> first, ArrayList<InvertedIndex> second, int distance) {
		boolean remove = true;
		// Every posting in second is kept here, keyed by index and loc. If second holds (7,2) and
		// (7,5), both locs are tested.
		HashMap<String, InvertedIndex> scmap = new HashMap<String, InvertedIndex>();
		for (int j = 0; j < second.size(); j++) {
			InvertedIndex vb = second.get(j);
			scmap.put(vb.index + ":" + vb.loc, vb);
		}
		for (int i = 0; i < first.size(); i++) {
			InvertedIndex va = first.get(i);
			remove = true;
			// Example: a posting (7,2) at distance 1 stays only if second holds the key "7:3".
			if (scmap.containsKey(va.index + ":" + (va.loc + distance))) {
				remove = false;
			}
			if (remove == true) {
				first.remove(i);
				i--;
			}
		}
	}

	/**
	 * 查询索引
	 * 
	 * @param String
	 *            key 需要查询的词语
	 * @param Boolean
	 *            isSingle true-同一index只保留第一个InvertedIndex。false-同一index最多保留前两个InvertedIndex
	 * @return ArrayList<InvertedIndex>
	 */
	public ArrayList<InvertedIndex> find(String key, boolean isSingle) throws NullStringException {
		if ((key == null) || (key.length() == 0)) {
			throw new NullStringException();
		}
		int[] Loc;
		ArrayList<InvertedIndex> res, rs;
		res = new ArrayList<InvertedIndex>();
		Loc = this.similar(key);
		if (Loc == null) {
			rs = null;
		} else {
			// Loc[1] equals the table size when every spelling is below the upper bound, and
			// Loc[0] is -1 when the key sorts before every spelling or the table is empty; an
			// empty range adds nothing, and uniqInvertedIndex then returns null.
			if (Loc[1] == this.table.size()) {
				Loc[1] = this.table.size() - 1;
			}
			if (Loc[0] == -1) {
				Loc[0] = 0;
			}

			for (int i = Loc[0]; (i <= Loc[1]) && (i > -1); i++) {
				InvertedPhonetic tmp = this.table.get(i);
				res.addAll(tmp.getIndex());
			}

			rs = Index4Str.uniqInvertedIndex(res, isSingle);
		}

		return rs;
	}

	public void put(InvertedPhonetic inv) {
		PhoneticInsertSign p = null;
		try {
			p = this.getInsertLocation(inv);
		} catch (Exception e) {
			// Any failure drops inv and leaves the table unchanged.
			return;
		}

		// Inserting at p.loc keeps the table sorted; a matching spelling instead gets inv's
		// postings appended to its own list.
		if (p.isInsert) {
			this.table.add(p.loc, inv);
		} else {
			InvertedPhonetic op = this.table.get(p.loc);
			op.index.addAll(inv.index);
		}
	}

	/**
	 * Exact binary search over the sorted table: the position whose spelling equals inv's, or -1.
	 */
	private int same(InvertedPhonetic inv) {
		int mark = -1;
		int xp = 0;
		int yp = this.table.size() - 1;
		int mid;
		int compare;
		String key = inv.spell;
		while (xp <= yp) {
			mid = (xp + yp) / 2;
			compare = key.compareTo(this.table.get(mid).spell);
			if (compare < 0) {
				yp = mid - 1;
			} else {
				if (compare > 0) {
					xp = mid + 1;
				} else {
					mark = mid;
					break;
				}
			}
		}
		return mark;
	}

	/**
	 * 获取插入位置：table中已存在该拼音时isInsert为false，loc为其位置；
	 * 否则isInsert为true，loc为按顺序应插入的位置（table为空时为0）。
	 * 
	 * @param InvertedPhonetic
	 *            inv 拼音索引
	 * @return PhoneticInsertSign
	 */
	private PhoneticInsertSign getInsertLocation(InvertedPhonetic inv) throws Exception {
		PhoneticInsertSign p = null;
		String key = inv.spell;
		// Example: with spellings a, ba, ca, key "b" yields 1, so the entry goes in before "ba";
		// key "ba" also yields 1 but matches, so the postings are merged.
		int tmpLoc = this.similarLoc(key, true);
		if (tmpLoc == -1) {
			p = new PhoneticInsertSign(0, true);
		} else {
			if (tmpLoc == this.table.size()) {
				p = new PhoneticInsertSign(tmpLoc, true);
			} else {
				if (this.table.get(tmpLoc).spell.compareTo(key) == 0) {
					if (this.table.get(tmpLoc).spell.compareTo(key) == 0) {
						p = new PhoneticInsertSign(tmpLoc, false);
					} else {
						throw new Exception("binary search error");
					}
				} else {
					p = new PhoneticInsertSign(tmpLoc, true);
				}
			}
		}
		return p;
	}

	private int[] similar(String key) {
		int[] middle = new int[2];

		middle[0] = similarLoc(key, true);
		middle[1] = similarLoc(key, false);

		if (middle[0] > middle[1]) {
			return null;
		} else {
			return middle;
		}

	}

	/**
	 * 在有序表中二分查找与key相似的位置
	 * 
	 * @param String
	 *            key 查询的拼音
	 * @param boolean
	 *            islow 真 找出表中第一个不小于key的位置，假 找出表中最后一个小于key+HighChar的位置；
	 *            表为空或key小于表中所有项时返回“-1”，表中所有项都小于key时返回表长
	 * @return int
	 */
	private int similarLoc(String key, boolean islow) {
		// The loop keeps spelling[mark_l] < key <= spelling[mark_h] and halves until they are
		// adjacent, so mark_h is the first position not below key and mark_l the last below it.
		// Example: with spellings a, ba, bai, ben, ca, "ba" gives 1 and "baz" gives 2, so find
		// covers ba and bai.
		int mark = -1;
		int mark_l = -1;
		int mark_h = 0;
		if (!islow) {
			key = key + Index4phonetic.HighChar;
		}
		int xp = 0;
		int yp = this.table.size() - 1;
		mark_h = yp + 1;
		if (this.table.size() == 0) {
			mark = -1;
		} else {
			if (this.table.get(0).spell.compareTo(key) <= 0) {
				if (this.table.get(yp).spell.compareTo(key) < 0) {
					mark = yp + 1;
				} else {
					while (mark_h - mark_l > 1) {
						int mid = (xp + yp) / 2;
						int compare = key.compareTo(this.table.get(mid).spell);
						if (compare <= 0) {
							mark_h = mid;
							yp = mid - 1;
						} else {
							mark_l = mid;
							xp = mid + 1;
						}
					}
					mark = islow ? mark_h : mark_l;
				}
			}
		}
		return mark;
	}

	/**
	 * 清除索引,并释放内存
	 */
	public void clear() {
		if (table != null) {
			Iterator<InvertedPhonetic> viter = table.iterator();
			while (viter.hasNext()) {
				InvertedPhonetic tmp = viter.next();
				tmp = null;
			}
			table.clear();
		}
	}
}
