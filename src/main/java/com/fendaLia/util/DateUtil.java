/*
 * Converts SQL-style timestamp strings into epoch milliseconds and formats milliseconds as
 * day/month dates or as times. Four SimpleDateFormat instances are built once and shared by every
 * call. The SQL parser and the time formatter work in UTC, while both date formatters follow the
 * device's default time zone, so a SQL string is read as UTC and its date is shown in local time.
 */
package com.fendaLia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtil {
	

	private static final SimpleDateFormat sSqlDateFormat;
	private static final SimpleDateFormat sGlDateFormat;
	private static final SimpleDateFormat sGlDateFormatShort;
	private static final SimpleDateFormat sGlTimeFormat;
	static {
		sSqlDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		sGlDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		sGlDateFormatShort = new SimpleDateFormat("dd/MM", Locale.getDefault());
		sGlTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		
		// Only these two formats are pinned to UTC, which makes formatGlTime show the UTC time of
		// day rather than local time.
		sSqlDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		sGlTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	private DateUtil() {
		
	}
	
	/**
	 * Returns epoch milliseconds, or -1 when the text does not match yyyy-MM-dd HH:mm:ss; the two
	 * FromSql formatters pass the result on without checking for -1.
	 */
	public static final long getDateFromSql(String sqlFormattedDate) {
		long date;
		try {
			date = sSqlDateFormat.parse(sqlFormattedDate).getTime();
		} catch (ParseException e) {
			date = -1;
			e.printStackTrace();
		}
		return date;
	}
	
	public static final String formatGlDateFromSql(String sqlFormattedDate) {
		return formatGlDate(getDateFromSql(sqlFormattedDate));
	}

	public static final String formatGlDateFromSqlShort(String sqlFormattedDate) {
		return formatGlDateShort(getDateFromSql(sqlFormattedDate));
	}
	public static final String formatGlDate(long date) {
		return sGlDateFormat.format(new Date(date));
	}

	public static final String formatGlDateShort(long date) {
		return sGlDateFormatShort.format(new Date(date));
	}
	
	/**
	 * Formats in UTC, so for example 3661000 ms gives "01:01:01" whatever the device time zone is.
	 */
	public static final String formatGlTime(long date) {
		return sGlTimeFormat.format(new Date(date));
	}
	
}
