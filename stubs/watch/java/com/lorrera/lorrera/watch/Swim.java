/*
 * Stand-in for the watch device: one swim recorded in the stand-in watch's memory, and the bytes
 * the watch sends for it on the workouts characteristic (a 21-byte header, then 9 bytes per lap,
 * as BLEFunction/Workout and UserHistoryFunction.recordDataParse read them).
 */
package com.lorrera.lorrera.watch;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Swim {

    /** Workout type codes of the record header (defaults 1..5, custom 0x11..0x16). */
    public static final int DISTANCE = 0x11, BURN_CALORIES = 0x12, HEART_RATE_IN_RANGE = 0x13,
            KEEP_PACE = 0x14, SET_TIME_OF_SWIM = 0x15, HEART_RATE_IN_ZONE = 0x16;

    private static final int LAPS_PER_FRAME = 2;

    public final Calendar start;
    public final int type;
    public final int paramLow;
    public final int paramHigh;
    /** Each lap: duration s, pulse min, pulse avg, pulse max, calories. */
    public final List<int[]> laps = new ArrayList<>();

    /**
     * A swim started at the given time (in the calendar's zone); paramHigh is only sent for the
     * two heart-rate types, whose two parameters are one byte each.
     */
    public Swim(Calendar start, int type, int paramLow, int paramHigh) {
        this.start = start;
        this.type = type;
        this.paramLow = paramLow;
        this.paramHigh = paramHigh;
    }

    public Swim lap(int durationSec, int pulseMin, int pulseAvg, int pulseMax, int calories) {
        laps.add(new int[]{durationSec, pulseMin, pulseAvg, pulseMax, calories});
        return this;
    }

    public int duration() {
        int sum = 0;
        for (int[] lap : laps) sum += lap[0];
        return sum;
    }

    public int calories() {
        int sum = 0;
        for (int[] lap : laps) sum += lap[4];
        return sum;
    }

    /** Average pulse over the swim, each lap weighted by its duration. */
    public int pulse() {
        long sum = 0;
        for (int[] lap : laps) sum += (long) lap[2] * lap[0];
        return duration() == 0 ? 0 : (int) (sum / duration());
    }

    /** Seconds per lap. */
    public int pace() {
        return laps.isEmpty() ? 0 : duration() / laps.size();
    }

    /** The whole record: header, then the laps, the last one flagged in bit 15 of its number. */
    public byte[] record() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int zoneMinutes = start.getTimeZone().getOffset(start.getTimeInMillis()) / 60000;
        out.write(start.get(Calendar.SECOND));
        out.write(start.get(Calendar.MINUTE));
        out.write(start.get(Calendar.HOUR_OF_DAY));
        out.write(start.get(Calendar.DAY_OF_MONTH));
        out.write(start.get(Calendar.MONTH) + 1);
        u16(out, start.get(Calendar.YEAR));
        u16(out, zoneMinutes);
        out.write(type);
        if (type == HEART_RATE_IN_RANGE || type == HEART_RATE_IN_ZONE) {
            out.write(paramLow);
            out.write(paramHigh);
        } else {
            u16(out, paramLow);
        }
        u16(out, laps.size());
        u16(out, calories());
        u16(out, duration());
        out.write(pulse());
        u16(out, pace());
        for (int i = 0; i < laps.size(); i++) {
            int[] lap = laps.get(i);
            u16(out, i | (i == laps.size() - 1 ? 0x8000 : 0));
            out.write(lap[1]);
            out.write(lap[2]);
            out.write(lap[3]);
            u16(out, lap[4]);
            u16(out, lap[0]);
        }
        return out.toByteArray();
    }

    /**
     * The record as the watch reads it out: the header alone, then two laps per frame, so no
     * frame exceeds a default-MTU read and no two frames in a row are alike.
     */
    List<byte[]> frames() {
        byte[] all = record();
        List<byte[]> frames = new ArrayList<>();
        frames.add(Arrays.copyOf(all, 21));
        for (int at = 21; at < all.length; at += 9 * LAPS_PER_FRAME) {
            frames.add(Arrays.copyOfRange(all, at, Math.min(all.length, at + 9 * LAPS_PER_FRAME)));
        }
        return frames;
    }

    private static void u16(ByteArrayOutputStream out, int value) {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }
}
