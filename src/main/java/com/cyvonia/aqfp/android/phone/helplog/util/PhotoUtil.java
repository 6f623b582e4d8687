/*
 * Drives a photo and video grid that holds up to nine items, or one when function is 5 or 6, with
 * a trailing add cell while it is below that cap. Tapping the add cell opens a bottom dialog whose
 * choice arrives on actionHandler, which starts the album, camera or video screen with request
 * codes 3003, 3002 or 3006. Tapping any other cell opens the image browser with 3001.
 * notifyChangePhoto handles messages whose what equals those request codes. Camera and album
 * results go through NewCompressTask, whose completion is posted to compressFinishHandler, which
 * inserts the files before the add cell and then notifies bafflehandler.
 */
package com.cyvonia.aqfp.android.phone.helplog.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.imagebrowser.PhotoFilterActivity;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.NewCompressTask;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.util.MD5;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.PermissionUtil;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;
import com.cyvonia.aqfp.android.phone.base.video.maker2.instance.VideoMaker2Activity;
import com.cyvonia.aqfp.android.phone.base.view.NoScrollGrid;
import com.cyvonia.aqfp.android.phone.base.view.PicGridItemAdapter;
import com.cyvonia.aqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PhotoUtil {
	private Context mContext;
	private ImageFetcher imageFetcher;// 图片异步加载类
	private NoScrollGrid photoGrid;// 显示图片列表
	private FPApp app;
	/**
	 * Use code for the grid: 5 and 6 cap it at one item and change the delete flag sent to the
	 * browser, and whether it equals 1 is passed to the dialog.
	 */
	private int function;
	/**
	 * Index of the add cell, which is also where the next picked file is inserted; when the grid
	 * is full it is held at maxPhotoNum - 1.
	 */
	private int camIndex = 0;
	/**
	 * True when the grid holds maxPhotoNum items and has no add cell, so a tap on any cell opens
	 * the browser.
	 */
	private boolean isMax = false;
	/**
	 * Stays null when the constructor finds no image directory.
	 */
	private File PHOTO_DIR = null;
	private Dialog chooseAvatar = null;
	private int columnsWidth;
	/**
	 * Optional; gets an empty message 0 when compression ends, whether it succeeded or failed.
	 */
	private Handler bafflehandler;
	/**
	 * Values of zero or below leave the adapter's own cell height in place.
	 */
	private int columnsHeight = -1;
	private NoScrollGrid photoGridView;
	/**
	 * Items backing the grid, including the add cell while below the cap.
	 */
	private ArrayList<FileBean> picList = new ArrayList<FileBean>();
	private PicGridItemAdapter picAdapter;// 显示图片列表的适配器
	private LayoutProportion proportion;
	public boolean hidePickPhoto = false;
	/**
	 * Only read for functions 5 and 6; every other function always passes true to the browser.
	 */
	private boolean canDelPhoto = false;// 默认false

	public void setCanDelPhoto(boolean canDelPhoto) {
		this.canDelPhoto = canDelPhoto;
	}

	private ArrayList<HashMap<String, Object>> oldPhotoList = new ArrayList<HashMap<String, Object>>();

	public ArrayList<HashMap<String, Object>> getOldPhotoList() {
		return oldPhotoList;
	}

	public void setOldPhotoList(
			ArrayList<HashMap<String, Object>> oldPhotoList) {
		this.oldPhotoList = oldPhotoList;
	}

	public PoorDetailFragmentActivity poorDetailAct;

	public void setColumnsHeight(int columnsHeight) {
		this.columnsHeight = columnsHeight;
	}

	/**
	 * Takes the caller's list itself as the backing list, so setPhoto appends the add cell to that
	 * same list when it is below the cap. Example with cap 9: 4 items give camIndex 4 and an add
	 * cell at index 4, while 9 or more set isMax and camIndex 8.
	 */
	public void setPics(ArrayList<FileBean> oldPicList) {
		this.picList = oldPicList;
		int size = oldPicList.size();
		if (size >= maxPhotoNum) {
			isMax = true;
			camIndex = size - 1;
		} else {
			camIndex = size;
		}
		setPhoto();
	}

	/**
	 * 初始化
	 *
	 * @param contect
	 * @param photoGrid
	 *            显示图片的gridview
	 * @param fucntion
	 *            图片用途，5、6 时最多一张图片
	 */
	public PhotoUtil(Context contect,NoScrollGrid photoGrid, int fucntion, int columnWidth,
			Handler baffleHandler) {
		this.mContext = contect;
		this.photoGridView = photoGrid;
		app = FPApp.getInstance();
		this.function = fucntion;
		this.columnsWidth = columnWidth;
		bafflehandler = baffleHandler;
		proportion = app.getProportion();

		imageFetcher = app.getThumbImageFetcher();
		imageFetcher.restore();
		imageFetcher.setLoadingImage(R.drawable.h);

		// The cap set here is read by setPics, the click listener and both result handlers.
		maxPhotoNum = 9;
		if(fucntion==5||fucntion==6){
			maxPhotoNum = 1;
		}

		// A missing directory only shows a toast; the object is still built.
		String photo_dir = FileUtils.getImageDownPathDir();
		if (StringUtil.isEmpty(photo_dir))
		{
			T.showShort(mContext, "存储卡不存在");
		} else
		{
			PHOTO_DIR = new File(photo_dir);
		}
	}

	/**
	 * Appends the add cell unless the grid is full, then installs a new adapter and the click
	 * listener on the grid.
	 */
	public void setPhoto() {
		if (!isMax) {
			picList.add(getAddImg());
		}
		picAdapter = new PicGridItemAdapter(0, picList, mContext,
				imageFetcher, columnsWidth);
		if (this.columnsHeight > 0) {
			picAdapter.setHeight(this.columnsHeight);
		}
		photoGridView.setAdapter(picAdapter);
		// A transparent selector removes the default highlight on pressed cells.
		photoGridView.setSelector(new ColorDrawable(0));

		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add cell opens the picker; when full there is no add cell, so every
				// position goes to the browser.
				if (position == camIndex && camIndex <= maxPhotoNum - 1
						&& !isMax) {
					showAvatarDialog();
				} else {
					Animation animation = AnimationUtils.loadAnimation(
							mContext, R.anim.grid_item_alpha_anim);
					view.startAnimation(animation);
					Intent detailShowIntent = new Intent(mContext,
							PhotoFilterActivity.class);
					detailShowIntent.putExtra("image_index", position);
					detailShowIntent.putExtra("image_max", isMax);
					if (function == 5 || function == 6) {
						detailShowIntent.putExtra("is_self_can_del",
								canDelPhoto);
					} else {
						detailShowIntent.putExtra("is_self_can_del", true);
					}
					detailShowIntent.putExtra("image_max_num", 9);
					detailShowIntent.putExtra("function", function);
					// The browser gets the list without the add cell, and its edited list comes
					// back as message 3001.
					detailShowIntent.putExtra("image_urls",
							picAdapter.getPicInfoListRemoveAdd());
					// Screens are only started from an Activity context; with any other context
					// the tap does nothing.
					if (mContext instanceof Activity){
						((Activity) mContext).startActivityForResult(
								detailShowIntent, 3001);
					}
				}
			}
		});
	}

	/**
	 * Placeholder item for the add cell; its path holds the drawable resource id as text rather
	 * than a file path.
	 */
	public FileBean getAddImg() {
		FileBean pic = new FileBean();
		pic.setPath(String.valueOf(R.drawable.choose_photo));
		return pic;
	}

	/** 显示选择图片的对话框 */
	private void showAvatarDialog() {
		// Stores function on the detail activity before opening, but only when poorDetailAct has
		// been set.
		if (mContext instanceof PoorDetailFragmentActivity) {
			if (poorDetailAct != null) {
				poorDetailAct.choosePhotoFuc = function;
				FPLog.e("showAvatarDialog", "fuc="+function);
			}

		}
		// The dialog posts its choice to actionHandler: 0 for album, 1 for camera, 2 for video.
		chooseAvatar = new PhotoDialog(mContext, R.style.dialog, actionHandler,
				function == 1, hidePickPhoto);
		Window window = chooseAvatar.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.selectdatestyle);
		chooseAvatar.show();

		// Width is applied after show so the bottom-anchored dialog spans the full display width.
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = chooseAvatar.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = display.getWidth();
		window.setAttributes(lp);
	}

	public void showAvatarDialog2() {
		showAvatarDialog();
	}

	private void showCameraAudioDialog() {
		final CornerDialog locDeniedDialog = new CornerDialog(mContext);
		locDeniedDialog.setTitle("提示");
		locDeniedDialog.setTextContent("获取拍照、录音权限失败，请到"
				+ "\"设置-"+mContext.getResources().getString(R.string.app_name)+"\"开启拍照、录音权限");
		locDeniedDialog.setCancelable(true);
		locDeniedDialog.setCanceledOnTouchOutside(true);
		locDeniedDialog.setPositiveButton("设置", new View.OnClickListener() {
			public void onClick(View v) {
				locDeniedDialog.dismiss();
				PermissionUtil.gotoMiuiPermission(mContext);
			}
		});

		locDeniedDialog.setNegativeButton("取消", new View.OnClickListener() {
			public void onClick(View v) {
				locDeniedDialog.dismiss();
			}
		});
		locDeniedDialog.showDialog();
	}

	private int maxPhotoNum;
	/**
	 * Receives the dialog's choice; video also needs both the camera and record-audio op checks to
	 * pass, otherwise a dialog sends the user to the app's permission settings.
	 */
	private Handler actionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				doPickPhoto();
				break;
			case 1:
				doPickPhotoAction();
				break;
			case 2:
				// 26：相机操作，27：录音操作
				if(PermissionUtil.checkOp(mContext, 26)&&
						PermissionUtil.checkOp(mContext, 27)){
					doPickVideo();
				}else {
					showCameraAudioDialog();
				}

				break;
			default:
				break;
			}
		}
	};

	private void doPickVideo() {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, VideoMaker2Activity.class);
			intent.putExtra("funtion", function);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent,
						3006);
			}
		} catch (ActivityNotFoundException e) {
			T.showShort(mContext, "没有找到拍摄视频程序");
		}
	}

	private File mCurrentPhotoFile;
	private String mFileName;

	private void doPickPhoto() {
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoActivity.class);
			// The album screen is told how many real items exist, excluding the add cell, and how
			// many are allowed in total.
			intent.putExtra(PhotoActivity.PIC_NUM, picAdapter
					.getPicInfoListRemoveAdd().size());
			if (function == 5 || function == 6) {
				intent.putExtra(PhotoActivity.MAX_NUM, 1);
			} else {
				intent.putExtra(PhotoActivity.MAX_NUM, 9);
			}
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(intent,
						3003);
			}
		} catch (ActivityNotFoundException e) {
			T.showShort(mContext, "没有找到相册程序");
		}
	}

	private void doPickPhotoAction() {
		// Capture needs mounted external storage and a camera that can be opened; each failure
		// only shows a toast.
		final boolean isExistCard = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (isExistCard) {
			if (cameraIsCanUse()) {
				doTakePhoto();
			} else {
				T.showShort(mContext, "没有拍照权限");
			}
		} else {
			T.showShort(mContext, "没有可用的存储卡");
		}
	}

	// 检查相机权限
	public boolean cameraIsCanUse() {
		// Probes access by opening the default camera and writing back its own parameters, so any
		// exception means unusable. The camera is released right after, and a failed release still
		// returns the probe result.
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

	protected void doTakePhoto() {
		try {
			// The output file is kept in mCurrentPhotoFile because case 3002 of notifyChangePhoto
			// builds its FileBean from that field.
			mFileName = FileUtils.createTempFileName(function);
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(
					"android.media.action.IMAGE_CAPTURE", null);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			if (mContext instanceof Activity){
				((Activity) mContext).startActivityForResult(intent,
						3002);
			}
		} catch (Exception e) {
			T.showShort(mContext, "未找到系统相机程序");
		}
	}

	/**
	 * Message 1 is a compression failure; 10 carries the compressed FileBean list in obj.
	 */
	private Handler compressFinishHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 压缩失败
				T.showShort(mContext, "图片存储失败，请检查存储空间是否正常");
				if (bafflehandler != null) {
					bafflehandler.sendEmptyMessage(0);
				}
				break;
			case 10:// 压缩完成
				try {
					ArrayList<FileBean> filebeans = (ArrayList<FileBean>) msg.obj;
					if (filebeans != null && filebeans.size() > 0) {
						for (int i = 0; i < filebeans.size(); i++) {
							FileBean fileBean = filebeans.get(i);
							// Each file goes in at the add cell's index, pushing the add cell
							// right. Example with cap 9: camIndex 8 puts the file at 8 and the add
							// cell at 9, camIndex becomes 9, which exceeds 8, so isMax is set,
							// camIndex returns to 8 and the add cell at index 9 is removed.
							picAdapter
									.addItem(camIndex >= 1 ? camIndex : 0,
											fileBean);
							camIndex++;
							if (camIndex > maxPhotoNum - 1) {
								isMax = true;
								camIndex = maxPhotoNum - 1;
								picAdapter.removeItem(maxPhotoNum);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (bafflehandler != null) {
					bafflehandler.sendEmptyMessage(0);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Message what matches the request code; obj carries the result for 3003, 3001 and 3006.
	 */
	private Handler notifyChangePhoto = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3002:// 拍照返回
				ArrayList<FileBean> filebeans = new ArrayList<FileBean>();
				// Without a remembered output file nothing is compressed.
				if (mCurrentPhotoFile == null) {
					break;
				}
				String path = mCurrentPhotoFile.getPath();
				FileBean filebean = new FileBean();
				filebean.isCamera = true;
				filebean.setPath(path);
				filebean.setType(function);
				// The id is an MD5 of a random UUID, so each capture gets a fresh id.
				filebean.setId(MD5.encode(UUID.randomUUID().toString()));
				filebeans.add(filebean);

				NewCompressTask compressTask = new NewCompressTask(mContext,
						compressFinishHandler, function, filebeans);
				compressTask.execute();
				break;
			case 3003:// 相册选择返回
				ArrayList<FileBean> paths = (ArrayList<FileBean>) msg.obj;
				if (paths != null && paths.size() > 0) {
					NewCompressTask compressTask2 = new NewCompressTask(
							mContext, compressFinishHandler, function, paths);
					compressTask2.execute();
				}
				break;
			case 3001:// 图片浏览页返回的更新列表
				// The browser's list, without an add cell, replaces picList, and camIndex becomes
				// its size.
				picList = (ArrayList<FileBean>) msg.obj;
				if (picList != null) {
					camIndex = picList.size();

					// A list one short of the cap after being full gets its add cell here, and the
					// size check below then sees the cap and adds no second one. Example with cap
					// 9: 8 items with isMax give camIndex 8 and an add cell at index 8.
					if (camIndex == maxPhotoNum - 1 && camIndex >= 0
							&& isMax) {
						isMax = false;
						picList.add(getAddImg());
					} else if (camIndex <= 0) {
						camIndex = 0;
						isMax = false;
					}

					// Any other list shorter than the cap gets its add cell here; a list at the
					// cap gets none.
					if (picList.size() < maxPhotoNum) {
						isMax = false;
						picList.add(getAddImg());
					}

					picAdapter = new PicGridItemAdapter(0, picList,
							mContext, imageFetcher, columnsWidth);

					if (columnsHeight > 0) {
						picAdapter.setHeight(columnsHeight);
					}
					photoGridView.setAdapter(picAdapter);
					picAdapter.notifyDataSetChanged();
				}
				break;
			case 3006:// 拍摄视频返回
				// A video result is inserted the same way as a compressed file, but without
				// compression and without a baffle message.
				FileBean fileBean = (FileBean) msg.obj;
				picAdapter.addItem(camIndex >= 1 ? camIndex : 0, fileBean);

				camIndex++;
				if (camIndex > maxPhotoNum - 1) {
					isMax = true;
					camIndex = maxPhotoNum - 1;
					picAdapter.removeItem(maxPhotoNum);
				}

				break;
			default:
				break;
			}
		};
	};

	public Handler getNotifyChangePhoto() {
		return notifyChangePhoto;
	}

	public void setNotifyChangePhoto(Handler notifyChangePhoto) {
		this.notifyChangePhoto = notifyChangePhoto;
	}

	/**
	 * Removes the item at index from the backing list and clears isMax, leaving camIndex and the
	 * add cell as they are; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void deleteImg(int index) {
		if (picList != null && picList.size() > 0) {
			isMax = false;
			picList.remove(index);
			picAdapter.notifyDataSetChanged();
		}
	}

	public ArrayList<FileBean> getPicList() {
		// Returns an empty list before setPhoto has built an adapter.
		if (picAdapter != null) {// 过滤加号
			return picAdapter.getPicInfoListRemoveAdd();
		}
		return new ArrayList<FileBean>();
	}

	/**
	 * 更新照片状态
	 *
	 * @param isVideoThumb
	 *            是否为视频缩略图
	 * @param fileid
	 *            传回的id
	 * @param status
	 *            状态
	 * @param pogress
	 *            百分比
	 */
	public void updatePicState(boolean isVideoThumb, String fileid, int status,
							   int pogress, String newFileId) {
		// Does nothing before an adapter exists.
		if (picAdapter != null) {
			picAdapter.updateStatus(isVideoThumb, fileid, status, pogress,
					newFileId);
		}
	}
	
	/**
	 * 是否全部成功
	 * @return
	 */
	public boolean isAllSuccess(){
		// Reports true when no adapter exists yet.
		if (picAdapter != null) {
			return picAdapter.isAllSuccess();
		}
		return true;
	}
}
