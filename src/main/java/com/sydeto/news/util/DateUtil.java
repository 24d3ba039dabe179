/*
 * Converts between millisecond timestamps, Date objects and formatted strings, and cuts date
 * strings apart. Each method builds its own SimpleDateFormat or Calendar, so no formatter is
 * shared between calls. Every method uses the device's default time zone, apart from the UTC parse
 * in getStringDate.
 */
package com.sydeto.news.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {
	
	/**获取当前系统时间*/
	public static long getCurTimeLong(){
		return System.currentTimeMillis();
	 }
	/**将时间long 转换成指定格式字符串 formatType可以为 "yyyy-MM-dd HH:mm:ss"
	 * etc:DateUtil.getDateToString(1235467860, "yyyy-MM-dd HH:mm");
	 */
	public static String  getDateToString(long time,String formatType) {
		 Date date = new Date(time);
		// Formats in the device's default time zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.format(date);
	}
			
	/**
	 * 将String 转换成long
	 * etc:getStringToDate("2009-03-11 09:26:00", "yyyy-MM-dd HH:mm:ss");
	 */
	public static long getStringToDate(String time,String formatType) {
		SimpleDateFormat format = new SimpleDateFormat(formatType);
		Date date = new Date();
		try {
			// On a mismatch the placeholder new Date() is never returned, because the exception is
			// rethrown.
			date = format.parse(time);
		} catch (ParseException e) {
			
			e.printStackTrace();
			// A time that does not match the format has no timestamp to give.
			throw new IllegalArgumentException(e);
		}
		return date.getTime();
	}
	
	
	/**将UTC经unix时间戳 类似于:"2014-08-13T04:26:15.617Z" 转换为 formatPattern格式的日期*/
	public static  String getStringDate(String utcTime,String formatPattern) {
		// The 'T' and 'Z' are quoted literals and milliseconds are required, so a string such as
		// 2014-08-13T04:26:15Z does not parse.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

		// Because Z is matched as plain text rather than read as a zone, the parser must be told
		// that the fields are UTC.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));// 这句是重要
		Date utcDate =new Date();

		Log.d("xxxxxxxxutcTime",utcTime);
		try {
			utcDate = format.parse(utcTime); // utcDate为UTC时间
			
		} catch (Exception e) {
			
			Log.d("xxxxxxxx",e.toString());
			// On a parse failure this returns the current time in Date.toString form, not text in
			// formatPattern.
			return	utcDate.toString();
		}
	SimpleDateFormat dateFormat = new SimpleDateFormat(formatPattern);
		System.out.println(TimeZone.getDefault());
		dateFormat.setTimeZone(TimeZone.getDefault());
		 // Example: 2014-08-13T04:26:15.617Z with pattern HH:mm on a UTC+8 device gives 12:26.
		 return dateFormat.format(utcDate.getTime()); // 输出本地时区的时间
			}


		private static String changeUtcSuffix(String utcDateStr, String splitStr) {
			String sChange = "";
			// The backslash makes splitStr match literally in the regex, for example a plus sign.
			// The input must contain splitStr, and, when padding happens, a colon after it, or the
			// indexing throws ArrayIndexOutOfBoundsException.
			String[] dateStrs = utcDateStr.split("\\" + splitStr);
			String[] suffixDateStrs = dateStrs[1].split(":");

			if (suffixDateStrs[0].length() < 2) {
				// Example: 2015-01-07T14:59:33+8:00 split on + becomes 2015-01-07T14:59:33+08:00;
				// the rebuilt suffix always starts with +.
				sChange = "+0" + suffixDateStrs[0] + ":" + suffixDateStrs[1];
				utcDateStr = dateStrs[0] + sChange;
			}
			return utcDateStr;
		}

  
	
	
	/**按格式获取当前日期例如
	 * SimpleDateFormat sdf = newSimpleDateFormat("yyyyMMdd");  
         SimpleDateFormat sdf = newSimpleDateFormat("yyyy年MM月dd日"); 
         SimpleDateFormat sdf = newSimpleDateFormat("HH时mm分ss秒");*/
	public static String getCurDate(String DateFormat){  
			 SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);  
			 return sdf.format(new Date());  
			  
			 }
	
	
	
	
	/**
	 * 返回最后一个"."之后的部分，没有"."时返回空串
	 */
	public static String getDay(String timeAndStr,String splitFlag){
		
		      String []timeAarry=timeAndStr.split(splitFlag);
		     
		      // Example: 2015-01-07T14:59:33.463Z gives 463Z.
		      int dotIndex=timeAndStr.lastIndexOf(".");
		
		      
		      if(dotIndex!=-1){
		    	 return timeAndStr.substring(dotIndex+1,timeAndStr.length());
		      }else{
		    	  
		    	  return "";
		      }

	
	}

	/**
	 * 通过2015-01-07T14:59:33.463Z得到day 2015-01-07
	 */
	public static String getYearAndDay(String timeAndStr,String splitFlag){
		
	
	      // Cuts at the last occurrence of splitFlag, which is a plain substring here and not a
	      // regex; the documented example split on T gives 2015-01-07.
	      int splitIndex=timeAndStr.lastIndexOf(splitFlag);
	
	      
	      if(splitIndex!=-1){
	    	 return timeAndStr.substring(0,splitIndex);
	      }else{
	    	  
	    	  return "";
	      }

	
	}
	
	/**
	 * 判断是不是同一天
	 * param nowDate 传入的时间
	 * param oldTime 传入的时间
	 */
	public static boolean isSameDay(Date nowDate, Date oldTime) {
		if (nowDate == null || oldTime == null) {
			return false;
		}
		Calendar nowCalendar = Calendar.getInstance();
		// Both calendars are compared field by field in the default time zone, and the test is
		// symmetric, so which Date goes into which calendar does not change the result.
		nowCalendar.setTime(oldTime);
		Calendar oldCalendar = Calendar.getInstance();
		oldCalendar.setTime(nowDate);
		if (nowCalendar.get(Calendar.YEAR) == oldCalendar.get(Calendar.YEAR)
				&& nowCalendar.get(Calendar.MONTH) == oldCalendar.get(Calendar.MONTH)
				&& nowCalendar.get(Calendar.DAY_OF_MONTH) == oldCalendar.get(Calendar.DAY_OF_MONTH)
				) {
			return true;
		}
		return false;
	 }
	
	public static List<String> timeDis(long  time1,long time2){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Example: time1 0 and time2 90,061,000 ms give 90,061 s, so day 1, hour 1 and minute 1;
		// leftover seconds are dropped, and a time2 before time1 yields negative parts.
		long time=(time2-time1)/1000;
		long day=time/(24*60*60);    //时间差  
		long hour=(time%(24*60*60))/(60*60);    //时 
		long minute=(time%(60*60))/60;    //分  
		List<String> list = new ArrayList<String>();
		list.add(""+day);
		list.add(""+hour);
		list.add(""+minute);
		return list;

		 
	}

	public static String getWeek(long time){
		String Week = "";
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(time);

		// Calendar numbers the days from 1 for Sunday to 7 for Saturday, so every value matches a
		// case.
		int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
		int weekOfYear=calendar.get(Calendar.WEEK_OF_YEAR);
			switch(dayOfWeek){
			case 1:
			Week = Week+ "Sun";
			break;
			case 2:
			Week = Week+ "Mon";
			break;
			case 3:
			Week = Week+ "Tues";
			break;
			case 4:
			Week = Week+ "Wed";
			break;
			case 5:
			Week = Week+ "Thur";
			break;
			case 6:
			Week = Week+ "Fri";
			break;
			case 7:
			Week = Week+ "Sat";
			break;
			}

		return Week;
		}
	
	}
