/*
 * Shows date pickers that write the chosen date as yyyy-MM-dd text into a caller-supplied
 * TextView. datePickDialog picks one of three forms by type: a stock dialog starting today, a
 * stock dialog starting at the date already in the TextView that also notifies a Handler, or a
 * custom AlertDialog whose title follows the picker. The custom form keeps datePicker, ad and
 * dateTime as fields, and onDateChanged reads them. So init must be given the picker, and ad must
 * be assigned, before any change event arrives.
 */
package com.m.wokankan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.wokankan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDatePickerDialog implements DatePicker.OnDateChangedListener {

	private Activity activity;
	private DatePicker datePicker;
	private AlertDialog ad;
	/**
	 * Holds the last formatted pick; it is shared by the three forms and written by their
	 * listeners.
	 */
	private String dateTime;
	private String initDateTime;

	public MyDatePickerDialog(Activity activity) {
		this.activity = activity;
	}

	public void init(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based and none of the parts is padded, so this text differs in
		// form from yyyy-MM-dd. It is the title only until the first onDateChanged call replaces
		// it.
		initDateTime = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DATE);
		datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE), this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Ignores the callback arguments and reads the stored picker instead, which is why the
		// default branch can call this with null and zeros.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());
		ad.setTitle(dateTime);
	}

	/**
	 * 弹出日期时间选择框方法
	 * 
	 * @param dateTextEdite
	 *            :需要设置的日期时间文本编辑框
	 * @return 默认方式时返回弹出的对话框，否则返回null
	 */
	public AlertDialog datePickDialog(final TextView dateTextEdite, int type, final Handler mHandler) {
		Calendar calendar = Calendar.getInstance();
		switch (type) {
		case 1:
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					activity, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							Calendar calendar = Calendar.getInstance();
							calendar.set(view.getYear(), view.getMonth(),
									view.getDayOfMonth());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							dateTime = sdf.format(calendar.getTime());
							dateTextEdite.setText(dateTime);

						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			// Back presses and outside touches do not dismiss it.
			datePickerDialog.setCancelable(false);
			datePickerDialog.show();
			break;

		case 2:
			SimpleDateFormat mf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				// Empty text keeps today's date, and text that fails to parse is logged and also
				// leaves today's date.
				if (!"".equals(dateTextEdite.getText().toString())) {
					cal.setTime(mf.parse(dateTextEdite.getText().toString()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			DatePickerDialog datePickerDialog1 = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							Calendar calendar = Calendar.getInstance();
							calendar.set(view.getYear(), view.getMonth(),
									view.getDayOfMonth());
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							dateTime = sdf.format(calendar.getTime());
							dateTextEdite.setText(dateTime);
							if(mHandler!=null){
								// Posts message code 2001 once the text is updated, so the
								// handler's owner can react to the new date; a null handler skips
								// this.
								Message msg = mHandler.obtainMessage(2001);
								mHandler.sendMessage(msg);
							}
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
							.get(Calendar.DAY_OF_MONTH));
			datePickerDialog1.setCancelable(false);
			datePickerDialog1.show();
			break;

		default:
			LinearLayout dateTimeLayout = (LinearLayout) activity
					.getLayoutInflater().inflate(R.layout.datepicker_layout,
							null);
			datePicker = (DatePicker) dateTimeLayout
					.findViewById(R.id.date_pick);
			init(datePicker);
			ad = new AlertDialog.Builder(activity)
					.setTitle(initDateTime).setView(dateTimeLayout)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dateTextEdite.setText(dateTime);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dateTextEdite.setText("");
						}
					}).setCancelable(false).show();
			// Called right after show, so the title switches from initDateTime to the formatted
			// current pick. It also sets dateTime even if the user never moves the picker.
			onDateChanged(null, 0, 0, 0);
			return ad;
		}

		// Both stock forms return null; only the default form hands back its dialog.
		return null;
	}

}
