/*
 * Lists poor households from Poor records. Each row shows an avatar, name, state, family size,
 * help count, cause, expected exit date and address, with 无 in place of missing text. A row tap
 * acts by host: PoorActivity and CountryDetailInfoActivity open PoorDetailFragmentActivity for a
 * result, ChoosePoorListActivity returns the tapped Poor as its result and finishes, and any other
 * context does nothing. FileUploadReceiver, handed out through getFileReceiver, swaps in a new
 * avatar file id once an upload for a listed household reaches 100.
 */
package com.cyvonia.aqfp.android.phone.poor.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.check.util.CheckUtil;
import com.cyvonia.aqfp.android.phone.division.detailinfo.activity.CountryDetailInfoActivity;
import com.cyvonia.aqfp.android.phone.feedback.activity.ChoosePoorListActivity;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;
import com.cyvonia.aqfp.android.phone.poor.util.PoorUtil;

import java.util.ArrayList;

public class PoorAdapter extends BaseAdapter {
	/**
	 * Shown in place of a missing name, cause or address.
	 */
	public static final String EMPTY_CONTENT = "无";
	private ImageFetcher imageFetcher;
	/**
	 * The adapter never registers this receiver itself, so it gets broadcasts only once registered
	 * elsewhere.
	 */
	private FileUploadReceiver fileReceiver;
	private Context context;
	private ArrayList<Poor> poorList=null;
	public PoorAdapter(Context context,ArrayList<Poor> poorList) {
		this.context=context;
		this.poorList=poorList;
		// A null list becomes an empty one, so getCount and addList never see null.
		if(poorList==null){
			this.poorList=new ArrayList<Poor>();
		}
		fileReceiver = new FileUploadReceiver();
		imageFetcher = FPApp.getInstance().getPoorAvatarImageFetcher();
		imageFetcher.restore();
	}

	@Override
	public int getCount() {
		return poorList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are built once and their holder stored in the tag, so the read after this block
		// serves both new and recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_poor, null);
			ItemViewCache viewCache = new ItemViewCache();
			viewCache.faceImg = (CircleTextImageView) convertView.findViewById(R.id.poor_face);
			viewCache.name = (TextView) convertView.findViewById(R.id.poor_name);
			viewCache.state = (TextView) convertView.findViewById(R.id.poor_state);
			viewCache.family = (TextView) convertView.findViewById(R.id.poor_family);
			viewCache.cause = (TextView) convertView.findViewById(R.id.poor_cause);
			viewCache.expectTime = (TextView) convertView.findViewById(R.id.poor_expecttime);
			viewCache.address = (TextView) convertView.findViewById(R.id.poor_address);
			viewCache.helpCount = (TextView) convertView.findViewById(R.id.poor_help_count);
			viewCache.detailEenter = (ImageView) convertView.findViewById(R.id.poor_detail_enter);
			convertView.setTag(viewCache);
		}
		final ItemViewCache viewCache = (ItemViewCache) convertView.getTag();
		final Poor poor = poorList.get(position);
		if (imageFetcher != null) {
			imageFetcher.loadCircleImage(PoorUtil.getPoorFileBean(poor.getFaceId()), viewCache.faceImg, 0);
		}
		String name = poor.getName();
		if (StringUtil.isEmpty(poor.getName())) {
			name = EMPTY_CONTENT;
		}
		viewCache.name.setText(name);

		// Blanking the field on an empty state string keeps a recycled row from showing its
		// previous state.
		if (!StringUtil.isEmpty(PoorUtil.getStateStr(poor.getState()))) {
			viewCache.state.setText(PoorUtil.getStateStr(poor.getState()));
		} else {
			viewCache.state.setText("");
		}
		viewCache.family.setText("家庭人口：" + poor.getFamilyNumber() + "人");
		viewCache.helpCount.setText(String.valueOf(poor.getHelpCount()));
		String cause = poor.getCause();
		if (StringUtil.isEmpty(cause)) {
			cause = EMPTY_CONTENT;
		}
		viewCache.cause.setText("致贫原因：" + cause);

