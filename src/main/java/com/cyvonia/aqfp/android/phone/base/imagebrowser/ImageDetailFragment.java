/*
 * Shows one picture, or one video's thumbnail, as a zoomable page, with touch handling from
 * PhotoViewAttacher. The FileBean and function code arrive as arguments set by newInstance and are
 * read back in onCreate. onActivityCreated then walks a chain of local sources and falls back to a
 * placeholder. For a picture whose full image is not cached, it starts a PhotoTransfer download.
 * The download callbacks post messages to the handler, which toggles the progress bar and reloads
 * the cached image on success. A tap on the photo leaves the hosting screen; for videos, a play
 * button opens the player.
 */
package com.cyvonia.aqfp.android.phone.base.imagebrowser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.photoview.PhotoViewAttacher;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.util.PhotoTransfer;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.player.instance.VideoPlayerActivity;

/**
 * This fragment will populate the children of the ViewPager from
 * {@link PhotoFilterActivity}.
 */
public class ImageDetailFragment extends Fragment{

	private static final String FUNCTION = "function";
	private static final String IS_SELF_CAN_DEL = "is_self_can_del";
	
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private ImageView playImg;
	private ProgressBar progressBar;
	private FileBean fileBean;
	
	/**
	 * Function code from the arguments. It is part of every cache file name built by
	 * createFidFileName, so the same id under different functions maps to different cached files.
	 */
	private int function;

