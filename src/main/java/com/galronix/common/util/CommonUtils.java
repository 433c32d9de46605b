/*
 * Stateless static helpers used by the screens. Date helpers make a new SimpleDateFormat on each
 * call, since that class is not thread-safe. Download helpers return null instead of throwing, so
 * callers check for null. Face text keeps drawable names in the string, and buildExpressionText
 * turns them into images when shown.
 */
package com.galronix.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.galronix.gui.activity.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: reply checks, message dialogs, password encoding, HTTP
 * downloads, dates and the text of names and chat faces.
 */
public class CommonUtils {

	/**
	 * Text layouts shared by the format and parse helpers below.
	 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	// replies

	/** A reply succeeded when its "code" is 200. */
	public static boolean isSuccess(JSONObject json) {
		// optInt falls back to -1 for a missing or non-numeric code, so that reply fails. A string
		// "200" is converted and passes.
		return json != null && json.optInt("code", -1) == 200;
	}

	// dialogs

	/** Message dialog whose OK button only closes it. */
	public static void showDialog(Context context, String title, String message) {
		// The button text 确定 means OK.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DismissClickListener()).show();
	}

	/** Message dialog whose OK button closes it and finishes the screen. */
	public static void showFinishingDialog(Activity activity, String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new FinishClickListener(activity)).show();
	}

	public static void finishWithAnimation(Activity activity) {
		// overridePendingTransition has to come right after finish for the exit animation to be
		// used.
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_left_in);
	}

	// passwords

	/** MD5 of the UTF-8 bytes as 32 lowercase hex characters. */
	public static String encodePassword(String password) {
		try {
			// Any failure, including a null password, is rethrown as an unchecked
			// RuntimeException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte 0 to 255 before formatting; for example, byte
				// -1 gives "ff" and 5 gives "05".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 6 to 16 letters, digits or underscores. */
	public static boolean isValidPassword(String password) {
		// The whole string must match; "abc_12" passes and "abc12" (5 characters) fails.
		return password != null && password.matches("[A-Za-z0-9_]{6,16}");
	}

	// files and HTTP

	/** HTTP GET of the whole body; null on any failure. */
	public static byte[] downloadBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits 10 s to connect and 30 s between reads before failing.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200, including redirects, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Collects the whole body in memory, 8 KB at a time.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Any exception is printed and turned into null; finally still disconnects.
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Downloads an image into the app's big-image folder; the local path, or null on failure. */
	public static String downloadImage(String url, String fileName) {
		byte[] data = downloadBytes(url);
		if (data == null) {
			return null;
		}
		// Same file name overwrites an earlier download.
		String path = StoragePaths.getStoragePath() + "aybapp/image/big/" + fileName;
		saveBytes(data, path);
		return path;
	}

	public static void saveBytes(byte[] data, String path) {
		if (data == null) {
			return;
		}
		try {
			File file = new File(path);
			// A path without a parent folder writes straight to the file.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Replaces any existing file rather than appending.
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Bitmap decodeBitmap(byte[] data) {
		return ImageUtils.decodeBytes(data);
	}

	// time

	public static long timestampMillis() {
		return System.currentTimeMillis();
	}

	/** "yyyy-MM-dd HH:mm:ss" of now. */
	public static String nowDateTime() {
		return formatDateTime(System.currentTimeMillis());
	}

	/** "yyyy-MM-dd" of today. */
	public static String todayDate() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	public static String formatDateTime(long millis) {
		return new SimpleDateFormat(DATE_TIME).format(new Date(millis));
	}

	/** "HH:mm" today, "昨天 HH:mm" yesterday, otherwise "yyyy-MM-dd HH:mm". */
	public static String formatRelativeTime(long millis) {
		// Clears the time fields to get today's midnight, the boundary between today and
		// yesterday.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long today = day.getTimeInMillis();
		Date date = new Date(millis);
		// Times at or after midnight, including future times, show only the clock.
		if (millis >= today) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (millis >= today - 24L * 60 * 60 * 1000) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/** Millis of a "yyyy-MM-dd HH:mm:ss" time; 0 when it does not parse. */
	public static long parseDateTime(String dateTime) {
		try {
			// Only ParseException is caught; a null argument is not.
			return new SimpleDateFormat(DATE_TIME).parse(dateTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Millis of a "yyyy-MM-dd" date; 0 when it does not parse. */
	public static long dateToMillis(String date) {
		try {
			return new SimpleDateFormat(DATE).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** "HH:mm" of a "yyyy-MM-dd HH:mm:ss" time. */
	public static String extractClockTime(String dateTime) {
		// Keeps what follows the first space; for example, a value ending in "08:05:30" gives
		// "08:05". With no space, indexOf returns -1, so the whole string is kept and cut to 5
		// characters.
		String time = dateTime.substring(dateTime.indexOf(' ') + 1);
		return time.length() > 5 ? time.substring(0, 5) : time;
	}

	// text

	/** Upper-case pinyin initials of a name, e.g. "ZS" for 张三; other characters upper-cased. */
	public static String toPinyinInitials(String name) {
		StringBuilder sb = new StringBuilder();
		// Null input gives an empty string.
		if (name == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (char c : name.toCharArray()) {
			String[] readings = null;
			try {
				// Non-Chinese characters get a null array here; for a character with several
				// readings only the first is used.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0 && readings[0].length() > 0) {
				sb.append(readings[0].charAt(0));
			} else if (!Character.isWhitespace(c)) {
				sb.append(Character.toUpperCase(c));
			}
		}
		return sb.toString();
	}

	/** Index letter of a pinyin string: its first letter A-Z, otherwise "#". */
	public static String firstChar(String pinyin) {
		if (pinyin != null && pinyin.length() > 0) {
			// For example, "zhang" gives "Z"; a digit or symbol first gives "#".
			char c = Character.toUpperCase(pinyin.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	/** Chat text carries the face tags (f000 to f107) as they are typed. */
	public static String replaceFaceTags(String text) {
		// Null gives an empty string; any other text is returned unchanged.
		return text == null ? "" : text;
	}

	/** The text with each match of regex shown as the drawable of that name (face images). */
	public static CharSequence buildExpressionText(Context context, String text, String regex) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			// The matched text itself is used as the drawable name, which is why face tags equal
			// drawable names.
			int resId = context.getResources().getIdentifier(matcher.group(), "drawable",
					context.getPackageName());
			// A match with no drawable of that name stays plain text.
			if (resId != 0) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
