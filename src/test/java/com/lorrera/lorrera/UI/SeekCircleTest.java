package com.lorrera.lorrera.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Dragging a goal circle: the touched angle gives the progress and the listener is told. */
@RunWith(RobolectricTestRunner.class)
public class SeekCircleTest {

    /**
     * Parse state is reset after each test. This class does not extend AppTest.
     */
    @After
    public void tearDown() {
        ParseReset.reset();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event time are 0 and there is no meta state. The event comes from a pool, so it
        // is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theRingRunsClockwiseFromItsStartAndTellsTheListener() {
        SeekCircle circle = new SeekCircle(RuntimeEnvironment.getApplication());
        // 400 × 400 with its centre at (200, 200). The touches below lie 10 px inside the top,
        // right and bottom edges.
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 400);
        final List<String> heard = new ArrayList<>();
        circle.setOnSeekCircleChangeListener(new SeekCircle.OnSeekCircleChangeListener() {
            @Override
            public void onProgressChanged(SeekCircle seekCircle, float progress, boolean fromUser) {
                heard.add("change " + Math.round(progress) + " " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekCircle seekCircle) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(SeekCircle seekCircle) {
                heard.add("stop");
            }
        });

        // 12 o'clock is 169 of the ring's 332 degrees from its start at 191 degrees
        touch(circle, MotionEvent.ACTION_DOWN, 200, 10);
        // 169 / 332 × 100 ≈ 50.9, which rounds to 51.
        assertEquals(51, Math.round(circle.getProgress()));
        // 3 o'clock: 259 of 332
        touch(circle, MotionEvent.ACTION_MOVE, 390, 200);
        // 259 / 332 × 100 ≈ 78.0.
        assertEquals(78, Math.round(circle.getProgress()));
        // the gap at the bottom snaps to the nearer end: just left of 6 o'clock is the start
        touch(circle, MotionEvent.ACTION_UP, 195, 390);
        assertEquals(0, Math.round(circle.getProgress()));
        // Start on down, one change for each touch, stop on up, in that order.
        assertEquals("[start, change 51 true, change 78 true, change 0 true, stop]", heard.toString());

        // changes made in code are reported as not from the user; the middle of the circle is no handle
        circle.setProgress(30);
        assertTrue(heard.contains("change 30 false"));
        touch(circle, MotionEvent.ACTION_DOWN, 200, 200);
        assertEquals(30, Math.round(circle.getProgress()));
    }
}
