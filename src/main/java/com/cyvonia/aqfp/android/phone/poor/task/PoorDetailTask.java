/*
 * Loads one poor household's detail and lays it out for a two-column screen before sending it to
 * the caller's Handler. exe posts the household id; onPostExecute turns each entry of the "basic"
 * array into a Parts and each member of family.familyinfo into a Family, both holding Line rows
 * built by parListArr. parListArr and getLeftWidth measure text with the 14dp Paint and the screen
 * width set in the constructor, deciding which rows may share a line and where the right column
 * starts. The finished PoorDetail goes out as msg.obj with what 0; cancellation sends 1 and a
 * rejected result the createLogicErrorMsg message.
 */
package com.cyvonia.aqfp.android.phone.poor.task;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.poor.model.Family;
import com.cyvonia.aqfp.android.phone.poor.model.FamilyPart;
import com.cyvonia.aqfp.android.phone.poor.model.Line;
import com.cyvonia.aqfp.android.phone.poor.model.Parts;
import com.cyvonia.aqfp.android.phone.poor.model.PoorDetail;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取当前贫困户详细信息
 */
public class PoorDetailTask extends BaseAsyncTask {
	
	/**
	 * Text widths are measured with this Paint and compared against lp.screenW, so both must be
	 * set before any parsing; the constructor does this.
	 */
	Paint paint;
	LayoutProportion lp;
	
	public PoorDetailTask(Context context, Handler handler, HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> asyncTaskMap) {
		super(context, handler, asyncTaskMap);
		this.mHandler = handler;
		this.mContext = context;
		//用于哪一行需要换行的显示长度 
		paint = PoorUtil.getPaint(DensityUtil.dip2px(mContext, 14.0F));
		lp = FPApp.getInstance().getProportion();
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		FPLog.i("result", "result=" + result.toString());
		if (isCancelled()) {
			if( mHandler != null ){
				mHandler.sendEmptyMessage(1);
			}
		} else {
			if (Helper.check(result)) {
				PoorDetail detail = new PoorDetail();
				JSONArray poorListArr = result.optJSONArray("basic");
				JSONObject familyJson = result.optJSONObject("family");
				
				if (poorListArr != null){
					ArrayList<Parts> parts = new ArrayList<Parts>();
					for(int i = 0; i < poorListArr.length(); i++){
						FPLog.i("result", "result=" + 1);
						try {
							// getJSONObject throws when an entry is not an object; the catch logs
							// it and drops that entry, so parts can be shorter than the array.
							JSONObject poorInfoJson = poorListArr.getJSONObject(i);
							Parts part = null;
							if(poorInfoJson != null){
								
								part = new Parts();
								JSONArray listArr = poorInfoJson.optJSONArray("list");
								// The left width defaults to 0 and is replaced only for parts with
								// alignment 1.
								part.setLeftWidth(0);
								part.setTitle(poorInfoJson.optString("title"));
								part.setAlign(poorInfoJson.optInt("alignment"));
								
								FPLog.i("result", "result=" + 8);
								ArrayList<Line> lines = parListArr(listArr);
								FPLog.i("result", "result=" + 9);
								part.setLines(lines);
								FPLog.i("result", "result=" + 6);
								
								if(part.getAlign() == 1){//两列不用换行的部分，要确定左侧行的起始全局位置
									// getLeftWidth returns 0 when the part has fewer than two
									// lines.
									int leftWidth = getLeftWidth(part.getLines());
									part.setLeftWidth(leftWidth);
								}
							}
							parts.add(part);
						} catch (JSONException e) {
							FPLog.i("result", "result e=" + e.toString());
							e.printStackTrace();
						}
						
					}
					
					detail.setParts(parts);
				}
				
				FPLog.i("result", "result=" + 2);
				// Both sections are optional: without a "basic" array setParts is never called,
				// and without a "family" object setFamily is never called, so the receiver must
				// cope with either being absent.
				if (familyJson != null){//有家庭成员信息
					FamilyPart detailFamily = new FamilyPart();
					detailFamily.setTitle(familyJson.optString("title"));//家庭成员的标题 
					JSONArray familyArr = familyJson.optJSONArray("familyinfo");//家庭成员信息
					if(familyArr != null ){
						ArrayList<Family> families = new ArrayList<Family>(); 
						for(int i = 0; i < familyArr.length(); i++){
							// Non-object members are skipped; an absent name, relationship or
							// gender becomes an empty string and a missing alignment becomes 0.
							JSONObject familyInfoJson = familyArr.optJSONObject(i);
							if(familyInfoJson != null){
								String name = familyInfoJson.optString("name");
								String relationship = familyInfoJson.optString("relationship");
								String gender = familyInfoJson.optString("gender");
								JSONArray listArr = familyInfoJson.optJSONArray("list");
								int align = familyInfoJson.optInt("alignment");
								Family family = new Family();
								family.setName(name);
								family.setGender(gender);
								family.setRelationship(relationship);
								family.setAlign(align);
								
								family.setLines(parListArr(listArr));
								family.setLeftWidth(0);
								if(family.getAlign() == 1){
									int leftWidth = getLeftWidth(family.getLines());
									family.setLeftWidth(leftWidth);
								}
								families.add(family);
							}
						}
						detailFamily.setFamilies(families);
					}
					detail.setFamily(detailFamily);
				}
				FPLog.i("result", "result=" + 3);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = detail;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendMessage(createLogicErrorMsg((result)));
			}
		}
	}
	
