/*
 * Robolectric tests that drive the Strobo activity through its views and check its text, slider
 * values, images, dialogs, toasts and the torch of a shadow camera. Each test first calls start,
 * which registers camera "0", sets whether the device reports a flash, hooks a torch callback and
 * only then builds the activity. The callback counts every switch-on in a shared counter. Timed
 * tests use real sleeps and compare that counter before and after to see whether a background
 * strobe is still pulsing.
 */
package lorletec.stroborpmhzlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import lorletec.stroborpmhzlightfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StroboTest {

    /**
     * JUnit builds a fresh instance for each test, so these fields, the counter and the callback
     * start anew every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CameraManager cameraManager = app.getSystemService(CameraManager.class);
    /**
     * Set by start and kept so that tests can pause and resume the activity later.
     */
    private ActivityController<Strobo> controller;

    /**
     * Atomic because pulses may come from a thread other than the test thread, which reads the
     * count after its sleeps.
     */
    private final AtomicInteger pulses = new AtomicInteger();

    /** Counts torch pulses; each switch takes about a millisecond, as a real torch does. */
    private final CameraManager.TorchCallback torch = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            // Only switch-ons are counted, so one on-and-off cycle counts as a single pulse.
            if (enabled) {
                pulses.incrementAndGet();
            }
            sleep(1);
        }
    };

    /**
     * The camera, the flash feature and the callback must be in place before setup. The flash
     * check and first pulses happen while the activity starts, as the no-flash dialog test shows.
     */
    private Strobo start(boolean hasFlash) {
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        cameraManager.registerTorchCallback(torch, null);
        // setup runs the activity through create, start and resume, so its views and listeners
        // exist on return.
        controller = Robolectric.buildActivity(Strobo.class).setup();
        return controller.get();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Works for the EditText too, since EditText extends TextView.
     */
    private static String text(Strobo strobo, int id) {
        return ((TextView) strobo.findViewById(id)).getText().toString();
    }

    private static SeekBar seekBar(Strobo strobo, int id) {
        return strobo.findViewById(id);
    }

    private static void type(Strobo strobo, String value) {
        EditText input = strobo.findViewById(R.id.entrada);
        input.setText(value);
        // Sending IME_ACTION_DONE fires the field's editor-action listener, as if the user
        // confirmed the keyboard entry.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static int powerImage(Strobo strobo) {
        // getCreatedFromResId gives the drawable resource the button image was loaded from, which
        // tells the on and off images apart.
        return shadowOf(((ImageButton) strobo.findViewById(R.id.but)).getDrawable()).getCreatedFromResId();
    }

    /** Waits out the loop's last sleeps, then checks that no pulse comes any more. */
    private void assertPulsesStopped() {
        // The first half second lets a pulse already under way finish, so only the second window
        // must stay free of new pulses.
        sleep(500);
        int before = pulses.get();
        sleep(500);
        assertEquals(before, pulses.get());
    }

    @Test
    public void startShowsLowestRateAndAsksForCamera() {
        Strobo strobo = start(true);
        // The lowest rate is 0.1 Hz, which is 6 RPM, since 0.1 × 60 = 6.
        assertEquals("0.1", text(strobo, R.id.hzt));
        assertEquals("6.0", text(strobo, R.id.rpmt));
        assertEquals("6.0", text(strobo, R.id.entrada));
        // The rate label is expected to use a custom font, not the default one.
        assertNotEquals(Typeface.DEFAULT, ((TextView) strobo.findViewById(R.id.hzt)).getTypeface());
        assertEquals(R.drawable.botao_verde_des_60, powerImage(strobo));
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(strobo).getLastRequestedPermission().requestedPermissions[0]);
        // With a flash present, no warning dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutFlashAWarningClosesOnOk() {
        start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismiss posted by the button click run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionAnswerPrintsEachResult() {
        Strobo strobo = start(true);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each println straight into the buffer; the finally block puts the real
        // stream back even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // One granted and one denied result check that each entry is printed with its own
            // outcome.
            strobo.onRequestPermissionsResult(111,
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Permission Granted: " + Manifest.permission.CAMERA));
        assertTrue(printed.toString().contains("Permission Denied: " + Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void mainSliderSetsTheRateInThousandthsOfAHertz() {
        Strobo strobo = start(true);
        // The slider counts thousandths of a hertz: 2500 gives 2.5 Hz, and 2.5 × 60 gives 150 RPM.
        seekBar(strobo, R.id.sk).setProgress(2500);
        assertEquals("2.5", text(strobo, R.id.hzt));
        assertEquals("150.0", text(strobo, R.id.rpmt));
        assertEquals("2.5", text(strobo, R.id.entrada));
        // 50 would be 0.05 Hz, but the display is expected to stay at the 0.1 Hz floor.
        seekBar(strobo, R.id.sk).setProgress(50);
        assertEquals("0.1", text(strobo, R.id.hzt));
    }

    @Test
    public void fineSliderAddsItsOffsetOnRelease() {
        Strobo strobo = start(true);
        SeekBar fine = seekBar(strobo, R.id.sk2);
        seekBar(strobo, R.id.sk).setProgress(2500);
        // The fine slider rests at 500, so 620 is an offset of +120 and should lift the main
        // slider from 2500 to 2620.
        fine.setProgress(620);
        // setProgress does not fire onStopTrackingTouch, so the release is sent to the listener by
        // hand.
        shadowOf(fine).getOnSeekBarChangeListener().onStopTrackingTouch(fine);
        assertEquals(2620, seekBar(strobo, R.id.sk).getProgress());
        assertEquals(500, fine.getProgress());
    }

    @Test
    public void typedValueSetsTheRateInTheChosenUnit() {
        Strobo strobo = start(true);
        // 10 Hz shows as 600 RPM.
        type(strobo, "10");
        assertEquals("10.0", text(strobo, R.id.hzt));
        assertEquals("600.0", text(strobo, R.id.rpmt));
        // An empty entry leaves the rate unchanged.
        type(strobo, "");
        assertEquals("10.0", text(strobo, R.id.hzt));
        // Zero is raised to the 0.1 Hz floor.
        type(strobo, "0");
        assertEquals("0.1", text(strobo, R.id.hzt));
        ((RadioButton) strobo.findViewById(R.id.rbrpm)).setChecked(true);
        // In RPM mode, 120 is divided by 60 to give 2 Hz, which puts the main slider at 2000.
        type(strobo, "120");
        assertEquals("2.0", text(strobo, R.id.hzt));
        assertEquals(2000, seekBar(strobo, R.id.sk).getProgress());
    }

    @Test
    public void unitChoiceSwitchesLabelAndField() {
        Strobo strobo = start(true);
        ((RadioButton) strobo.findViewById(R.id.rbrpm)).setChecked(true);
        // Changing the unit refills the field with the current rate in that unit: 0.1 Hz is shown
        // as 6.0 RPM.
        assertEquals("RPM", text(strobo, R.id.tt));
        assertEquals("6.0", text(strobo, R.id.entrada));
        ((RadioButton) strobo.findViewById(R.id.rbhz)).setChecked(true);
        assertEquals("Hz", text(strobo, R.id.tt));
        assertEquals("0.1", text(strobo, R.id.entrada));
    }

    @Test
    public void powerButtonStrobesUntilPressedAgain() {
        Strobo strobo = start(true);
        // A loop left spinning for a while at 0.1 Hz, with no pulse due, must still see the stop;
        // else the next strobe waits behind it for ever.
        strobo.findViewById(R.id.but).performClick();
        sleep(2000);
        strobo.findViewById(R.id.but).performClick();
        // 10000 is 10 Hz, so a second of strobing should give about ten pulses; three is a lenient
        // lower bound.
        seekBar(strobo, R.id.sk).setProgress(10000);
        strobo.findViewById(R.id.but).performClick();
        assertEquals(R.drawable.botao_verde_lig_60, powerImage(strobo));
        sleep(1000);
        assertTrue(pulses.get() >= 3);
        strobo.findViewById(R.id.but).performClick();
        assertEquals(R.drawable.botao_verde_des_60, powerImage(strobo));
        assertPulsesStopped();
        // Stopping must also leave the torch off, not caught mid-pulse.
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    @Test
    public void flashButtonTurnsTheTorchOnThenOff() {
        Strobo strobo = start(true);
        strobo.findViewById(R.id.flash).performClick();
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        strobo.findViewById(R.id.flash).performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // At 0.1 Hz the strobe's first pulse is 10 s away; the flash stops it and stays on.
        strobo.findViewById(R.id.but).performClick();
        // The flash is pressed while the strobe is running, and the 300 ms wait gives a
        // still-running strobe time to switch the torch back off.
        strobo.findViewById(R.id.flash).performClick();
        sleep(300);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // Turns the torch off again so the test ends with it dark.
        strobo.findViewById(R.id.flash).performClick();
    }

    @Test
    public void sosBlinksUntilPressedAgain() {
        Strobo strobo = start(true);
        strobo.findViewById(R.id.sos).performClick();
        // SOS should blink at least three times in a second.
        sleep(1000);
        assertTrue(pulses.get() >= 3);
        strobo.findViewById(R.id.sos).performClick();
        assertPulsesStopped();
        // As with the strobe, stopping SOS must leave the torch off.
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // SOS takes over a running strobe: at 0.1 Hz its first pulse is 10 s away, so these are SOS.
        int before = pulses.get();
        strobo.findViewById(R.id.but).performClick();
        strobo.findViewById(R.id.sos).performClick();
        sleep(1000);
        assertTrue(pulses.get() >= before + 3);
        // The power button stops SOS; pressed again, it starts the strobe, not SOS.
        strobo.findViewById(R.id.but).performClick();
        strobo.findViewById(R.id.but).performClick();
        assertPulsesStopped();
        strobo.findViewById(R.id.but).performClick();
    }

    @Test
    public void pauseEndsARunningStrobe() {
        Strobo strobo = start(true);
        strobo.findViewById(R.id.sos).performClick();
        sleep(300);
        // Pausing is expected to end the SOS loop with no button press.
        controller.pause();
        assertPulsesStopped();
        // Back from the pause, the power button starts the strobe, not SOS: at 0.1 Hz no pulse is due.
        controller.resume();
        strobo.findViewById(R.id.but).performClick();
        assertPulsesStopped();
        // The strobe started above is still running; raising it to 10 Hz makes it pulse, so the
        // later pause has a live, fast loop to end.
        seekBar(strobo, R.id.sk).setProgress(10000);
        sleep(300);
        controller.pause();
        assertPulsesStopped();
    }

    @Test
    public void calibrationPulsesFiftyTimesAndSetsTheSliderMax() {
        Strobo strobo = start(true);
        // Pulses from startup are cleared so only calibration pulses are counted.
        pulses.set(0);
        strobo.findViewById(R.id.config).performClick();
        // Checked right after the click with no sleep, so all 50 pulses must be done before
        // performClick returns.
        assertEquals(50, pulses.get());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        // The toast ends with the measured mean, read from after its last space.
        long mean = Long.parseLong(toast.substring(toast.lastIndexOf(' ') + 1));
        // Worked example: a mean of 2000000 gives 1000000000 / 2000000 = 500, and 500 × 2500 =
        // 1250000 as the slider maximum; the division truncates before the multiply.
        assertEquals((int) (1000000000 / mean) * 2500, seekBar(strobo, R.id.sk).getMax());
    }
}
