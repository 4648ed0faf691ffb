package com.lorrera.lorrera.Function;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.lorrera.lorrera.App;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.Fragments.CannotConnectInternetFragment;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Configuration.CaloriesTrackModel;
import com.lorrera.lorrera.Model.Models.GlobalModel.AchievementsDistance;
import com.lorrera.lorrera.Model.Models.Parse.AchievementsRes;
import com.lorrera.lorrera.Model.Models.Parse.ParseLorreraUser;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutCustom;
import com.lorrera.lorrera.Model.Models.Parse.UserWorkoutDefault;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.WatchCommunicationsService;
import com.parse.ParseUser;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: workout type codes, distances, durations and units as text,
 * form validation messages, pickers and dialogs, fragment switching and log out.
 *
 * Distances are stored as a number of laps plus the pool length it was swum in: distanceScaling
 * (whole units) and distanceScalingFrac (sixths of a unit, see GlobalConstant
 * .DISTANCE_SCALING_FRAC). The unit codes are GlobalConstant.LAPS (0), YARDS (1) and METERS (2).
 */
public class AppFunction {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * 57 characters. None of l, I, O, 0 or 1 appears.
     */
    private static final String PASSWORD_CHARS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int DEFAULT_AGE = 25;
    private static final int DEFAULT_WEIGHT_KG = 70;
    /**
     * The exact international definition of the pound in kilograms.
     */
    private static final float KG_IN_POUND = 0.45359237f;

    // ---------------------------------------------------------------------------------- workouts

    /**
     * Maps a stored workout type to its goal category: 0 distance, 1 calories, 2 heart rate in a
     * range, 3 pace, 4 time, 5 heart rate zone. Default workouts are stored as 1..5 (distance,
     * calories, pulse, pace, time), custom ones with the watch codes 17..22 (WorkoutCharacteristic).
     *
     * @return the category, or -1 for a null or unknown type
     */
    public static int convertType(Integer type) {
        if (type == null) return -1;
        // Default types count from 1, e.g. 3 (pulse) gives category 2.
        if (type >= 1 && type <= GlobalConstant.deafultWorkout) return type - 1;
        // Custom codes count from 17, e.g. 22 gives 5 (heart rate zone).
        if (type >= 17 && type <= 22) return type - 17;
        return -1;
    }

    /**
     * Length of one lap: scaling + frac/6, e.g. (25, 3) gives 25.5.
     */
    public static float calculateSingleLab(Integer scaling, Integer frac) {
        // The float cast keeps the fraction; integer division would give 25 for (25, 3). A null
        // argument throws on unboxing.
        return scaling + frac / (float) GlobalConstant.DISTANCE_SCALING_FRAC;
    }

    /**
     * Distance of a training as a whole number: laps × lap length, truncated. Counted in sixths,
     * so 3 laps of a 33⅓ pool give 100, not 99.
     */
    public static int calculateDistanceInt(Integer total, Integer scaling, Integer frac) {
        // Integer division of the exact count of sixths, e.g. 3 × (33×6 + 2) = 600 sixths, and 600
        // / 6 = 100.
        return (int) (sixths(total, scaling, frac) / GlobalConstant.DISTANCE_SCALING_FRAC);
    }

    /**
     * Distance of a training as a number without unit, e.g. "1020" or "1016.7".
     */
    public static String calculateDistance(Integer total, Integer scaling, Integer frac) {
        return formatDistance(total, scaling, frac);
    }

    /**
     * Distance of a training with its unit, e.g. "1000 meters"; in laps mode the lap count.
     */
    public static String calculateDistance(Context context, Integer total, Integer scaling, Integer frac, Integer unit) {
        // A null unit is treated as laps, both in the value and in the unit name.
        return withMetric(context, distanceIn(unit, total, scaling, frac), getUnitByType(context, unit));
    }

    /**
     * Same as calculateDistance with the short unit, e.g. "1000 m".
     */
    public static String calculateDistanceShortMetric(Context context, Integer total, Integer scaling, Integer frac, Integer unit) {
        // unit must not be null: getShortUnitByType takes an int, so unboxing a null throws.
        return withMetric(context, distanceIn(unit, total, scaling, frac), getShortUnitByType(context, unit));
    }

