/*
 * Serializable record of one household's guarantee data: food and clothing flags, housing and
 * water fields, and lists of medical and education member records. The int flags hold the
 * constants below, and the getters turn them into 是 or 否, or into an empty string for any other
 * value. The two sets of getters read the codes differently: for food and clothing NO means 否,
 * while for house and water FOU means 否 and NO gives empty text.
 */
package com.cyvonia.aqfp.android.phone.guarantee.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GuaranteeBean implements Serializable {

  public String poorcode;
  public String name;
  public int worriedeat;
  public int worriedwear;
  public double houseArea;
  public String houseStructure;
  public String dangerLevel;
  public int isDanger;// 是否危房
  public int waterSafety;// 饮水是否安全
  public int waterDiff;// 取水是否困难
  public ArrayList<G_ChildBean> medicals;
  public ArrayList<G_ChildBean> educations;

  // 请求接口使用
  public int year;

  /**
   * -1 matches the default parseBean gives worriedeat and worriedwear when their keys are absent.
   */
  public static final int EMPTY = -1;
  public static final int NO = 0;
  public static final int YES = 1;
  public static final int FOU = 2;

  /**
   * For example 0 gives "否", 1 gives "是", and -1 or 2 give "".
   */
  public String getWorriedeat() {
    String eatStr = "";
    switch (worriedeat) {
    case NO:
      eatStr = "否";
      break;
    case YES:
      eatStr = "是";
      break;
    }
    return eatStr;
  }

  public String getWorriedwear() {
    String wearStr = "";
    switch (worriedwear) {
    case NO:
      wearStr = "否";
      break;
    case YES:
      wearStr = "是";
      break;
    }
    return wearStr;
  }

  /**
   * Here 2 means 否. A value of 0, which parseBean stores when "isdanger" is absent because optInt
   * defaults to 0, gives "".
   */
  public String getIsDangerHouse() {
    String dangerStr = "";
    switch (isDanger) {
    case YES:
      dangerStr = "是";
      break;
    case FOU:
      dangerStr = "否";
      break;
    }
    return dangerStr;
  }

  public String getWaterDiff() {
    String diffStr = "";
    switch (waterDiff) {
    case YES:
      diffStr = "是";
      break;
    case FOU:
      diffStr = "否";
      break;
    }
    return diffStr;
  }

  public String getWaterSafe() {
    String safeStr = "";
    switch (waterSafety) {
    case YES:
      safeStr = "是";
      break;
    case FOU:
      safeStr = "否";
      break;
    }
    return safeStr;
  }
}
