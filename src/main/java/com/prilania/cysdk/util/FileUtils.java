/*
 * Reads and writes small text files under a CYIO folder on external storage. appendLog adds text
 * to a named file in its log subfolder. The collocation pair stores two lines in a folder path
 * that toSubPath builds from a dotted product key. Each of these does nothing when external
 * storage is not mounted, and logs exceptions instead of throwing them. readAsset and
 * getStorageRoot work apart from that folder.
 */
package com.prilania.cysdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

	/**
	 * Built once when the class loads and ends with a separator, so callers append relative names
	 * directly.
	 */
	public static final String sdkRootDir = Environment.getExternalStorageDirectory() + File.separator + "CYIO" + File.separator;

	static public void appendLog(String text, String name) {
		try {
			String sn = text + "";
			FileWriter fw = null;
			// Nothing is written unless external storage is mounted; the log folder is created on
			// demand.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String destPath = sdkRootDir + "log";
				File destFile = new File(destPath);
				if (!destFile.exists()) {
					destFile.mkdirs();
				}
				String logPath = destFile.getAbsoluteFile() + File.separator+ name;
				File file = new File(logPath);

				try {
					// Opened in append mode, so each call adds to the end of the file.
					fw = new FileWriter(file, true);
					fw.write(sn);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fw != null) {
						try {
							fw.close();
						} catch (IOException e) {
							
							LogUtils.error("", "============================ = "+e.getMessage());
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.error("", "============================= "+e.getMessage());
		}
	}


	static public String readCollocation(String productKey) {
		InputStream inputStream = null;
		String res = "";
		try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A dotted key maps to nested folders, for example "com.app" reads sdkRootDir +
                // "com/app/collocation".
                String subPath = toSubPath(productKey);
                String sdcardPath = sdkRootDir + subPath;
                File file = new File(sdcardPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File refFile = new File(file, "collocation");
                // A missing file is created empty, so a first read returns "".
                if(!refFile.exists())refFile.createNewFile();
                inputStream = new FileInputStream(refFile);

                if(inputStream!=null){
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String readFile = "";
                    while((readFile = bufferedReader.readLine()) != null){
                    	// Every line, the last included, gets a trailing \r\n; after
                    	// writeCollocation("60", "20", key) the result is "60\r\n20\r\n".
                    	res += readFile + "\r\n";
                    }
                    inputStream.close();
                }

            }
		} catch (Exception e) {
			LogUtils.error("", "====================================读取文件出现问题 ： "+e.getMessage());
		}

		return res;
	}

	static public void writeCollocation(String timeInterval, String eventCount, String productKey) {
		try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                String subPath = toSubPath(productKey);
                String sdcardPath = sdkRootDir + subPath;
                File file = new File(sdcardPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File refFile = new File(file, "collocation");
                if(!refFile.exists())refFile.createNewFile();
                // Opened without append, so each call replaces both stored lines.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(refFile, false)));

                bufferedWriter.write(timeInterval);
                bufferedWriter.write("\r\n");
                bufferedWriter.write(eventCount);
                bufferedWriter.write("\r\n");
                bufferedWriter.close();
            }
		} catch (Exception e) {
			LogUtils.error("", "====================================写入文件出现问题 ： "+e.getMessage());
		}
	}

    private static String toSubPath(String productKey) {
        String subPath = "";
        // A null, empty or "null" key gives "", which puts collocation directly in sdkRootDir.
        if (!StringUtils.isEmpty(productKey)) {
            String[] split = productKey.split("\\.");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                sb.append(str + File.separator);
            }
            // Drops the separator appended after the last part: "a.b" builds "a/b/" and becomes
            // "a/b".
            subPath = sb.toString().substring(0, sb.length() - 1);
        }
        return subPath;
    }


	static public String getStorageRoot(Context context) {
		// Falls back to the app's internal files directory when external storage is not mounted.
		return isExternalMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath()
				: context.getFilesDir().getAbsolutePath();
	}

	static private boolean isExternalMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * read file from the assets path.
	 */
	static public String readAsset(Context pContext, String pFileName) {
		// Stays null when the asset cannot be opened or read, and null is what the caller then
		// gets.
		String text = null;
		InputStream inputStream = null;
		try {
			inputStream = pContext.getAssets().open(pFileName);
			// The buffer grows as needed; 19200 is only its starting capacity.
			ByteArrayOutputStream out = new ByteArrayOutputStream(19200);
			byte[] buf = new byte[4096];  
            int len = 0;  
            while ( (len = inputStream.read(buf)) > 0 ) { 
            	out.write(buf,0,len);  
            }  
			// Decoded once, so a character split across two reads stays whole.
			text = out.toString();
		} catch (IOException ioe) {
			// nothing to do
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return text;
	}

}
