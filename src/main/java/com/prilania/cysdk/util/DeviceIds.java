/*
 * Builds a device identifier of the form imei|mac|serial from telephony, network-interface, sysfs
 * and Build sources. Each part passes through formatId, which lowercases a usable value. An empty,
 * "null" or "unknown" value is replaced with the id type name plus a random 64-bit hex number, so
 * an unreadable part differs on every call. getMacAddress tries its sources in order and stops at
 * the first non-empty one.
 */
package com.prilania.cysdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prilania.cysdk.collect.DeviceConfig;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.Enumeration;

public class DeviceIds {

	/**
	 * id类型
	 */
	private enum IdType {
		IMEI,
		MAC,
		SN;
	}

	/**
	 * 获取手机IMEI号
	 */
	public static String getImei(Context context) {
		try {
			// When DeviceConfig.canReadImei() is false or the read throws, control falls through
			// to the random fallback below.
			if (DeviceConfig.canReadImei()) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();
				// A null device id passes all three checks in formatId and makes toLowerCase
				// throw, which the catch below turns into the random fallback.
				return formatId(imei, IdType.IMEI);
			}
		} catch (Exception e) {
		}
		return formatId("", IdType.IMEI);
	}

	/**
	 * 获取设备的mac地址
	 */
	public static String getMacAddress(Context mContext) {
		// 6.0及以上需要手动获取
		if (mContext.getApplicationInfo().targetSdkVersion >= 23) {
			try {
				String macAddress = getWlan0MacAddress();
				if (StringUtils.isNotEmpty(macAddress)) {
					return formatId(macAddress, IdType.MAC);
				}
			} catch (SocketException e) {
				// A SocketException is only logged; the sysfs and WifiManager sources below are
				// still tried.
				String str = e.getMessage();
				LogUtils.error("",
						"================获取（NetworkInterface）mac地址出现异常==" + str);
			}
		}

		String macAddressL = "";
		try {
			// Runs cat on the wlan0 sysfs file and keeps only the first line read, trimmed.
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					macAddressL = line.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
			LogUtils.info("", "================获取(/sys/class/net/wlan0/address)的mac地址=="
					+ macAddressL);
		} catch (Exception ex) {
			LogUtils.error("",
					"================获取（/sys/class/net/wlan0/address）mac地址出现异常=="
							+ ex.getMessage());
		}

		// 获取（/sys/class/net/eth0/address）mac地址
		if (!StringUtils.isNotEmpty(macAddressL)) {
			try {
				// Reads the whole eth0 file, uppercases it and keeps the first 17 characters, the
				// length of a colon-separated address such as "AA:BB:CC:DD:EE:FF"; a shorter file
				// throws and is only logged.
				String content = readFile(
						"/sys/class/net/eth0/address").toUpperCase();
				macAddressL = content.substring(0, 17);

				LogUtils.info("", "================获取(/sys/class/net/eth0/address)的mac地址=="
						+ macAddressL);
			} catch (Exception ex) {
				LogUtils.error("",
						"================获取(/sys/class/net/eth0/address)mac地址出现异常=="
								+ ex.getMessage());
			}
		}

		if (!StringUtils.isNotEmpty(macAddressL)) {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			String macAddress = wifiInfo.getMacAddress();
			LogUtils.info("", "================获取(WifiManager)的mac地址=="
					+ macAddress);
			// A non-empty WifiManager address is returned lowercased directly, without passing
			// through formatId.
			if (StringUtils.isNotEmpty(macAddress)) {
				return macAddress.toLowerCase();
			}
		}

		LogUtils.info("", "================获取的mac地址==" + macAddressL);

		// If every source failed, macAddressL is still empty and formatId returns a random "mac_"
		// value.
		return formatId(macAddressL, IdType.MAC);
	}

	/**
	 * 通过NetworkInterface获取wlan0的mac地址
	 */
	public static String getWlan0MacAddress() throws SocketException {
		// Only the interface named wlan0 is considered; one without a hardware address is skipped,
		// and if none qualifies the result is the empty string.
		Enumeration interfaces = NetworkInterface
				.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = (NetworkInterface) interfaces
					.nextElement();
			if ("wlan0".equals(networkInterface.getName())) {
				byte[] hardwareAddress = networkInterface
						.getHardwareAddress();
				if (hardwareAddress == null || hardwareAddress.length == 0) {
					continue;
				}
				StringBuilder builder = new StringBuilder();
				for (byte b : hardwareAddress) {
					// Each byte becomes two uppercase hex digits and a colon, for example bytes
					// 0x0A and 0x1B give "0A:1B:". The trailing colon is then removed and the
					// result lowercased to "0a:1b".
					builder.append(String.format("%02X:", b));
				}
				if (builder.length() > 0) {
					builder.deleteCharAt(builder
							.length() - 1);
				}
				return builder.toString().toLowerCase();
			}
		}
		return "";
	}

	public static String readFile(String path) throws Exception {
		FileReader reader = new FileReader(path);
		String str = readText(reader);
		reader.close();
		return str;
	}

	/**
	 * Reads in 4096-character chunks until read returns -1 and concatenates them; closing the
	 * reader is left to the caller.
	 */
	public static String readText(Reader reader) throws Exception {
		int i;
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		while (true) {
			i = reader.read(buffer);
			if (i < 0) {
				break;
			}
			builder.append(buffer, 0, i);
		}
		return builder.toString();
	}

	/**
	 * 获取设备序列号，SDK<9时通过反射读取ro.serialno
	 */
	@SuppressLint("NewApi")
	private static String getSerialNumber() {
		String serial = "";

		// Build.SERIAL is used from API 9 (GINGERBREAD) on; earlier versions read ro.serialno
		// through reflection on SystemProperties.get, and any failure leaves the empty string for
		// the random fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			serial = Build.SERIAL;
		} else {
			try {
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serial = (String) get.invoke(c, "ro.serialno");
			} catch (Exception e) {
			}
		}

		return formatId(serial, IdType.SN);
	}

	/**
	 * 对id进行格式化
	 */
	@SuppressLint("TrulyRandom")
	private static String formatId(String id, IdType idType) {
		// For example, "ABC123" becomes "abc123", while "Unknown" becomes "sn_" or "imei_" plus up
		// to 16 hex digits, since the 64-bit BigInteger is never negative.
		if (!"".equals(id) && !"null".equalsIgnoreCase(id)
				&& !"unknown".equalsIgnoreCase(id)) {
			return id.toLowerCase();
		} else {
			// 采用随机生成唯一字符串
			return (idType.name() + "_"
					+ new BigInteger(64, new SecureRandom()).toString(16))
					.toLowerCase();
		}
	}

	/**
	 * The part order is fixed as IMEI, MAC, serial; when any source is unreadable, repeated calls
	 * return different strings.
	 */
	public static String getDeviceId(Context context) {
		StringBuilder sb = new StringBuilder();
		return sb.append(getImei(context)).append("|").append(getMacAddress(context))
				.append("|").append(getSerialNumber()).toString();
	}

}
