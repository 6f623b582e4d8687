/*
 * Shows two photo grids on a household detail page, one for person photos and one for house
 * photos, each backed by its own PhotoUtil that is created lazily the first time it is needed.
 * refreshData picks the edit or read-only layout from the inherited editable flag and the
 * indicator's two photo lists, and setEditable stores the flag and redraws at once. In edit mode
 * the add buttons open the photo picker dialog, creating the PhotoUtil first if it does not exist
 * yet. Other public methods report whether either list still has pictures that are not all
 * uploaded, start FileUploadService with a picture list, toggle the grid and add views, and return
 * the indicator after deletions.
 */
package com.cyvonia.aqfp.android.phone.poor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.service.FileUploadService;
import com.cyvonia.aqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.aqfp.android.phone.check.bean.CheckList;
import com.cyvonia.aqfp.android.phone.helplog.util.PhotoUtil;
import com.cyvonia.aqfp.android.phone.home.task.GetApplyRedCountTask;
import com.cyvonia.aqfp.android.phone.home.util.pageindicator.BasePoorDetailFragment;
import com.cyvonia.aqfp.android.phone.leave.activity.LeaveListFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.activity.PoorDetailFragmentActivity;
import com.cyvonia.aqfp.android.phone.poor.model.Indicator;
import com.cyvonia.aqfp.android.phone.poor.model.Item;

import java.util.ArrayList;

/**
 * 农户详情照片界面
 */
