/*
 * Runs an app-update flow around a single notification whose id comes from the app id. On the
 * create event it either offers to install an APK that finished downloading earlier or posts a
 * "new version" notice whose tap sends a broadcast. The start action shows a "preparing" notice
 * and then downloads on a worker thread. The download listener reports progress, completion and
 * earlier completion as Messages to a Handler, which rewrites the notice; failures reach the
 * Handler too. The fields loader, mNotice and mPendingIntent are shared between these steps, and
 * disconnect resets them.
 */
package com.android.app.opensource.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.app.opensource.context.EventObserver;
import com.android.app.opensource.context.OpenContext;
import com.android.app.opensource.download.SmartDownloadProgressListener;
import com.android.app.opensource.download.SmartFileDownloader;
import com.android.ni.opensource.util.AndroidUtils;
import com.android.ni.opensource.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;

public class AppUpdateVersionEventObserver implements EventObserver{
	public static final String ACTION_START_UPDATE="ACTION_START_UPDATE";
	public static final String EVENT_CREATE_UPDATE="EVENT_CREATE_UPDATE";
	private SmartFileDownloader loader;
	private OpenContext mContext;
	private String mUrl;
	private long appId;
	private String appName;
	private PendingIntent mPendingIntent;
	private Notification mNotice;
	private Intent mStateChangedIntent;
	private NotificationManager mNoticeMgr;
	public static final String TAG = "AppUpdateVersionEventObserver";
    private int noticeid;
	public AppUpdateVersionEventObserver(OpenContext context,long appId,String appName,String url) {
		super();
		this.mContext = context;
		this.appId = appId;
		this.appName = appName==null?"测试":appName;
		this.mUrl  = url;
		// The cast keeps only the low 32 bits of appId, so two ids that share those bits share one
		// notification slot.
		this.noticeid = (int)appId;
		mNoticeMgr = (NotificationManager)context.getServiceContext().getSystemService(Context.NOTIFICATION_SERVICE);
		
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. Message
	 * codes: 1 is progress, -1 is failure, 2 is done and 3 means the file was already downloaded.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			String downedFilePath = msg.getData().getString("downedFilePath");
			// Once mNotice is null, every message is dropped, including failure and completion.
			// This happens before onPreDownload runs and after disconnect stops an unfinished
			// download.
			if(mNotice==null){
				return ;
			}
			switch (msg.what) {
			case 1:
				int downedSize = msg.getData().getInt("downedSize");
				int totalSize = msg.getData().getInt("totalSize");
				String totalString = msg.getData().getString("totalString");
				// Multiplying by 100L in long avoids int overflow. The two-argument divide treats
				// 4 as the HALF_UP rounding mode and keeps the dividend's scale of 0, so the
				// result is a whole percent and setScale only appends ".00". For example, 1000 of
				// 3000 gives 100000/3000, which is 33, shown as "33.00%". A total of zero makes
				// divide throw.
				BigDecimal bigDownSize = new BigDecimal(downedSize*100L);
				BigDecimal bigTotalSize = new BigDecimal(totalSize);
				 BigDecimal p = bigDownSize.divide(bigTotalSize
				        , 4);
				 p = p.setScale(2, BigDecimal.ROUND_HALF_UP);
				 String pro = p.toString()+"%";
				mNotice.setLatestEventInfo(mContext.getServiceContext(), appName+" 正在下载...", "总"+totalString+",下载进度.."+pro, mPendingIntent);
				mNoticeMgr.notify(noticeid, mNotice);
				break;
			case -1:
				downedFailure(downedFilePath);
				break;
			case 2:
	        	Log.d(TAG,"下载完成");
	        	File mFile = new File(downedFilePath);
	        	// The progress notice is replaced by an install notice that reuses the same id.
	        	// Removing "open.update" undoes the marker that download() pushed.
	        	mNoticeMgr.cancel(noticeid);
	        	mNotice = new Notification(android.R.drawable.ic_dialog_info, "下载完成,安装"+appName,System.currentTimeMillis());
	 			mPendingIntent =AndroidUtils.getInstallPendingIntent(noticeid, mFile);
	    		mNotice.setLatestEventInfo(mContext.getServiceContext(), "下载完成 "+appName, "点击安装 "+appName, mPendingIntent);
	    		mNotice.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_NO_CLEAR;
	    		mContext.getAppNoticeContainer().remove("open.update");
	    		mNoticeMgr.notify(noticeid, mNotice);
				break;
			case 3:
	        	preDownedSuccess(downedFilePath);
				break;
			}
		};
	};
	
	/**
	 * Each callback copies its values into the Message bundle and reads file paths from the outer
	 * loader at the moment of the call.
	 */
	public class UpdateSmartDownloadProgressListener implements SmartDownloadProgressListener{
		private String totalString;
		private int totalSize;

		public UpdateSmartDownloadProgressListener(int totalSize) {
			super();
			this.totalSize = totalSize;
			totalString = AndroidUtils.size(this.totalSize);
		}

		@Override
		public void onDownloadingSize(int size) {
			Message msg = new Message();
			msg.what = 1;
			msg.getData().putInt("downedSize", size);
			msg.getData().putInt("totalSize", totalSize);
			msg.getData().putString("totalString", totalString);
			msg.getData().putString("downedFilePath", loader.getDowningFile().getAbsolutePath());
			handler.sendMessage(msg);
		}

		@Override
		public void onDownloadedFinish(int totalSize) {
			Message msg = new Message();
			msg.what = 2;
			msg.getData().putInt("downedSize", totalSize);
			msg.getData().putInt("totalSize", totalSize);
			msg.getData().putString("downedFilePath", loader.getApkFile().getAbsolutePath());
			handler.sendMessage(msg);
		}

		@Override
		public void onPreDownloadedFinish(int totalSize) {
			Message msg = new Message();
			msg.what = 3;
			msg.getData().putInt("downedSize", totalSize);
			msg.getData().putInt("totalSize", totalSize);
			msg.getData().putString("downedFilePath", loader.getApkFile().getAbsolutePath());
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * The downloader is built lazily for the update directory. Failure and disconnect set it back
	 * to null, so the next start builds a fresh one.
	 */
	private SmartFileDownloader getDownloader(){
		if(loader==null){
			File dir = getDownloadedDir();
			loader = new SmartFileDownloader(mContext.getServiceContext(), mUrl, dir, appId, 2);
		}
		return loader;
	}
	private void preDownedSuccess(String downedFilePath) {
		Log.d(TAG,"preDownedSuccess->"+downedFilePath);
    	File mFile = new File(downedFilePath);
		mContext.getNoticeContext().createInstallNotice(noticeid, appName+" 有新版本", "点击安装 "+appName, mFile,false,false);
		Log.d(TAG,"先前已经成功下载apk,提示安装");

	}
	private void fireState(int state){
		if(mStateChangedIntent!=null){
			mContext.fire("ACTION_DOWN_STATUS", this.mContext, mStateChangedIntent, false);
		}
	}
	/**
	 * deleteOnExit only schedules removal for when the VM exits. Clearing loader forces the next
	 * download to create a new downloader.
	 */
	private void downedFailure(String downedFilePath) {
		loader = null;
		if(downedFilePath!=null){
			File mFile = new File(downedFilePath);
			mFile.deleteOnExit();
		}
		mNoticeMgr.cancel(noticeid);
	}
	private File getDownloadedDir() {
		String dir = AndroidUtils.getAppUpdateDir();
		File dirFile = new File(dir);
		AndroidUtils.createFileDir(dirFile);
		return dirFile;
	}
	/**
	 * A file that already finished downloading skips the prompt and goes straight to the install
	 * notice.
	 */
	private void onCreateUpdate(){
		Log.d(TAG,"onCreateUpdate");
		File dir = getDownloadedDir();
		File apkFile = SmartFileDownloader.getDownloadFinishedFile(mUrl, dir, appId);
		if(apkFile!=null){
			preDownedSuccess(apkFile.getAbsolutePath());
		}else{
			Intent intent = mContext.newLocalIntent("ACTION_UPDATE", ACTION_START_UPDATE);
			// The request code noticeid together with FLAG_UPDATE_CURRENT makes a matching pending
			// broadcast take this intent's extras instead of creating a second one.
			PendingIntent pi = PendingIntent.getBroadcast(mContext.getServiceContext(), noticeid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotice = new Notification(android.R.drawable.ic_dialog_info,appName+" 有新版本.",System.currentTimeMillis());
			mNotice.flags |= Notification.FLAG_NO_CLEAR;
			mNotice.setLatestEventInfo(mContext.getServiceContext(),appName+" 有新版本.",
					"点击更新  "+appName, pi);
			mNoticeMgr.notify(noticeid, mNotice);

		}
	}
	/**
	 * Setting mNotice and mPendingIntent here is what lets later progress messages pass the null
	 * guard and update this notice.
	 */
	private void onPreDownload() {
		Log.d(TAG,"onPreDownload");
		mNoticeMgr.cancel(noticeid);
		mNotice = new Notification(android.R.drawable.ic_popup_sync, appName+" 更新下载..", System.currentTimeMillis());
		mNotice.flags = Notification.FLAG_NO_CLEAR;
		Intent intent = new Intent();
		mPendingIntent = PendingIntent.getActivity(mContext.getServiceContext(), noticeid, intent, 0);
		mNotice.setLatestEventInfo(mContext.getServiceContext(), appName, "正在准备下载...", mPendingIntent);
		mNoticeMgr.notify(noticeid, mNotice);
	}
	/**
	 * The marker is pushed before the thread starts. The success path removes it in case 2 of the
	 * Handler.
	 */
	private void download() {
		mContext.getAppNoticeContainer().push("open.update", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
			    SmartFileDownloader loader = getDownloader();
			    try {
				    // The size is fetched first because the listener formats the total text once,
				    // in its constructor. An exception from this call or from download() is
				    // reported as a -1 message.
				    int totalSize = loader.getFileSize();
				    UpdateSmartDownloadProgressListener listener = new UpdateSmartDownloadProgressListener(totalSize);
					loader.download(listener);
					
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					File file = loader.getDowningFile();
					if(file!=null){
						file.delete();
						String path = loader.getDowningFile().getAbsolutePath();
						msg.getData().putString("downedFilePath", path);
					}
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * An unfinished download drops its notice, and nulling mNotice makes the Handler ignore any
	 * messages still queued. removeMessages(1) discards pending progress updates.
	 */
	public void disconnect(){
		if(loader!=null){
			loader.disconnect();
			if(!loader.downloadFinish()){
				mNotice.flags = Notification.FLAG_AUTO_CANCEL;
				mNoticeMgr.cancel(noticeid);
				mNotice = null;
			}
			handler.removeMessages(1);
			Log.d(TAG,"disconnect->"+loader.downloadFinish());
			loader = null;
		}
	}
	@Override
	public void onReceive(String name, Object source, Object data) {
		if(StringUtils.equals(source, EVENT_CREATE_UPDATE)){
			onCreateUpdate();
		}else if(StringUtils.equals(source, ACTION_START_UPDATE)){
			onPreDownload();
			download();
		}else if(StringUtils.equals(source, "ACTION_NO_NETWORK_STATUS")){
			disconnect();
		}
	}
	
}
