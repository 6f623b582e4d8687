package com.cyvonia.aqfp.android.phone.contact.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashSet;
import java.util.Locale;

/**
 * 汉字转拼音. The syllables are lower case, without tones, with ü written as v, and joined by
 * SearchUtil.SPLIT_CHAR (";"), e.g. "张三" gives "zhang;san".
 */
public class PinYin {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 普通话的全部音节(ü 写作 v), used to split typed pinyin into syllables.
	 */
	private static final String[] SYLLABLES = {
			"a", "ai", "an", "ang", "ao", "e", "ei", "en", "eng", "er", "o", "ou",
			"ba", "bai", "ban", "bang", "bao", "bei", "ben", "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu",
			"pa", "pai", "pan", "pang", "pao", "pei", "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu",
			"ma", "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie", "min", "ming", "miu", "mo", "mou", "mu",
			"fa", "fan", "fang", "fei", "fen", "feng", "fo", "fou", "fu",
			"da", "dai", "dan", "dang", "dao", "de", "dei", "den", "deng", "di", "dia", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui", "dun", "duo",
			"ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie", "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo",
			"na", "nai", "nan", "nang", "nao", "ne", "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong", "nou", "nu", "nuan", "nun", "nuo", "nv", "nve",
			"la", "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao", "lie", "lin", "ling", "liu", "lo", "long", "lou", "lu", "luan", "lun", "luo", "lv", "lve",
			"ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou", "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo",
			"ka", "kai", "kan", "kang", "kao", "ke", "kei", "ken", "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo",
			"ha", "hai", "han", "hang", "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang", "hui", "hun", "huo",
			"ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong", "jiu", "ju", "juan", "jue", "jun",
			"qi", "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que", "qun",
			"xi", "xia", "xian", "xiang", "xiao", "xie", "xin", "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun",
			"zha", "zhai", "zhan", "zhang", "zhao", "zhe", "zhei", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhua", "zhuai", "zhuan", "zhuang", "zhui", "zhun", "zhuo",
			"cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng", "chi", "chong", "chou", "chu", "chua", "chuai", "chuan", "chuang", "chui", "chun", "chuo",
			"sha", "shai", "shan", "shang", "shao", "she", "shei", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai", "shuan", "shuang", "shui", "shun", "shuo",
			"ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "rua", "ruan", "rui", "run", "ruo",
			"za", "zai", "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo",
			"ca", "cai", "can", "cang", "cao", "ce", "cen", "ceng", "ci", "cong", "cou", "cu", "cuan", "cui", "cun", "cuo",
			"sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "si", "song", "sou", "su", "suan", "sui", "sun", "suo",
			"ya", "yan", "yang", "yao", "ye", "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun",
			"wa", "wai", "wan", "wang", "wei", "wen", "weng", "wo", "wu" };

	private static final HashSet<String> SYLLABLE_SET = new HashSet<String>();

	/**
	 * Every leading part of a syllable, e.g. "z", "zh", "zha"; the last typed syllable may be
	 * unfinished.
	 */
	private static final HashSet<String> PREFIX_SET = new HashSet<String>();

	/** 最长音节的长度 ("chuang", "shuang", "zhuang") */
	private static final int MAX_SYLLABLE = 6;

	static {
		for (String s : SYLLABLES) {
			SYLLABLE_SET.add(s);
			for (int i = 1; i <= s.length(); i++) {
				PREFIX_SET.add(s.substring(0, i));
			}
		}
	}

	/**
	 * 汉字转拼音: each Chinese character becomes its first reading; a run of other characters is
	 * kept, in lower case, as one part. Example: "王小2" gives "wang;xiao;2". A null name gives
	 * null.
	 */
	public static String transform(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		boolean inOther = false; // 正在拼接非汉字字符
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] spells = null;
			try {
				spells = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The format above is a valid combination.
			}
			if (spells != null && spells.length > 0) {
				if (sb.length() > 0) {
					sb.append(SearchUtil.SPLIT_CHAR);
				}
				sb.append(spells[0]);
				inOther = false;
			} else {
				if (!inOther && sb.length() > 0) {
					sb.append(SearchUtil.SPLIT_CHAR);
				}
				sb.append(Character.toLowerCase(c));
				inOther = true;
			}
		}
		return sb.toString();
	}

	/**
	 * 将连续输入的拼音切分为音节, e.g. "zhangs" gives "zhang;s". Longer syllables are tried
	 * first; the last part may be the start of a syllable. Input that cannot be split this way is
	 * returned in lower case as it is.
	 */
	public static String splitConsecutiveSpell(String str) {
		String spell = str.toLowerCase(Locale.ENGLISH);
		String[] split = new String[spell.length() + 1];
		boolean[] failed = new boolean[spell.length() + 1];
		String result = split(spell, 0, split, failed);
		return result == null ? spell : result;
	}

	/**
	 * Splits spell from start on; memo and failed remember the positions already tried.
	 */
	private static String split(String spell, int start, String[] memo, boolean[] failed) {
		if (memo[start] != null) {
			return memo[start];
		}
		if (failed[start]) {
			return null;
		}
		int end = Math.min(spell.length(), start + MAX_SYLLABLE);
		for (int i = end; i > start; i--) {
			String part = spell.substring(start, i);
			if (i == spell.length()) {
				if (PREFIX_SET.contains(part)) {
					memo[start] = part;
					return part;
				}
			} else if (SYLLABLE_SET.contains(part)) {
				String rest = split(spell, i, memo, failed);
				if (rest != null) {
					memo[start] = part + SearchUtil.SPLIT_CHAR + rest;
					return memo[start];
				}
			}
		}
		failed[start] = true;
		return null;
	}
}
