/*
 * Parses XML with lySXMLParser from two sources. parserAllXml starts at "Root.xml", reads each
 * document as a string from a read-only SQLite file in the app's lib directory through SOTools,
 * and walks the tree recursively. Each entry is stored in RadioSQL together with the name of the
 * document it came from. getMoreAppsList instead parses a downloaded file from disk and returns
 * its items as maps. The database handle opens lazily on first lookup and is closed after the
 * whole walk.
 */
package com.calteto.FrequencyVietnameseMusic.parser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.calteto.FrequencyVietnameseMusic.database.RadioSQL;
import com.calteto.FrequencyVietnameseMusic.utils.lySXMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParserXmlData {
	public static final String MOREAPPS_XML_FILE = "moreapps.xml";
	
	boolean isRootURL; //是否是根目录
	SQLiteDatabase mySqliteDB;
		
	private Context context;
    private ShareHttpData shareHttpData;
	private RadioSQL radioSQL;
    Message message;

	public ParserXmlData(Context context) {
		this.context = context;
	}

	/**
	 * 解析所有的xml或html
	 */
	public void parserAllXml() {
		// radioSQL must be set before saveDataToDatabase runs; it and the SO database are closed
		// only after the full recursive walk.
		radioSQL = new RadioSQL(context, "radioMexican");
		saveDataToDatabase(getListMessages("Root.xml"), "Root.xml");
		radioSQL.close();
		closeSqliteDatabase();
	}

	/**
	 * 连接到SO
	 */
	void getSqliteDatabaseHandle() {
		// Three derivations of the app data directory are tried in turn, each ending in /lib/ plus
		// SO_FNAME; if all fail, mySqliteDB stays null.
		String DB_PATH = context.getFilesDir().getParentFile().getAbsolutePath()
				+ "/lib/" + SOName.SO_FNAME;
		String DB_PATH1 = context.getCacheDir().getParentFile().getAbsolutePath()
				+ "/lib/" + SOName.SO_FNAME;
		String DB_PATH2 = "/data/data/" + context.getPackageName() + "/lib/"
				+ SOName.SO_FNAME;

		try {
			mySqliteDB = SQLiteDatabase.openDatabase(DB_PATH, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			try {
				mySqliteDB = SQLiteDatabase.openDatabase(DB_PATH1, null,
						SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e2) {
				try {
					mySqliteDB = SQLiteDatabase.openDatabase(DB_PATH2, null,
							SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				} catch (Exception e3) {
				}
			}
		}
	}

	/**
	 * 关闭SO链接数据库
	 */
	void closeSqliteDatabase() {
		if (null == mySqliteDB) {
			return;
		}
		try {
			mySqliteDB.close();
		} catch (Exception e) {
		}
		// Cleared so the next getDataSO call reopens the database.
		mySqliteDB = null;
	}

	/**
	 * 取so内指定数据
	 * 
	 * @param paramStr
	 * @return String
	 */
	public String getDataSO(String paramStr) {
		// Opens lazily; one handle then serves every lookup of the walk.
		if (mySqliteDB == null) {
			getSqliteDatabaseHandle();
		}
		return SOTools.getXMLString(paramStr, mySqliteDB);
	}

	/**
	 * 解析一个xml返回一个报文数组
	 * 
	 * @param contentURL
	 * @return ArrayList<HashMap<String,String>>
	 */
	private ArrayList<HashMap<String, String>> getListMessages(
			String contentURL) {

		ArrayList<HashMap<String, String>> itemArray;
		// 解析当前数据
		if (contentURL != null && contentURL != "") {

			shareHttpData = new ShareHttpData(context);
			// The XML text is looked up by document name, such as "Root.xml" or a child's
			// accessurl.
			String newstr = getDataSO(contentURL);

			StringReader sr = new StringReader(newstr);
			InputSource is = new InputSource(sr);
			lySXMLParser tmpXMLParse = new lySXMLParser();

			// 解析xml
			try {
				// Parse errors are printed, and whatever items the parser collected are still
				// returned.
				tmpXMLParse.parseXml(is);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			itemArray = tmpXMLParse.itemArray;
		} else {

			itemArray = null;
		}

		return itemArray;
	}

	/**
	 * 解析当前数据保存到数据库
	 * 
	 * @param keyAndDataArray
	 *            数据源（每条数据放在到一行里 一行一个Hashid）
	 */
	private void saveDataToDatabase(
			ArrayList<HashMap<String, String>> keyAndDataArray, String belongURL) {
		HashMap<String, String> hashMap;
		String temp;
		// Type "0" is a nested document: it is stored, then walked by recursing into its accessurl
		// with that name as parent. Type "1" is a leaf and is only stored. Other types are
		// skipped, and a missing type ends this document's loop.
		for (int i = 0; i < keyAndDataArray.size(); i++) {
			hashMap = keyAndDataArray.get(i);
			// 数据类型：0 为xml（递归解析），1 为条目
			temp = hashMap.get("type");
			// 如果不是type就相当于读取完了
			if(temp ==null){
				break;
			}
			if (temp.equals("0")) {
				// 保存xml到数据库
				radioSQL.insert(hashMap, "0", "0",belongURL);

				// 读取数据
				temp = hashMap.get("accessurl");
				saveDataToDatabase(getListMessages(temp), temp);
			} else if (temp.equals("1")) {
				radioSQL.insert(hashMap, "0", "0",belongURL);
			}

		}

	}
	
	 /**
     * get data obtained from server by parsering it
     */
    public ArrayList<HashMap<String, String>> getMoreAppsList(String filePath) {
    	ArrayList<HashMap<String, String>> moreAppsList = null;
    	File xmlFile = new File(filePath);
		// A missing file yields an empty list, not null.
		if (!xmlFile.exists()) {
			moreAppsList = new ArrayList<HashMap<String,String>>();
		}else {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(xmlFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			InputSource is = new InputSource(fis);	
			lySXMLParser tmpXMLParse = new lySXMLParser();

			try {
				tmpXMLParse.parseXml(is);
			} catch (ParserConfigurationException e) {				
				e.printStackTrace();
			} catch (SAXException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
			
			moreAppsList = tmpXMLParse.itemArray;
		}
		
		return moreAppsList;
    }
}
