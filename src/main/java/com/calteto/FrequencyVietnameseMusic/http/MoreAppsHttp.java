/*
 * Downloads a list of other apps as XML, a version number and the icons the list names into the
 * app's internal files directory, then serves those icons back as rounded drawables. Two XML file
 * names alternate: getMoreAppsDataFromServer writes the slot not in use, validates it through
 * ParserXmlData, and only on success flips the SharedHelp flag and fetches the icons.
 * getMoreAppsFilePath therefore keeps pointing at the last list that passed validation, even while
 * a download runs or after one fails. Icon names come from the downloaded list and are checked to
 * resolve inside the files directory before any file is read or written.
 */
package com.calteto.FrequencyVietnameseMusic.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.calteto.FrequencyVietnameseMusic.common.SharedHelp;
import com.calteto.FrequencyVietnameseMusic.image.ImageUtil;
import com.calteto.FrequencyVietnameseMusic.parser.ParserXmlData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class MoreAppsHttp {

	public static final String TAG = "MoreAppsHttp";
	private static final String MOREAPPS_VERSION_URL = "http://www.moreapps.example/projects/r20141130/ver.txt";
	private static final String MOREAPPS_XML_URL = "http://www.moreapps.example/projects/r20141130/moreapps.xml";
	/**
	 * Base location; each icon URL is this string followed by the icon name taken from the list.
	 */
	private static final String MOREAPPS_ICON_URL = "http://www.moreapps.example/projects/r20141130/";
	/**
	 * The two slots used alternately for the downloaded list; the SharedHelp flag records which
	 * one is current.
	 */
	public static final String MOREAPPS_XML_FILE1 = "moreapps1.xml";
	public static final String MOREAPPS_XML_FILE2 = "moreapps2.xml";
	public static final String MOREAPPS_VERSION_FILE = "version.txt";



	
	int index = 0;


	private Context context;
	/**
	 * Internal files directory; every downloaded file is stored directly under it, and icon paths
	 * are checked against it.
	 */
	File rootPath;
	SharedHelp sharedHelp;
	
	public MoreAppsHttp(Context context){
		this.context = context;
		rootPath = context.getFilesDir();
		sharedHelp = new SharedHelp(context);		
	}
	
	public String getMoreAppsFilePath() {
		String filePath;
		if (sharedHelp.moreAppsFileIsOne()) {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE1;
		}else {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE2;

		}
		return filePath;
	}
	
	public void getVersionFileFromServer() {
		String filePath;
		filePath = rootPath + "/" + MOREAPPS_VERSION_FILE;
		getDataFromServer(MoreAppsHttp.MOREAPPS_VERSION_URL, filePath);
	}

	/**
	 * get version from server
	 * 
	 * @return the version, or -1 if it could not be read
	 */
	public int getVersion() {
		int ver;
		// The download result is not checked, so the file read below may be one stored by an
		// earlier call, or absent, which yields -1.
		getVersionFileFromServer();
		
		String filePath = rootPath + "/" + MOREAPPS_VERSION_FILE;
		String res = null;
		try { 			
			FileInputStream fin = new FileInputStream(filePath);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
			// The text must be a bare integer: content "12" gives 12, while "12\n" or any
			// non-numeric text makes parseInt throw and the method return -1.
			ver = Integer.parseInt(res);
		} catch (Exception e) {
			ver = -1;
			e.printStackTrace();
		}
		return ver;
	}
	
	public void getMoreAppsDataFromServer() {
		String filePath;
		// Example: with slot 1 current, the list is written to moreapps2.xml. If it parses and
		// every item is complete, the flag is cleared so slot 2 becomes current; otherwise slot 1
		// stays current.
		if (sharedHelp.moreAppsFileIsOne()) {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE2;

			// When the download fails, validation is skipped and the result is treated the same as
			// an invalid list.
			ArrayList<HashMap<String, String>> moreAppsList = getDataFromServer(MoreAppsHttp.MOREAPPS_XML_URL, filePath) ? checkMoreAppsXml(filePath) : null;
			if (moreAppsList != null) {
				// The flag switches before icons are fetched, so the new list becomes current even
				// if some icon downloads fail; getAppIconsFromLocal later drops items that have no
				// local icon.
				sharedHelp.setMoreAppsFile(false);
				getIconsFromServer(moreAppsList);
			}else {
				Log.e(TAG, "moreAppsList is null!");

			}
		}else {
			filePath = rootPath + "/" + MOREAPPS_XML_FILE1;
			ArrayList<HashMap<String, String>> moreAppsList = getDataFromServer(MoreAppsHttp.MOREAPPS_XML_URL, filePath) ? checkMoreAppsXml(filePath) : null;
			if (moreAppsList != null) {
				sharedHelp.setMoreAppsFile(true);
				getIconsFromServer(moreAppsList);
			}else {
				Log.e(TAG, "moreAppsList is null!");

			}
		}
	}
	
    /**
     * get data from url
     * @param urlStr means the data's url
     * @param filePath means the path to store the data
     * @return whether the data was stored
     */
    private boolean getDataFromServer(String urlStr, String filePath) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.connect();

            InputStream is = conn.getInputStream();
            File moreAppsFile = new File(filePath);
            // The old copy is removed only after the response stream has opened, so a failed
            // connection leaves the previous file in place.
            if (moreAppsFile.exists()) {
            	moreAppsFile.delete();
			}
            FileOutputStream out = new FileOutputStream(moreAppsFile);
            BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
            // Copies in 1 KB chunks until read returns -1; true is returned only after the whole
            // body has been written and the output closed.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, len);
            }
            
            bufferedOut.close();
            is.close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for a malformed URL or any I/O failure, including an error HTTP status that
        // makes getInputStream throw.
        return false;
    }
    
    /**
     * using xml parser to check whether the data obtained from server is in a correct format
     * @param filePath
     * @return the parsed list, or null if an item is incomplete
     */
    private ArrayList<HashMap<String, String>> checkMoreAppsXml(String filePath) {
    	ParserXmlData parserXmlData = new ParserXmlData(context);
    	ArrayList<HashMap<String, String>> moreAppsList = null;
    	// A missing file yields an empty list here, which passes the checks below and is returned
    	// as an empty, non-null list.
    	moreAppsList = parserXmlData.getMoreAppsList(filePath);
    	
    	String title;
    	String accessurl;
    	String iconName;
    	// Each item needs non-null, non-empty title, accessurl and icon values; the first item
    	// failing a check nulls the whole list. Example: three items where the second has no icon
    	// return null.
    	for(int i = 0 ; i < moreAppsList.size() ; i++ ){
			HashMap<String, String> item = moreAppsList.get(i);
			title = item.get("title");
			accessurl = item.get("accessurl");
			iconName = item.get("icon");
			
			// what if the app's name, url or icon is null
			if (title == null || accessurl == null || iconName == null) {
				moreAppsList = null;
				break;
			}
			
			// what if the app's name, url or icon is void
			if (title.equals("") || accessurl.equals("") || iconName.equals("")) {
				moreAppsList = null;
				break;
			}
    	}
		
    	return moreAppsList;
	}
    
    /**
     * get icons from the icon names
     * @param moreAppsList
     */
    private void getIconsFromServer(ArrayList<HashMap<String, String>> moreAppsList) {
    	// Icons are fetched one after another on the calling thread; an I/O failure for one icon
    	// is printed inside getIconFromServer and the loop continues.
    	for(int i = 0 ; i < moreAppsList.size() ; i++ ){
			HashMap<String, String> item = moreAppsList.get(i);
			String iconName = item.get("icon");
			getIconFromServer(iconName);
    	}
    }

	/**
	 * get icon from server and store it locally
	 * @param iconName
	 */
	public void getIconFromServer(String iconName) {
		// Names that resolve outside the files directory are rejected: "a.png" passes, while
		// "../a.png" fails because its canonical path does not start with the base plus a
		// separator.
		if (!isInRootPath(new File(rootPath + "/" + iconName))) {
			Log.e(TAG, "invalid icon name: " + iconName);
			return;
		}
		String iconURL = MoreAppsHttp.MOREAPPS_ICON_URL + iconName;
		URL imageUrl = null;

		try {
			imageUrl = new URL(iconURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.connect();
            InputStream is = conn.getInputStream();
            String filePath = rootPath + "/" + iconName;
            
            File iconFile = new File(filePath);
            if (iconFile.exists()) {
            	iconFile.delete();
			}
            
            FileOutputStream out = new FileOutputStream(iconFile);
            BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, len);
            }
            
            bufferedOut.close();
            is.close();
		} catch (IOException e) {			
			e.printStackTrace();
		}
    }
	/**
	 * get icons from local, removing list items whose icon is missing
	 * @param moreAppsList
	 * @return
	 */
	public ArrayList<Drawable> getAppIconsFromLocal(ArrayList<HashMap<String, String>> moreAppsList) {
		ArrayList<Drawable> appIcons = new ArrayList<Drawable>();
		Drawable d;
		// A null list gives an empty icon list.
		if (moreAppsList != null) {
	    	// The index advances only when an icon loads; otherwise the item is removed in place
	    	// and the next item shifts into index i. Example: items a, b, c with b's file missing
	    	// give icons [a, c] and leave the caller's list as [a, c], so both stay aligned by
	    	// position.
	    	for(int i = 0 ; i < moreAppsList.size() ; ){
				HashMap<String, String> item = moreAppsList.get(i);
				String iconName = item.get("icon");
				d = getAppIconFromLocal(iconName);
				if (d != null) {
					appIcons.add(d);
					i ++;
				}else {
					moreAppsList.remove(i);
				}
	    	}
		}
		
		return appIcons;
	}

	/**
	 * get the icon from local
	 * @param iconName
	 * @return
	 */
	private Drawable getAppIconFromLocal(String iconName) {
		String filePath = rootPath + "/" + iconName;
		File iconFile = new File(filePath);
		// Returns null when the file is missing, resolves outside the files directory, or cannot
		// be decoded as an image.
		if(iconFile.exists() && isInRootPath(iconFile)) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				return new BitmapDrawable(ImageUtil.getRoundedCornerBitmap(bitmap, 10.0f));
			}
		}
		return null;
	}

	/**
	 * check that a file lies inside the app's files directory
	 * @param file
	 * @return
	 */
	private boolean isInRootPath(File file) {
		try {
			String base = rootPath.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The appended separator keeps a sibling such as files2/x.png from matching base
			// files, and the base directory itself does not match.
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the file is treated as outside.
			return false;
		}
	}
}
