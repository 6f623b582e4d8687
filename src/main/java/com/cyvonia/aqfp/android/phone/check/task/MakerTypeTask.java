/*
 * Sorts a list of check points in the background into points that stand alone and groups of points
 * lying close together, then hands both results to the caller's Handler. The constructor picks a
 * closeness threshold in degrees from the map level. doInBackground can move points outside a
 * four-corner box out of the list, then groups what remains. It then appends the moved points back
 * to the end of the same list, so they appear in neither result. The list passed in is the one
 * that gets reordered, and the flags that grouping sets on its items stay set afterwards.
 */
package com.cyvonia.aqfp.android.phone.check.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;

import java.util.ArrayList;

public class MakerTypeTask extends AsyncTask<Integer, Integer, Integer> {

    public static final String EXTRA_MARKER_SINGLE = "extra_maker_single";
    public static final String EXTRA_MARKER_OVER = "extra_maker_over";

    private Handler makerTypeHandler = null;
    /**
     * Points with no close neighbour; rebuilt on every singleOrOverlap call.
     */
    private ArrayList<CheckList> single = null;
    /**
     * Each inner list is one cluster: the matched points in the order found, then the seed point
     * last.
     */
    private ArrayList<ArrayList<CheckList>> overlap = null;
    /**
     * The caller's list, held by reference; filter removes from it and addRemoved appends to it.
     */
    private ArrayList<CheckList> colleLocList = null;
    /**
     * Points that filter took out for lying outside the box; stays null when no box was given,
     * which makes addRemoved do nothing.
     */
    private ArrayList<CheckList> filterList = null;

    /**
     * 重合判定比率，每个级别对应一个指标
     */
    private float[] rate = new float[]{0.2f, 0.2f, 0.2f, 0.1f, 0.075f, 0.06f, 0.02f, 0.012f, 0.009f,
            0.008f, 0.007f, 0.006f, 0.005f, 0.003f, 0.002f, 0.002f, 0.002f};

    /**
     * Half-width in degrees, applied separately to latitude and longitude, within which two points
     * count as overlapping.
     */
    private float similarRate;
    private float level;

    private LatLng leftTop;
    private LatLng leftBottom;
    private LatLng rightTop;
    private LatLng rightBottom;

    public MakerTypeTask(Handler makerTypeHandler, ArrayList<CheckList> mlocList, float level) {
        FPLog.e("CheckRecordMapView", "---MakerTypeTask---level=" + level);

        this.makerTypeHandler = makerTypeHandler;
        this.colleLocList = mlocList;
        this.level = level;
        // 根据不同级别，选择对应的重合判定比率
        if (level > 19) {
            similarRate = rate[16];
        } else {
            if (level < 3) {
                similarRate = rate[0];
            } else {
                // Level 3 maps to index 0 and each whole level above adds one, with fractions cut
                // off: level 12.7 gives index 9 and 0.008, and level 19 gives index 16 and 0.002.
                // Above 19 the last entry is reused and below 3 the first, so the index stays
                // within the 17 entries.
                similarRate = rate[(int) (level - 3)];
            }
        }
        FPLog.e("CheckRecordMapView", "similarRate=" + similarRate);
    }

    public MakerTypeTask(Handler makerTypeHandler, ArrayList<CheckList> mlocList, float level,
                         LatLng leftTop,
                         LatLng leftBottom, LatLng rightTop, LatLng rightBottom) {
        FPLog.e("CheckRecordMapView", "---MakerTypeTask---level=" + level);
        this.makerTypeHandler = makerTypeHandler;
        this.colleLocList = mlocList;
        this.level = level;
        // 根据不同级别，选择对应的重合判定比率
        if (level > 19) {
            similarRate = rate[16];
        } else {
            if (level < 3) {
                similarRate = rate[0];
            } else {
                similarRate = rate[(int) (level - 3)];
            }
        }

        this.leftTop = leftTop;
        this.leftBottom = leftBottom;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        FPLog.e("CheckRecordMapView", "similarRate=" + similarRate);
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // Filtering only runs when all four corners were given, which only the second constructor
        // does.
        if (leftTop != null && leftBottom != null && rightTop != null && rightBottom != null) {
            filter();
        }
        singleOrOverlap(colleLocList, level);

        // Must come after grouping, since putting the out-of-box points back earlier would let
        // them join clusters.
        addRemoved();
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A cancelled task posts nothing, so the handler only receives results from a run that was
        // not cancelled.
        if (!this.isCancelled()) {
            Bundle st = new Bundle();
            st.putSerializable(EXTRA_MARKER_SINGLE, single);
            st.putSerializable(EXTRA_MARKER_OVER, overlap);
            Message msg = new Message();
            msg.obj = st;
            makerTypeHandler.sendMessage(msg);
        }
    }

