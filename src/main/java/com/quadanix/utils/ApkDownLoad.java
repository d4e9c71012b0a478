/*
 * Downloads an APK through the system DownloadManager, shows a progress dialog, and starts the
 * package installer once the download succeeds. The constructor registers a completion receiver
 * right away. execute() queues the request, saves the returned download id in preferences under
 * APK_DOWNLOAD_ID, and registers a content observer on the downloads provider. Both the observer
 * and the receiver read that saved id back instead of keeping it in a field, so that preference
 * entry is the state linking all three. On success the receiver clears the id, unregisters itself
 * and passes install() the file path rebuilt from the constants used for the request destination.
 */
package com.quadanix.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.quadanix.view.DownLoadDialog;

import java.io.File;

/**
 * apk下载类
 */
@SuppressLint("NewApi")
public class ApkDownLoad 
{
	/**
	 * Fetched from the context in the constructor and shared by execute(), the observer and the
	 * receiver.
	 */
	private DownloadManager downloadManager;
	
	private String url;
	private String notificationTitle;
	private String notificationDescription;
	
	private CompleteReceiver completeReceiver;
	
	private Context context;
	
	public static final String DOWNLOAD_FOLDER_NAME = "sevalo_driver";
    public static final String APK_DOWNLOAD_ID = "apkDownloadIdSevalo_driver";
	/**
	 * Computed once when the class is initialised, so every download made in the same process gets
	 * the same file name, and the path rebuilt in the receiver matches the request destination.
	 */
	public static final String DOWNLOAD_FILE_NAME = DOWNLOAD_FOLDER_NAME+System.currentTimeMillis()+".apk";
	/**
	 * Root of the downloads provider; the observer is registered here with descendants included,
	 * so a change to any download row below it fires onChange.
	 */
	public static final Uri  CONTENT_URI=Uri.parse("content://downloads/my_downloads");
	private DownLoadDialog downloadDialog;
	
