/*
 * Keeps one calendar event with a reminder per dcId through the Android calendar content provider.
 * The event id is remembered in the preferences file dcId+"event" under the key dcId+"eventid",
 * where 0 means no event exists. The calendar id is kept in the file named dcId under
 * dcId+"accountid". setAlarmEvent creates the event the first time and updates it afterwards,
 * re-creating it if the stored row has disappeared. delLocAlarmEvent deletes the event and its
 * reminders and resets the id to 0, so the next set creates a fresh event. Every failure is caught
 * and logged.
 */
package com.cyvonia.aqfp.android.phone.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

public class AlarmEventUtils {

	public static final String TAG = "respone AlarmEventUtils";
	
	private static final String calendarID = "_id";
	private static final String accountID = "calendar_id";
	private static final String AlarmTitle = "title";
	private static final String StartTime = "dtstart";//实际开始时间，毫秒为单位
	private static final String EndTime = "dtend";//实际结束时间，毫秒为单位
	private static final String hasAlarm = "hasAlarm";//设置在DTSTART提醒
	private static final String AlarmTitleText="数据采集任务提醒";
	private static String calanderURL = "content://com.android.calendar/calendars";//获取日历url，
	private static String calanderEventURL = "content://com.android.calendar/events";//日历事件url
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";//事件提醒的时间表url
	
	public static void setAlarmEvent(Context context,long startTime,long endTime,String dcId,String dataName){
		try {
			//查找eventId
			SharedPreferences eventConfig = context.getSharedPreferences(dcId+"event", Context.MODE_PRIVATE);
			long eventId = eventConfig.getLong(dcId+"eventid", 0);
			
			if(eventId == 0){
				// All calendars are queried, and the _id of the first row becomes the calendar the
				// event is filed under.
				Cursor userCursor = context.getContentResolver().query(Uri.parse(calanderURL), null,
						null, null, null);
				if (userCursor.getCount() > 0) {
					String id;
					try {
						userCursor.moveToFirst();
						id = userCursor.getString(userCursor.getColumnIndex(calendarID));
					} finally {
						userCursor.close();
					}
					// 创建新事件
					ContentValues values = new ContentValues();
					values.put(AlarmTitle, dataName);
					values.put(accountID,id);
					// 事件开始时间
					values.put(StartTime, startTime);
					// 事件结束时间
					values.put(EndTime, endTime);
					// 是否有闹钟
					values.put(hasAlarm, 1);
					values.put("eventTimezone", "Asia/Shanghai");
					
					Uri newEvent = context.getContentResolver().insert(
							Uri.parse(calanderEventURL), values);
					if (newEvent == null) {
						T.showLong(context, "日历事件创建失败，请检查手机日历账户");
						return;
					}
					// The inserted row's URI ends with the new event id, so for example
					// ".../events/42" yields 42.
					long eventID = Long.parseLong(newEvent
							.getLastPathSegment());
					// 在闹钟之前多长时间提醒
					ContentValues reminders = new ContentValues();
					reminders.put("event_id", eventID);
					// Zero minutes puts the reminder at the event's start time.
					reminders.put("minutes", 0);
					context.getContentResolver().insert(
							Uri.parse(calanderRemiderURL), reminders);
					
					//保存accountId到本地
					SharedPreferences saveAccnoutId = context.getSharedPreferences(dcId, Context.MODE_PRIVATE);
					SharedPreferences.Editor saveTenantIdEd = saveAccnoutId.edit();
					// The calendar _id is read as a string and stored as a long, so the update
					// path can reuse it without querying again.
					saveTenantIdEd.putLong(dcId+"accountid", Long.valueOf(id));
					saveTenantIdEd.commit();
					
					//保存eventId到本地
					SharedPreferences saveAlarmConfig = context.getSharedPreferences(dcId+"event", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = saveAlarmConfig.edit();
					ed.putLong(dcId+"eventid", eventID);
					ed.commit();
				} else {
				    userCursor.close();
				    T.showLong(context, "没有可用的日历账户，请到手机日历中添加账户");
				}	
			}else{
				//获取accountId
				SharedPreferences accnoutEventConfig = context.getSharedPreferences(dcId, Context.MODE_PRIVATE);
				// Reuses the calendar saved when the event was first created; it defaults to 0 if
				// nothing was saved.
				long accnoutId = accnoutEventConfig.getLong(dcId+"accountid", 0);
				String id = String.valueOf(accnoutId);
				//更新日历
				ContentValues values = new ContentValues();
				values.put(AlarmTitle, dataName);
				values.put(accountID,id);
				// 事件开始时间
				values.put(StartTime, startTime);
				// 事件结束时间
				values.put(EndTime, endTime);
				// 是否有闹钟
				values.put(hasAlarm, 1);
				values.put("eventTimezone", "Asia/Shanghai");
				
				int updateEventRowNum = context.getContentResolver().update(Uri.parse(calanderEventURL), values, "_id=?", new String[]{String.valueOf(eventId)});
				// Zero updated rows means no event with the stored _id exists any more, for
				// example because it was removed from the calendar, so a new event is inserted and
				// its id replaces the stored one.
				if(updateEventRowNum == 0){
					Uri newEvent = context.getContentResolver().insert(
							Uri.parse(calanderEventURL), values);
					if (newEvent == null) {
						T.showLong(context, "日历事件创建失败，请检查手机日历账户");
						return;
					}
					eventId = Long.parseLong(newEvent
							.getLastPathSegment());
					//保存eventId到本地
					SharedPreferences saveAlarmConfig = context.getSharedPreferences(dcId+"event", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = saveAlarmConfig.edit();
					ed.putLong(dcId+"eventid", eventId);
					ed.commit();
				}else{
					// The old reminders are deleted before one is re-inserted below, so repeated
					// updates leave a single reminder instead of piling them up.
					context.getContentResolver().delete(Uri.parse(calanderRemiderURL), "event_id =?", new String[]{String.valueOf(eventId)});
				}
				
				ContentValues reminders = new ContentValues();
				reminders.put("event_id", eventId);
				reminders.put("method", 1);
				reminders.put("minutes", 0);
				context.getContentResolver().insert(
						Uri.parse(calanderRemiderURL), reminders);
				
			}
		} catch (Throwable e) {
			e.printStackTrace();
			FPLog.e("respone", e.toString());
		}
	}
	
	/**
	 * key is the same dcId used in setAlarmEvent. The stored calendar id is left as it is, and
	 * nothing happens when no event id has been saved.
	 */
	public static void delLocAlarmEvent(Context context,String key){
		try {
			SharedPreferences EventConfig = context.getSharedPreferences(key+"event", Context.MODE_PRIVATE);
			long eventId = EventConfig.getLong(key+"eventid", 0);
			if(eventId > 0){
				context.getContentResolver().delete(Uri.parse(calanderEventURL), "_id =?", new String[]{String.valueOf(eventId)});
				context.getContentResolver().delete(Uri.parse(calanderRemiderURL), "event_id =?", new String[]{String.valueOf(eventId)});
				//重置eventId为0
				SharedPreferences.Editor saveEventIdEd = EventConfig.edit();
				saveEventIdEd.putLong(key+"eventid", 0);
				saveEventIdEd.commit();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			FPLog.e("respone", e.toString());
		}
	}

}
