/*
 * Records a video while the shutter image is held down, drives a progress bar from a background
 * timer thread, and hands off to the next step once recording ends. initView wires the views and
 * listeners. initProperty registers the surface callback and builds the controller from the
 * "tempvideodir" argument, and surfaceCreated then starts the preview. ACTION_DOWN starts the
 * timer and the capture; ACTION_UP checks the elapsed time. Reaching MAXTIME, or releasing after
 * at least 2000 ms, sends message 0 to the handler, which stops recording, waits 400 ms, exits the
 * camera and calls gotoNext(null). The timer thread and the UI thread share currentTime and
 * isAutoOver.
 */
package com.bratevel.media.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.res.DrawableRes;
import com.bratevel.res.IdRes;
import com.bratevel.res.LayoutIds;
import com.bratevel.res.StringRes;
import com.bratevel.media.camera.CaptureVideoController;
import com.bratevel.media.view.CaptureVideoProgressView;

public abstract class CaptureRecordVideoFragment extends BaseFragment
        implements android.view.SurfaceHolder.Callback {
    /**
     * Longest recording in milliseconds; progress is currentTime / MAXTIME, so 2500 ms shows as
     * 0.25.
     */
    final int MAXTIME=10000;
/** 成员变量 ==================================================*/
    private ImageView startIv;
    private TextView localTv;
    private  TextView cancelTv;
    private TextView nextTv;
    
    
    // 控制录制进度条  
    CaptureVideoProgressView mCaptureVideoProgressView;

    private TextView showTv;
    
    private SurfaceView surfaceview;
    
    private SurfaceHolder surfaceHolder;
/** 摄像对象 ==========================================================*/
    CaptureVideoController mCaptureVideoController;
/** 成员变量 ==================================================*/
    // 录制视频总时间
    int currentTime = 0;
    // 缓存视频的文件路径 
    private String tempDirectory = null;
    // 录制是否已结束，结束后不再响应拍摄按钮
    boolean isAutoOver=false;

    // 取消、下一步与本地视频
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancel, next and local-video clicks are ignored while the controller reports
            // capturing, so none of them can interrupt a recording.
            if (mCaptureVideoController.isCapturing) {
                return;
            }
            int id = v.getId();
            if (id == IdRes.fg_cancel_tv) {
                canBack();
            } else if (id == IdRes.fg_next_tv) {
                handlerNext();
            } else if (id == IdRes.fg_local_video_tv) {
                gotoLocalVideo();
            }
        }
    };
    
    // 切换拍摄按钮图标
    private void changeIv(boolean isStart) {
        if (isStart) {
            startIv.setImageResource(DrawableRes.ic_take);
        } else {
            startIv.setImageResource(DrawableRes.ic_take_normal);
        }
    }

    /**
     * Subclasses decide how a local video is picked.
     */
    public abstract void  gotoLocalVideo();

    // 时间节点
    private TimeThread tThread = null;

    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(LayoutIds.fragment_record_video, null);
    }

    @Override
    public void initView(View rootView) {
        localTv = rootView.findViewById(IdRes.fg_local_video_tv);
        startIv = rootView.findViewById(IdRes.fg_video_iv);
        cancelTv = rootView.findViewById(IdRes.fg_cancel_tv);
        nextTv = rootView.findViewById(IdRes.fg_next_tv);
        showTv = rootView.findViewById(IdRes.fg_show_tv);
        mCaptureVideoProgressView = (CaptureVideoProgressView) rootView
                .findViewById(IdRes.fg_progress);

        surfaceview = rootView.findViewById(IdRes.fg_surfaceview);
        
        localTv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);
        nextTv.setOnClickListener(clickListener);
        startIv.setOnTouchListener(tochListener);
    }

    @Override
    public void initProperty() {
        surfaceview.getHolder().addCallback(this);
        // The controller must exist before surfaceCreated fires, because that callback uses it to
        // start the preview.
        tempDirectory = getArguments().getString("tempvideodir");
        mCaptureVideoController = new CaptureVideoController(act,
                tempDirectory);
    }

    // handler通知进度条事件，结束录制后进入下一步
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Sent by TimeThread on every 100 ms tick; for example, currentTime 5000 sets the bar
            // to 0.5.
            case 111:
                mCaptureVideoProgressView.setProgress(currentTime * 1.0f
                        / MAXTIME );
                break;

            // Any other what value, which is 0 as sent by TimeThread and checkTime, ends the
            // recording.
            default:
                // 录制结束，停止录制后进入下一步
                stopRecorder();
                // The camera is released and gotoNext(null) is called on the main thread 400 ms
                // after stopRecorder returns.
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (mCaptureVideoController != null) {
                            mCaptureVideoController.exitCamera();  
                        }
                        gotoNext(null);
                    }
                }, 400);
              
                break;
            }
        }
    };