public class CollectPhotoFragment extends BasePoorDetailFragment<Item> {
	/**
	 * Stays null until showPhoto runs while the person grid view exists, and every later call
	 * reuses the same instance; photoHouseUtil follows the same rule for the house grid.
	 */
	public PhotoUtil photoUtil;
	public PhotoUtil photoHouseUtil;
	private View mView;
    /**显示和隐藏遮罩：0显示，1隐藏*/
    private Handler baffleHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                showHideBaffle(true);
            }else if(msg.what==1){
                showHideBaffle(false);
            }
        }
    };

    /**
     * Message 0 carries the "agree" and "reject" counts in its data bundle, and they are stored on
     * the app singleton before the tab badge is refreshed. Without a bundle the badge is refreshed
     * from the counts already stored there.
     */
    private Handler showbadgeHandler =new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle bundle=msg.getData();
                    if(bundle!=null){
                        FPApp.getInstance().setLeaveAffirmApproval(bundle.getInt("agree"));
                        FPApp.getInstance().setLeaveRejectApproval(bundle.getInt("reject"));
                    }
                    setTabBadge();
                    break;

                default:
                    break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The view is built only on the first call and reused after that. It is detached from its
    	// old parent first because a view can have only one parent, and the framework adds the
    	// returned view to the new container.
    	if (mView != null) {
    		ViewGroup parent = (ViewGroup) mView.getParent();
    		if (parent != null) {
    			parent.removeView(mView);
    		}
    	} else {
    		mView = initUI(inflater, container);
    	}
    	 // This runs on every call, so photoLay is made visible again even when the cached view is
    	 // reused.
    	 initView();
    	return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 界面不可见时隐藏软键盘
		if (isVisibleToUser == false && getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(
							Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				// Using the decor view's token hides the keyboard no matter which view in the
				// window has focus.
				imm.hideSoftInputFromWindow(getActivity()
						.getWindow().getDecorView().getWindowToken(), 0);
			}
		}
	}

	@Override
	protected void requestData() {
	}

	@Override
	protected void refreshData() {
		// Returns without doing anything until the inherited grid views, the indicator and the
		// activity all exist, so a call made before the view is created or after detach has no
		// effect.
		if(photoPoorGridView==null||photoHouseGridView==null||indicator==null||getActivity()==null) {
            return;
        }
    	if (editable) {
        	whenEditable();
            setListener();
        } else {
        	whenEditdisable();	
		}
	}

	@Override
    public void setEditable(boolean isEditable) {
    	// If the views are not ready yet, refreshData returns early and nothing is redrawn until
    	// the next refreshData call.
    	editable = isEditable;
    	refreshData();
    }

	private void updataView(ArrayList<CheckList> list, boolean hasMore) {

	}

	public void refresh() {
		requestData();
	}

	private void requestBadge() {
        if(getActivity()!=null)
		    new GetApplyRedCountTask(this.getActivity(), showbadgeHandler, null)
				.exe(10);
	}

	public void setTabBadge() {
        // Only a LeaveListFragmentActivity host gets its badge updated; any other host is ignored.
        if(getActivity()!=null&&getActivity() instanceof LeaveListFragmentActivity){
            ((LeaveListFragmentActivity) getActivity()).setBadge();
		}
	}
	
	private void whenEditable() {
        if(indicator!=null){
            ArrayList<FileBean> poorPhotos = indicator.getPhotoPoors();
    		// The grid is shown when the indicator has saved photos or the PhotoUtil already holds
    		// pictures, so pictures added in this session but not yet saved keep the grid visible
    		// after a refresh. Otherwise the grid is hidden and the add box is shown with a gray
    		// rounded background.
    		if ((poorPhotos != null && poorPhotos.size() != 0) || (photoUtil!=null&&photoUtil.getPicList()!=null&&photoUtil.getPicList().size()!=0)) {
    			showPhoto();
    		}else {
                if(photoPoorGridView!=null)
    			photoPoorGridView.setVisibility(View.GONE);
                if(photoPoorLay!=null){
                    photoPoorLay.setVisibility(View.VISIBLE);
                    photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
                }
                if(photoPoorAddTv!=null)
    			photoPoorAddTv.setVisibility(View.VISIBLE);
    		}

    		ArrayList<FileBean> housePhotos = indicator.getPhotoHouses();
    		if ((housePhotos != null && housePhotos.size() != 0) || (photoHouseUtil!=null&&photoHouseUtil.getPicList()!=null&&photoHouseUtil.getPicList().size()!=0)) {
    			showHousePhoto();
    		}else {
                if(photoHouseGridView!=null)
    			photoHouseGridView.setVisibility(View.GONE);
                if(photoHouseLay!=null){
                    photoHouseLay.setVisibility(View.VISIBLE);
                    photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
                }
                if(photoHouseAddTv!=null)
    			photoHouseAddTv.setVisibility(View.VISIBLE);
    		}
        }
		
		// Makes sure each PhotoUtil exists before deletion is turned on. showPhoto creates it only
		// when the grid view exists.
		if (photoUtil == null) {
			showPhoto();
		}
		photoUtil.setCanDelPhoto(true);

		if (photoHouseUtil == null) {
			showHousePhoto();
		}
		photoHouseUtil.setCanDelPhoto(true);
	}

	private void whenEditdisable() {
       if(indicator!=null){
           ArrayList<FileBean> poorPhotos = indicator.getPhotoPoors();
           // Read-only mode counts only the photos saved on the indicator. When that list is
           // empty, only the add layout is made visible, and the grid and add text keep their
           // earlier visibility.
           if (poorPhotos != null && poorPhotos.size() != 0) {
               showPhoto();
           }else {
               showPoorAdd();
           }

           ArrayList<FileBean> housePhotos = indicator.getPhotoHouses();
           if (housePhotos != null && housePhotos.size() != 0) {
               showHousePhoto();
           }else {
               showHouseAdd();
           }
       }
	}

	private void initView() {
        // The null check covers only the next statement.
        if(getActivity()!=null)
       photoLay.setVisibility(View.VISIBLE);
	}
	
	private void setListener() {
        if(photoPoorAddTv!=null)
		photoPoorAddTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoUtil == null) {
					showPhoto();
				}
				photoUtil.showAvatarDialog2();
			}
		});
        if(photoHouseAddTv!=null)
		photoHouseAddTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoHouseUtil == null) {
					showHousePhoto();
				}
				photoHouseUtil.showAvatarDialog2();
			}
		});
	}
	
	
	private void showPhoto() {
		// Later calls do nothing once the util exists, so the grid keeps the pictures that were
		// loaded when it was first created.
		if (photoUtil == null&&photoPoorGridView!=null) {
			photoUtil = new PhotoUtil(getActivity(), photoPoorGridView, 5,
					calcColumnWidth(), null);
			// The 0.1 factors cancel, so the height is screenW*210/375: a 375-wide screen gives
			// 210 and a 750-wide screen gives 420.
			photoUtil.setColumnsHeight((int) (lp.screenW * 210 * 0.1 / 375.0 / 0.1));
			// Loads the indicator's saved photos when there are any; otherwise it falls back to
			// setPhoto.
			if (indicator!=null&&indicator.getPhotoPoors()!=null&&indicator.getPhotoPoors().size()>0) {
				photoUtil.setPics(indicator.getPhotoPoors());
			} else {
				photoUtil.setPhoto();
			}
			// The cast requires the host to be a PoorDetailFragmentActivity and throws
			// ClassCastException for any other host.
			photoUtil.poorDetailAct= (PoorDetailFragmentActivity) getActivity();
		}
	}
	
	private void showHousePhoto() {
		// Builds the house grid with the same steps as showPhoto, but uses photoHouseGridView and
		// the indicator's house photos.
		if (photoHouseUtil == null&&photoHouseGridView!=null) {
			photoHouseUtil = new PhotoUtil(getActivity(), photoHouseGridView, 6,
					calcColumnWidth(), null);
			photoHouseUtil.setColumnsHeight((int) (lp.screenW * 210 * 0.1 / 375.0 / 0.1));
			if (indicator!=null&&indicator.getPhotoHouses()!=null&&indicator.getPhotoHouses().size()>0) {
				photoHouseUtil.setPics(indicator.getPhotoHouses());
			} else {
				photoHouseUtil.setPhoto();
			}
			photoHouseUtil.poorDetailAct= (PoorDetailFragmentActivity) getActivity();
		}
	}

	/**
	 * 计算GridView每Item的宽度
	 **/
	private int calcColumnWidth() {
		// Each column is given the full screen width reported by DensityUtil.
		int screenwidth = DensityUtil.getScreenWidth(getActivity());
		return screenwidth;
	}

	public boolean isNeedUploadPoorPhoto() {
		// True only when the person PhotoUtil exists, holds at least one picture, and isAllSuccess
		// reports that not all of them are done. It is false before the util has been created.
		return photoUtil!=null&&photoUtil.getPicList().size()>0&&!photoUtil.isAllSuccess();
	}
	
	public boolean isNeedUploadHousePhoto() {
		return photoHouseUtil!=null&&photoHouseUtil.getPicList().size()>0&&!photoHouseUtil.isAllSuccess();
	}
	
	public void uploadPhoto() {
		// The whole picture list is sent under the "list" extra. Nothing is started without an
		// attached activity, or when the list is empty or every picture has already succeeded.
		if (getActivity()!=null&&photoUtil!=null&&photoUtil.getPicList().size()>0&&!photoUtil.isAllSuccess()) {
			Intent fileupload = new Intent(getActivity(),
					FileUploadService.class);
			fileupload.putExtra("list", photoUtil.getPicList());
			getActivity().startService(fileupload);
		}
	}
	
	public void uploadHousePhoto() {
		// Same conditions and extra as uploadPhoto, applied to the house picture list.
		if (getActivity()!=null&&photoHouseUtil!=null&&photoHouseUtil.getPicList().size()>0&&!photoHouseUtil.isAllSuccess()) {
			Intent fileupload = new Intent(getActivity(),
					FileUploadService.class);
			fileupload.putExtra("list", photoHouseUtil.getPicList());
			getActivity().startService(fileupload);
		}
	}

	public Indicator getPhotoIndicator() {
		return indicator;
	}
	
	public PhotoUtil getPhotoUtil() {
		return photoUtil;
	}
	
	public PhotoUtil getHouseUtil() {
		return photoHouseUtil;
	}
	

	public void hidePoorAdd() {
		if (photoPoorLay != null)
		photoPoorLay.setVisibility(View.GONE);
	}

	public void hideHouseAdd() {
		if (photoHouseLay != null)
		photoHouseLay.setVisibility(View.GONE);
	}
	
	public void showPoorAdd() {
		if (photoPoorLay != null)
		photoPoorLay.setVisibility(View.VISIBLE);
	}

	public void showHouseAdd() {
		if (photoHouseLay != null)
		photoHouseLay.setVisibility(View.VISIBLE);
	}
	
	public void showPoorGrid() {
		if (photoPoorGridView != null)
		photoPoorGridView.setVisibility(View.VISIBLE);
	}

	public void showHouseGrid() {
		if (photoHouseGridView != null)
		photoHouseGridView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Produces the same empty placeholder as the empty branch in whenEditable: the grid is hidden
	 * and the add box and its text are shown.
	 */
	public void showAddPoorView() {
        if(photoPoorGridView!=null)
		photoPoorGridView.setVisibility(View.GONE);
        if(photoPoorLay!=null){
            photoPoorLay.setVisibility(View.VISIBLE);
            photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
        }
        if(photoPoorAddTv!=null)
		photoPoorAddTv.setVisibility(View.VISIBLE);
	}
	
	public void showAddHouseView() {
        if(photoHouseGridView!=null)
		photoHouseGridView.setVisibility(View.GONE);
        if(photoHouseLay!=null){
            photoHouseLay.setVisibility(View.VISIBLE);
            photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
        }
        if(photoHouseAddTv!=null)
		photoHouseAddTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The reverse of showAddPoorView: the grid is shown and the add layout and its text are
	 * hidden.
	 */
	public void hideAddPoorView(){
        if(photoPoorGridView!=null)
		photoPoorGridView.setVisibility(View.VISIBLE);
        if(photoPoorLay!=null){
            photoPoorLay.setVisibility(View.GONE);
            photoPoorLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
        }
        if(photoPoorAddTv!=null)
		photoPoorAddTv.setVisibility(View.GONE);
	}
	
	public void hideAddHouseView(){
        if(photoHouseGridView!=null)
		photoHouseGridView.setVisibility(View.VISIBLE);
        if(photoHouseLay!=null){
            photoHouseLay.setVisibility(View.GONE);
            photoHouseLay.setBackgroundResource(R.drawable.set_all_corner_bg_gray);
        }
        if(photoHouseAddTv!=null)
		photoHouseAddTv.setVisibility(View.GONE);
	}

	/**获取该界面删除图片后的指标，图片已全部删除时清空对应的图片列表*/
	public Indicator getIndicatorAfterDelPhoto() {
		// A list is cleared only when its PhotoUtil exists, so a grid that was never created
		// leaves its indicator list untouched. The same indicator object is changed in place and
		// returned.
		if(indicator!=null){
			if (photoUtil!=null&&(photoUtil.getPicList()==null||photoUtil.getPicList().size()==0)){
					indicator.setPhotoPoors(null);
			}
			if (photoHouseUtil!=null&&(photoHouseUtil.getPicList()==null||photoHouseUtil.getPicList().size()==0)){
				indicator.setPhotoHouses(null);
			}
		}
		return indicator;
	}
	
    /**
     * Sends the base class's empty-list callback to its error page.
     */
    public class OnEmptyListListener implements BasePoorDetailFragment.OnEmptyList {
		@Override
		public void onEmptyList() {
			showErrorPage();
		}
	}

}