    /**
     * A distance goal (in laps) with unit, in the pool set up on the watch (the pool length,
     * fraction and unit kept in preferences).
     */
    public static String calculateDistance(Context context, Integer laps) {
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(context);
        // When nothing is saved, the defaults are laps mode and a 1-unit pool with no fraction, so
        // the goal shows as its lap count.
        int unit = preferences.getInt(GlobalConstant.DISTANCE_UNIT, GlobalConstant.LAPS);
        int length = preferences.getInt(GlobalConstant.DISTANCE_UNIT_LENGHT, 1);
        int frac = preferences.getInt(GlobalConstant.DISTANCE_UNIT_FRAG, 0);
        // A water watch keeps its pool type in the fraction setting, not a fraction.
        if (WatchCommunicationsService.getInstance() != null && WatchCommunicationsService.getInstance().isWaterWatch()) {
            frac = 0;
        }
        return withMetric(context, distanceIn(unit, laps, length, frac), getUnitByType(context, unit));
    }

    private static String distanceIn(Integer unit, Integer total, Integer scaling, Integer frac) {
        // In laps mode, and for a null unit, the lap count is shown as is and the pool length is
        // ignored.
        if (unit == null || unit == GlobalConstant.LAPS) {
            return String.valueOf(total);
        }
        return formatDistance(total, scaling, frac);
    }

    private static long sixths(Integer total, Integer scaling, Integer frac) {
        // A long product, so a large lap count times a pool length in sixths cannot overflow an
        // int. A null argument throws on unboxing.
        return (long) total * (scaling * GlobalConstant.DISTANCE_SCALING_FRAC + frac);
    }

