package com.cyvonia.aqfp.android.phone.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;

import java.util.ArrayList;

/**
 * 相册图片GridViewItem
 */
public class PicGridItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<FileBean> picInfoList = new ArrayList<FileBean>();
	private ImageFetcher imageFetcher;
	private int position;
    private int listItemWidth = -1;
     private int height=-1;
	/**
	 * The position here is passed to every imageFetcher.loadImage call, not the row index. A width
	 * of -1 or 0 falls back to a four-column width in getColumnWidth.
	 */
	public PicGridItemAdapter(int position, ArrayList<FileBean> picInfoList,
			Context context, ImageFetcher iFetcher, int width) {
		this.picInfoList = picInfoList;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.imageFetcher = iFetcher;
		this.position = position;
		this.listItemWidth = width;
	}
       /**
        * Only rows inflated after this call pick up the height, because recycled rows keep the
        * layout params set at inflation.
        */
       public void setHeight(int height){
    	   this.height=height;
       }
	@Override
	public int getCount() {
		return this.picInfoList == null ? 0 : this.picInfoList.size();
	}

	@Override
	public FileBean getItem(int position) {
		return this.picInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class MyGridViewHolder {
		ImageView imageView;
		ImageView baffleView;
		TextView progressView;
		ImageView playIv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		if (null == convertView) {
			convertView = mLayoutInflater.inflate(R.layout.gridview_item, null);
			viewHolder = new MyGridViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.album_image);
			viewHolder.baffleView = (ImageView) convertView
					.findViewById(R.id.wait_upload_image);
			viewHolder.progressView = (TextView) convertView
					.findViewById(R.id.progress_text);
			viewHolder.playIv = (ImageView) convertView
					.findViewById(R.id.img_play);
			
			int mWidth =getColumnWidth();
			
			RelativeLayout.LayoutParams lp=null;
			// With height -1 cells are square at column width. Otherwise the fixed height is used
			// and FIT_CENTER keeps the whole image inside the cell.
			if(height == -1){
				 lp = new RelativeLayout.LayoutParams(mWidth, mWidth);
			}else{
				viewHolder.imageView.setScaleType(ScaleType.FIT_CENTER);
				lp = new RelativeLayout.LayoutParams(mWidth, height);
			}
			
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			viewHolder.imageView.setLayoutParams(lp);
			// The image and the overlay get the same params so the overlay covers the image
			// exactly.
			viewHolder.baffleView.setLayoutParams(lp);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}

		FileBean picInfo = this.picInfoList.get(position);
		String path = picInfo.getPath();
		// An empty path or one containing "/" is treated as a file. Any other path is parsed as a
		// drawable resource id.
		if (StringUtil.isEmpty(path) || path.indexOf("/") != -1) {
			// The placeholder also clears an image left on a recycled row until the fetcher
			// replaces it.
			int res = R.drawable.empty_photo;
			viewHolder.imageView.setImageDrawable(mContext.getResources()
					.getDrawable(res));

			if (picInfo.isVideo) {
				viewHolder.playIv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.playIv.setVisibility(View.GONE);
			}

			if (!StringUtil.isEmpty(picInfo.getPath())) {
				viewHolder.baffleView.setVisibility(View.VISIBLE);
				viewHolder.progressView.setVisibility(View.VISIBLE);
				// Status 1 shows progress, with 0 shown as waiting to upload. Status 2 hides the
				// overlay, 3 and 7 show upload failed, and any other status hides the overlay.
				switch (picInfo.getStatus()) {
				case 1:
					if (picInfo.getProgress() == 0) {
						viewHolder.progressView.setText("待上传");
					} else {
						viewHolder.progressView.setText(picInfo.getProgress()
								+ "%");
					}
					break;
				case 2:
					viewHolder.progressView.setVisibility(View.GONE);
					viewHolder.baffleView.setVisibility(View.GONE);
					break;
				case 3:
					viewHolder.progressView.setText("上传失败");
					break;
				case 7:
					viewHolder.progressView.setText("上传失败");
					break;
				default:
					viewHolder.progressView.setVisibility(View.GONE);
					viewHolder.baffleView.setVisibility(View.GONE);
					break;
				}
			} else {
				viewHolder.baffleView.setVisibility(View.GONE);
				viewHolder.progressView.setVisibility(View.GONE);
			}

			// Videos load their thumbnail file; images load from the bean itself.
			if (picInfo.isVideo) {
				imageFetcher.loadImage(picInfo.getVideoThumbFile(),
						viewHolder.imageView, this.position);
			} else {
				imageFetcher.loadImage(picInfo, viewHolder.imageView,
						this.position);
			}
		} else {
			// 路径不含"/"时视为资源id
			int res = R.drawable.choose_photo;
			// A path that does not parse falls back to the choose_photo drawable.
			try {
				res = Integer.parseInt(path);
				viewHolder.imageView.setImageDrawable(mContext.getResources()
						.getDrawable(res));
			} catch (Exception e) {
				viewHolder.imageView.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.choose_photo));
			}
			viewHolder.progressView.setVisibility(View.GONE);
			viewHolder.baffleView.setVisibility(View.GONE);
			viewHolder.playIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	private int getColumnWidth() {
		if (this.listItemWidth == -1 || this.listItemWidth == 0) {
			this.listItemWidth = FileUtils.getPhotoItemWitdh(mContext, 4);
		}
		
		return this.listItemWidth;
	}

	/**
	 * Drops the add tile (its path is a drawable id, with no "/"). Beans with an empty or "/" path
	 * are kept only if their id is not empty.
	 */
	public ArrayList<FileBean> getPicInfoListRemoveAdd() {
		ArrayList<FileBean> finalList = new ArrayList<FileBean>();
		FileBean filebean;
		for (int i = 0; i < this.picInfoList.size(); i++) {
			filebean = this.picInfoList.get(i);
			if (filebean != null) {
				String path = filebean.getPath();
				if (StringUtil.isEmpty(path) || path.indexOf("/") != -1) {
					if (!StringUtil.isEmpty(filebean.getId())) {
						finalList.add(filebean);
					}
				}
			}
		}
		return finalList;
	}

	/**
	 * The position must be within 0..size; removeItem needs 0..size-1.
	 */
	public void addItem(int position, FileBean picinfo) {
		this.picInfoList.add(position, picinfo);
		this.notifyDataSetChanged();
	}

	public void removeItem(int position) {
		this.picInfoList.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Updates only the first bean whose id matches. With isVideoThumb, a thumb-id match with
	 * status 2 and a non-empty newfileid updates the thumb and stops. Any other thumb match falls
	 * through to the id check. On status 2 the id is replaced, so later calls must use newfileid.
	 */
	public void updateStatus(boolean isVideoThumb, String fileid, int status,
			int progress, String newfileid) {
		if (StringUtil.isEmpty(fileid) || this.picInfoList == null) {
			return;
		}

		FileBean filebean;
		for (int i = 0; i < this.picInfoList.size(); i++) {
			filebean = this.picInfoList.get(i);

			if (isVideoThumb && filebean != null
					&& fileid.equals(filebean.getThumbId())) {
				if (status == 2
						&& !StringUtil.isEmpty(newfileid)) {
					filebean.videoThumbStatus = status;
					filebean.setThumbId(newfileid);
					notifyDataSetChanged();
					break;
				}
			}

			if (filebean == null || !fileid.equals(filebean.getId())) {
				continue;
			}

			filebean.setStatus(status);
			filebean.setProgress(progress);

			if (status == 2
					&& !StringUtil.isEmpty(newfileid)) {
				filebean.setId(newfileid);
			}

			notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Beans with an empty path are skipped. Every other kept bean needs status 2, and videos also
	 * need videoThumbStatus 2. An empty list gives true.
	 */
	public boolean isAllSuccess() {
		ArrayList<FileBean> newList = getPicInfoListRemoveAdd();
		if (newList != null) {
			FileBean filebean;
			for (int i = 0; i < newList.size(); i++) {
				filebean = newList.get(i);
				if (!StringUtil.isEmpty(filebean.getPath())) {
					if (filebean.isVideo
							&& (filebean.getStatus() != 2 || filebean.videoThumbStatus != 2)) {
						return false;
					} else if (!filebean.isVideo
							&& filebean.getStatus() != 2) {
						return false;
					}
				}
			}
		}

		return true;
	}
}