	/** 解析每行信息, 并生成ArrayList<Line>
	 * @param listArr
	 * @return
	 */
	private ArrayList<Line> parListArr (JSONArray listArr) {
		// Returns null, not an empty list, when listArr is absent; callers pass that straight into
		// setLines.
		ArrayList<Line> lines = null;
		if (listArr == null){
			return lines;
		}else{
			lines = new ArrayList<Line>();
			FPLog.i("result", "listArr.length()=" + listArr.length());
			// Every entry adds exactly one Line, even when its key is empty and the Line stays
			// blank, so lines.get(j - 1) is always the row built from the previous entry.
			for(int j = 0; j < listArr.length(); j++){
				JSONObject jsonObj = listArr.optJSONObject(j);
				String key = jsonObj.optString("key");
				String value = jsonObj.optString("value");
				if (value == null) value = "";
				boolean br = jsonObj.optBoolean("br");
				
				Line line = new Line();
				if(!StringUtil.isEmpty(key)){
					// The row text is the key, a full-width colon, then the value.
					line.setLine(key + "：" + value);
					line.setBr(br);
					if(br){
						// A br row is checked against the row before it: if both texts plus 12dp
						// times four and two 20dp gaps exceed lp.screenW, br is cleared. For
						// example, if dip2px gives 12 and 20 px, the overhead is 48 + 40 = 88 px,
						// so on a 720 px screen rows 300 and 350 px wide total 738 > 720 and br
						// becomes false. The first row is never checked.
						if (j > 0){//非第一行
							FPLog.i("result", "i=" + j);
							String leftLine = lines.get(j - 1).getLine();//需要看左侧一行是否够长
							if(PoorUtil.getTextWidth(leftLine, paint) + PoorUtil.getTextWidth(line.getLine(), paint) +
									DensityUtil.dip2px(mContext, 12.0F) * 2 * 2 + DensityUtil.dip2px(mContext, 20.0F)
									+ DensityUtil.dip2px(mContext, 20.0F)> lp.screenW){
								FPLog.i("result", "result=" + 17);
								line.setBr(false);
								FPLog.i("result", "result=" + 27);
							}
						}
					}
				}
					
				lines.add(line);
			}
			FPLog.i("result", "result=" + 7);
		}
		return lines;
	}
	
	/** 获取右边起始位子
	 * @param lines
	 * @return
	 */
	private int getLeftWidth(ArrayList<Line> lines){
		String maxLeft = "";
		String maxRight = "";
		int leftWidth = 0;
		if(lines != null && lines.size() >= 2){//一个条目中有两行及以上时做处理
			// Index 0 is skipped and null or empty rows are ignored; rows with br false compete
			// for maxLeft and rows with br true for maxRight, by measured width.
			for(int i = 1; i < lines.size(); i++){
				if(lines.get(i) != null ){
					if(!lines.get(i).isBr()){//左侧
						if(!StringUtil.isEmpty(lines.get(i).getLine())){
							maxLeft = PoorUtil.getTextWidth(lines.get(i).getLine(), paint) > PoorUtil.getTextWidth(maxLeft, paint)?lines.get(i).getLine():maxLeft;
						}
					} else{//右侧
						if(!StringUtil.isEmpty(lines.get(i).getLine())){
							maxRight = PoorUtil.getTextWidth(lines.get(i).getLine(), paint) > PoorUtil.getTextWidth(maxRight, paint)?lines.get(i).getLine():maxRight;
						}
					}
				}
			}
			// The result is the screen width minus the widest br row, 12dp and two 20dp gaps.
			// Example at 1 px per dp: 720 - 200 - 12 - 20 - 20 = 468. Only maxRight affects the
			// result.
			leftWidth = lp.screenW - PoorUtil.getTextWidth(maxRight, paint) - DensityUtil.dip2px(mContext, 12.0F)
					- DensityUtil.dip2px(mContext, 20.0F)- DensityUtil.dip2px(mContext, 20.0F);
		}
		return leftWidth;
	}

	/** 根据贫困户id, 获取贫困户详细信息
	 * @param poorid
	 */
	public void exe(String poorid) {
		JSONObject object = new JSONObject();
		try{
			// The body key here is "poorid", while the delete and info tasks send "poorcode".
			object.put("poorid", poorid);
			FPLog.i("result", "exe=" + object.toString());
			StringEntity entity = new StringEntity(object.toString(), "utf-8");
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl().req(ReqUrl.Path.PoorDetail));
			post.setEntity(entity);
			execute(new HttpJson(post));
		}catch(JSONException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
	
}
