/*
 * Sizes a TextureView to the current video. onMeasure reads the video size from GSYVideoManager
 * and the screen size from the app's LayoutProportion, rescales for quarter-turn rotations, then
 * clamps to the screen. It can then force a 16:9 or 4:3 ratio, and it keeps the result in sizeW
 * and sizeH for the getters.
 */
package com.cyvonia.aqfp.android.phone.base.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.aqfp.android.phone.base.video.player.utils.GSYVideoType;

public class GSYTextureView extends TextureView{
	
	/**
	 * Screen size that onMeasure reads; each constructor takes it from the app singleton, so any
	 * new constructor must set it too.
	 */
	private LayoutProportion lp;
	
	/**
	 * Last values passed to setMeasuredDimension; both are zero until the first measure.
	 */
	private int sizeW, sizeH;

    public GSYTextureView(Context context) {
    	
        super(context);
        
        this.lp = FPApp.getInstance().getProportion();
    }

    public GSYTextureView(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        
        this.lp = FPApp.getInstance().getProportion();
    }

    /**
     * 自定义测量控件宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
        int width = GSYVideoManager.instance().getCurrentVideoWidth();
        int height = GSYVideoManager.instance().getCurrentVideoHeight();
        
        int widthS = lp.screenW;
        int heightS = lp.screenH;
        
        double originalWHRate = (double)width / (double)height;

        // Any nonzero multiple of 90, including 180, sets the video's shorter side to the screen's
        // shorter side and derives the other side from originalWHRate.
        if(this.getRotation() != 0 && this.getRotation() % 90 == 0) { //平行角度的旋转重新计算纵横比
        	
        	if(widthS < heightS) {
        		
        		if(width < height) {
        			
        			width = widthS;
        			height = (int)((double)width / originalWHRate);
        		}else {
        			
        			height = widthS;
        			width = (int)((double)height * originalWHRate);
        		}
        	}else {
        		
        		if(width < height) {
        			
        			width = heightS;
        			height = (int)((double)width / originalWHRate);
        		}else {
        			
        			height = heightS;
        			width = (int)((double)height * originalWHRate);
        		}
        	}
        }
        	
        // Clamps against swapped screen sides, so a video's width is compared with the screen
        // height. E.g. 3840x2160 on a 1080x2340 screen: 3840 > 2340, so width becomes 2340 and
        // height becomes 2340 / 1.777..., truncated to 1316.
        if(width > height) { //横向视频
        	
        	if(width > heightS) {
        		
        		width = heightS;
        		height = (int)((double)width / originalWHRate);
        	}else if(height > widthS) {
        		
        		height = widthS;
        		width = (int)((double)height * originalWHRate);
        	}
        	
        }else { //竖向视频
        	
        	if(height > widthS) {
        		
        		height = widthS;
        		width = (int)((double)height * originalWHRate);
        	}else if(width > heightS) {
        		
        		width = heightS;
        		height = (int)((double)width / originalWHRate);
        	}
        }
        
		// Show type 1 sets the short side to 9/16 of the long side and type 2 to 3/4; other types
		// keep the clamped size. E.g. 2340 wide under type 1 gives 21060 / 16, truncated to 1316.
		if(GSYVideoType.getShowType() == 1){

			if(height > width) {
				
				width = height * 9 / 16;
			}else {
				
				height = width * 9 / 16;
			}
        }else if(GSYVideoType.getShowType() == 2) {
        	
        	if(height > width) {
        		
        		width = height * 3 / 4;
        	}else {
        		
        		height = width * 3 / 4;
        	}
        }
        
        sizeH = height;
        sizeW = width;
        setMeasuredDimension(width, height);
    }
    
    public int getSizeH() {
    	
		return sizeH;
	}
    
    public int getSizeW() {
    	
		return sizeW;
	}
}
