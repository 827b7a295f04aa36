/*
 * Finds the distribution channel name from a marker entry inside the installed APK and caches it.
 * When channelName is set, getChannel returns it at once. Otherwise readChannelFromApk scans the
 * APK's zip entries for one starting with META-INF/channel and takes the text after its first
 * underscore. A non-empty result is cached and saved with the current version code through
 * saveChannel. When nothing is found, the caller's default is returned.
 */
package com.obvenix.credit.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
	
	/**
	 * Process-wide cache; an empty result leaves it empty, so every later call scans the APK
	 * again.
	 */
	private static String channelName = null;
	public static String getChannel(Context context) {
		return getChannel(context, "sampleco");
	}
	
	public static String getChannel(Context context, String defaultChannel) {
		String channel = defaultChannel;
		if (!TextUtils.isEmpty(channelName)) {
			channel = channelName;
		}else{
			channelName = readChannelFromApk(context, "channel");
			if (!TextUtils.isEmpty(channelName)) {
				saveChannel(context, channelName);
				channel = channelName;
			}
		}

		return channel;
	}

	
	private static int getVersionCode(Context context) {
		// Stays -1 when the package lookup fails, and that -1 is then what saveChannel stores.
		int versionCode = -1;
		try {
			PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packageinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * 从apk中获取渠道信息
	 * 
	 * @param channel
	 *            渠道文件名前缀
	 */
	private static String readChannelFromApk(Context context, String channel) {
		// 从apk包中获取
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		// 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
		String key = "META-INF/" + channel;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// Only the first matching entry in zip order is used.
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: the entry META-INF/channel_abc_x splits into META-INF/channel, abc and x; the
		// prefix is 16 characters, so substring(17) gives abc_x. A name without an underscore, or
		// no match at all, yields an empty string.
		String[] split = ret.split("_");
		if (split != null && split.length >= 2) {
			return ret.substring(split[0].length() + 1);
		} else {
			return "";
		}
	}
	
    /**
     * 保存渠道信息
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("channel", channel);
        int versionCode = getVersionCode(context);
        editor.putInt("channel_version", versionCode);
        editor.commit();
    }
    

}
