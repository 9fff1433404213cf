/*
 * String helpers used across the SDK: emptiness checks, truncation to SdkConfig.maxBatchSize, and
 * scheme stripping with URL encoding.
 */
package com.prilania.cysdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.prilania.cysdk.core.SdkConfig;

public class StringUtils {

    public static boolean isEmpty(String cs) {
    	// Null, "" and the literal text "null" in any case all count as empty.
    	return (cs == null || "".equals(cs)) || "null".equalsIgnoreCase(cs) ? true : false;
    }
    public static boolean isNotEmpty(String cs) {
        return !isEmpty(cs) && !"".equals(cs);
    }
	
	public static String truncate(String value) {
		String res = value;
		// Cuts to the first maxBatchSize characters; shorter or empty input is returned as it is.
		if (!TextUtils.isEmpty(value) && value.length() > SdkConfig.maxBatchSize) {
			res = value.substring(0, SdkConfig.maxBatchSize);
		}
		return res;
	}
	
	public static String removeSpecialChars(String str) {
		String repl = "";

		if (str != null && !"".equals(str.trim())) {
			Matcher m = Pattern.compile(repl).matcher(str);

			return m.replaceAll("");
		}
		return null;
	}

	public static String stripScheme(String value) {
		if (isEmpty(value))
			return "";
		else
			return value.replaceAll("((http|https)://)", "");
	}
	
	public static String urlEncode(String value) {
		if (isEmpty(value))
			return "";
		else {
			try {
				return URLEncoder.encode(stripScheme(value), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
}
