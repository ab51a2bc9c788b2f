/*
 * Lets the user choose a cover frame for a recorded video. initProperty reads the "imgpath" and
 * "tgvideofile" arguments and starts LoadPicInVideo. In the background, the task empties the image
 * directory, saves size evenly spaced frames as JPEGs and returns their paths. On the UI thread,
 * handlerPath stores the paths and shows them in the CoverLayout slots, with the first frame as
 * the default cover. Picking a slot updates the large preview, and the next button sends a
 * SendDataBean holding the chosen frame path and the video path to gotoNext.
 */
package com.bratevel.media.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevel.common.image.cache.BitmapLoader;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.view.CoverLayout;
import com.bratevel.media.view.CoverLayout.IConverLayout;
import com.bratevel.media.util.ConstanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public  abstract class CaptureSelectCoverFragment  extends BaseFragment{

    private CoverLayout coverLy;

    private TextView backTv;

    private TextView nextTv;

    ImageView coverIv;
    
    private String targetFilePath = null;

    String  targetPicDirectory= null;

    private String seletePath = null;

    private List<String> result = null;
    
    /**
     * Number of frame slots, read from coverLy in initView. initView must therefore run before the
     * task starts, since the task divides by this value.
     */
    int size = 0;//获取帧的个数
    
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater
                .inflate(LayoutIds.fragment_select_cover, null);
    }

    @Override
    public void initView(View rootView) {
        coverLy = rootView.findViewById(IdRes.fg_select_cover_list);
        backTv = rootView.findViewById(IdRes.fg_select_cancel_tv);
        nextTv = rootView.findViewById(IdRes.fg_select_next_tv);
        coverIv = rootView.findViewById(IdRes.fg_select_cover_iv);
        backTv.setOnClickListener(clickListener);
        nextTv.setOnClickListener(clickListener);
        coverLy.setIConverLayout(new IConverLayout() {
            
            @Override
            public void selectIndex(int index, Drawable drawable) {
                // Only the preview changes here; makeSendDataBean reads the chosen index back from
                // coverLy later.
                coverIv.setImageDrawable(drawable);
            }
        });
        
        size = coverLy.getViewSizes();
    }
    
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.fg_select_cancel_tv) {
                canBack();
            } else if (id == IdRes.fg_select_next_tv) {
                makeSendDataBean();
            }
        }
    };

    
    public  void  makeSendDataBean() {
        int position = coverLy.getSelectIndex();
        // The slot index is used directly on result, which is null until the task finishes. Its
        // order matches the slot order.
        seletePath = result.get(position);
        SendDataBean data = new SendDataBean();
        data.coverPath = seletePath;
        data.videoPath = targetFilePath;
        data.type = ConstanUtil.SEND_ACTION_VIDEO;
        gotoNext(data);
    }
    
    // 初始路径,结果返回
    @Override
    public void initProperty() {
        targetPicDirectory = getArguments().getString("imgpath");
        targetFilePath = getArguments().getString("tgvideofile");
        new  LoadPicInVideo(act,targetFilePath).execute();
    }
    
    public void  handlerPath(List<String> result) {
        this.result = result;
        // The list is stored even when it is null or empty, but only a non-empty list is
        // displayed.
        if ( result ==null || result.isEmpty() ) {
            return;
        }
        handlerCoverLayoutToBitmap(result);
    }
    
    // 从视频中截取图片,AsyncTask
    class LoadPicInVideo  extends AsyncTask<Void, Void, List<String>>{
        ProgressDialog mProgressDialog;
        String targetFilePath;
        Context context;
        
        public LoadPicInVideo(Context context,String targetFilePath) {
            this.context=context;
            this.targetFilePath=targetFilePath;
            
        }
        
        @Override
        protected List<String> doInBackground(Void... params) {
            // The directory is created if missing; otherwise its existing entries are deleted, so
            // old frames do not mix with this run's frames.
            File  picDirectory=new  File(targetPicDirectory);
            if (!picDirectory.exists()) {
                picDirectory.mkdirs();
            }else{
               // 删除原有图片
                File[]  fileArray=picDirectory.listFiles();
                for (File file : fileArray) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
                        
           List<String> framePaths = new ArrayList<String>();
           MediaMetadataRetriever retriever= new MediaMetadataRetriever();
           retriever.setDataSource(targetFilePath);
           int timeLong = Integer.valueOf(retriever.
                   extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
           // Frames are evenly spaced: for example, 10000 ms with 5 slots gives 2000 ms, so frames
           // are taken at 0, 2000, ... 8000 ms. Integer division drops any remainder.
           // getFrameAtTime takes microseconds, hence the * 1000.
           int betweenTime = timeLong / size;

            String picPath = "";
            for (int i = 0; i < size; i++) {
                Log.e("msg", "retriever: " + retriever);
                // 取最接近该时间点的帧
                Bitmap bitmap = retriever.getFrameAtTime(betweenTime * i * 1000,
                        MediaMetadataRetriever.OPTION_CLOSEST);
                // Each frame file is named after the current time in milliseconds.
                picPath = picDirectory.getAbsolutePath() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                FileOutputStream stream;
                try {
                    stream = new FileOutputStream(picPath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The path is recorded whether or not the write succeeded.
                framePaths.add(picPath);
            }
            return framePaths;
        }
        
        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // The dialog opened in onPreExecute cannot be cancelled by the user, so it is closed
            // here before the paths are handled.
            mProgressDialog.cancel();
            handlerPath(result);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }
    
    private void  handlerCoverLayoutToBitmap(List<String> result) {
        // 防止越界
        int count=result.size() > coverLy.getViewSizes() ? coverLy.getViewSizes() : result.size();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = BitmapLoader.decodeBitmap(getActivity(), result.get(i));
            coverLy.getImageView(i).setImageBitmap(bitmap);
            // The first frame also becomes the large preview and the frame view's image, and the
            // layout is reset to its default selection.
            if (i == 0) {
                coverIv.setImageBitmap(bitmap);
                coverLy.getFrameImageView().setImageBitmap(bitmap);
                coverLy.setDefalutLayout();
            }
        }
    }
}
