/*
 * Extends NcEntity so that setting ndt also fills two display strings. date holds ndt as
 * yyyy-MM-dd, and date_ch holds a label for today or yesterday, falling back to that same
 * formatted date.
 */
package com.draroria.bmc.common.model;

import com.draroria.bmc.common.model.raw.NcEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NcEntityWrap extends NcEntity {
	private String date_ch;
	private String date;

	public String getDate_ch() {
		return date_ch;
	}

	public void setDate_ch(String date_ch) {
		this.date_ch = date_ch;
	}

	@Override
	public void setNdt(Date ndt) {
		super.setNdt(ndt);
		Calendar ca1 = Calendar.getInstance();
		Calendar ca2 = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		date = df.format(ndt);
		ca2.setTime(ndt);
		// Compares whole dates, the year included.
		String today = df.format(ca1.getTime());
		ca2.add(Calendar.DATE, 1);
		// Adding one day to ndt and matching today's string detects yesterday. For example, an ndt
		// late on the previous day gives 1 even if it is only minutes old, while one from two days
		// back gives 2.
		int interval = date.equals(today) ? 0 : df.format(ca2.getTime()).equals(today) ? 1 : 2;
		if (interval == 0) {
			date_ch = "今天";
		} else if (interval == 1) {
			date_ch = "昨天";
		} else {
			date_ch = df.format(ndt);
		}
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
