/*
 * Builds lap statistics tables for one training session in a TableLayout: a header row, then one
 * TableRow per lap. initTableWithDivider shows a collapsed view of the first three laps, a
 * clickable divider row and the last four laps; tapping the divider calls initTable, which clears
 * the table and lists every lap. Each cell is inflated from the table_item layout through the
 * context cast to Activity, so callers must pass an Activity. Distances are cumulative: the
 * single-lap length times the lap number.
 */
package com.lorrera.lorrera.Utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrera.lorrera.Function.AppFunction;
import com.lorrera.lorrera.Function.ResourceStringFormat;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;
import com.lorrera.lorrera.Model.Models.Parse.UserHistoryLap;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.UI.TextViewCustomLightFont;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TableHelper {

	/**
	 * Row count of the collapsed table: three leading laps, the divider at index 3, then four
	 * trailing laps.
	 */
	private static int rowWithDevider = 8;

	/**
	 * Layout for the lap-number cell: a left margin from AppFunction.pxFromDp for 20 and small
	 * fixed pixel margins elsewhere, built fresh on each call.
	 */
	private static TableRow.LayoutParams getMarginLeft(Context context) {
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
		layoutParams.setMargins((int) AppFunction.pxFromDp(context, 20), 1, 1, 10);
		return layoutParams;
	}

	public static void initTable(Context context, TableLayout table,
								 UserHistory trainig, List<UserHistoryLap> laps, int[] tableTime) {
		// Clearing first matters when this runs from the divider's click listener, so the
		// collapsed rows are replaced by the full list.
		table.removeAllViews();
		addHeader(context, table);
		// The single-lap length falls back to 0 when either scaling value is missing, and every
		// distance cell then shows 0.
		float singleLap = trainig.getDataDistanceScaling() != null && trainig.getDataDistanceScalingFrac() != null ? AppFunction.calculateSingleLab(trainig.getDataDistanceScaling(), trainig.getDataDistanceScalingFrac()) : 0;
		for (int i = 0; i < laps.size(); i++) {

			try {
				TableRow tableRow = new TableRow(context);
				UserHistoryLap row = laps.get(i);

				TextViewCustomLightFont textView = new TextViewCustomLightFont(context);
				// Lap numbers are zero-based in the data and shown starting from 1.
				textView.setText(String.valueOf(row.getLapNo() + 1));
				textView.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tableRow.addView(textView, getMarginLeft(context));
				DecimalFormat doubleFormat ;
				// Unit 0 prints whole numbers; other units print one decimal with a dot whatever
				// the device locale, e.g. singleLap 22.86 on lap index 2 gives 68.58, shown as
				// 68.6.
				if (trainig.getDataDistanceUnit() == 0) {
					doubleFormat = new DecimalFormat("0");
				} else {
					doubleFormat = new DecimalFormat("0.0",
							new DecimalFormatSymbols(Locale.US));
				}

				String dist = doubleFormat.format(singleLap * (row.getLapNo() + 1));

				String distance = AppFunction.getShortDistance(context, trainig.getDataDistanceUnit(), dist);
				addTableItem(context, distance, tableRow, true);

				addTableItem(context, AppFunction.getMinAndSecFromSecound(context, row.getDataDuration()), tableRow, true);
				// tableTime is indexed by list position, not by lap number, so it needs at least
				// laps.size() entries in the same order.
				addTableItem(context, AppFunction.getMinAndSecFromSecound(context, tableTime[i]), tableRow, true);
				addTableItem(context, String.valueOf(row.getDataPulseMin()), tableRow, true);
				addTableItem(context, String.valueOf(row.getDataPulseAvg()), tableRow, true);
				addTableItem(context, String.valueOf(row.getDataPulseMax()), tableRow, true);
				// The calories label comes from a resource string whose #value# token is replaced
				// by the number.
				addTableItem(context, ResourceStringFormat.format(context.getString(R.string.shortvalues_calories), new String[] {"#value#"}, new String[]{String.valueOf(row.getDataCalories())}), tableRow, true);

				// The row is added only after all eight cells are built; a NullPointerException
				// from any lap field drops that whole row and the loop goes on.
				table.addView(tableRow);
			} catch (NullPointerException e) {

			}
		}
	}


	/**
	 * isDevider false hides the cell's divider view; header cells pass false, data cells pass
	 * true.
	 */
	private static void addTableItem(Context context, String value,
									 TableRow tableRow, boolean isDevider) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		final View cell = inflater.inflate(R.layout.table_item, null);
		TextViewCustomLightFont text = (TextViewCustomLightFont) cell
				.findViewById(R.id.item_text);
		text.setText(value);
		if (!isDevider) {
			cell.findViewById(R.id.item_divider).setVisibility(View.GONE);
		}
		tableRow.addView(cell);
	}

	/**
	 * Header cells mirror the data columns: an empty cell above the lap-number column, then seven
	 * labels.
	 */
	private static void addHeader(Context context, TableLayout table) {
		TableRow tableRow = new TableRow(context);
		TextViewCustomLightFont textView = new TextViewCustomLightFont(context);
		textView.setText("");
		textView.setTextColor(ContextCompat.getColor(context, R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tableRow.addView(textView, getMarginLeft(context));
		addTableItem(context, context.getString(R.string.details_lap),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_time_lap),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_time_total),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_pulse_min),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_pulse_avg),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_pulse_max),
				tableRow, false);
		addTableItem(context, context.getString(R.string.details_calories),
				tableRow, false);
		table.addView(tableRow);
	}

	/**
	 * Unlike initTable, this does not clear the table first, and it adds the header even when
	 * there are no laps.
	 */
	public static void initTableWithDivider(final Context context,
											final TableLayout table, final UserHistory trainig,
											final List<UserHistoryLap> laps, final int[] tableTime) {
		addHeader(context, table);
		double singleLap = 0;
		if (trainig != null && laps != null && laps.size() > 0) {

			singleLap = AppFunction.calculateSingleLab(
					trainig.getDataDistanceScaling(),
					trainig.getDataDistanceScalingFrac());

			// With 10 laps the rows show list positions 0, 1 and 2, then the divider, then
			// positions 6, 7, 8 and 9.
			for (int i = 0; i < rowWithDevider; i++) {
				try {
					TableRow tableRow = new TableRow(context);
					if (i == 3) {
						printDivider(context, table, trainig, laps, tableTime, tableRow);

					} else {
						// a partially filled row is still added to the table
						try {
							UserHistoryLap row = getDataForTable(i, laps);

							TextViewCustomLightFont textView = new TextViewCustomLightFont(
									context);
							textView.setText(String.valueOf(row.getLapNo() + 1));
							textView.setTextColor(ContextCompat.getColor(context, R.color.text_hint_color));
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
							textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
							tableRow.addView(textView, getMarginLeft(context));
							DecimalFormat doubleFormat ;

							if (trainig.getDataDistanceUnit() == 0) {
								doubleFormat = new DecimalFormat("0");
							} else {
								doubleFormat = new DecimalFormat("0.0",
										new DecimalFormatSymbols(Locale.US));
							}
							if(i > 3){
								String dist = doubleFormat.format((row.getLapNo() + 1)* singleLap);
								addTableItem(context, AppFunction.getShortDistance(context, trainig.getDataDistanceUnit(), dist), tableRow, true);
							}
							else{

								String dist = doubleFormat.format((row.getLapNo() + 1)*singleLap);
								addTableItem(context, AppFunction.getShortDistance(context, trainig.getDataDistanceUnit(), dist), tableRow, true);
							}

							addTableItem(context, AppFunction.getMinAndSecFromSecound(context, row.getDataDuration()), tableRow, true);
							if(i > 3){
								// Same trailing-window index as getDataForTable: for i from 4 to 7
								// it is laps.size() minus 4 down to minus 1, keeping the total
								// time aligned with the lap shown.
								addTableItem(context, AppFunction.getMinAndSecFromSecound(context, tableTime[laps.size() - (rowWithDevider - i)]), tableRow, true);
							}
							else{
								addTableItem(context, AppFunction.getMinAndSecFromSecound(context, tableTime[i]), tableRow, true);
							}
							addTableItem(context, String.valueOf(row.getDataPulseMin()), tableRow, true);
							addTableItem(context, String.valueOf(row.getDataPulseAvg()), tableRow, true);
							addTableItem(context, String.valueOf(row.getDataPulseMax()), tableRow, true);
							addTableItem(context, ResourceStringFormat.format(context.getString(R.string.shortvalues_calories), new String[]{"#value#"}, new String[]{String.valueOf(row.getDataCalories())}), tableRow, true);
						} catch (Exception e) {
						}
					}
					// Added even if the inner block failed partway, so each loop pass adds one row
					// unless creating or adding the row itself throws.
					table.addView(tableRow);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Maps a display row to a list position: rows 0 to 2 take the first laps, and later rows count
	 * back from the end, so row 7 is the last lap.
	 */
	private static UserHistoryLap getDataForTable(int index,
												  List<UserHistoryLap> laps) {

		if (index < 3) {
			return laps.get(index);
		} else {
			return laps.get(laps.size() - (rowWithDevider - index));
		}

	}

	private static void printDivider(final Context context,
									 final TableLayout table, final UserHistory trainig,
									 final List<UserHistoryLap> laps, final int[] tableTime,
									 TableRow tableRow) {

		// The divider row is tinted and given four zero-size spacer cells, so the centre layout
		// lands in the fifth column.
		tableRow.setBackgroundColor(ContextCompat.getColor(context, R.color.text_hint_color));
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		final View cell = inflater.inflate(R.layout.table_divider_center, null);

		TableRow.LayoutParams tableRowParam = getTableDontRowParam(context);

		tableRow.addView(getFakeTextView(context), tableRowParam);
		tableRow.addView(getFakeTextView(context), tableRowParam);
		tableRow.addView(getFakeTextView(context), tableRowParam);
		tableRow.addView(getFakeTextView(context), tableRowParam);

		tableRow.addView(cell, tableRowParam);

		// The listener captures the same arguments, so the expanded table is built from the data
		// used for the collapsed one.
		tableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initTable(context, table, trainig, laps, tableTime);
			}
		});

	}

	@NonNull
	private static TableRow.LayoutParams getTableDontRowParam(Context context) {
		TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams();
		tableRowParam.setMargins((int) AppFunction.pxFromDp(context, 12), 16, 25, 15);
		return tableRowParam;
	}

	private static TextView getFakeTextView(Context context) {
		TextView textView = new TextView(context);
		// Size 0 keeps the spacer invisible while it still takes up a table column.
		textView.setTextSize(0);
		return textView;
	}
}