    /**
     * Description:添加过滤掉的点，画mark点
     * <p>
     *
     * @return: void
     */
    private void addRemoved() {
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                colleLocList.add(filterList.get(i));
            }
        }
    }

    /**
     * Description:
     * <p>进行过滤，将范围以外的点过滤掉
     *
     * @return: void
     */
    private void filter() {
        if (colleLocList != null && leftTop != null && leftBottom != null && rightTop != null &&
                rightBottom !=
                null) {
            FPLog.d("CheckRecordMapView", "before filter colleLocList=" + colleLocList.size());
            filterList = new ArrayList<CheckList>();
            // Walks from the end so that removing an element does not shift the ones not yet
            // visited.
            for (int i = colleLocList.size() - 1; i >= 0; i--) {
                CheckList data = colleLocList.get(i);
                if (data != null) {
                    // Outside means north of leftTop, south of leftBottom, east of rightBottom or
                    // west of leftBottom; null entries are left in place.
                    if (data.getLat() > leftTop.latitude || data.getLat() < leftBottom.latitude
                            || data.getLng() > rightBottom.longitude
                            || data.getLng() < leftBottom.longitude) {
                        colleLocList.remove(data);
                        filterList.add(data);
                    }
                }
            }
            FPLog.d("CheckRecordMapView", "after filter colleLocList=" + colleLocList.size());

        }
    }

    public void singleOrOverlap(ArrayList<CheckList> locList, float level) {
        single = new ArrayList<CheckList>();
        overlap = new ArrayList<ArrayList<CheckList>>();

        if (locList != null) {

            Boolean isSinglePoint = true;
            // Flags left over from an earlier run would otherwise hide points from both results.
            clearJudgeInfo(locList);

            for (int i = 0; i < locList.size(); i++) {
                CheckList c = locList.get(i);
                // 判断是否已经被识别过
                if (!c.isJudge()) {
                    double latA = Double.valueOf(c.getLat());
                    double lngA = Double.valueOf(c.getLng());

                    // 当前点的重合点
                    ArrayList<CheckList> similar = new ArrayList<CheckList>();

                    // 遍历第i个点以后的点，依次与它做比较
                    for (int j = locList.size() - 1; j > i; j--) {
                        CheckList d = locList.get(j);
                        // 判断是否已经被识别过
                        if (!d.isJudge()) {
                            double latB = Double.valueOf(d.getLat());
                            double lngB = Double.valueOf(d.getLng());

                            // 计算当前比较的两点，是否相似
                            if (isSimiLocPoint(latA, lngA, latB, lngB)) {
                                // A点有与之重合点
                                isSinglePoint = false;
                                // 记录重合点信息到临时List中
                                similar.add(d);
                                // 设置已识别，并算重合一次
                                d.setJudge(true);
                            } else
                                continue;
                        } else
                            continue;
                    }
                    // The seed itself is never flagged; it needs no flag because the outer loop
                    // never returns to an earlier index.
                    if (isSinglePoint) {
                        single.add(c);
                        continue;
                    } else {
                        similar.add(c);
                        // 将当前点的所有重合点都收集完毕，添加到overlap中
                        overlap.add(similar);
                        // Reset for the next seed, because the flag is declared outside the loop.
                        isSinglePoint = true;
                        continue;
                    }
                }
            }

        }
    }

    /**
     * 判断两个点是否相似
     *
     * @param latA 目标点位置(latitude)
     * @param lngA 目标点位置(longitude)
     * @param latB 目标点位置(latitude)
     * @param lngB 目标点位置(longitude)
     */
    private boolean isSimiLocPoint(double latA, double lngA, double latB, double lngB) {
        // A square window rather than a distance: both differences must be strictly below
        // similarRate, so a gap of exactly the threshold does not match.
        return Math.abs(lngA - lngB) < similarRate && Math.abs(latA - latB) < similarRate;
    }

    /**
     * Description: 清除 逻辑层 判断信息
     * <p>
     *
     * @param staffs 点的List
     * @return: void
     */
    private void clearJudgeInfo(ArrayList<CheckList> staffs) {
        // 将所有点的临时判断信息清空
        for (int i = 0; i < staffs.size(); i++) {
            staffs.get(i).setJudge(false);
        }
    }
}
