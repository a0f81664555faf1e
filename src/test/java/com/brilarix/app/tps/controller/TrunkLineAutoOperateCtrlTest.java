package com.brilarix.app.tps.controller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.OrderDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** With the home screen open, each location fix (every 600 s) departs and arrives my orders by geofence. */
@RunWith(RobolectricTestRunner.class)
public class TrunkLineAutoOperateCtrlTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void leavingTheDeparturePointDepartsAndReachingTheDestinationArrives() throws Exception {
        AppDriver.locateAt(23.0218, 113.1219); // at CT2612010004's departure point
        Activity home = app.logIn("13800000001", "123456");
        // The first fix only records the position; nothing departs until a later fix is outside
        // the circle.
        app.runUntil(() -> false, 500); // the first fix only marks where the vehicle was

        AppDriver.locateAt(23.0450, 113.1400); // 3 km on: out of the 2 km circle
        // Toast counts are cumulative across the test: one so far, for the departure.
        nextFix(1);
        assertTrue(app.orderRows(home, 2).contains("CT2612010004 到达"));

        AppDriver.locateAt(23.0207, 113.7518); // 东莞: DT2612010005's destination and CT2612010006's stop
        // Two more toasts, for DT2612010005's arrival and CT2612010006's stop arrival, make three.
        nextFix(3);
        assertTrue(app.orderRows(home, 3).contains("DT2612010005 "));
        assertTrue(app.orderRows(home, 2).contains("CT2612010006 到达"));
        AppDriver.tap(app.orderRow(home, "运输中", "CT2612010006").findViewById(R.id.itemContainer));
        assertTrue(app.runUntil(() -> app.top() instanceof OrderDetailActivity
                && AppDriver.visibleTexts(app.top()).toString().contains("经停到达时间:"), 10000));
    }

    /** 600 s pass: the next fix comes, and the orders it moves are submitted (toasts counted so far). */
    private void nextFix(int toasts) throws Exception {
        app.advance(Duration.ofSeconds(600));
        assertTrue(app.runUntil(() -> ShadowToast.shownToastCount() >= toasts, 10000));
        // Runs 500 ms more with a condition that never holds, so pending work settles before the
        // rows are read.
        app.runUntil(() -> false, 500);
    }
}
