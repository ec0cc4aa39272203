/*
 * Creates an empty marker file in a "channels" folder under the app's external cache directory,
 * named from a channel string and the calendar date three days ahead, then stores an expiry time
 * for it in SharedPreferences. writeChannelFile drives the flow: it checks the context and storage
 * state, builds the name with buildChannelFileName, creates the file through createFileIfAbsent,
 * and writes the preference only when that reports the file present. Failures end the call
 * quietly, and logMessage has an empty body, so nothing is reported back to the caller.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

/**
 * 渠道文件的生成与缓存
 */
public class ChannelFileWriter {
	private static ChannelFileWriter instance;
	
	/**
	 * Lazily builds the one shared instance on the first call; the class holds no other fields.
	 */
	public static ChannelFileWriter getInstance() {
		if (instance == null) {
			instance = new ChannelFileWriter();
		}
		return instance;
	}
		
	public void writeChannelFile(Context context, String channel) {
		if (context == null) {
			return;
		}
		try {
			if (!isExternalStorageMounted()) {
				return ;
			}
			// 在外部缓存目录下的 channels 目录中创建渠道文件
			final String cacheDir = context.getExternalCacheDir().getPath() + "/" + "channels";
			final String defaultChannelName = buildChannelFileName(3, channel);
			logMessage("dir: " + cacheDir + " name: " + defaultChannelName);
			if (createFileIfAbsent(context, cacheDir, defaultChannelName)) {
				// The expiry is now plus 3*24*60*60*1000 = 259,200,000 ms, three days, which fits
				// in an int before being added to the long time. The preference file is
				// "channelFlow" and the key is the file name itself.
				saveLongPref(context, "channelFlow", defaultChannelName, System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000);
				logMessage("创建成功");
			}
		} catch(Exception e) {
			logMessage("创建导流的channel文件失败");
		}
	}

	private boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns true when the file already exists or createNewFile succeeds; false when
	 * createNewFile returns false or throws.
	 */
	private boolean createFileIfAbsent(final Context context, String cacheDir, String defaultChannelName) {
		context.getExternalCacheDir();
		File channelFile = new File(cacheDir, defaultChannelName);
		if (!channelFile.getParentFile().exists()) {
			logMessage("父文件夹不存在，创建");
			channelFile.getParentFile().mkdirs();
		}
		boolean result = false;
		try {
			if (!channelFile.exists()) {
				result = channelFile.createNewFile();
			} else {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	private static void saveLongPref(Context context, String pref, String key, Long value) {
		SharedPreferences sp = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putLong(key, value);
		editor.commit();
    }
	private String buildChannelFileName(final int daysAhead, String channelName) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysAhead);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added.
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.getTimeInMillis();
		// Year, month and day are joined without padding, so channel "abc" with month 3 and day 7
		// gives "abc_" followed by the year digits and then "37".
		return channelName + "_" + (String.valueOf(year) + month + date);
	}
	
	private static void logMessage(String msg) {
    }
}
