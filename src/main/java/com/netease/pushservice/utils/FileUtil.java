/*
 * Stores small pieces of data as files in one fixed directory on external storage, where each
 * file's on-disk name is the encoded form of the logical filename the caller passes. Two file
 * formats share that directory. Properties files hold encoded key/value pairs and are handled by
 * writeProperty, getProperty, getAllProperties and removeValue. Plain files hold one encoded value
 * per line and are handled by writeValue, writeValues and getValues. Every public method resolves
 * its path through getDataPath, and anything written with str2binary must be read back through
 * binary2str. Updates read the whole file and then rewrite it, with no locking between callers.
 */
package com.netease.pushservice.utils;

import android.os.Environment;

import com.netease.newad.util.Base642;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class FileUtil {

	private static final String LOGTAG = LogUtil.makeLogTag(FileUtil.class);
	/**
	 * Creates only the last directory level with mkdir, and ignores the result if that fails. The
	 * returned path ends in str2binary(filename). For a null or empty filename the encoded name is
	 * "", so the path ends in the separator and names the directory itself.
	 */
	private static String getDataPath(String filename){
		LogUtil.d(LOGTAG, "getDataPath()...");
		String key = str2binary(filename);
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "netease_pushservice";

		File _dirFile = new File(dirPath);
		if (!_dirFile.exists()) {
			_dirFile.mkdir();
		}
		dirPath += File.separator + key;

		return dirPath;
	}

	/**
	 * check a filename whether exist or not
	 * @param filename
	 * 		a filename
	 * @return
	 * 		exist or not the requested filename
	 */
	public static boolean dataFileExists(String filename) {
		LogUtil.d(LOGTAG, "dataFileExists()...");
		// getDataPath also creates the storage directory, so even this existence check can create
		// it as a side effect.
		File _file = new File(getDataPath(filename));
		return _file.exists();
	}
	
	/**
	 * write a key-value pair into file
	 * @param filename
	 * 		filename to get key-value
	 * @param key
	 * 		a key to be written into file
	 * @param value
	 * 		a value to be written into file
	 */
	public static void writeProperty(String filename, String key, String value) {
		LogUtil.d(LOGTAG, "writeProperty()...");
		String dirPath = getDataPath(filename);
		Properties properties = new Properties();
		try {
			File f = new File(dirPath);
			if (!f.exists()){
				f.createNewFile();
			}
			InputStream in = new FileInputStream(f);
			properties.load(in);
			in.close();

			OutputStream output = new FileOutputStream(dirPath);
			// Both key and value are stored encoded, so lookups must encode the key the same way,
			// as getProperty and removeValue do. The header comment written by store still
			// contains the raw key.
			properties.setProperty(str2binary(key), str2binary(value));
			properties.store(output, "Update '" + key + "' value");
			output.close();
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "write property failed -->IOException", e);
		}
		return;
	}

	/**
	 * get value from file with the key
	 * @param filename
	 * 		filename to get value
	 * @param key
	 * 		a key to be got into file
	 * @return
	 * 		value for the key
	 */
	public static String getProperty(String filename, String key) {
		LogUtil.d(LOGTAG, "getValue()...");
		String _value = null;
		String dirPath = getDataPath(filename);
		if (dataFileExists(filename)) {
			Properties defProps = new Properties();
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(
						dirPath));
				defProps.load(in);
				in.close();
				// An absent key gives null from Properties, and binary2str turns that into "". The
				// next check then maps "" to null, so a missing key and a value stored as "" both
				// read back as null.
				_value = binary2str(defProps.getProperty(str2binary(key)));
				if (_value.equals("")) {
					_value = null;
				}
			} catch (Exception e) {
				LogUtil.e(LOGTAG, "get property failed -->IOException", e);
			}
		}
		return _value;
	}
	
	/**
	 * get all properties from a filename
	 * @param filename
	 * 		filename to get properties
   	 * @return
	 * 		if have properties, return properties, otherwise return null
	 */
	public static Properties getAllProperties(String filename){
		LogUtil.d(LOGTAG, "getAllValues()...");
		String dirPath = getDataPath(filename);
		Properties defProps = null;
		if(dataFileExists(filename)){
			defProps = new Properties();
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(dirPath));
				defProps.load(in);
				in.close();
			} catch (Exception e) {
				defProps = null;
				LogUtil.e(LOGTAG, "get property failed -->IOException", e);
			}
		}
		return defProps;
	}

	/**
	 * remove the key-value pair from file
	 * @param filename
	 * 		filename to remove key-value
	 * @param key
	 * 		key to be removed into file
	 */
	public static void removeValue(String filename, String key) {
		LogUtil.d(LOGTAG, "removeValue()...");
		LogUtil.i(LOGTAG, "filename:" + filename + ", key:" + key);
		if(!dataFileExists(filename)){
			return;
		}
		String dirPath = getDataPath(filename);
		Properties defProps = new Properties();
		try {
			InputStream in = new FileInputStream(dirPath);
			defProps.load(in);
			defProps.remove(str2binary(key));
			in.close();
			OutputStream oFile = new FileOutputStream(dirPath);

			defProps.store(oFile, "Remove '" + key + "' value");
			oFile.close();
		} catch (Exception e) {
			// Unlike the other handlers, this one logs without the exception, so the cause is not
			// recorded.
			LogUtil.e(LOGTAG, "remove property failed -->IOException");
		}
	}
	
	/**
	 * write a value into file
	 * @param filename
	 * 		filename to get value
	 * @param value
	 * 		a value to be write into file
	 */
	public static void writeValue(String filename, String value) {
		LogUtil.d(LOGTAG, "writeValue()...");
		LogUtil.i(LOGTAG, "filename:" + filename + ", value:" + value);
		String dirPath = getDataPath(filename);
		try {
			File file = new File(dirPath);
			if (!file.exists())
				file.createNewFile();
			PrintWriter printWriter = new PrintWriter(new FileWriter(file, true));
			printWriter.println(str2binary(value));
			printWriter.flush();
			printWriter.close();
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "write value failed -->IOException", e);
		}
		return;
	}

	/**
	 * write values into file
	 * @param values
	 * 		a set to be write into file
	 * @param filename
	 * 		filename to get value
	 */
	public static void writeValues(String filename, Set<String> values){
		LogUtil.d(LOGTAG, "writeValues()...");
		// Reopens the file once per element. values must not be null, because the enhanced for
		// loop would throw NullPointerException.
		for(String value:values){
			writeValue(filename, value);
		}
	}
	
	
	/**
	 * read values from file
	 * @param filename
	 * 		filename to get value
	 * @return
	 * 		if have value,return a set ,otherwise return null.
	 */
	public static Set<String> getValues(String filename){
		LogUtil.d(LOGTAG, "getValues()...");
		Set<String> values = null;
		String dirPath;
		File file;
		if (!dataFileExists(filename))
			return null;
		dirPath = getDataPath(filename);
		values = new HashSet<String>();
		BufferedReader bufferedReader = null;
		try {
			file = new File(dirPath);
			bufferedReader = new BufferedReader(new FileReader(file));
			String str = null;
			while ((str = bufferedReader.readLine()) != null) {
				if (!str.equals("")) {
					LogUtil.i(LOGTAG, "value is :" + str);
					str = binary2str(str);
					if (!str.equals("") && str != null) {
						values.add(str);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "read value failed -->IOException", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					LogUtil.e(LOGTAG, "close reader failed -->IOException", e);
				}
			}
		}
		return values;
	}
	
	/**
	 * delete filename
	 * @param filename
	 * 		filename to be deleted
	 */
	public static void deleteFile(String filename){
		LogUtil.d(LOGTAG, "deleteFile()...");
		if(!dataFileExists(filename)){
			return;
		}
		String dirPath = getDataPath(filename);
		File file = new File(dirPath);
		// The boolean result of delete is ignored, so a failed deletion goes unreported.
		file.delete();
	}
	
	/**
	 * transform string to its Base64-encoded utf-8 bytes
	 * @param value
	 * @return
	 * 	if value is null or empty, return "", otherwise return the Base64 string
	 */
	public static String str2binary(String value) {
		byte[] binary_ary = null;
		if (value == null || value.equals("")) {
			return "";
		}
		try {
			binary_ary = value.getBytes("utf-8");
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "string get bytes failed -->UnsupportedEncodingException", e);
		}
		return binary_ary == null ? "" : Base642.encode(binary_ary);
	}

	/**
	 * transform a Base64 string back to a utf-8 string
	 * @param value
	 * @return
	 * if value is null or empty, "", otherwise return string
	 */
	public static String binary2str(String value) {
		String renStr = "";
		if (value == null || value.equals("")) {
			return "";
		}
		// A null result from Base642.decode is mapped to "", so callers only ever need to test for
		// "".
		byte[] byte_ary = Base642.decode(value);
		if(byte_ary == null){
			return "";
		}
		try {
			renStr = new String(byte_ary, "utf-8");
		} catch (Exception e) {
			LogUtil.e(LOGTAG, "new string error -->UnsupportedEncodingException", e);
		}
		return renStr;
	}
}