		// Zero or a negative value means no expected date. Any positive value is formatted by
		// CheckUtil.transferLongToDate.
		if (poor.getExpecttime() <= 0) {
			viewCache.expectTime.setText("预计脱贫时间：无");
		} else {
			viewCache.expectTime
					.setText("预计脱贫时间：" + CheckUtil.transferLongToDate(Long.valueOf(poor.getExpecttime())));
		}

		String address = poor.getAddress();
		if (StringUtil.isEmpty(address)) {
			address = EMPTY_CONTENT;
		}
		viewCache.address.setText("住址：" + address);
		// Fixes the arrow at 10 by 15 dp, converted to pixels on every bind.
		viewCache.detailEenter.getLayoutParams().width = DensityUtil.dip2px(context, 10.0f);
		viewCache.detailEenter.getLayoutParams().height = DensityUtil.dip2px(context, 15.0f);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PoorDetailFragmentActivity.class);
				intent.putExtra("extra_poor", poor);
				// Only these three host types are handled, so in any other context taps are
				// ignored.
				if (context instanceof PoorActivity) {
					((PoorActivity) context).startActivityForResult(intent, PoorActivity.MODIFY_POOR);
				}else if (context instanceof CountryDetailInfoActivity) {
					((CountryDetailInfoActivity) context).startActivityForResult(intent, CountryDetailInfoActivity.MODIFY_POOR);
				}else if(context instanceof ChoosePoorListActivity){
					Intent it=new Intent();
					it.putExtra("extra_poor", poor);
					((Activity)context).setResult(Activity.RESULT_OK, it);
					((Activity)context).finish();
				}

			}
		});
		return convertView;
	}
	public void addList(ArrayList<Poor> loadMoreList){
		if(loadMoreList!=null){
			poorList.addAll(loadMoreList);
			notifyDataSetChanged();
		}
	}
	/**
	 * Clears and refills the held list object itself, so a list passed to the constructor or to
	 * setList changes too.
	 */
	public void refreshList(ArrayList<Poor> refershList){
		if(refershList!=null){
			poorList.clear();
			poorList.addAll(refershList);
			notifyDataSetChanged();
		}
	}
	/**
	 * Unlike refreshList, this swaps in the given list by reference.
	 */
	public void setList(ArrayList<Poor> refershList){
		if(refershList!=null){
			poorList=refershList;
			notifyDataSetChanged();
		}
	}

	public FileUploadReceiver getFileReceiver() {
		return fileReceiver;
	}

	public class FileUploadReceiver extends BroadcastReceiver {
		private FileUploadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			FileBean fileBean = (FileBean) intent.getSerializableExtra("filebean");
			fileBean.getStatus();
			fileBean.getId();
			String pooId=fileBean.poorid;
			int progress=fileBean.getProgress();
			String newfileid=fileBean.newfileid;
			// Only a finished upload tied to a poor id changes anything; other broadcasts return
			// without effect.
			if (!StringUtil.isEmpty(pooId)&&progress==100) {
				for (int i = 0; i < poorList.size(); i++) {
					if(pooId.equals(poorList.get(i).getPoorId())){
						// Removing and re-adding at the same index keeps the row order. Only the
						// first household with that id is updated.
						Poor old = poorList.get(i);
						poorList.remove(i);
						old.setFaceId(newfileid);
						poorList.add(i, old);
						notifyDataSetChanged();
						break;
					}
				}
			}else {
				return;
			}
		}
	}

	static class ItemViewCache {
		CircleTextImageView faceImg;
		TextView name;
		TextView state;
		TextView family;
		TextView helpCount;
		TextView cause;
		TextView expectTime;
		TextView address;
		ImageView detailEenter;
	}
}