    private static String formatDistance(Integer total, Integer scaling, Integer frac) {
        // Divided as a double, so 61 laps of 16⅔ (6100 sixths) give 1016.666…, printed as
        // "1016.7". A whole value prints without ".0".
        double distance = sixths(total, scaling, frac) / (double) GlobalConstant.DISTANCE_SCALING_FRAC;
        // US symbols keep the decimal point a point whatever the device locale.
        return new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US)).format(distance);
    }

    private static String withMetric(Context context, String value, String metric) {
        return ResourceStringFormat.format(context.getString(R.string.value_with_metric),
                new String[]{"#value#", "#metric#"}, new String[]{value, metric});
    }

    /**
     * Unit name for a distance unit code: 0 laps, 1 yards, anything else meters.
     */
    public static String getUnitByType(Context context, Integer unit) {
        if (unit == null || unit == GlobalConstant.LAPS) return context.getString(R.string.metrics_laps);
        if (unit == GlobalConstant.YARDS) return context.getString(R.string.metrics_yards);
        return context.getString(R.string.metrics_meters);
    }

    /**
     * Takes an int, so callers map a null unit to LAPS before calling, as getShortDistance does.
     */
    public static String getShortUnitByType(Context context, int unit) {
        if (unit == GlobalConstant.LAPS) return context.getString(R.string.metrics_short_laps);
        if (unit == GlobalConstant.YARDS) return context.getString(R.string.metrics_short_yards);
        return context.getString(R.string.metrics_short_meters);
    }

    /**
     * A distance already written out, followed by the short unit.
     */
    public static String getShortDistance(Context context, Integer unit, String distance) {
        return withMetric(context, distance, getShortUnitByType(context, unit == null ? GlobalConstant.LAPS : unit));
    }

    /**
     * Pace with its unit: the time per 2 laps in laps mode, per 100 yards or meters otherwise
     * (as the watch counts it), e.g. "1 min 45 s / 100 m".
     */
    public static String getPaceWithUnit(Context context, Integer pace, Integer unit) {
        // A null unit counts as laps and a null pace as 0 seconds.
        int unitCode = unit == null ? GlobalConstant.LAPS : unit;
        String distance = unitCode == GlobalConstant.LAPS ? "2" : "100";
        return ResourceStringFormat.format(context.getString(R.string.pace_with_unit),
                new String[]{"#value#", "#distance#", "#metric#"},
                new String[]{getMinAndSecFromSecound(context, pace == null ? 0 : pace), distance, getShortUnitByType(context, unitCode)});
    }

    /**
     * Rounds value to the nearest multiple of step (Math.round of k × step, so a 33⅓ pool gives
     * 100 for 3 lengths). A value that already is one comes back unchanged. A rounded value
     * outside min..max moves one step back inside.
     */
    public static int roundToVolue(int value, float step, int min, int max) {
        // For example, value 110 with step 25 gives 4 steps and a rounded value of 100.
        int steps = Math.round(value / step);
        int rounded = Math.round(steps * step);
        // This check comes before the range check. A value that already is a multiple of step is
        // returned even when it lies outside min..max.
        if (rounded == value) return value;
        // Only one step is taken back. With a range narrower than step, the result can still fall
        // outside min..max.
        if (rounded > max) rounded = Math.round((steps - 1) * step);
        else if (rounded < min) rounded = Math.round((steps + 1) * step);
        return rounded;
    }

    // ------------------------------------------------------------------------------ heart rate

    /**
     * Beats per minute at the given percent of the user's maximum heart rate, estimated from the
     * age as in CustomKeepPulseActivity: round(205.8 - 0.685 × age - 17), age 25 when unknown.
     */
    public static int getPercentageOfMaxHR(Integer percent) {
        // The division comes after the product and truncates. At age 25 the maximum is 172, so 80
        // % gives 172 × 80 / 100 = 137. A null percent throws on unboxing.
        return maxHeartRate(userAge()) * percent / 100;
    }

    private static int maxHeartRate(int age) {
        // Age 40 gives round(205.8 - 27.4 - 17) = round(161.4) = 161.
        return Math.round(205.8f - (float) age * 0.685f - 17);
    }

    /**
     * Text of a heart-rate zone goal, stored as two percents of the maximum heart rate: the beat
     * range it stands for.
     */
    public static String calculateUsage(Context context, Integer lowPercent, Integer highPercent) {
        return ResourceStringFormat.format(context.getString(R.string.shortvalues_pulse_range),
                new String[]{"#minValue#", "#maxValue#"},
                new String[]{String.valueOf(getPercentageOfMaxHR(lowPercent)), String.valueOf(getPercentageOfMaxHR(highPercent))});
    }

    /**
     * What the watch needs to count calories, from the user's profile: gender (0 male, 1 female,
     * 2 none, the order of the gender picker), age (25 when unknown) and weight in kg (70 when
     * unknown; a weight in pounds is converted).
     */
    public static CaloriesTrackModel getCalorieTrack() {
        CaloriesTrackModel model = new CaloriesTrackModel();
        ParseLorreraUser user = currentUser();
        String gender = user != null ? user.getGender() : null;
        if (GlobalConstant.GENDER_MALE.equalsIgnoreCase(gender)) model.setGender(0);
        else if (GlobalConstant.GENDER_FEMALE.equalsIgnoreCase(gender)) model.setGender(1);
        else model.setGender(2);
        model.setAge(userAge());

        int weight = DEFAULT_WEIGHT_KG;
        // A missing, zero or negative weight keeps the 70 kg default.
        if (user != null && user.getWeight() != null && user.getWeight() > 0) {
            weight = user.getWeight();
            // Any unit other than kg, including none, is taken as pounds, e.g. 154 lb →
            // round(69.85) = 70 kg.
            if (!GlobalConstant.KILOGRAMS_string.equalsIgnoreCase(user.getWeightUnit())) {
                weight = Math.round(weight * KG_IN_POUND);
            }
        }
        model.setWeight(weight);
        return model;
    }

    private static ParseLorreraUser currentUser() {
        ParseUser user = ParseUser.getCurrentUser();
        // Null when nobody is logged in or the user object is not a ParseLorreraUser; callers then
        // use the defaults.
        return user instanceof ParseLorreraUser ? (ParseLorreraUser) user : null;
    }

    private static int userAge() {
        ParseLorreraUser user = currentUser();
        // An age outside minAge..maxAge is treated as unknown.
        if (user == null || user.getAge() == null || user.getAge() < GlobalConstant.minAge || user.getAge() > GlobalConstant.maxAge) {
            return DEFAULT_AGE;
        }
        return user.getAge();
    }

    // ---------------------------------------------------------------------------- time and date

    /**
     * Duration with its units: hours and minutes from one hour up, else minutes and seconds.
     */
    public static String getMinAndSecFromSecound(Context context, long seconds) {
        long h = seconds / 3600;
        // Minutes left after the whole hours, e.g. 3725 s → 1 h 2 min (the 5 s are dropped) and
        // 125 s → 2 min 5 s.
        long m = (seconds - h * 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return ResourceStringFormat.format(context.getString(R.string.duration_hh_and_mm), new String[]{"#HH#", "#MM#"},
                    new String[]{String.valueOf(h), String.valueOf(m)});
        }
        return ResourceStringFormat.format(context.getString(R.string.duration_mm_and_ss), new String[]{"#MM#", "#SS#"},
                new String[]{String.valueOf(m), String.valueOf(s)});
    }

    /**
     * Axis label in whole hours.
     */
    public static String getMinAndSecFromSecoundForBarChart(Context context, int seconds) {
        // Truncates, so 5399 s gives 1.
        return ResourceStringFormat.format(context.getString(R.string.duration_hh_only), new String[]{"#HH#"},
                new String[]{String.valueOf(seconds / 3600)});
    }

    /**
     * Axis label in whole minutes, for values under an hour.
     */
    public static String getMinAndSecFromSecoundForBarChartMinutes(Context context, int seconds) {
        // Truncates, so 119 s gives 1.
        return ResourceStringFormat.format(context.getString(R.string.duration_mm_only), new String[]{"#MM#"},
                new String[]{String.valueOf(seconds / 60)});
    }

    /**
     * Name of a month, 0 = January as in Calendar.MONTH, in the device language.
     */
    public static String getMonth(Context context, int month) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month. On the 31st, setting a 30-day month would
        // otherwise roll over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        // LLLL is the stand-alone month name, the form used without a day; in some languages it
        // differs from MMMM.
        String name = new SimpleDateFormat("LLLL", Locale.getDefault()).format(calendar.getTime());
        return name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
    }

    /**
     * Day of a training or record, in the date_when_format form; empty for no date.
     */
    public static String getTextForHistyory(Context context, Date date) {
        if (date == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, hence + 1.
        return ResourceStringFormat.format(context.getString(R.string.date_when_format), new String[]{"#MM#", "#DD#", "#YYYY#"},
                new String[]{String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                        String.valueOf(calendar.get(Calendar.YEAR))});
    }

    /**
     * Parses a record date from the getAchievements reply: ISO-8601 in UTC, with or without
     * milliseconds. Returns null for text in any other form.
     */
    public static Date parseDateToDate(String date) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String pattern : patterns) {
            // A new format is made for each pattern and call, since SimpleDateFormat keeps parse
            // state and is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // 'Z' is a quoted literal, not a zone field. Without UTC the time would be read in the
            // device zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(date);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------- achievements

    /**
     * Compares the best-time snapshot just built with the one saved before: 1 for each slot
     * (100, 400, 1000) holding a time now that differs from the saved one ("<seconds> <unit>",
     * so a unit change counts too), else 0.
     */
    public static int[] newDistanceRecords(AchievementsDistance current, AchievementsDistance previous) {
        // Flags come in the order 100, 400, 1000. Neither snapshot may be null.
        return new int[]{
                isNewBestTime(current.getA100(), previous.getA100()),
                isNewBestTime(current.getA400(), previous.getA400()),
                isNewBestTime(current.getA1000(), previous.getA1000())};
    }

    private static int isNewBestTime(AchievementsDistance.BestTime current, AchievementsDistance.BestTime previous) {
        // An empty slot or "0" means there is no time for that distance, so it is never counted as
        // new.
        if (current == null || current.getValue() == null || current.getValue().equals("0")) return 0;
        // With no saved time for the slot, any time counts as new.
        if (previous == null || !current.getValue().equals(previous.getValue())) return 1;
        return 0;
    }

    public static int countNewDistanceRecords(int[] newRecords) {
        int count = 0;
        for (int isNew : newRecords) {
            // Each entry is 0 or 1 as built by newDistanceRecords, so the sum is the number of new
            // records.
            count += isNew;
        }
        return count;
    }

    /**
     * Counts the records of the current reply whose value (or unit) differs from the previous
     * reply's record of the same kind, and flags each as newAchiev for the screen.
     */
    public static int countNewSummaryRecords(AchievementsRes current, AchievementsRes previous) {
        // Neither reply may be null; their records may be.
        AchievementsRes.Records now = current.getRecords();
        AchievementsRes.Records before = previous.getRecords();
        if (now == null) return 0;
        // Without previous records, every current record that has a value counts as new.
        boolean hadRecords = before != null;
        int count = 0;
        count += flagIfNew(now.getLongestDistance(), hadRecords ? before.getLongestDistance() : null);
        count += flagIfNew(now.getFastestPace(), hadRecords ? before.getFastestPace() : null);
        count += flagIfNew(now.getLongestTraining(), hadRecords ? before.getLongestTraining() : null);
        count += flagIfNew(now.getMostCalories(), hadRecords ? before.getMostCalories() : null);
        count += flagIfNew(now.getHighestPulse(), hadRecords ? before.getHighestPulse() : null);
        return count;
    }

    private static int flagIfNew(AchievementsRes.Record current, AchievementsRes.Record previous) {
        if (current == null || current.value == null) return 0;
        // Not new only when both the value and the unit match; two null units count as matching.
        if (previous != null && current.value.equals(previous.value)
                && (current.unit == null ? previous.unit == null : current.unit.equals(previous.unit))) {
            return 0;
        }
        // This changes the record inside the current reply, and nothing here clears the flag
        // again.
        current.newAchiev = true;
        return 1;
    }

    /**
     * Puts the most recent records first; records with no date go last.
     */
    public static void sortAchieements(List<AchievementsRes.Record> records) {
        Collections.sort(records, new Comparator<AchievementsRes.Record>() {
            @Override
            public int compare(AchievementsRes.Record first, AchievementsRes.Record second) {
                // Dates are parsed on every comparison. A date that doesn't parse counts as no
                // date.
                Date firstDate = first.date == null ? null : parseDateToDate(first.date);
                Date secondDate = second.date == null ? null : parseDateToDate(second.date);
                if (firstDate == null) return secondDate == null ? 0 : 1;
                if (secondDate == null) return -1;
                // Reversed, so the newer date comes first.
                return secondDate.compareTo(firstDate);
            }
        });
    }

    /**
     * Orders custom workouts the way they are queried: highest positionOnList first.
     */
    public static void sortWorkout(List<UserWorkoutCustom> workouts) {
        Collections.sort(workouts, new Comparator<UserWorkoutCustom>() {
            @Override
            public int compare(UserWorkoutCustom first, UserWorkoutCustom second) {
                // Arguments swapped for descending order.
                return comparePositions(second.getPositionOnList(), first.getPositionOnList());
            }
        });
    }

    /**
     * Orders default workouts the way they are queried: lowest positionOnList first.
     */
    public static void sortDefaultWorkout(List<UserWorkoutDefault> workouts) {
        Collections.sort(workouts, new Comparator<UserWorkoutDefault>() {
            @Override
            public int compare(UserWorkoutDefault first, UserWorkoutDefault second) {
                return comparePositions(first.getPositionOnList(), second.getPositionOnList());
            }
        });
    }

    private static int comparePositions(Integer first, Integer second) {
        // A null position sorts as the lowest value: last among custom workouts, first among
        // defaults. Integer.compare is used because subtracting with MIN_VALUE would overflow.
        return Integer.compare(first == null ? Integer.MIN_VALUE : first, second == null ? Integer.MIN_VALUE : second);
    }

    /**
     * A ring filled clockwise to the given share of a full circle (0..1; more counts as full,
     * NaN as empty), for the goal badges of the history list.
     */
    public static Drawable getDrawableProgress(Context context, float percent) {
        // Clamped, so drawArc gets a sweep between 0 and 360 degrees.
        float share = Float.isNaN(percent) ? 0 : Math.max(0, Math.min(1, percent));
        return new ProgressRing(share, ContextCompat.getColor(context, R.color.light_blue),
                ContextCompat.getColor(context, R.color.text_hint_color), pxFromDp(context, 3));
    }

    private static class ProgressRing extends Drawable {
        private final float share;
        private final int color;
        private final int trackColor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();

        ProgressRing(float share, int color, int trackColor, float width) {
            this.share = share;
            this.color = color;
            this.trackColor = trackColor;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }

        @Override
        public void draw(Canvas canvas) {
            // The stroke is centred on the oval. Insetting by half its width keeps the ring inside
            // the bounds.
            float inset = paint.getStrokeWidth() / 2;
            oval.set(getBounds());
            oval.inset(inset, inset);
            paint.setColor(trackColor);
            // The full track is drawn first and the progress arc over it.
            canvas.drawOval(oval, paint);
            paint.setColor(color);
            // -90 starts at the top and a positive sweep runs clockwise, e.g. share 0.25 → 90°.
            canvas.drawArc(oval, -90, 360 * share, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the ring leaves the centre and the corners uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }

    // ------------------------------------------------------------------------------ user forms

    /**
     * @return -1 for a valid e-mail address, else the error type for showHideErrorMessage: 2 when
     * it is empty, 1 when it is not an address
     */
    public static int isValidEmail(String email) {
        // Text of only spaces counts as empty. Surrounding spaces are trimmed before matching.
        if (email == null || email.trim().length() == 0) return 2;
        if (!EMAIL.matcher(email.trim()).matches()) return 1;
        return -1;
    }

    /**
     * Hides the error label of a valid field, or shows the message for errorType naming the
     * field: 1 not an e-mail address, 2 empty, 4 can't be changed offline, any other value "not
     * valid".
     */
    public static void showHideErrorMessage(Context context, boolean valid, TextView label, int errorType, String fieldName) {
        // min and max are only read for errorType 3.
        showHideErrorMessage(context, valid, label, errorType, fieldName, 0, 0);
    }

    /**
     * As above; errorType 3 is the out-of-range message with the allowed min and max.
     */
    public static void showHideErrorMessage(Context context, boolean valid, TextView label, int errorType, String fieldName, int min, int max) {
        if (valid) {
            label.setVisibility(View.GONE);
            return;
        }
        int message;
        switch (errorType) {
            case 1:
                message = R.string.validation_email_invalid;
                break;
            case 2:
                message = R.string.validation_field_required;
                break;
            case 3:
                message = R.string.validation_field_out_of_range;
                break;
            case 4:
                message = R.string.validation_field_offline;
                break;
            default:
                message = R.string.validation_field_invalid;
        }
        // All three placeholders are filled for every message, whatever the chosen string uses.
        label.setText(ResourceStringFormat.format(context.getString(message), new String[]{"#name#", "#min#", "#max#"},
                new String[]{fieldName, String.valueOf(min), String.valueOf(max)}));
        label.setVisibility(View.VISIBLE);
    }

    /**
     * Outlines an input field as valid or as in error.
     */
    public static void chageFiledBG(boolean valid, RelativeLayout border, Context context) {
        border.setBackground(ContextCompat.getDrawable(context, valid ? R.drawable.field_bg_valid : R.drawable.field_bg_invalid));
    }

    /**
     * Name of a stored gender ("male", "female", anything else none) in the device language.
     */
    public static String getGenderName(Context context, String gender) {
        if (GlobalConstant.GENDER_MALE.equalsIgnoreCase(gender)) return context.getString(R.string.forms_field_gender_male);
        if (GlobalConstant.GENDER_FEMALE.equalsIgnoreCase(gender)) return context.getString(R.string.forms_field_gender_female);
        return context.getString(R.string.forms_field_gender_none);
    }

    /**
     * Weight unit picker position: 0 lb, 1 kg; anything but "kg" counts as lb.
     */
    public static int weightUnitToInt(String unit) {
        // The comparison ignores case, and a null unit counts as pounds.
        return GlobalConstant.KILOGRAMS_string.equalsIgnoreCase(unit) ? GlobalConstant.KILOGRAMS_int : GlobalConstant.POUNDS_int;
    }

    public static String weightUnitToString(int unit) {
        // Any int other than KILOGRAMS_int gives pounds.
        return unit == GlobalConstant.KILOGRAMS_int ? GlobalConstant.KILOGRAMS_string : GlobalConstant.POUNDS_string;
    }

    /**
     * A random password of the given length, for accounts whose users never type one.
     */
    public static String generatePassword(int length) {
        SecureRandom random = new SecureRandom();
        // A length of 0 gives an empty string; a negative length throws here.
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from PASSWORD_CHARS.
            password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return password.toString();
    }

    // ------------------------------------------------------------------------- views and screens

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Colours the selection divider of a picker (a private field of NumberPicker).
     */
    public static void setDividerColor(NumberPicker picker, int color) {
        try {
            // The field name is private to the platform. If it is missing, the catch leaves the
            // picker's own divider.
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            // Setting the field through reflection does not redraw the picker, so it is
            // invalidated.
            picker.invalidate();
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // this platform's picker has no such field: it keeps its own divider
        }
    }

    /**
     * Colours the numbers of a picker: its input field and the wheel paint (a private field).
     *
     * @return whether the wheel paint could be set
     */
    public static boolean setNumberPickerTextColor(NumberPicker picker, int color) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        try {
            Field wheelPaint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            wheelPaint.setAccessible(true);
            ((Paint) wheelPaint.get(picker)).setColor(color);
            picker.invalidate();
            return true;
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // The input field colour was still applied.
            return false;
        }
    }

    /**
     * Builds and shows a message dialog with one button that closes it; title may be null.
     */
    public static AlertDialog showInfoAlert(Context context, String title, String message, String okButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyleCompat);
        // An empty title counts as none.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        // Not cancelable, so only the button closes the dialog.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.show();
    }

    /**
     * Replaces what the container shows with the fragment, under the tag, optionally on the back
     * stack. Uses commit(), so it throws IllegalStateException after the activity saved its state.
     */
    public static void switchFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A slide for the forward change, and the reverse pair when the back stack pops it.
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Closes the keyboard opened for field and shows the no-internet screen in the container,
     * unless it is there already. It removes itself once the connection is back.
     */
    public static void showNoConnectFragment(int containerId, FragmentManager fragmentManager, InputMethodManager inputMethodManager, View field) {
        inputMethodManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
        // The tag check keeps repeated calls from stacking a second no-internet screen.
        if (fragmentManager.findFragmentByTag(GlobalConstant.NO_INTERNET) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerId, CannotConnectInternetFragment.newInstance(), GlobalConstant.NO_INTERNET);
            // Allows state loss so it does not throw once the activity has saved its state; the
            // change may then be missing after a restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Puts the device language into a web address at its LANG placeholder.
     */
    public static String getUrlWithLANG(String url) {
        // Every LANG in the address is replaced, e.g. with "en".
        return url.replace("LANG", Locale.getDefault().getLanguage());
    }

    /**
     * Ends the session: the Parse user, the Facebook login, and what the app keeps of the user in
     * preferences (login data and the achievements snapshots).
     */
    public static void logOut() {
        ParseUser.logOut();
        LoginManager.getInstance().logOut();
        SharePreferencesHelper preferences = SharePreferencesHelper.getInstance(App.getContext());
        preferences.logOut();
        // The achievements snapshots belong to this user; left in place, the next user's records
        // would be compared against them.
        preferences.clearAchievementsCache();
    }
}