// 时间节点，handler通知处理进度条
    class TimeThread extends Thread {
        /**
         * Cleared by stopRecorder and checked both at the loop head and after each sleep, so a
         * thread stopped mid-sleep exits without another tick.
         */
        boolean isRun = true;

        @Override
        public void run() {
            while (isRun) {
                // Time is added before the sleep, so a run starting from 0 reports 100 on its
                // first message.
                currentTime += 100;
                mHandler.sendEmptyMessage(111);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("msg", "currentTime...." + currentTime);
                if (!isRun) {
                    return;
                }
                // At the limit it sets isAutoOver so that further touches are ignored, fills the
                // bar and sends message 0. The loop keeps ticking until the handler's stopRecorder
                // clears isRun.
                if (currentTime >= MAXTIME) {
                    isAutoOver = true;
                    mHandler.post(new Runnable() {
                        public void run() {
                            mCaptureVideoProgressView
                                    .setProgress(1.0f);
                        }
                    });

                    Log.e("msg", "stop...." + currentTime);
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }
    
    /** 开始或结束拍摄 ==========================================================*/
    // 触摸事件
      private View.OnTouchListener tochListener=new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
              switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                  Log.e("onTouch", "ACTION_DOWN");  
                  // Once isAutoOver is set, a press neither starts recording nor triggers
                  // checkTime.
                  if (!isAutoOver) {
                      startRecorder();
                }
                  break;  
              case MotionEvent.ACTION_MOVE:
                  Log.e("onTouch", "ACTION_MOVE");
                    break;
              case MotionEvent.ACTION_UP:
                     Log.e("onTouch", "ACTION_UP"); 
                     
                     if (!isAutoOver) {
                     checkTime();
                }
                    break;  
              default:
                  break;
              }
              // Returning true consumes the gesture, so the later MOVE and UP events still reach
              // this listener.
              return true;  
          }
      };
      
    
    final void checkTime() {
        // A release before 2000 ms discards the take: it shows a toast, resets the counter and the
        // bar, and stops. For example, a release at 1500 ms lands here. A longer take sets
        // isAutoOver and finishes through message 0.
        if (currentTime < 2000) {
            Toast.makeText(act, StringRes.record_error, Toast.LENGTH_SHORT).show();
            isAutoOver = false;
            currentTime = 0;
            mCaptureVideoProgressView.setProgress(0);
            stopRecorder();
            
        }else {
            // handler处理下一步
            isAutoOver=true;
            mHandler.sendEmptyMessage(0);
        }
    }

    final void handlerNext() {
       
    }
    
    // 开始拍摄
    final void startRecorder() {
        changeIv(true);
        // Counting resumes from the progress view's getLastTime(). The timer thread starts
        // regardless, while capture starts only if it is not already running and the resumed time
        // is below MAXTIME.
        currentTime=mCaptureVideoProgressView.getLastTime();
        tThread = new TimeThread();
        tThread.start();
        
        Log.e("msg", "currentTime :  "+currentTime);
        if (!mCaptureVideoController.isCapturing) {
            if (currentTime < MAXTIME ) {
                // surfaceHolder is set by the surface callbacks and is null before surfaceCreated
                // and after surfaceDestroyed.
                mCaptureVideoController.startCapture(surfaceHolder.getSurface());
            }
        }
    }
    
    // 结束拍摄
    final void stopRecorder() {
        changeIv(false);
        // The timer is stopped only through its flag and exits after its current sleep. The
        // reference is dropped so that the next start creates a fresh thread.
        if (tThread!=null) {
            tThread.isRun=false;
        }
        tThread=null;
        if (mCaptureVideoController != null) {
            if (mCaptureVideoController.isCapturing) {
                mCaptureVideoController.stopCapture();
            }
         }
    }
    

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // The holder is kept so that startRecorder can take its Surface.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        mCaptureVideoController.previewInit(holder);
        mCaptureVideoController.previewStart();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released as soon as the surface goes away. The view and holder are nulled,
        // so onDestroy skips destroyDrawingCache.
        mCaptureVideoController.exitCamera();
        surfaceview = null;
        surfaceHolder = null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // exitCamera can already have run from the handler or from surfaceDestroyed, and is called
        // again here.
        if (mCaptureVideoController != null) {
            mCaptureVideoController.exitCamera();
        }
        if (surfaceview != null) {
            surfaceview.destroyDrawingCache();
        }
        surfaceview = null;
    }

}
