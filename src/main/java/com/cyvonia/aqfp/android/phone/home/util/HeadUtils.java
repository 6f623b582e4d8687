/*
 * Runs an avatar change for a contact or a poor-household record shown in one of three host
 * activities. showAvatarDialog opens a HeadDialog whose messages reach actionHandler, which starts
 * ImageProcessingActivity for camera or album with request codes 3002 or 3003, or opens
 * PhotoFilterActivity to view the current image. Messages with those codes sent to
 * notifyChangePhoto wrap the file named by mFileName in a FileBean with a random id and compress
 * it, and compressFinishHandler shows the result and starts FileUploadService. FileUploadReceiver
 * writes the server's new file id back onto user when the upload with that id reaches 100.
 */
package com.cyvonia.aqfp.android.phone.home.util;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.ImageProcessingActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;
import com.cyvonia.aqfp.android.phone.contact.db.ContactListDbHelper;
import com.cyvonia.aqfp.android.phone.home.activity.MoreActivity;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class HeadUtils {

	private Context mContext;
	private CircleTextImageView circleFace;
	private ImageView face2;
	private Dialog chooseAvatar = null;
	/**
	 * Stays null when FileUtils returns no image directory.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	/**
	 * -1 for other hosts, 2 for MoreActivity, 3 for the two poor detail activities; it feeds the
	 * dialog, the temp file name, each FileBean type and the compress task.
	 */
	private int function = -1;
	/**
	 * Set by doPickPhoto or doTakePhoto; notifyChangePhoto refuses to proceed while it is empty,
	 * so one of them must run first.
	 */
	private String mFileName;
	/**
	 * Id of the bean most recently queued for compression; FileUploadReceiver only reacts to
	 * broadcasts carrying this id.
	 */
	private String fileId;
	/**
	 * Must be a Contact when the host is MoreActivity and a Poor in either poor detail activity,
	 * because every branch casts it by host type.
	 */
	private Object user;
	private Indicator indicator;

	/**
	 * Filled by compressFinishHandler when function is 3 and sent again by startUpload.
	 */
	public ArrayList<FileBean> waitUploadFiles = null;
	public PoorDetailFragmentActivity poorDetailAct;
	/**
	 * Holds compressed files for a PoorDetailFragmentActivity record that has no poor id yet,
	 * until startUpladPoorFace supplies one.
	 */
	public ArrayList<FileBean> filebeans;
	/**
	 * Created in each constructor and only handed out by getFileReceiver; nothing in this class
	 * registers it.
	 */
	private FileUploadReceiver fileReceiver;
	private ContactListDbHelper contactListDbHelper;
	private FPApp app;
	private HashMap<String, Contact> conMap;

	public HeadUtils(Context context, CircleTextImageView face, Object user) {
		this.mContext = context;
		this.circleFace = face;
		this.user = user;
		fileReceiver = new FileUploadReceiver();
		app = FPApp.getInstance();
		conMap = app.getContactMap();
		initFunction();

		// A missing image directory only shows a toast; construction still finishes, with
		// PHOTO_DIR left null.
		String sdCardDir = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(sdCardDir)) {
			T.showShort(mContext,"存储卡不存在");
		} else {
			PHOTO_DIR = new File(sdCardDir);
		}
	}
	
	public HeadUtils(Context context,ImageView face,Object user) {
		this.mContext = context;
		this.face2 = face;
		this.user = user;
		fileReceiver = new FileUploadReceiver();
		app = FPApp.getInstance();
		conMap = app.getContactMap();
		initFunction();

		String sdCardDir = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(sdCardDir)) {
			T.showShort(mContext,"存储卡不存在");
		} else {
			PHOTO_DIR = new File(sdCardDir);
		}
	}
	
	public void setPoor(Object user){
		this.user = user;
	}
	
	public void setIndicator(Indicator indicator){
		this.indicator = indicator;
	}

	private void initFunction() {
		if (mContext instanceof MoreActivity) {
			function = 2;
		} else if (mContext instanceof PoorDetailActivity) {
			function = 3;
		} else if (mContext instanceof PoorDetailFragmentActivity) {
			function = 3;
		}
	}

	public void showAvatarDialog() {
		// Copies function into the fragment activity before the dialog opens; skipped when
		// poorDetailAct was never assigned.
		if (mContext instanceof PoorDetailFragmentActivity
				&& poorDetailAct != null) {
			poorDetailAct.choosePhotoFuc = function;
			FPLog.e("showAvatarDialog", "fuc=" + function);
		}
		// Passing the current image id and function lets HeadDialog choose its button labels.
		chooseAvatar = new HeadDialog(mContext, R.style.Dialog,actionHandler,getFileid(),function);
		Window wd = chooseAvatar.getWindow();
		wd.setGravity(Gravity.BOTTOM);
		wd.setWindowAnimations(R.style.selectdatestyle);
		chooseAvatar.show();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = chooseAvatar.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.gravity = Gravity.BOTTOM;
		// Stretches the sheet to the full display width at the bottom of the screen.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		wd.setAttributes(p);
	}
	
      /**
       * Returns null when user is null or the host is none of the three known activities.
       */
      private String getFileid(){
    	  String fileid=null;
    	  if(user!=null){
    	    if(mContext instanceof MoreActivity){
    		  fileid = ((Contact)user).getFileid();
    	    }else if(mContext instanceof PoorDetailActivity){
    		  fileid = ((Poor)user).getFaceId();
    	    }else if(mContext instanceof PoorDetailFragmentActivity){
    		  fileid = ((Poor)user).getFaceId();
    	    }
    	  }
		return fileid;
      }

	/**
	 * Receives HeadDialog's empty messages; ALTER_HEAD has no case here, so it and any other value
	 * are ignored.
	 */
	private Handler actionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HeadDialog.CHOOSE_ALBUM:// 相册
				doPickPhoto();
				break;
			case HeadDialog.CHOOSE_CAM:// 拍照
				doPickPhotoAction();
				break;
			case HeadDialog.LARGE_HEAD://查看大图
                imageBrower();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a one-item list with a type 2 bean holding the current image id and opens
	 * PhotoFilterActivity at index 0 with deletion off; a null user or empty id only shows a
	 * toast.
	 */
	private void imageBrower(){
		 FileBean fb = new FileBean();
	     if(user!=null){
	    	 fb.setType(2);
	    	 String fileid="";
	    	 if(mContext instanceof MoreActivity){
	    		 fileid = ((Contact)user).getFileid();
	    		 fb.setId(fileid);
	    	  }else if(mContext instanceof PoorDetailActivity){
	    		  fileid = ((Poor)user).getFaceId();
	    		  fb.setId(fileid);
	    	  }else if(mContext instanceof PoorDetailFragmentActivity){
	    		  fileid = ((Poor)user).getFaceId();
	    		  fb.setId(fileid);
	    	  }
	    	 if(!StringUtil.isEmpty(fileid)){
	    		ArrayList<FileBean> list = new ArrayList<FileBean>();
	    	    list.add(fb);
				Intent intent= new Intent(mContext,PhotoFilterActivity.class);
				intent.putExtra("image_urls", list);
				intent.putExtra("image_index", 0);
				intent.putExtra("is_self_can_del" , false);
				intent.putExtra("function", function);
				mContext.startActivity(intent);
	    	 }else{
	    		T.showShort(mContext, "未设置头像");
	    	 }
	      }else{
	    	 T.showShort(mContext, "未设置头像");
	      }
	}

	/**
	 * 选择本地相册中的图片作为文件
	 */
	private void doPickPhoto() {
		try {
			// The temp file and the name passed to ImageProcessingActivity share mFileName, so the
			// later 3003 message can rebuild the path from PHOTO_DIR.
			mFileName = FileUtils.createTempFileName(function);
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(mContext, ImageProcessingActivity.class);
			intent.setAction("CHOOSE_ALBUM");
			intent.putExtra("picname", mFileName);

			// 3003 is the same value notifyChangePhoto matches for the album path; a host of any
			// other type starts nothing.
			if (mContext instanceof MoreActivity) {
				((MoreActivity) mContext).startActivityForResult(intent,
						3003);
			} else if (mContext instanceof PoorDetailActivity) {
				((PoorDetailActivity) mContext).startActivityForResult(intent,
						3003);
			} else if (mContext instanceof PoorDetailFragmentActivity) {
				((PoorDetailFragmentActivity) mContext).startActivityForResult(
						intent, 3003);
			}

		} catch (Exception e) {
			T.showShort(mContext, "没有找到相册程序");
		}
	}

	// 拍照选头像
	private void doPickPhotoAction() {
		boolean isCanUse = false;
		String status = Environment.getExternalStorageState();
		// Camera use needs mounted external storage first, then a camera that can actually be
		// opened.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			isCanUse = cameraIsCanUse();
			if (isCanUse) {
				doTakePhoto();
			} else {
				T.showShort(mContext, "没有拍照权限");
			}
		} else {

			T.showShort(mContext, "没有可用的存储卡");
		}
	}

	/**
	 * Tries to open the default camera and round-trip its parameters; any exception there yields
	 * false. An opened camera is always released, and a failed release still returns the result
	 * already found.
	 */
	public boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isCanUse;
			}
		}
		return isCanUse;
	}

	/**
	 * 用相机拍摄文件
	 */
	protected void doTakePhoto() {
		try {
			// Same naming as doPickPhoto, but with request code 3002 and action CHOOSE_CAMERA.
			mFileName = FileUtils.createTempFileName(function);
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(mContext, ImageProcessingActivity.class);
			intent.putExtra("picname", mFileName);
			intent.setAction("CHOOSE_CAMERA");

			if (mContext instanceof MoreActivity) {
				((MoreActivity) mContext).startActivityForResult(intent,
						3002);
			} else if (mContext instanceof PoorDetailActivity) {
				((PoorDetailActivity) mContext).startActivityForResult(intent,
						3002);
			} else if (mContext instanceof PoorDetailFragmentActivity) {
				((PoorDetailFragmentActivity) mContext)
						.startActivityForResult(intent,
								3002);
			}
		} catch (Exception e) {
			T.showShort(mContext, "未找到系统相机程序");
		}
	}

	/**
	 * Resends waitUploadFiles, which is null until a function 3 compression has finished.
	 */
	public void startUpload() {
		Intent intent = new Intent(mContext, FileUploadService.class);
		intent.putExtra("list", waitUploadFiles);
		mContext.startService(intent);
	}

	/**
	 * Stamps poorid on each bean held back by compressFinishHandler and starts the upload; does
	 * nothing when no beans are held or poorid is empty.
	 */
	public void startUpladPoorFace(String poorid) {
		if (filebeans != null && !StringUtil.isEmpty(poorid)) {
			for (int i = 0; i < filebeans.size(); i++) {
				FileBean filebean = filebeans.get(i);
				filebean.poorid = poorid;

			}
			Intent intent = new Intent(mContext, FileUploadService.class);
			intent.putExtra("list", filebeans);
			mContext.startService(intent);
		}
	}

	/**
	 * 监听图片是否已经选好，并读取选好的图片path
	 */
	private Handler notifyChangePhoto = new Handler() {
		// Both cases give the bean a fresh id, the MD5 of a random UUID, and store it in fileId so
		// the later upload broadcast can be matched.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3002:// 点击相机然后取照片，取得了照片
				if (StringUtil.isEmpty(mFileName)) {
					T.showShort(mContext, "更换头像失败");
					return;
				} else {
					// This local list shadows the public filebeans field, which stays untouched
					// here.
					ArrayList<FileBean> filebeans = new ArrayList<FileBean>();
					String filepath = mCurrentPhotoFile.getPath();
					FileBean filebean = new FileBean();
					filebean.setPath(filepath);
					filebean.setType(function);
					fileId = MD5.encode(UUID.randomUUID().toString());
					filebean.setId(fileId);
					filebeans.add(filebean);
					if (!StringUtil.isEmpty(filepath)) {
						NewCompressTask co = new NewCompressTask(mContext,
								compressFinishHandler, function, filebeans);
						co.execute();

					} else {
						T.showShort(mContext, "更换头像失败");
					}
				}

				break;
			case 3003:// 从相册选取照片后
				if (StringUtil.isEmpty(mFileName)) {
					T.showShort(mContext, "更换头像失败");
					return;
				} else {
					// Rebuilds the path from PHOTO_DIR and mFileName in a local; unlike the camera
					// case, poor hosts also get the record id on the bean.
					File mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
					String filepath = mCurrentPhotoFile.getPath();
					ArrayList<FileBean> list = new ArrayList<FileBean>();
					FileBean fileBean = new FileBean();
					fileId = MD5.encode(UUID.randomUUID().toString());
					fileBean.setId(fileId);
					fileBean.setType(function);
					fileBean.setPath(mCurrentPhotoFile.getPath());
					if (mContext instanceof PoorDetailActivity) {
						fileBean.setRecordId(((Poor) user).getPoorId());
					} else if (mContext instanceof PoorDetailFragmentActivity) {
						fileBean.setRecordId(((Poor) user).getPoorId());
					}
					list.add(fileBean);
					if (!StringUtil.isEmpty(filepath)) {
						NewCompressTask co = new NewCompressTask(mContext,
								compressFinishHandler, function, list);
						co.execute();
					} else {
						T.showShort(mContext, "更换头像失败");
					}
				}

				break;
			default:
				break;
			}
		}
	};

	private Handler compressFinishHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:// 压缩完成
				// msg.obj must be the list of FileBeans; a failed cast or any other exception is
				// printed and the message dropped.
				try {
					@SuppressWarnings("unchecked")
					ArrayList<FileBean> fileList = (ArrayList<FileBean>) msg.obj;
					if (fileList != null && fileList.size() > 0) {
						// 只处理第一张图片
						FileBean filebean = fileList.get(0);
						Bitmap bm = BitmapFactory.decodeFile(filebean
								.getPath());
						if (bm != null) {
							// circleFace gets the circular copy while face2 gets the bitmap as is;
							// whichever view the constructor set is updated.
							if (circleFace != null) {
								circleFace
										.setImageBitmap(GetRoundedCornerBitmap(bm));
							}
							if(face2!=null){
							    face2.setImageBitmap(bm);
							}
						}
						if (mContext instanceof PoorDetailActivity) {
							filebean.poorid = ((Poor) user).getPoorId();
						} else if (mContext instanceof PoorDetailFragmentActivity) {
							// A fragment host record without a poor id parks the list in filebeans
							// for startUpladPoorFace, and this message ends before any upload
							// starts.
							if (StringUtil.isEmpty(((Poor) user)
									.getPoorId())) {
								filebeans = fileList;
								return;
							} else {
								filebean.poorid = ((Poor) user)
										.getPoorId();
							}
						}
						// Both branches start the same upload; function 3 also keeps the list in
						// waitUploadFiles for startUpload.
						if (function == 3) {
							waitUploadFiles = fileList;
							Intent intent = new Intent(mContext,
									FileUploadService.class);
							intent.putExtra("list", fileList);
							mContext.startService(intent);
						} else {

							Intent intent = new Intent(mContext,
									FileUploadService.class);
							intent.putExtra("list", fileList);
							mContext.startService(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 图片存储失败
				T.showShort(mContext, "图片存储失败，请检查存储空间是否正常");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The returned handler expects what 3002 or 3003, the request codes used by doTakePhoto and
	 * doPickPhoto.
	 */
	public Handler getNotifyChangePhoto() {
		return notifyChangePhoto;
	}

	/**
	 * Replacing it drops the built-in camera and album handling in favour of the handler passed.
	 */
	public void setNotifyChangePhoto(Handler notifyChangePhoto) {
		this.notifyChangePhoto = notifyChangePhoto;
	}

	/**
	 * 绘制圆形图片
	 * 
	 * @param bitmap
	 * @return Bitmap
	 */
	private Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		// Draws an opaque rounded rect with corner radius half the width, then draws the bitmap
		// with SRC_IN so only pixels inside that shape survive. Example: a 200 by 200 bitmap gets
		// radius 100, which makes the shape a full circle. If anything throws, the original bitmap
		// is returned unchanged.
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff000000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight()));
			final float roundPx = bitmap.getWidth() / 2.0f;

			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent so corners outside the shape stay
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(),
					bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception e) {
			output = bitmap;
		}
		return output;
	}
	
	/**
	 * Stores newfileid on user according to host type; MoreActivity also writes it to the contact
	 * database through a lazily fetched helper, and the fragment host mirrors it onto indicator
	 * when set.
	 */
	public class FileUploadReceiver extends BroadcastReceiver {

		private FileUploadReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			FileBean filebean = (FileBean) intent
					.getSerializableExtra("filebean");
			filebean.getStatus();
			String id = filebean.getId();
			int progress = filebean.getProgress();
			String newfileid = filebean.newfileid;

			// Progress below 100 and broadcasts for other uploads fall through with no effect.
			if (id.equals(fileId) && progress == 100) {
				if (user != null) {
					if (mContext instanceof MoreActivity) {
						((Contact)user).setFileid(newfileid);
						if(contactListDbHelper ==null){
							contactListDbHelper = FPApp.getInstance().getContactListDbHelper();
						}
						contactListDbHelper.updateFileId(((Contact) user).getId(), newfileid);
						
						
					} else if (mContext instanceof PoorDetailActivity) {
						((Poor) user).setFaceId(newfileid);
						
					} else if (mContext instanceof PoorDetailFragmentActivity) {
						((Poor) user).setFaceId(newfileid);
						if(indicator!=null){
							indicator.setFaceId(newfileid);
						}
						
					}
				}

			}

		}
	}

	public FileUploadReceiver getFileReceiver() {
		return fileReceiver;
	}

}