	/**
	 * Registering the receiver here rather than in execute() means it listens as soon as the
	 * object exists; it is unregistered only after a matching successful download.
	 */
	public ApkDownLoad(Context context,String url,String notificationTitle,String notificationDescription)
	{
		this.context = context;
		this.url = url;
		this.notificationTitle = notificationTitle;
		this.notificationDescription = notificationDescription;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		completeReceiver = new CompleteReceiver();
		downloadDialog=DownLoadDialog.getInstance(context, true);
		/** register download success broadcast **/
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	@SuppressLint("NewApi")
	public void execute()
	{
		
		// A stored value other than -1 is taken as an earlier download, which is removed from the
		// DownloadManager and its key cleared before the new request is queued.
		long oldDownloadId = PreferencesUtils.getLong(context,APK_DOWNLOAD_ID);
		if (oldDownloadId != -1) 
		{
			downloadManager.remove(oldDownloadId);
			PreferencesUtils.removeSharedPreferenceByKey(context,APK_DOWNLOAD_ID);
		}
		
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(notificationTitle);
		request.setDescription(notificationDescription);
		/** 设置允许使用的网络类型，这里是移动网络和wifi都可以 **/
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE| DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setVisibleInDownloadsUi(false);
		File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_FOLDER_NAME);
		// Creates Downloads/sevalo_driver before the request points into it.
		if (!path.exists() || !path.isDirectory()) 
		{
			path.mkdirs();
		}
		// The destination is relative to the public Downloads directory, giving
		// Downloads/sevalo_driver/ followed by DOWNLOAD_FILE_NAME.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,DOWNLOAD_FOLDER_NAME+File.separator+DOWNLOAD_FILE_NAME);
		MimeTypeMap mimetypemap = MimeTypeMap.getSingleton();
		// The MIME type is looked up from the URL's file extension; MimeTypeMap returns null for
		// an unknown extension, and that null is passed on to the request.
		String type = mimetypemap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		request.setMimeType(type);
		// enqueue returns the new download id, and storing it is what lets the observer and the
		// receiver find this download later.
		PreferencesUtils.putLong(context,APK_DOWNLOAD_ID,downloadManager.enqueue(request));
		
		downloadDialog.show();
		
	     
	      DownloadChangeObserver downloadObserver = new DownloadChangeObserver(null);  
	      context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver); 
	}

	
	 /**
	  * Queries one download by id and returns its DownloadManager status, or -1 when the cursor is
	  * null or has no row. When there is a row, it also passes the downloaded bytes and total size
	  * to the dialog, and it removes a failed download from the DownloadManager.
	  */
	 private int queryDownloadStatus(DownloadManager dowanloadmanager,long downloadId) 
	 {  
		    DownloadManager.Query query = new DownloadManager.Query();  
		    query.setFilterById(downloadId);  
		    int status=-1;
		    Cursor c = dowanloadmanager.query(query);  
		    if (c != null && c.moveToFirst()) {
		      
		       status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  
		    int xreason = c .getColumnIndex(DownloadManager.COLUMN_REASON); 
		    int xtitle = c.getColumnIndex(DownloadManager.COLUMN_TITLE); 
		    int xsize = c .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES); 
		    int xbxsofar = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR); 
		    String title=c.getString(xtitle); 
		    int size = c.getInt(xsize); 
		    int bxsofar = c.getInt(xbxsofar); 
		    int reason=c.getInt(xreason);
		    downloadDialog.setCurrentProgress(bxsofar,size);
		    switch (status) {
			case DownloadManager.STATUS_FAILED:
				Log.v("tag", "STATUS_FAILED");
				 dowanloadmanager.remove(downloadId);
				break;
			// PAUSED and PENDING have no break, so a paused download logs all three labels before
			// reaching the break under RUNNING.
			case DownloadManager.STATUS_PAUSED:
				 Log.v("tag", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				 Log.v("tag", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				 Log.v("tag", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				 Log.v("tag", "下载完成");
				 break;
		    }
		    }
		    return status;  
		  }
	
	class DownloadChangeObserver extends ContentObserver{  
		  
		   
	    public DownloadChangeObserver(Handler handler) 
	    {  
	     super(handler);  
	    }  
	    
	    @Override  
	    public void onChange(boolean selfChange) 
	    {  
	    	// Reads the stored id again on every change; the returned status is not used, and the
	    	// call is made for its progress update on the dialog.
	    	long downloadId = PreferencesUtils.getLong(context,APK_DOWNLOAD_ID);
	 		int  status=queryDownloadStatus(downloadManager,downloadId);
	    }  
	}
	
	class CompleteReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			 // The extra defaults to 0 when it is absent, and only a broadcast whose id equals the
			 // stored one is handled, so completions of other downloads are ignored.
			 long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		      long downloadId = PreferencesUtils.getLong(context,APK_DOWNLOAD_ID);  
		     
		      if (completeDownloadId == downloadId) 
		      {  
		         int  status=queryDownloadStatus(downloadManager,downloadId);
		         // Only STATUS_SUCCESSFUL goes further; any other status leaves the id stored and
		         // the receiver registered.
		         if(status==DownloadManager.STATUS_SUCCESSFUL)
		         {
		        	
		        	PreferencesUtils.removeSharedPreferenceByKey(context,APK_DOWNLOAD_ID);
		        	context.unregisterReceiver(CompleteReceiver.this);
		        	// Built from the same folder and file name constants passed to
		        	// setDestinationInExternalPublicDir, so it names the file the request wrote.
		        	String apkFilePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator).append(DOWNLOAD_FILE_NAME).toString();
		        	install(context,apkFilePath);
		        	 
		         }
		      }  
		}
	}
	
	/**
	 * Returns false without starting anything when the file is missing, is not a regular file or
	 * is empty; otherwise sends an ACTION_VIEW intent typed as an Android package archive and
	 * returns true.
	 */
	public static boolean install(Context context, String filePath) 
	{
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file == null) ||(file.length() <= 0) || !file.exists() || !file.isFile()) 
        {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath),"application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an Activity, such as the receiver's context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }
}
