/*
 * Logcat wrappers that can be switched off for the whole app and that cut long messages into
 * pieces of at most 3500 characters. Each level method calls split, then logs a single piece under
 * the given tag or logs each piece under tag[i]. One static flag turns logging on or off for all
 * callers. file writes text to a file on storage instead of to logcat.
 */
package com.lantelix.commonlibrary.log;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class LogUtil {
    /**
     * Logging is on by default, and this one flag applies to every caller of the class.
     */
    private  static boolean mIsLogAllowed=true;

    public    static void setLogAllowed(boolean isLogAllowed) {
    	LogUtil.mIsLogAllowed = isLogAllowed;
    	if (!isLogAllowed) {
			// The notice is sent straight to Log.w, so it still appears even though logging has
			// just been turned off.
			Log.w("LOG", getMsg("log closed..."));
		}
	}
    private   static String getMsg(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object object : objects) {
            sb.append(object);
        }
        return sb.toString();
    }
	
	public static void e(String msg){
		// Only the error level has a one-argument form, and it uses a fixed default tag.
		e("DocViewer", msg);
	}

	public  static void e(String tag, String msg) {

		if (mIsLogAllowed) {
			List<String> msgList = split(msg, 3500);
			if (msgList.size() == 1) {
				Log.e(tag, msgList.get(0));
			} else {
				for (int i = 0; i < msgList.size(); i++) {
					// Each piece gets a numbered tag: for example, an 8000-character message logs
					// as tag[0] and tag[1] with 3500 characters each, then tag[2] with 1000.
					Log.e(tag + "[" + i + "]", msgList.get(i));
				}
			}
		}

	}

    public  static void i(String tag, String msg) {

        if (mIsLogAllowed) {
            List<String> msgList = split(msg, 3500);
            if (msgList.size() == 1) {
                Log.i(tag, msgList.get(0));
            } else {
                for (int i = 0; i < msgList.size(); i++) {
                    Log.i(tag + "[" + i + "]", msgList.get(i));
                }
            }
        }

    }

    public  static void v(String tag, String msg) {

        if (mIsLogAllowed) {
            List<String> msgList = split(msg, 3500);
            if (msgList.size() == 1) {
                Log.v(tag, msgList.get(0));
            } else {
                for (int i = 0; i < msgList.size(); i++) {
                    Log.v(tag + "[" + i + "]", msgList.get(i));
                }
            }
        }

    }

    public static void w(String tag, String msg) {
        if (mIsLogAllowed) {
            List<String> msgList = split(msg, 3500);
            if (msgList.size() == 1) {
                Log.w(tag, msgList.get(0));
            } else {
                for (int i = 0; i < msgList.size(); i++) {
                    Log.w(tag + "[" + i + "]", msgList.get(i));
                }
            }
        }
    }

    public static void d(String tag, String msg) {
        if (mIsLogAllowed) {
            List<String> msgList = split(msg, 3500);
            if (msgList.size() == 1) {
                Log.d(tag, msgList.get(0));
            } else {
                for (int i = 0; i < msgList.size(); i++) {
                    Log.d(tag + "[" + i + "]", msgList.get(i));
                }
            }
        }
    }

    public  static List<String> split(String str, int MAX_LENGTH) {
	if (MAX_LENGTH <= 0) {
	    MAX_LENGTH = 0;
	}
        List<String> msgList = new ArrayList<String>();

        // Null input and empty input each give one placeholder piece, so the caller always has
        // exactly one line to log.
        if (str == null) {
            msgList.add("null");
            return msgList;
        }
        if (str.length() == 0) {
            msgList.add("[empty string,length 0]");
            return msgList;
        }
        // 去除换行符
        String msg = str.replaceAll("\n", "");
        // 按max进行切割
        int msgLength = msg.length();
        int index = 0;
        // Length is counted after newlines are removed, and a full chunk is taken whenever one
        // more still fits. For 7000 characters with a limit of 3500, the loop adds [0,3500) and
        // [3500,7000); the leftover is then empty, so nothing more is added.
        while (index + MAX_LENGTH - msgLength <= 0) {
            msgList.add(msg.substring(index, index + MAX_LENGTH));
            index += MAX_LENGTH;
        }
        // 剩余的
        String remainStr = msg.substring(index, msgLength);
        if (remainStr.length() > 0) {
            msgList.add(remainStr);
        }

        return msgList;
    }

    public static void file(String tag, String content) {
        try {
            File sdRoot = Environment.getExternalStorageDirectory();
            if (sdRoot != null) {
                File newFile = new File(sdRoot, "log.txt");
                // FileOutputStream without append mode empties log.txt first, so each call
                // replaces what was written before; try-with-resources closes the writer.
                try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile)))) {
                    bw.write(content);
                    bw.flush();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and then ignored, so the caller gets no sign that the write
            // failed.
            e.printStackTrace();
        }
    }
}
