package com.melleno.android.exam;

import android.content.Context;
import android.text.TextUtils;

import com.melleno.android.log.Logger;
import com.melleno.android.utils.AppGlobals;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.TimeUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新考试页面中的时间，获取用户作业的时间，格式化时间等等。
 * 
 */
public class ExamTimeUtils {

	/**
	 * 获取分钟。<br/>
	 * <br/>
	 * 1--60s  1'<br/>
	 * 61--120s  2'<br/>
	 * 121--180s  3'<br/>
	 * 
	 * @param totalSeconds
	 * @return
	 */
	public static String formatMinutes(int totalSeconds){
		if(totalSeconds > 0){
			boolean remainder = totalSeconds % 60 != 0;
			totalSeconds = totalSeconds / 60;
			if(remainder) {
				++totalSeconds;
			}
		}
		return totalSeconds+"'";
	}
	
	/**
	 * 格式化倒计时
	 */
	public static String formatDuration(Long timeMillis) {
		Integer ss = 1000;
	    Integer mi = ss * 60;
	    Integer hh = mi * 60;
	    Integer dd = hh * 24;

	    Long day = timeMillis / dd;
	    Long hour = (timeMillis - day * dd) / hh;
	    Long minute = (timeMillis - day * dd - hour * hh) / mi;
	    Long second = (timeMillis - day * dd - hour * hh - minute * mi) / ss;
	   
	    StringBuffer sb = new StringBuffer();
	    if(day > 0) {
	    	if(day < 10) {
		    	sb.append("0" + day + ":");
		    } else {
		    	sb.append(day + ":");
		    }
	    }
	    
	    if(hour > 0) {
	    	if(hour < 10) {
		    	sb.append("0" +hour + ":");
		    } else {
		    	sb.append(hour + ":");
		    }
	    }
	    
	    if(minute >= 0) {
	    	if(minute < 10) {
		    	sb.append("0" +minute + ":");
		    } else {
		    	sb.append(minute + ":");
		    }
	    }
	    
	    if(second >= 0) {
	    	if(second < 10) {
		    	sb.append("0" +second);
		    } else {
		    	sb.append(second);
		    }
	    }

	    return sb.toString();
	}
	
	/**
	 * 获取考试日期文本：isExist为true时读取已保存的值，否则保存当前时间；
	 * 读取的值为空时，也保存并返回当前时间。
	 */
	public static String loadDateText(Context context, String sessionKey, boolean includeTime,
			boolean isExist) {
		String dateText = null;
		// Looks up a stored date when isExist is true; otherwise it stamps and stores the current
		// date.
		if(isExist) {
			dateText = AppPreferences.getExamInfo(context, sessionKey);
		} else {
			Date date = new Date();
			dateText = formatDate(includeTime, date);
			if(!TextUtils.isEmpty(dateText)) {
				AppPreferences.setExamInfo(context, sessionKey, dateText);
			}
		}
		
		// An empty stored value also falls back to the current time, so the result is never empty
		// unless formatting fails.
		if(TextUtils.isEmpty(dateText)) {
			Date date = new Date();
			dateText = formatDate(includeTime, date);
			if(!TextUtils.isEmpty(dateText)) {
				AppPreferences.setExamInfo(context, sessionKey, dateText);
			}
		}
		return dateText;
	}
	
	public static String formatDate(boolean includeTime, Date date) {
		String dateFormat = "yyyy.MM.dd";
		if(includeTime) {
			dateFormat = "yyyy.MM.dd HH:mm";
		}
		String dateText = null;
		try {
			// Capital MM is the month and lowercase mm is the minute.
			SimpleDateFormat format = new SimpleDateFormat(dateFormat);//小写的mm表示的是分钟  
			dateText = format.format(date);
		} catch(Exception e) {
			e.printStackTrace();
			dateText = "";
		}
		return dateText;
	}
	
	/**
	 * Adds the seconds since prevServerTime to the earlier total. abs keeps the gap positive if
	 * the clock went back.
	 */
	public static int calcConsumeTime(int prevConsumeTimeInSecs, long prevServerTime) {
		Logger.logInfo("info", "consumeTime: " + prevConsumeTimeInSecs);
		long serverCurrentTime = TimeUtils2.getServerTime();
		long elapsedTime = Math.abs(serverCurrentTime - prevServerTime);
		Logger.logInfo("info", "costTime: " + elapsedTime);
		int consumeTime = (int) (elapsedTime + prevConsumeTimeInSecs);
		Logger.logInfo("info", "consumeTime: " + consumeTime);
		return consumeTime;
	}
	
	public static long getRemainingMillis() {
		long serverTime = TimeUtils2.getServerTime();
		// With no answerBean, the limit defaults to 3600 seconds, which is one hour.
		long validUntil = serverTime + 3600; //默认时间为1个小时。
		//如果answerBean不为空，则提取它的考试时间，否则使用默认时间。
		if(AppGlobals.answerBean != null) {
			validUntil = serverTime + AppGlobals.answerBean.durationSeconds;
		}
		// The serverTime terms cancel, so this is abs(duration - pageNumber) * 1000. For example,
		// 3600 and 600 give 3,000,000 ms.
		long countTime = Math.abs(validUntil - (serverTime + AppGlobals.pageNumber)) * 1000;
		Logger.logInfo("info", "countTime: " + countTime);
		return countTime;
	}

	/**
	 * 获取到结束时间。
	 * @return
	 */
	public static long getWindowRemainingMillis(long start, long end) {
		long serverTime = TimeUtils2.getServerTime();
		long pageNumber = AppGlobals.pageNumber;
		long duration = 3600; //默认时间为1个小时。
		//如果answerBean不为空，则提取它的考试时间，否则使用默认时间。
		if(AppGlobals.answerBean != null) {
			duration = AppGlobals.answerBean.durationSeconds;
		}
		long validUntil = serverTime + (duration - pageNumber);
		validUntil = Math.min(validUntil, end);
		long countTime = 0;
		
		int result = Long.compare(serverTime, start);
		if(serverTime > validUntil) {
			countTime = -1;
		} else if(serverTime >= start && serverTime <= validUntil) {
			if(serverTime == start) {
				// At exactly start the time up to validUntil is returned, which accounts for
				// pageNumber and end.
				countTime = validUntil - serverTime;
			} else if(serverTime == validUntil) {
				countTime = -1;
			} else {
				countTime = validUntil - serverTime;
			}
			if(countTime > 0) {
				countTime = countTime * 1000;
			}
		}
		return countTime;
	}
	
	/**
	 * Milliseconds left of a window that runs for duration from start; -1 after it ends, 0 before
	 * start.
	 */
	public static long getRemainingMillisFrom(long start) {
		long serverTime = TimeUtils2.getServerTime();
		Logger.logInfo("info", "getGroupExamClassRoom:------> " + serverTime);
		long duration = 3600; //默认时间为1个小时。
		//如果answerBean不为空，则提取它的考试时间，否则使用默认时间。
		if(AppGlobals.answerBean != null) {
			duration = AppGlobals.answerBean.durationSeconds;
		}
		long validUntil = start + duration;
		long countTime = 0;

		int result = Long.compare(serverTime, start);
		if(serverTime > validUntil) {
			countTime = -1;
		} else if(serverTime >= start && serverTime <= validUntil) {
			if(serverTime == start) {
				countTime = validUntil - start;
			} else if(serverTime == validUntil) {
				countTime = -1;
			} else {
				countTime = validUntil - serverTime;
			}
			if(countTime > 0) {
				countTime = countTime * 1000;
			}
		}
		return countTime;
	}
}
