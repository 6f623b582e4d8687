/*
 * Typed builder for the intent that opens LocationViewActivity, storing coordinates, radius,
 * names, address, time, source flags and the checked person's id as extras under fixed keys. Each
 * setter puts an extra and each getter reads it back with a default of 0, false or null, so an
 * unset value looks the same as a real zero. The start methods set the target class from the
 * caller's Activity and add a slide transition, and the View overload routes to the Activity
 * overload of this class.
 */
package com.cyvonia.aqfp.android.phone.check.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.check.activity.LocationViewActivity;

public class LocationViewActivityIntent extends ActivityIntent{
    /**
     * Source-type codes stored under the extra_type key through setFromType; getFromType returns
     * DEFAULT_TYPE when none was set.
     */
    public static final int CHAT_LOC_TYPE = 2;
    public static final int CHECK_LOC_TYPE = 1;
    public static final int ATTAUDIT_LOC_TYPE = 3;
    public static final int VISIT_LOC_TYPE = 4;
    public static final int DEFAULT_TYPE = 0;
    private static final String Extra_Lat = "lat";
    private static final String Extra_Lng = "lng";
    private static final String Extra_Radius = "radius";
    private static final String Extra_Name = "name";
    private static final String Extra_Memo = "memo";
    private static final String Extra_Addr = "addr";
    private static final String Extra_From_Push = "isfrompush";
    private static final String Extra_Time = "checkTime";
    private static final String Extra_Type = "extra_type";
    private static final String Extra_Push_Staff_Id = "pushstaffid";
    private static final String Extra_Help = "extra_help";
	private static final String Extra_CheckPeopleId = "extra_checkid";

    @Override
    protected String getActivityName() {
        return "com.cyvonia.fp.android.phone.check.activity.LocationViewActivity";
    }

    @Override
    protected String getPackageName() {
        return "com.cyvonia.fp.android.phone.check.activity";
    }

    public void setLat(double lat){
        super.putExtra(Extra_Lat,lat);
    }
    /**
     * Returns 0.0 when no latitude was put, the same as a real latitude of zero.
     */
    public double getLat(){
        return super.getDoubleExtra(Extra_Lat,0.0);
    }

    public void setLng(double lng){
        putExtra(Extra_Lng,lng);
    }
    public double getLng(){
        return getDoubleExtra(Extra_Lng, 0);
    }
    public String getName(){
        return getStringExtra(Extra_Name);
    }
    public void setName(String name){
        putExtra(Extra_Name,name);
    }
    public String getMemo(){
        return getStringExtra(Extra_Memo);
    }
    public void setMemo(String memo){
        putExtra(Extra_Memo,memo);
    }
    public String getAddr(){
        return getStringExtra(Extra_Addr);
    }
    public void setAddr(String addr){
        putExtra(Extra_Addr,addr);
    }
    public long getCheckTime(){
        return getLongExtra(Extra_Time, 0);
    }
    public void setCheckTime(long time){
        putExtra(Extra_Time,time);
    }
    public String getPushStaffId(){
        return getStringExtra(Extra_Push_Staff_Id);
    }
    public void setPushStaffId(String pushStaffId){
        putExtra(Extra_Push_Staff_Id,pushStaffId);
    }
    public double getRadius(){
        return getDoubleExtra(Extra_Radius,0);
    }
    public void setRadius(double radius){
        putExtra(Extra_Radius,radius);
    }
    public boolean isFromPush(){
        return getBooleanExtra(Extra_From_Push,false);
    }
    public void setFromPush(boolean fromPush){
        putExtra(Extra_From_Push,fromPush);
    }
    public int getFromType(){
        return getIntExtra(Extra_Type, DEFAULT_TYPE);
    }
    public void setFromType(int type){
        putExtra(Extra_Type, type);
    }
    /**
     * Overrides the base launch to add a transition. The class is set on the shared intent before
     * starting, so later launches from this instance reuse it.
     */
    public void startActivity(Activity activity) {
        getIntent().setClass(activity, LocationViewActivity.class);
        activity.startActivity(getIntent());
        activity.overridePendingTransition(R.anim.slide_in_right_null, R.anim.slide_in_left_null);
    }
    /**
     * Casts the context and calls the Activity overload above, so view launches get the same
     * target and transition. A non-Activity context starts nothing.
     */
    public void startActivity(View view) {
        if (view.getContext() instanceof Activity) {
            startActivity((Activity) (view.getContext()));
        }
    }
    /**
     * Same launch as the Activity overload, but with the push_left animations instead of the slide
     * pair.
     */
    public void startActivityWithAnimation(Activity activity) {
        getIntent().setClass(activity, LocationViewActivity.class);
        activity.startActivity(getIntent());
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    /**
     * Sets no target class here, unlike the other start methods, so the launch relies on a class
     * set earlier on this instance, for example by another start method.
     */
    public void startActivity(Context context) {
        context.startActivity(getIntent());
    }

    public void setHelpName(String newName) {
    	putExtra(Extra_Help, newName);
    }
    
    public String getHelpName() {
    	return getStringExtra(Extra_Help);
    }

	public void setCheckPeopleId(String peopleId) {
		putExtra(Extra_CheckPeopleId, peopleId);
	}
	public String getCheckPeopleId(){
		return getStringExtra(Extra_CheckPeopleId);
	}
	/**
	 * Stored under the literal key "type", which is separate from the extra_type key behind
	 * setFromType, so the two values never overwrite each other; getCheckType defaults to 0.
	 */
	public void setCheckType(int type){
		putExtra("type", type);
	}
	public int getCheckType(){
		return getIntExtra("type", 0);
	}
    
}
