/*
 * Shows a list of Poor entries as rows with an avatar and a name, allowing at most one selected
 * entry. Tapping the avatar or the row background toggles that entry's select flag, clears the
 * flag on every other entry, redraws the list and sends the handler a message with what = 0 and
 * the tapped Poor. Each avatar is loaded through the caller's ImageFetcher from a FileBean built
 * from the entry's face id.
 */
package com.cyvonia.aqfp.android.phone.check.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.aqfp.android.phone.R;
import com.cyvonia.aqfp.android.phone.base.imageworker.ImageFetcher;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.home.view.CircleTextImageView;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

/**
 * 贫困户列表适配器
 */
public class PoorListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list by reference, so the selection flags
     * set here change the caller's own Poor objects.
     */
    private ArrayList<Poor> poors = new ArrayList<Poor>();
    
    private Context mContext;
    private ImageFetcher mImageFetcher;
    private Handler mHandler;
    
    public PoorListAdapter(Context context, Handler handler, ArrayList<Poor> poors,
            ImageFetcher mImageFetcher) {
        this.mContext = context;
        this.mHandler = handler;
        this.poors = poors;
        this.mImageFetcher = mImageFetcher;
    }

    @Override
    public int getCount() {
        return poors.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        PoorViewHolder holder = new PoorViewHolder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.check_poorlist, null);
            holder.poorItem_bg = (RelativeLayout) convertView.findViewById(R.id.item_poorlist_bg);
            holder.face_cv = (CircleTextImageView) convertView.findViewById(R.id.poorlist_face);
            holder.isSelect_iv = (ImageView) convertView.findViewById(R.id.poorlist_selecticon);
            holder.poorName_tv = (TextView) convertView.findViewById(R.id.poorlist_title);
            convertView.setTag(holder);
        } else {
            holder = (PoorViewHolder) convertView.getTag();
        }
        
        // The avatar request is a FileBean built from the face id on each bind, with the row
        // position as the third argument.
        mImageFetcher.loadImage(getFileBeans(poors.get(position).getFaceId()), holder.face_cv, position);
        if(!StringUtil.isEmpty(poors.get(position).getName())){
            holder.poorName_tv.setText(poors.get(position).getName());
        }
        holder.face_cv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggle first, then clear the others. A second tap on the selected entry
                // deselects it and leaves none selected, and the message still carries that entry,
                // now with isSelect false.
                if(poors.get(position).isSelect()){
                    poors.get(position).setSelect(false);
                }else{
                    poors.get(position).setSelect(true);
                }
                resetPoorsIsSelect(position);
                notifyDataSetChanged();
                Poor poor = poors.get(position);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = poor;
                // The handler passed to the constructor must be non-null, since every tap sends to
                // it.
                mHandler.sendMessage(msg);
            }
        });
        
        // The check icon shows only for the selected entry; GONE removes its space for all other
        // rows.
        if(poors.get(position).isSelect()){
            holder.isSelect_iv.setVisibility(View.VISIBLE);
        }else{
            holder.isSelect_iv.setVisibility(View.GONE);
        }
        // A tap on the row background runs the same toggle, clear, redraw and message steps as a
        // tap on the avatar.
        holder.poorItem_bg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(poors.get(position).isSelect()){
                    poors.get(position).setSelect(false);
                }else{
                    poors.get(position).setSelect(true);
                }
                resetPoorsIsSelect(position);
                notifyDataSetChanged();
                Poor poor = poors.get(position);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = poor;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }
    
    private class PoorViewHolder{
        private CircleTextImageView face_cv;
        private TextView poorName_tv;
        private ImageView isSelect_iv;
        private RelativeLayout poorItem_bg;
    }
    
    /**
     * Clears isSelect on every entry except index. For example, with index 2 of 5 entries, entries
     * 0, 1, 3 and 4 become false and entry 2 keeps the value the click just set.
     */
    private void resetPoorsIsSelect(int index){
        int size = poors.size();
        for(int i=0; i<size; i++){
            if(i != index){
                poors.get(i).setSelect(false);
            }
        }
    }
    
    /**
     * Builds a FileBean holding only the face id and type 0, which the image fetcher takes as its
     * load request.
     */
    private FileBean getFileBeans(String faceId) {
        FileBean fileBean = new FileBean();
        fileBean.setId(faceId);
        fileBean.setType(0);
        return fileBean;
    }
}
