/*
 * Keeps a downloaded welcome picture current. It reads a base URL and an info file name from the
 * bundled properties, fetches a JSON version list, and compares the first entry's verCode with the
 * code kept in private preferences. When the server code is higher, a background thread downloads
 * the picture, writes the raw bytes under PIC_SAVE_PATH and decodes them, while the new code is
 * stored right away. The constructor runs init first, since every URL is built from the fields
 * init fills.
 */
package com.alnedex.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicUpdateManager {
	/* update server URL */ 
    private final String PIC_DOWNLOAD = "pic_downlaod_url"; 
    /**图片保存的路径*/
	public static final String PIC_SAVE_PATH = Environment.getExternalStorageDirectory().getPath()+"/CRM/WelCome/";
	/**从服务器上下载的图片*/
	public static final String PIC_NAME_IN_CRM = "welCome.jpg";
    /* update server information filename */ 
    private final String PIC_VERSION_INFO_FINE_NAME = "pic_versionInfo_file_name"; 
    /**
     * Base URL from the properties file; both the info file and the picture are fetched by
     * appending a name to it. It stays null if loading the properties fails.
     */
    private String downloadUrl = null; 
    private String picVersionInfo_file_name = null; 
  
    /**
     * Last code parsed from the server; -1 after a parse failure, and unchanged when the server
     * list is empty.
     */
    private int newVerCode = 0; 
  
    private Context mContext; 
    
    public PicUpdateManager(Context context) { 
        this.mContext = context; 
        init(); 
    } 
  
    private void init() { 
        Properties pro = new Properties(); 
        try { 
            pro.load(mContext.getAssets().open("api_url.properties")); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
        downloadUrl = (String) pro.get(PIC_DOWNLOAD); 
        picVersionInfo_file_name = (String) pro.get(PIC_VERSION_INFO_FINE_NAME); 
    } 
      
    public void checkToUpdate() throws Exception { 
        if (getServerVersion()) { 
            int currentCode = getNowPicVerCode(); 
            if (newVerCode>currentCode) { 
            	// donwLoadPic returns as soon as its thread starts, so the new code is written
            	// while the picture may still be downloading.
            	donwLoadPic(downloadUrl+PIC_NAME_IN_CRM);
            	// Same preferences file and key that getNowPicVerCode reads, which falls back to 0
            	// when nothing is stored.
            	SharedPreferences appConfigData = mContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE);
		        SharedPreferences.Editor ed = appConfigData.edit();
		        ed.putInt("verCode", newVerCode);
		        ed.commit();
            }
        } 
    } 
      
    /**
     * 获取当前的图片的版本号
     * @return
     */
    private int getNowPicVerCode() { 
    	SharedPreferences appConfigData = mContext.getSharedPreferences("Peferences", Context.MODE_PRIVATE);
		int verCode = appConfigData.getInt("verCode", 0); 
		return verCode;
    }
      
    /**
     * Returns true when the fetch and parse succeed. An empty list such as [] also returns true
     * with newVerCode unchanged, so from its initial 0 it never beats a stored code of 0 or more.
     */
    private boolean getServerVersion() throws Exception { 
        try { 
        	String newVerJSON = GetUpdateInfo.getUpdataVerJSON(downloadUrl + picVersionInfo_file_name); 
            JSONArray jsonArray = new JSONArray(newVerJSON); 
            if (jsonArray.length() > 0) { 
                JSONObject obj = jsonArray.getJSONObject(0); 
                try { 
                	newVerCode = Integer.parseInt(obj.getString("verCode")); 
                } catch (Exception e) { 
                	newVerCode = -1; 
                    return false;
                } 
            } 
        } catch (Exception e) { 
            // Any fetch or JSON error is reported only as false.
            return false; 
        } 
        return true; 
    } 
  
    /**
     * 下载图片
     * @param picUrl
     */
    private void donwLoadPic(final String picUrl) {
		//启动线程下载
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					readPic(picUrl);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
    /**
     * 读取图片的方法
     * @param urlstring
     * @return
     * @throws Throwable
     */
	public Bitmap readPic(String urlstring) throws Throwable
	{
		// The decoded bitmap is returned, but donwLoadPic discards it; the file written to disk is
		// the lasting result.
		URL url = new URL(urlstring);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setReadTimeout(10 * 1000);
		con.setRequestMethod("GET");
		InputStream in = con.getInputStream();
		byte[] b = bytemake(in);
		Bitmap bmp = baye2map(b);
		return bmp;
	}
	/**
	 * 读取字节数组
	 * @param in
	 * @return
	 * @throws Throwable
	 */
	public byte[] bytemake(InputStream in) throws Throwable
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		// Copies at most 1024 bytes per read until end of stream, so a 2500-byte body takes at
		// least three reads, for example 1024, 1024 and 452.
		while ((len = in.read(buf)) != -1)
		{
			out.flush();
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return out.toByteArray();
	}
	/**
	 * 将字节数组转换成bitmap则为对应的图片
	 * @param numb
	 * @return
	 */
	public Bitmap baye2map(byte[] numb)
	{
		// The file is written before decoding, so it is saved even when BitmapFactory cannot
		// decode the bytes and returns null.
		writeImageToDisk(numb,PIC_NAME_IN_CRM);
		Bitmap bmp = BitmapFactory.decodeByteArray(numb, 0, numb.length);
		return bmp;
	}
	
	/**
	 * 将下载的图片写入SD中
	 * @param img
	 */
	public void writeImageToDisk(byte[] img,String fileName){
		try {
			// When external storage is not mounted, nothing is written and no error is raised.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//如果sd的存储转态为正常才进行下面的操作
				File dir = new File(PIC_SAVE_PATH);
				if(!dir.exists()){
					dir.mkdirs();
				}
				// The directory path carries no trailing slash, so the separator is added here; an
				// existing file with the same name is overwritten.
				FileOutputStream fos = new FileOutputStream(dir+"/"+fileName);//创建文件流
				fos.write(img);//将保存数组
				fos.flush();//刷新数据
				fos.close();//关闭流
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
