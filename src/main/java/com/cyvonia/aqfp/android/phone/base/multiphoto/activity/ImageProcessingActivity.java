/*
 * Obtains one photo, either from the camera or from an image picker depending on the intent
 * action. It shows the photo in a touch image view after correcting its EXIF rotation, then writes
 * the view's bitmap to a file in the image download directory. onCreate resolves that directory
 * and starts the outside activity. onActivityResult then builds the layout through initNaviBar,
 * decodes the returned file and hands it to initView or initViewAlbum. The camera output and the
 * saved file both use the picname extra as their name in the same directory. A successful save
 * returns RESULT_OK with that name under INTENT_FILENAME.
 */
package com.cyvonia.aqfp.android.phone.base.multiphoto.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.CropFileUtils;
import com.cyvonia.aqfp.android.phone.base.multiphoto.util.Tools;
import com.cyvonia.aqfp.android.phone.base.photoview.TouchImageView;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.util.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageProcessingActivity extends Activity{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them.
	 */
	public static final int CAMERA_WITH_DATA = 2014;
	public static final int PHOTO_PICKED_WITH_DATA = 2015;
	
	/**
	 * Intent actions read in onCreate; any other non-null action launches neither the camera nor
	 * the picker.
	 */
	public static final String ACTION_CHOOSE_CAMERA = "CHOOSE_CAMERA";
	public static final String ACTION_CHOOSE_ALBUM = "CHOOSE_ALBUM";
	/**
	 * Result extra key that carries the saved file name back to the caller.
	 */
	public static final String INTENT_FILENAME = "intent_";
	public static final String INTENT_CHOOSEPICTYPE = "intent_choosepic";
	/**
	 * Key of the incoming file-name extra; onCreate reads the same literal.
	 */
	public static final String PIC_NAME = "picname";
	
	private ImageView btn_goback = null;
	private RelativeLayout btn_goback_layout=null;
	private TextView btn_upload;
	
	private FPApp app;
	private LayoutProportion proportion = null;
	private RelativeLayout title;

	/**
	 * Camera output file, set in doTakePhoto and read back on CAMERA_WITH_DATA and in initView.
	 */
	private File mCurrentPhotoFile;
	private TouchImageView touchImgView = null;
	private String mFileName;
	/**
	 * Set only when onCreate finds a non-empty download directory; PHOTO_PATH is that directory
	 * plus a trailing slash, as passed to saveBitmap.
	 */
	private File PHOTO_DIR = null;// 文件夹
	private String PHOTO_PATH = null;//文件的path
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String photo_dir = FileUtils.getImageDownPathDir();
		// A null or empty directory shows a toast and finishes before any picker is started.
		if(TextUtils.isEmpty(photo_dir)){
			T.showShort(ImageProcessingActivity.this,"存储卡不存在");
			this.finish();
			return;
		}else{				
			PHOTO_DIR = new File(photo_dir);// 独立文件夹
			PHOTO_PATH = PHOTO_DIR.getPath() +"/";
		}	
		// Null when the caller omits the extra.
		mFileName = getIntent().getStringExtra("picname");
		String intentAction = getIntent().getAction();
		if(intentAction != null){
			if(intentAction.equals(ACTION_CHOOSE_ALBUM)){
				doPickPhoto();
			}else if(intentAction.equals(ACTION_CHOOSE_CAMERA)){
				doPickPhotoAction();
			}
		}else{
			T.showShort(ImageProcessingActivity.this, "未选择获取图片方式");
			this.finish();
		}
	}
	/**
	 * Sets the content view and looks up the views. It runs only from onActivityResult, so
	 * btn_upload and touchImgView stay null until a result arrives, and it must run before
	 * initView or initViewAlbum.
	 */
	private void initNaviBar(){
		this.setContentView(R.layout.activity_image_processing);
		app = (FPApp) getApplication();
		proportion = app.getProportion();		
		title = (RelativeLayout)findViewById(R.id.title);
		title.getLayoutParams().height = proportion.titleH;
		

		btn_goback = (ImageView)findViewById(R.id.img_titleback);
		btn_goback_layout = (RelativeLayout)findViewById(R.id.title_goback_layout);
		btn_goback.getLayoutParams().height = proportion.title_backH;
		btn_goback.getLayoutParams().width = proportion.title_backW;
		
		btn_goback_layout.setOnClickListener(new BtnGobackClickListener());
		btn_upload =  (TextView)findViewById(R.id.tv_submit);
		btn_upload.setOnClickListener(new BtnSaveClickListener());		
		// The upload button stays hidden until a bitmap has been handed to the view.
		btn_upload.setVisibility(View.GONE);
		touchImgView = (TouchImageView)findViewById(R.id.touchImageView);

		
	}
	/**
	 * Rotates the bitmap by the camera file's EXIF orientation: 6, 3 and 8 give 90, 180 and 270
	 * degrees. Any other value, including the default 0 when the tag is absent, keeps the identity
	 * matrix. If EXIF reading fails, the unrotated bitmap is still shown. Example: a 4000x3000
	 * image tagged 6 becomes 3000x4000.
	 */
	private void initView(Bitmap bp) {
		try{
			ExifInterface exif = new ExifInterface(mCurrentPhotoFile.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();
			if(orientation == 6){
				matrix.postRotate(90);
			}else if(orientation == 3){
				matrix.postRotate(180);
			}else if(orientation == 8){
				matrix.postRotate(270);
			}
			bp=Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
		}catch(IOException e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			
		}
		btn_upload.setVisibility(View.VISIBLE);
		touchImgView.initTouchImageView(ImageProcessingActivity.this,bp);
	}
	/**
	 * Same rotation as initView, but reads EXIF from the picker's resolved path instead of
	 * mCurrentPhotoFile.
	 */
	private void initViewAlbum(Bitmap bp,String currentFilePath) {
		
		try{
			ExifInterface exif = new ExifInterface(currentFilePath);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix matrix = new Matrix();
			if(orientation == 6){
				matrix.postRotate(90);
			}else if(orientation == 3){
				matrix.postRotate(180);
			}else if(orientation == 8){
				matrix.postRotate(270);
			}
			bp=Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
		}catch(IOException e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			
		}
		btn_upload.setVisibility(View.VISIBLE);
		touchImgView.initTouchImageView(ImageProcessingActivity.this,bp);
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// A non-OK result finishes the activity; super.onActivityResult still runs afterwards in
		// both cases.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// Layout is set before decoding so initView finds its views; on the failure toasts
				// below the activity stays open on the empty layout.
				initNaviBar();
				if(mCurrentPhotoFile!=null){
					String path = mCurrentPhotoFile.getPath();
					Bitmap bp = CropFileUtils.tryGetBitmap(path,-1, 1000000);				
					
					// A null bitmap means the decode returned nothing for this path.
					if(bp!=null){
						initView(bp);
					}else{
						T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
					}
				}else{
					T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				initNaviBar();
				if(data!=null){
					Uri uri = data.getData();
					if(uri!=null){
						// Resolves the content Uri to a file path; an empty result only shows a
						// toast.
						String currentFilePath = Tools.getPath(this, uri);
						if(!TextUtils.isEmpty(currentFilePath)){
							Bitmap bp = CropFileUtils.tryGetBitmap(currentFilePath,-1, 1000000);
							
							if(bp!=null){
								initViewAlbum(bp,currentFilePath);
							}else{
								T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
							}
						}else{
							T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
						}
					}else{
						T.showLong(ImageProcessingActivity.this, "未获取到图片");
					}
				}else{
					T.showShort(ImageProcessingActivity.this, "未在存储卡中找到这个文件");
				}
				break;
			default:
				T.showLong(ImageProcessingActivity.this, "未获取到图片");
			}
		else
			finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 /**
     * 根据Uri获取图片绝对路径
     * @param uri
     */
    public String getPath(Uri uri){
    	// Queries the _data column. It stays null when the Uri has no authority, the query gives
    	// no cursor, or the cursor has no rows.
    	String path = null;
    	if(!TextUtils.isEmpty(uri.getAuthority())){	
    		String[] projection = {"_data" };
    	    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
    	    
    	    if(cursor!=null){
    	    	// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
    	    	// such column.
    	    	int column_index = cursor.getColumnIndexOrThrow("_data");
    	    	if(cursor.moveToFirst()){
    	    		path = cursor.getString(column_index);
    	    	}
    	    	cursor.close();
    	    }
    	}
    	
    	return path;
    }
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res=false;
		// Consumes only the first back key-down, finishing with the right-slide transition;
		// repeats and key-ups go to super.
		if (event.getKeyCode() == event.KEYCODE_BACK  && event.getAction() == event.ACTION_DOWN
				&& event.getRepeatCount() == 0) { 
			finish(); 
			overridePendingTransition( R.anim.push_right_in,R.anim.push_right_out);
			res=true;
		}
		else res=super.dispatchKeyEvent(event);
		return res;
	}
	protected void doTakePhoto() {
		try {
			
			// Camera output goes to PHOTO_DIR under mFileName. Any exception while launching is
			// caught and only toasted, and the activity stays.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			this.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			T.showShort(ImageProcessingActivity.this, "未找到系统相机程序");
		}
	}
	
	
	private void doPickPhotoAction() {
	
		// The camera is used only when external storage is mounted; otherwise the activity toasts
		// and finishes.
		String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto();// 用户点击了从照相机获取
			} else {
				T.showShort(ImageProcessingActivity.this, "没有可用的存储卡");
				finish();
			}
	}
	private void doPickPhoto() {
		try {
			// Launch picker to choose photo
			final Intent intent = new Intent(Intent.ACTION_PICK,null);
			// ACTION_PICK limited to image types; a missing picker app only shows a toast.
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			T.showShort(ImageProcessingActivity.this, "没有找到相册程序");
		}
	}
	
	
	private class BtnSaveClickListener implements View.OnClickListener{

		public void onClick(View v) {
			// RESULT_OK is set only after saveBitmap returns. The finally block finishes on every
			// outcome, so a failed save leaves the default RESULT_CANCELED.
			Bitmap bp = touchImgView.getAvatarBitmap();
			if(bp!=null){
				try {
					CropFileUtils.saveBitmap(PHOTO_PATH,mFileName, bp);
					Intent mIntent = new Intent();
					mIntent.putExtra(INTENT_FILENAME, mFileName);
					setResult(RESULT_OK, mIntent);
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					T.showShort(ImageProcessingActivity.this,"找不到文件");
				}catch (IOException e) {
					e.printStackTrace();
					T.showShort(ImageProcessingActivity.this,"图片保存出错");
				}finally{
					ImageProcessingActivity.this.finish();
				}
			}else{
				T.showShort(ImageProcessingActivity.this,"找不到图片");
				ImageProcessingActivity.this.finish();
			}
		}
		
	}
	
	private class BtnGobackClickListener implements View.OnClickListener{

		public void onClick(View arg0) {
			// Finishes without setting a result.
			ImageProcessingActivity.this.finish();
		}
		
	}
}
