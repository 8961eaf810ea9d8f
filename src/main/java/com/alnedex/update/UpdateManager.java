/*
 * Checks for a newer app build and installs it in stages. checkToUpdate fetches a JSON version
 * list on the calling thread and posts every listener callback and the update dialog to the shared
 * static Handler. Accepting the dialog creates a notification and starts two threads: one copies
 * the APK into the App folder and adds a CRM_ prefix when the copy is done, the other polls byte
 * counts into the notification. getServerVersion fills the name, code and info fields that the
 * dialog and the download read later, so it must run first. The static helpers haveInstall and
 * deleteOldVersion later scan that folder to offer or remove archives by version code.
 */
package com.alnedex.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.alnedex.module.ConnectionStat;
import com.alnedex.myView.MyDialog;
import com.alnedex.myView.MyNotificaiton;
import com.alnedex.util.ConvertCharSetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager { 
	private static String appSavePath = Environment.getExternalStorageDirectory().getPath() + "/CRM/App"; 
	
	/**
	 * Static, so each new instance replaces the handler used by every instance.
	 */
	private static Handler mHandler;
    /* update app download URL */  
    private final String APP_DOWNLOAD_URL = "app_downlaod_url"; 
    /* update server information filename */  
    private final String VERSION_INFO_FILE_NAME = "app_versionInfo_file_name"; 
    private String downloadUrl = null; 
    private String saveAppName = null; 
    private String newAppName = null; 
    private String appVersionInfoFileName = null; 
    private int newVerCode = 0; 
    private String newVerName = ""; 
    private String versionUpdateInfo = null;
    private ConnectionStat conLis;
    private MyNotificaiton mMyNotificaiton;
    /**
     * Content length of the current download; it starts at 1 and is read by the progress thread
     * while the download thread writes it.
     */
    private int FileLength = 1;
    /**
     * Bytes written so far, increased after each read by the download thread.
     */
    private int DownedFileLength = 0;
    private Context mContext; 
    public UpdateManager(Context context,Handler mHandler) { 
        this.mContext = context;
        UpdateManager.mHandler=mHandler;
        init(); 
    } 
  
    private void init() { 
        Properties pro = new Properties(); 
        try { 
            pro.load(mContext.getAssets().open("api_url.properties")); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
        downloadUrl = (String) pro.get(APP_DOWNLOAD_URL); 
        appVersionInfoFileName = (String) pro.get(VERSION_INFO_FILE_NAME); 
    } 
     /**
     * 设置连接的监听器
     */
    public void setConnecttionListener(ConnectionStat mConnectionStat){
    	this.conLis = mConnectionStat;
    }
    
	/**
     * 检查应用是否需要更新
     * @throws Exception
     */
    public void checkToUpdate() throws Exception { 
    	if (conLis != null){
    		mHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				conLis.beginConnect("\u5f00\u59cb\u8bf7\u6c42\u670d\u52a1\u5668\u67e5\u8be2\u65b0\u7248\u672c");
    			}
    		});
    	}
        // getServerVersion runs on this thread; only the UI work and the callbacks are posted to
        // the handler.
        if (getServerVersion()) { 
            int currentCode = CurrentVersion.getVerCode(mContext); 
            // A server verCode of 12 against an installed 10 posts the dialog; an equal or lower
            // code reports success instead.
            if (newVerCode>currentCode) { 
            	mHandler.post(new Runnable() {
            		@Override
            		public void run() {
            			try {
            				showUpdateDialog(); 
            				if (conLis != null){ 
            					
            					conLis.endConnect("\u53d1\u73b0\u65b0\u7248\u672c");
            				}
            			} catch (PackageManager.NameNotFoundException e) {
            				e.printStackTrace();
            			}
            		}
            	});
            }else{ 
            	if (conLis != null){
            		mHandler.post(new Runnable() {
            			@Override
            			public void run() {
            				conLis.sucessfull("\u60a8\u5f53\u524d\u7684\u7248\u672c\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c");
            			}
            		});
            	}
            } 
        } else if (conLis != null){
        	mHandler.post(new Runnable() {
        		@Override
        		public void run() {
        			conLis.failed("\u8bf7\u6c42\u9519\u8bef");
        		}
        	});
        } 
    } 
  
    /** 
     * show update dialog
     */ 
    private void showUpdateDialog() throws PackageManager.NameNotFoundException { 
        // The message shows the installed version name, newVerName and versionUpdateInfo, so
        // getServerVersion must have filled them.
        StringBuffer sb = new StringBuffer(); 
        sb.append("\u5f53\u524d\u7248\u672c\uff1a"); 
        sb.append(CurrentVersion.getVerName(mContext)); 
        sb.append("\n"); 
        sb.append("\u6700\u65b0\u7248\u672c\uff1a"); 
        sb.append(newVerName); 
        sb.append("\n"); 
        sb.append("\u66f4\u65b0\u5185\u5bb9\uff1a"); 
        sb.append("\n"); 
        sb.append(versionUpdateInfo); 
        sb.append("\n");
        sb.append("\n"); 
        sb.append("\u662f\u5426\u66f4\u65b0?"); 
        final MyDialog updataDialog = new MyDialog(mContext);
        updataDialog.setTitle("\u8f6f\u4ef6\u66f4\u65b0");
        updataDialog.setMessage(sb.toString());
        updataDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts before the dialog closes; the cancel button only closes the
				// dialog.
				showProgressBar();
				updataDialog.cancelDialog();
			}
		});
        updataDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updataDialog.cancelDialog();
			}
		});
        updataDialog.showDialog();
    } 
    /**
     * 显示进度条
     */
    private void showProgressBar(){
    	// The notification must exist before downAppFile runs, because both of its threads call
    	// setProgress on it.
    	mMyNotificaiton = new MyNotificaiton(mContext);
    	Toast.makeText(mContext, "\u6b63\u5728\u4e0b\u8f7d\uff0c\u4f60\u53ef\u4ee5\u5728\u901a\u77e5\u680f\u67e5\u770b\u4e0b\u8f7d\u8fdb\u5ea6", Toast.LENGTH_LONG).show();
    	// newAppName comes from the apkname key and is appended to the same base URL used for the
    	// info file.
    	downAppFile(downloadUrl + newAppName); 
    }
    /**
     * Reads only the first object of the list. A missing key or a non-numeric verCode sets the
     * code to -1 and returns false, though fields assigned before the failing key keep their new
     * values; an empty list returns true with every field unchanged.
     */
    private boolean getServerVersion() throws Exception { 
        try { 
            String newVerJSON = GetUpdateInfo.getUpdataVerJSON(downloadUrl + appVersionInfoFileName); 
            System.out.println("\u7248\u672c\u66f4\u65b0\u4fe1\u606f"+newVerJSON);
            JSONArray jsonArray = new JSONArray(newVerJSON); 
            if (jsonArray.length() > 0) { 
                JSONObject obj = jsonArray.getJSONObject(0); 
                try { 
                    newAppName= obj.getString("apkname");
                    newVerCode = Integer.parseInt(obj.getString("verCode")); 
                    newVerName = obj.getString("verName"); 
                    versionUpdateInfo = ConvertCharSetUtil.toUTF8(obj.getString("versionUpdateInfo"));
                    // The saved file is named after verName, so 2.1 gives 2.1.apk, which is later
                    // renamed CRM_2.1.apk.
                    saveAppName = newVerName+".apk";
                } catch (Exception e) { 
                	newVerCode = -1; 
                    newVerName = ""; 
                    return false;
                } 
            } 
        } catch (Exception e) { 
            return false; 
        } 
        return true; 
    } 
  
    private void downAppFile(final String url) { 
    	final Thread download = new Thread(){
    		public void run(){
    			try {
    				URL u = new URL(url);
    				URLConnection conn = u.openConnection();
    				conn.connect();
    				InputStream inputStream = conn.getInputStream();
    				// getContentLength gives -1 when the server sends no length, which takes the
    				// IOException branch and ends the thread after the trace is printed.
    				FileLength = conn.getContentLength();
    				if(FileLength<1 || inputStream == null){
    					throw new IOException("downAppFile inPutStream is null");
    				}else{
    					mMyNotificaiton.setProgress(FileLength, 0);
    					File file = new File(appSavePath);
    					if(!file.exists())
    						file.mkdirs();
    					
    					File apkFile = new File(appSavePath,saveAppName);
    					// Canonical paths resolve .. and links, so a verName such as ../x, giving
    					// ../x.apk, would point outside the folder and is refused before any file
    					// is created.
    					if(!apkFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)){
    						inputStream.close();
    						throw new IOException("apk file name leads outside " + appSavePath);
    					}
    					FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
    					byte[] buf = new byte[1024];
    					int ch = -1;
    					
    					// Each chunk of up to 1024 bytes is added to DownedFileLength, which the
    					// progress thread compares with FileLength.
    					while((ch = inputStream.read(buf))!=-1 ){
    						fileOutputStream.write(buf,0,ch);
    						DownedFileLength += ch;
    					}
    					inputStream.close();
    					fileOutputStream.close();
    					//如果成功读取将重新命名
    					if(apkFile != null){
    						//将这里名字前加上CRM_
    						File newf = new File(appSavePath, "CRM_" + apkFile.getName());
    						// The CRM_ prefix marks a finished copy, and haveInstall offers only
    						// files whose names start with CRM_ and end with apk.
    						apkFile.renameTo(newf);
    					}
    				}
    			} catch (ClientProtocolException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	};
    	download.start();
    	// Polls every 600 ms and stops once the counts match or the download thread has died, so a
    	// failed download also ends the polling.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					do
					{
						// The sleep comes first, so the first update arrives after 600 ms; with
						// FileLength 5000 and 3072 bytes written, the bar shows 3072 of 5000.
						Thread.sleep(600);
						// A missing or zero length, which ends the download, shows no progress.
						if(FileLength>0)
							mMyNotificaiton.setProgress(FileLength, DownedFileLength);
					} while(FileLength!=DownedFileLength && download.isAlive());
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
    } 
  
    /**检查是否已经存在新的apk文件，是的话并提供安装此文件*/
    public static void haveInstall(Context mContext){
    	// Same folder as appSavePath; listFiles gives null when the folder does not exist, and the
    	// check below covers that.
    	File file = new File(Environment.getExternalStorageDirectory().getPath() + "/CRM/App/");
    	File[] lf = file.listFiles();
    	if(lf != null && lf.length > 0){
    		for (File f : lf) {
    			PackageManager pm = mContext.getPackageManager();  
        		// Files that cannot be read as package archives give null and are skipped.
        		PackageInfo info = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        		if(info != null){
        			int verCode = info.versionCode;
        			int currCode = 0;
    				try {
    					// If the installed code cannot be read, currCode stays 0 and any archive
    					// with a positive code counts as newer.
    					currCode = CurrentVersion.getVerCode(mContext);
    				} catch (PackageManager.NameNotFoundException e) {
    					e.printStackTrace();
    				}
        			// Each matching file opens its own dialog, so two newer CRM_ archives give two
        			// prompts.
        			if(f.getName().endsWith("apk") && f.getName().startsWith("CRM_") && (currCode < verCode)){//如果是apk则执行下面操作
        				/**若存在新版本，则进行更新*/
        				UpdateManager.wangToInstall(mContext, f);
        			}
        		}
			}
    	}
    }
    /**询问是否安装新版来*/
    private static void wangToInstall(final Context mContext, final File newFile) {
		final MyDialog updataDialog = new MyDialog(mContext);
        updataDialog.setTitle("\u4e0b\u8f7d\u5b8c\u6210");
        updataDialog.setMessage("\u662f\u5426\u5b89\u88c5\u65b0\u7684\u7248\u672c ?");
        updataDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installNewApk(newFile, mContext);
				updataDialog.cancelDialog();
			}
		});
        updataDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updataDialog.cancelDialog();
			}
		});
        updataDialog.showDialog();
	}
    /**删除本地旧的apk文件, 自定义路径*/
	public static void deleteOldVersion(Context mContext) {
		File file = new File(appSavePath);
    	File[] lf = file.listFiles();
    	if(lf != null && lf.length > 0){
    		for (int i = 0; i < lf.length; i++) {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(lf[i].getAbsolutePath(), PackageManager.GET_ACTIVITIES);
				if(info != null){
					int verCode = info.versionCode;
					try {
						// Any archive with a lower code than the installed app is deleted,
						// whatever its name: with 12 installed, 10 is removed, 12 is kept, and
						// unreadable files are left alone.
						if(CurrentVersion.getVerCode(mContext) > verCode)
							lf[i].delete();
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
    		}
    	}
	}
	/**安装新的版本*/
	private static void installNewApk(File newFile, Context mContext){
    	//如果存在则安装
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        if(newFile.exists()){
        	// deleteOnExit only schedules removal for when the VM exits, so the file is still
        	// present for the installer started below.
        	newFile.deleteOnExit();
        	// The package-archive MIME type lets ACTION_VIEW treat the file as an APK to install.
        	intent.setDataAndType(Uri.fromFile(newFile),
    				"application/vnd.android.package-archive");
        	mContext.startActivity(intent);
        }
    }
}
