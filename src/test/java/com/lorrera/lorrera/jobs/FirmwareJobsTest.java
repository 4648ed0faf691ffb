package com.lorrera.lorrera.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lorrera.lorrera.Activity.RootActivity;
import com.lorrera.lorrera.Activity.TermsOfUseActivity;
import com.lorrera.lorrera.AppRunner;
import com.lorrera.lorrera.AppTest;
import com.lorrera.lorrera.Backend;
import com.lorrera.lorrera.Data.SharePreferencesHelper;
import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.R;
import com.lorrera.lorrera.Services.CheckingUpdateService;
import com.lorrera.lorrera.watch.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * A newer firmware published on the server is offered on the root screen; yes downloads it and
 * writes it to the watch page by page. The watch gets its own serial and hardware revision, so the
 * firmware row concerns no other test's watch. Needs the local backend (stubs/backend/start.sh).
 */
public class FirmwareJobsTest extends AppTest {
    private StandInWatch watch;
    /**
     * Set only once the row exists; cleanUp skips it while null or empty, so a failure before
     * creation leaves no row to undo.
     */
    private String firmwareId;
    /**
     * Name the server gave the uploaded file, used by cleanUp to delete it.
     */
    private String fileName;

    @After
    public void cleanUp() {
        if (watch != null) watch.leaveRange();
        if (firmwareId != null && !firmwareId.isEmpty()) {
            // Sets deletedAt on the row with a PUT instead of removing it.
            Backend.call("PUT", "classes/DeviceFirmware/" + firmwareId,
                    "{\"deletedAt\":{\"__type\":\"Date\",\"iso\":\"2020-01-01T00:00:00.000Z\"}}");
        }
        // The file is deleted on its own, because the row only points at it.
        if (fileName != null) Backend.call("DELETE", "files/" + fileName, null);
    }

    @Test
    public void newerFirmwareIsOfferedAndFlashed() throws Exception {
        signUp("updater");
        Application app = RuntimeEnvironment.getApplication();
        watch = WatchJobs.watchInRange();
        // The hex nanoTime suffix differs on each run, so a firmware row keyed on this revision
        // can only match this watch.
        watch.hardwareRevision = "9." + Long.toHexString(System.nanoTime());
        watch.softwareAfterUpdate = "1.4.0 (en)";
        AppRunner.launch();
        RootActivity root = AppRunner.untilOnTop(RootActivity.class, 120000);

        // The server's admin publishes a firmware for this hardware: 1000 bytes, 4 pages of 256.
        byte[] firmware = new byte[1000];
        // The fixed seed 7 makes the bytes the same on every run. 1000 bytes take pages 0 to 3:
        // three full pages of 256 and a last one of 1000 - 768 = 232 bytes.
        new Random(7).nextBytes(firmware);
        JSONObject file = upload(firmware);
        fileName = file.getString("name");
        // The firmware field is a Parse File pointer built from the upload's name and url.
        firmwareId = Backend.create("DeviceFirmware", new JSONObject()
                .put("mobile_version", "mobile-2.0").put("version", "1.4.0").put("versionForSorting", "1.4.0")
                .put("language", "en").put("hardware_version", watch.hardwareRevision)
                .put("firmware", new JSONObject().put("__type", "File").put("name", fileName)
                        .put("url", file.getString("url"))));
        assertFalse(firmwareId.isEmpty());

        // The check the root screen started on resume; the phone runs the service.
        Intent check = null;
        // Drains every service the app started and keeps the last one aimed at
        // CheckingUpdateService; all the others are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(CheckingUpdateService.class.getName())) check = i;
        }
        // Robolectric does not run started services itself, so the captured intent is handed to a
        // built IntentService and handled synchronously.
        Robolectric.buildIntentService(CheckingUpdateService.class, check).create().handleIntent();
        // The service reports a newer firmware by setting this preference, which the root screen
        // reads.
        AppRunner.until("the update flag", 10000, () -> SharePreferencesHelper.getInstance(app)
                .getBoolean(GlobalConstant.SOFTWARE__NEW_UPDATE_AVAILABLE, false));

        // Back on the root screen from another one, the prompt shows.
        root.startActivity(new Intent(root, TermsOfUseActivity.class));
        // Opening another screen and finishing it brings RootActivity through pause and resume
        // again, which is when the prompt appears.
        AppRunner.untilOnTop(TermsOfUseActivity.class, 5000).finish();
        AppRunner.untilOnTop(RootActivity.class, 5000);
        AppRunner.until("the update prompt", 5000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is the string resource with #VERSION# and #LANG# replaced by
        // "1.4.0" and "en", the values in the row.
        assertEquals(app.getString(R.string.problems_update_found).replace("#VERSION#", "1.4.0").replace("#LANG#", "en"),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The positive button is the "yes" that starts the download and write.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The 180 s limit covers the download, the 4 page writes and the watch returning to
        // application mode and reconnecting.
        AppRunner.until("the watch back in application mode with the new software", 180000,
                () -> watch.pagesWritten() == 4 && watch.mode() == StandInWatch.APPLICATION_MODE && watch.isConnected());
        assertArrayEquals(firmware, watch.flash(firmware.length));
        assertEquals("1.4.0 (en)", watch.softwareRevision);
        // Exactly one Device row with this serial and revFirmware 1.4.0 shows that the app saved
        // the new version.
        AppRunner.until("the device's firmware saved", 30000, () -> Backend.query("Device",
                "{\"serialNo\":\"" + watch.serial + "\",\"revFirmware\":\"1.4.0\"}").optJSONArray("results").length() == 1);
    }

    /** Uploads a file with the master key, as the server's admin does; returns its name and url. */
    private static JSONObject upload(byte[] data) throws Exception {
        // Posts raw bytes to the files endpoint; "firmware.bin" is the requested name, and the
        // server answers with the name it actually stored.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "files/firmware.bin").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Parse-Application-Id", "lorrera-local");
        // The master key header lets the upload go through as the admin would.
        c.setRequestProperty("X-Parse-Master-Key", "lorrera-master-key");
        c.setRequestProperty("Content-Type", "application/octet-stream");
        c.setDoOutput(true);
        // Closing the stream ends the request body before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Copies the response in 4096-byte chunks until read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        // The JSON response carries the "name" and "url" the caller puts into the firmware
        // pointer.
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