	//handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				progressBar.setVisibility(View.VISIBLE);
			}else{
				progressBar.setVisibility(View.GONE);
				if (msg.arg1 == 0) {
					// Rebuilds the same cache path onActivityCreated tried first, where the
					// download is expected to have written the file. If it still cannot be
					// decoded, the small image already shown stays.
					Bitmap bp = FileUtils.tryGetBitmap(FileUtils.getPicPath(FileUtils.createFidFileName(function, fileBean.getId())));
					if (bp != null) {
						mImageView.setImageBitmap(bp);
						// Makes the attacher recompute its display matrix for the new bitmap's
						// size.
						mAttacher.update();
					}
				}
			}
		}
	};
	
	/**
	 * Empty constructor as per the Fragment documentation
	 */
	
	public ImageDetailFragment() {}
	
	/**
	 * Create a new instance of ImageDetailFragment, providing the file
	 * and function as arguments.
	 */
	public static ImageDetailFragment newInstance(FileBean picInfo, int function) {
		// The bean goes in under key "url" and must be Serializable; onCreate reads it back under
		// the same key.
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("url", picInfo);
		args.putInt(FUNCTION,function);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, function falls back to 0 and fileBean to null. onActivityCreated
		// dereferences fileBean, so the fragment must be built through newInstance.
		function = getArguments() != null ? getArguments().getInt(FUNCTION,0):0;
		fileBean = getArguments() != null ? (FileBean)getArguments().getSerializable("url"):null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image_detail_image);
		playImg = (ImageView) v.findViewById(R.id.img_play);
		
		mAttacher = new PhotoViewAttacher(mImageView);
		
		// A single tap leaves the viewer. Inside PhotoFilterActivity it goes through doBackAction
		// so the edited list comes back as the result; any other host is simply finished.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				
				//在PhotoFilterActivity中时，由其处理返回动作
				if(getActivity() instanceof PhotoFilterActivity){
					((PhotoFilterActivity)getActivity()).doBackAction();
				}else{
					getActivity().finish();
				}
			}
		});
		
		progressBar = (ProgressBar) v.findViewById(R.id.image_detail_loading);

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lookup order: the bean's own local path, then the full cache file for its id, then the
		// small cache file, and last the empty_photo drawable.
		Bitmap bitmap = null;
		
		//先取原文件地址
		if(!StringUtil.isEmpty(fileBean.getPath())){
			bitmap = FileUtils.tryGetBitmap(fileBean.getPath());
		}
		
		if(bitmap == null){
			//还有进行原文件的加载
			String fileid = fileBean.getId();
			if (!StringUtil.isEmpty(fileid)) {
				bitmap = FileUtils.tryGetBitmap(FileUtils.getPicPath(FileUtils.createFidFileName(function, fileBean.getId()))); 
				
				// With no full cached image, videos show the small cache for their thumbnail id
				// plus a play button. Pictures show the small cache for their own id and download
				// the full image in the background.
				if(bitmap == null){
					if (fileBean.isVideo) {
						// 缩略图小图
						bitmap = FileUtils.tryGetBitmap(FileUtils.getPicPath("small_"
								+ FileUtils.createFidFileName(function, fileBean.getThumbId())));
						playImg.setVisibility(View.VISIBLE);
						playImg.setOnClickListener(new VideoPlayListener());
					} else {
						bitmap = FileUtils.tryGetBitmap(FileUtils.getPicPath("small_"
								+ FileUtils.createFidFileName(function,fileBean.getId())));
						playImg.setVisibility(View.GONE);
						//先显示小图,然后再与fid教验，防止本地文件损坏,容错处理
						progressBar.setVisibility(View.VISIBLE);
						requestAsyncTaskDownloadImg(fileBean);
					}
					
					// Either branch can still miss, so the placeholder keeps the page from staying
					// blank.
					if(bitmap == null){
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
					}
				}
				
			}else{
				// An empty id means no cache name can be built, so only the placeholder is shown,
				// along with a toast.
				bitmap = BitmapFactory
						.decodeResource(getResources(), R.drawable.empty_photo);
				T.showShort(FPApp.getInstance(), "图片id为空");
			}
		}
		
		// Every path above leaves a non-null bitmap here, and the attacher is refreshed to fit it.
		mImageView.setImageBitmap(bitmap);
		mAttacher.update();
	}

	@Override
	public void onDestroy() {
		// Frees the pixel memory of the shown bitmap as the fragment goes. The view's drawable is
		// cleared before the recycle, so the view is not left holding a recycled bitmap.
		if (mImageView != null) {
			if (mImageView.getDrawable() != null) {
				if (mImageView.getDrawable() instanceof BitmapDrawable) {
					Bitmap oldBitmap = ((BitmapDrawable) mImageView.getDrawable())
							.getBitmap();
					mImageView.setImageDrawable(null);
					if (oldBitmap != null) {
						oldBitmap.recycle();
					}
				}
			}
		}
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Each call makes a new PhotoTransfer with its own callback and hands it the image view.
	 * Progress comes back through CallBack to the handler rather than touching views directly.
	 */
	private void requestAsyncTaskDownloadImg(FileBean fileBean) {
		FPApp fpApp = FPApp.getInstance();
		PhotoTransfer transfer = new PhotoTransfer(getActivity(), fpApp);
		CallBack callBack = new CallBack();
		transfer.setDownloadPicCallBack(callBack);
		transfer.downloadPhoto(mImageView, fileBean, false);
	}

	/**
	 * Turns transfer callbacks into handler messages so that view changes run on the handler's
	 * thread: what 1 for the start, what 2 with the result in arg1 for the finish.
	 */
	private class CallBack implements PhotoTransfer.DownloadPicCallBack {

		@Override
		public void onPreExecute() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
		}

		@Override
		public void onPostExecute(int result) {
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Refuses to play when there is no bean, or when it has neither an id nor a path, and shows a
	 * toast instead. Otherwise it passes the whole bean as extra "data" to VideoPlayerActivity.
	 */
	private class VideoPlayListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (fileBean == null
					|| (TextUtils.isEmpty(fileBean.getId())
							&& TextUtils.isEmpty(fileBean.getPath()))) {
				T.showShort(FPApp.getInstance(),
						"视频文件损坏，请重启软件刷新后重试");
				return;
			}
			
			Intent intent = new Intent();
			intent.setClass(ImageDetailFragment.this.getActivity(),VideoPlayerActivity.class);
			intent.putExtra("data", fileBean);
			ImageDetailFragment.this.getActivity().startActivity(intent);
		}
	}
}
