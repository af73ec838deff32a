/*
 * Drives the device flash as a stroboscope whose rate the user sets in hertz or RPM, and also
 * offers a steady torch and an SOS-style blink pattern. On API 23 and later it switches the torch
 * through CameraManager using the first listed camera id; below that it flips the legacy Camera's
 * flash mode between torch and off. The seek bars, text field and unit radio group all write the
 * shared frequencyHz, rpm and periodMillis fields, and a background StrobeTask reads periodMillis
 * and the volatile strobing and sosMode flags on every loop pass. Buttons and lifecycle callbacks
 * stop a running loop only by clearing those flags, and the task turns the torch off on exit
 * unless flashOn is set. A calibration routine times 50 flashes to rescale the main slider's
 * maximum.
 */
package lorletec.stroborpmhzlight;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import lorletec.stroborpmhzlightfree.R;

public class Strobo extends Activity {

    /**
     * Chosen once in onCreate from the API level; every torch call branches on it, so camera and
     * cameraParams are used only when it is true, and cameraManager and cameraId only when it is
     * false.
     */
    private boolean useLegacyCamera;   // 使用旧版 Camera API
    /**
     * Opened in onCreate and onRestart on the legacy path, and released and set to null in onStop.
     */
    private Camera camera;
    /**
     * Shared by the strobe task, the calibration thread, turnOn and turnOff; each of them reloads
     * it from camera before changing the flash mode.
     */
    private Camera.Parameters cameraParams;
    private CameraManager cameraManager;
    /**
     * The first id from getCameraIdList; it stays null if that call throws.
     */
    private String cameraId;

    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the UI thread; the flash and SOS
     * buttons and onRestart read it to decide whether a loop has to be stopped first.
     */
    private boolean taskRunning;       // 频闪任务正在运行

    // 权限请求码
    private static final int  MY_PERMISSION_CAMERA  = 111;
    private TextView   hzText, rpmText, hzLabel, rpmLabel, unitLabel, minusLabel, plusLabel, adjustLabel;
    private EditText   inputField;
    private SeekBar    frequencySeek, fineSeek;    // 滑动条
    private ImageButton powerButton;               // 电源键
    private Button   sosButton, configButton, flashButton; // 三个按钮
    private RadioGroup   unitGroup;
    private RadioButton  hzButton, rpmButton;

    /**
     * Slider progress over 1000, floored at 0.1 Hz; rpm is kept at 60 times this value by every
     * handler that sets it.
     */
    private float frequencyHz = 0;                 // 频率
    private float rpm = 0;                         // 转数
    private boolean inHertz = true;                // 以赫兹为单位 True = Hertz  False = RPM
    private volatile boolean strobing = false;     // 处于频闪状态 用来管好闪光灯
    private volatile boolean flashOn = false;
    private volatile boolean sosMode = false;
    /**
     * Main slider progress in thousandths of a hertz: 100 is 0.1 Hz and 2500 is 2.5 Hz.
     */
    private float progressValue = 0;               // 滑动条的进度
    /**
     * Truncated to whole milliseconds, so 3 Hz gives (long) 333.33 = 333 ms and the real rate is
     * slightly above the set one. The strobe loop reads it on every pass, so a change takes effect
     * in a running strobe.
     */
    private long periodMillis;            // 一个周期内的时间 由频率计算出来的

    private long pulseStart;              // Beginning of light pulse.
    private long delayNanos = 0L;         // 延时

    /**
     * In SOS mode, true selects 200 ms pulses and false 100 ms ones; the normal strobe loop leaves
     * it false, and it persists between tasks.
     */
    private boolean sosSlow = true;

    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Counts on/off pairs in the current SOS group of three; reset to zero at the start of each
     * task.
     */
    private int sosCount = 0;   // SOS 用来计数

    private final boolean enabled = false;

    /**
     * Kept so calibra can spin on isAlive until the 50 calibration pulses are done.
     */
    private Thread calibrationThread; // 线程
    private String lastValue = "0";


    /**
     * Runs one strobe or SOS loop off the UI thread. Which loop runs is fixed by sosMode when
     * runStrobe starts; the loop ends when the UI clears the flags. The integer parameters are
     * never read.
     */
    class StrobeTask extends AsyncTask<Integer, Integer, String> {

        @SuppressLint("NewApi")
        @Override
        protected String doInBackground(Integer... params) {
            return runStrobe(params);
        }

        /**
         * Any exception, such as a CameraAccessException from setTorchMode, ends the loop silently
         * and can skip the final torch-off step.
         */
        @SuppressLint("NewApi")
        protected String runStrobe(Integer[] params) {

            try {
                // On the legacy path the camera is locked and its parameters loaded before any
                // flash-mode change.
                if (useLegacyCamera) {
                    camera.lock();
                    cameraParams = camera.getParameters();
                }
                pulseStart = System.nanoTime();           // 初始化脉冲时间
                if (sosMode) {
                    try {
                        if (useLegacyCamera) {
                            camera.lock();
                            cameraParams = camera.getParameters();
                            camera.unlock();
                        }
                        // Each pass lights the torch for pulseMillis and then keeps it dark for
                        // the same time, so one pair takes 200 ms at the short length and 400 ms
                        // at the long one.
                        long pulseMillis = 100L;   // SOS 脉冲长度
                        // UI handlers, onPause and onStop clear strobing, and those that stop SOS
                        // clear sosMode too; the loop sees the change only after its current
                        // sleeps finish.
                        while (strobing && sosMode) {
                            if (useLegacyCamera) {
                                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(cameraParams);
                            } else {
                                cameraManager.setTorchMode(cameraId, true);
                            }
                            Thread.sleep(pulseMillis);
                            if (useLegacyCamera) {
                                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(cameraParams);
                            } else {
                                cameraManager.setTorchMode(cameraId, false);
                            }
                            Thread.sleep(pulseMillis);
                            // 每三个脉冲切换一次长短
                            sosCount++;
                            // With sosSlow true at the start, the first flip makes it false, so
                            // pulses 1 to 3 and 4 to 6 are both 100 ms and the groups then
                            // alternate 200 ms and 100 ms. If an earlier strobe run left sosSlow
                            // false, the second group is already 200 ms.
                            if (sosCount >= 3) {
                                sosCount = 0;
                                sosSlow = !sosSlow;
                                pulseMillis = sosSlow ? 200L : 100L;
                            }
                        }
                        if (useLegacyCamera && !flashOn) {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParams);
                            camera.stopPreview();
                        }
                    } catch (Exception e) {
                        // 忽略异常
                    }
                } else {
                    while (strobing && !sosMode) {
                        // Nanoseconds left until the next pulse is due. For example, at 10 Hz
                        // periodMillis is 100, so the target is 100,000,000 ns after pulseStart.
                        // The loop busy-waits with no sleep, so it uses one core for as long as
                        // strobing stays true and SOS is not chosen.
                        delayNanos = pulseStart - System.nanoTime() + (periodMillis * 1000000L);
                        // Fires once the deadline is reached or within 1 ns. pulseStart becomes
                        // the current time rather than advancing by one period, so any lateness
                        // shifts every later pulse.
                        if (delayNanos <= 1L) {
                            pulseStart = System.nanoTime();
                            // Save start of new pulse
                            // Turn on LED
                            if (useLegacyCamera) {
                                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(cameraParams);
                                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(cameraParams);
                            } else {
                                cameraManager.setTorchMode(cameraId, true);
                                cameraManager.setTorchMode(cameraId, false);
                            }

                            // Reset sos delay indicator
                            if (sosSlow) {
                                sosSlow = !sosSlow;
                            }
                        }
                    }   // 结束主频闪循环
                }  // 结束频闪 else 循环

                // 在退出异步之前确保闪光灯关闭
                // The flash button sets flashOn before it stops the loop, so a torch that it has
                // just turned on stays on.
                if (useLegacyCamera && !flashOn) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    camera.stopPreview();
                } else if (!flashOn) {
                    cameraManager.setTorchMode(cameraId, false);
                }
            } catch (Exception e) {
                // 忽略异常
            }
            return null;  // onPostExecute 不使用结果
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before runStrobe; sosCount is reset so each SOS run counts its
            // first group from zero, and taskRunning is raised before the loop can start.
            pulseStart = 0L;
            delayNanos = 0L;
            sosCount = 0;
            taskRunning = true;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }  // onPostExecute

        /**
         * Reached from onPostExecute on the UI thread once runStrobe returns; the result passed in
         * is always null.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            taskRunning = false;
        }


    } // 结束 StrobeTask

    /**
     * Lights the torch continuously for the flash button. On the legacy path it does nothing while
     * camera is null, as it is after onStop, and it starts the preview; on the newer path it
     * reaches setTorchMode only from API 23, the same test that chose cameraManager in onCreate.
     */
    private void turnOn() {
        if (useLegacyCamera) {
            if (camera != null) {
                camera.lock();
                cameraParams = camera.getParameters();
                camera.unlock();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParams);
                camera.startPreview();
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    cameraManager.setTorchMode(cameraId, true);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the power and flash buttons to darken the torch at once instead of waiting for a
     * task to end. The legacy path also stops the preview; on the newer path a failure is only
     * printed.
     */
    @SuppressLint("NewApi")
    private void turnOff() {
        if (useLegacyCamera) {
            if (camera != null) {
                camera.lock();
                cameraParams = camera.getParameters();
                camera.lock();
                cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParams);
                camera.stopPreview();
            }
        } else {
            try {
                cameraManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }


    // 测试程序找到HW的速度
    public void calibra(View v) {
        // 设置和运行计时器任务并返回时间
        long t1 = 0;         // 结束时间

        // A zero period makes the thread's loop pulse on every pass, so the time measured is the
        // cost of 50 on/off torch calls.
        CalibrationTask calTask = new CalibrationTask();
        calTask.periodMillis = 0;
        calTask.running = true;
        calTask.countLimited = true;
        calibrationThread = new Thread(calTask);
        // Highest priority so that scheduling delays inflate the measured time as little as
        // possible.
        calibrationThread.setPriority(Thread.MAX_PRIORITY);
        calibrationThread.start();       // 这里实际上意味着运行
        long t0 = System.nanoTime();    // 开始时间

        // 忙等直到线程结束
        calTask.periodMillis = 0;
        calTask.running = true;
        // Busy-waits on the UI thread, which blocks the screen until the thread ends; t1 holds the
        // last time read while the thread was still alive.
        while (calibrationThread.isAlive()) {
            t1 = System.nanoTime();
        }
        // 获取执行所经过的时间
        long nanosPerPulse = (t1 - t0) / 50;
        // The calibration thread stops after 50 pulses, so dividing by 50 gives nanoseconds per
        // pulse. For example, 500,000,000 ns over 50 pulses gives
        // 10,000,000 per pulse, so maxHz is 100 and the slider max becomes 250,000.
        int maxHz = (int) (1000000000 / nanosPerPulse);
        // Progress is in thousandths of a hertz, so a maximum of maxHz times 2500 lets the slider
        // reach 2.5 times the measured rate.
        int maxslider = maxHz * 2500;
        Toast.makeText(this, "O Tempo de execuçao medio é " + String.valueOf(nanosPerPulse), Toast.LENGTH_LONG).show();
        frequencySeek.setMax(maxslider);
    } // 结束校准

    // 校准用的频闪线程
    class CalibrationTask implements Runnable {

        /**
         * Defaults are copied from the activity when the object is built; calibra then sets
         * periodMillis, running and countLimited itself, both before and after starting the
         * thread.
         */
        long periodMillis = Strobo.this.periodMillis;
        boolean running = strobing;
        boolean on = true;
        long start;         // 时间开始
        long delay = 0L;     // 延迟 直到闪光灯可以继续
        /**
         * When true the loop stops itself after 50 pulses; otherwise only a write to running from
         * outside can stop it.
         */
        boolean countLimited = false;
        int count = 0;
        int countStep = 1;

        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                if (useLegacyCamera) {
                    camera.lock();
                    cameraParams = camera.getParameters();
                }
                start = System.nanoTime();
                // 所有的时间都在 ns 中 (1,000,000,000 per second)
                while (running) {
                    delay = start - System.nanoTime() + (periodMillis * 1000000L);
                    if (delay <= 1L) {    // 到了下一个脉冲的时间
                        start = System.nanoTime();
                        if (useLegacyCamera) {
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParams);
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParams);
                        } else {
                            cameraManager.setTorchMode(cameraId, true);
                            cameraManager.setTorchMode(cameraId, false);
                        }
                        if (on) {
                            on = !on;
                        }
                        if (countLimited) {
                            count++;
                            if (count >= 50) {
                                running = false;
                                on = false;
                            }
                        }
                    }
                }
                // Turns the torch off unconditionally at the end, regardless of flashOn.
                if (useLegacyCamera) {
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    camera.stopPreview();
                } else {
                    cameraManager.setTorchMode(cameraId, false);
                }
            } catch (Exception e) {     // 忽略异常
            }
        }  // 运行()
    } // 类线程活动

    /**
     * Builds the screen, picks the camera API, seeds the rate from the slider's saved progress and
     * wires every control to the shared fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strobo);

        AdView adView = findViewById(R.id.adView);

        // 加载广告请求
        adView.loadAd(new AdRequest.Builder().build());

        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // 设备没有闪光灯时提示用户
        if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // Only a notice; setup goes on and later torch calls may fail inside their own catch
            // blocks.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setMessage("Sorry, your device doesn't support flash light!");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        // CameraManager.setTorchMode first appears in API 23, so from there on the torch is driven
        // without opening the legacy camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            useLegacyCamera = false;
            try {
                cameraId = cameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            // Below API 23 the legacy camera is opened here and held until onStop releases it.
            useLegacyCamera = true;
            // 初始化摄像机
            camera = Camera.open();
            cameraParams = camera.getParameters();
        }

        // Siga com o setup!
        unitGroup = findViewById(R.id.rg);
        frequencySeek = findViewById(R.id.sk);
        powerButton = findViewById(R.id.but);
        minusLabel = findViewById(R.id.ini);
        plusLabel = findViewById(R.id.fim);
        adjustLabel = findViewById(R.id.ajuste);
        sosButton = findViewById(R.id.sos);
        configButton = findViewById(R.id.config);
        flashButton = findViewById(R.id.flash);
        fineSeek = findViewById(R.id.sk2);

        hzButton = findViewById(R.id.rbhz);
        rpmButton = findViewById(R.id.rbrpm);

        hzText = findViewById(R.id.hzt);
        rpmText = findViewById(R.id.rpmt);
        inputField = findViewById(R.id.entrada);

        hzLabel = findViewById(R.id.hztt);
        rpmLabel = findViewById(R.id.rpmtt);
        unitLabel = findViewById(R.id.tt);

        // Set a digital font on measurement text fields
        Typeface dst = Typeface.createFromAsset(this.getAssets(), "DS-DIGI.TTF");
        hzText.setTypeface(dst);
        rpmText.setTypeface(dst);
        inputField.setTypeface(dst);
        hzLabel.setTypeface(dst);
        rpmLabel.setTypeface(dst);
        unitLabel.setTypeface(dst);
        minusLabel.setTypeface(dst);
        plusLabel.setTypeface(dst);
        adjustLabel.setTypeface(dst);
        sosButton.setTypeface(dst);
        configButton.setTypeface(dst);
        flashButton.setTypeface(dst);
        hzButton.setTypeface(dst);
        rpmButton.setTypeface(dst);

        // 初始化频率
        progressValue = frequencySeek.getProgress();
        // 最低进度为 100
        if (progressValue < 100f) {
            progressValue = 100f;
        }
        // With the floor, progress 100 gives 0.1 Hz and 6 RPM, so the power button's 0.1 Hz check
        // passes from the start.
        frequencyHz = progressValue / 1000f;
        rpm = 60f * frequencyHz;
        hzText.setText(String.valueOf(frequencyHz));
        rpmText.setText(String.valueOf(rpm));
        inputField.setText(String.valueOf(rpm));

        // 500 is the fine slider's zero point: releasing it at 620 adds 120 to the main progress,
        // that is 0.12 Hz.
        fineSeek.setProgress(500);
        minusLabel.setText("-");
        plusLabel.setText("+");

        // 没有相机权限且不需要说明时，请求相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // Request code 0 is not matched in onRequestPermissionsResult, so its result goes to
            // the default branch there.
            ActivityCompat.requestPermissions(this,
                    CAMERA_PERMISSIONS,
                    0
            );
        }

        // Seeds the period from the initial frequency; 0.1 Hz gives 10,000 ms.
        periodMillis = (long) (1000f / frequencyHz);
        powerButton.setImageResource(R.drawable.botao_verde_des_60);

        // 松开微调滑动条时把偏移加到频率上并重新居中
        fineSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the offset from the centre; SeekBar keeps the resulting progress within
                // its own range.
                frequencySeek.setProgress(frequencySeek.getProgress() + (fineSeek.getProgress() - 500));
                fineSeek.setProgress(500);
            }
        });

        frequencySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for drags, for the fine slider's commit and for the text field, so every
                // source of a rate change passes through here.
                progressValue = frequencySeek.getProgress();
                // 最低进度为 100
                if (progressValue < 100f) {
                    progressValue = 100f;
                }
                frequencyHz = progressValue / 1000f;
                rpm = 60f * frequencyHz;
                hzText.setText(String.valueOf(frequencyHz));
                rpmText.setText(String.valueOf(rpm));
                // 2.5 Hz, for example, gives (long) 400.0 = 400 ms.
                periodMillis = (long) (1000f / frequencyHz);
                if (inHertz) {
                    inputField.setText(String.valueOf(frequencyHz));
                } else {
                    inputField.setText(String.valueOf(rpm));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 改变键盘上输入的值
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty or non-numeric text is ignored and the rate stays as it is.
                float value;
                try {
                    value = Float.valueOf(String.valueOf(inputField.getText()));
                } catch (NumberFormatException e) {
                    return false;
                }
                // The floor is 0.1 in whichever unit is shown, so 0.1 RPM gives a period of
                // 600,000 ms.
                if (value < 0.1) {
                    value = 0.1f;
                }
                // Milliseconds per cycle are millisPerUnit/value. For example, 2 Hz gives
                // 1000/2 = 500 ms, and 120 RPM gives 60000/120 = 500 ms.
                float millisPerUnit = 1000f;   // a second, or a minute if not in hertz
                if (!inHertz) {
                    millisPerUnit = 60000f;
                }
                periodMillis = (long) (millisPerUnit / value);
                if (inHertz) {
                    // If setting the slider fires its listener, that listener recomputes the
                    // fields from the rounded progress; the lines that follow restore the exact
                    // frequency and rpm from the typed value.
                    frequencySeek.setProgress((int) (value * 1000));
                    frequencyHz = value;
                    rpm = value * 60f;
                } else {
                    // RPM is turned into thousandths of a hertz: 120 RPM gives (int) (120 * 1000 /
                    // 60) = 2000, or 2 Hz.
                    frequencySeek.setProgress((int) (value * 1000 / 60));
                    rpm = value;
                    frequencyHz = value / 60f;
                }
                hzText.setText(String.valueOf(frequencyHz));
                rpmText.setText(String.valueOf(rpm));
                if (inHertz) {
                    inputField.setText(String.valueOf(frequencyHz));
                } else {
                    inputField.setText(String.valueOf(rpm));
                }
                // Returning false leaves the key event unconsumed, so the keyboard's default
                // action still runs.
                return false;
            }
        });

//
// 选择单位（Hz或RPM）
//
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // hzButton is reassigned to whichever button is now checked, and the unit is
                // chosen by comparing its label with "RPM".
                hzButton = findViewById(unitGroup.getCheckedRadioButtonId());
                String selRadioBut = String.valueOf(hzButton.getText());
                if (selRadioBut.equals("RPM")) {
                    inHertz = false;
                    unitLabel.setText("RPM");
                    inputField.setText(String.valueOf(rpm));
                } else {
                    inHertz = true;
                    unitLabel.setText("Hz");
                    inputField.setText(String.valueOf(frequencyHz));
                }
            }
        });

//
// 开/关
//
        powerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The one flag both starts and stops: a press while strobing clears it, and the
                // running loop exits at its next check.
                strobing = !strobing;
                if (strobing) {
                    if (frequencyHz >= 0.1) {
                        // Each press starts a new task. Only the strobing and sosMode flags stop
                        // older ones.
                        new StrobeTask().execute();
                        powerButton.setImageResource(R.drawable.botao_verde_lig_60);
                    }
                } else {
                    // Stopping also ends SOS, and turnOff darkens the torch at once rather than
                    // waiting for the task to finish.
                    sosMode = false;
                    turnOff();
                    powerButton.setImageResource(R.drawable.botao_verde_des_60);
                }
            }
        });

//
// 闪光灯
//
        flashButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the strobe is stopped, so that its task sees it as it ends.
                flashOn = !flashOn;
                try {
                    // 任务正在运行时先停止频闪
                    if (taskRunning) {
                        strobing = false;
                        sosMode = false;
                    }
                } catch (Exception e) {
                }
                // Runs whether or not a strobe was active, so the steady torch follows flashOn
                // directly.
                if (flashOn) {
                    turnOn();
                } else {
                    turnOff();
                }
            }
        });

//
// SOS的
//
        sosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // 任务正在运行时先停止频闪
                    if (taskRunning) {
                        strobing = false;
                    }
                } catch (Exception e) {
                }
                sosMode = !sosMode;
                if (sosMode) {
                    strobing = true;
                    new StrobeTask().execute();
                } else {
                    // Turning SOS off also ends any loop, which exits after its current on/off
                    // pair.
                    strobing = false;
                }
            }
        });

    } // end Create

    @Override
    protected void onStart() {
        super.onStart();
        // Asks again on every start while camera permission is missing, using
        // MY_PERMISSION_CAMERA; the answer is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 一个权限数组，如果应用程序没有它们，我们将从我们的应用程序请求它们。
            List<String> permissions = new ArrayList<>();

            // 决定是否需要相机权限并添加到列表。
            int permissionState = checkSelfPermission(
                    Manifest.permission.CAMERA);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // 如果我们还没有，授予
                permissions.add(Manifest.permission.CAMERA);
            }

            if (!permissions.isEmpty()) {
                // 向用户请求权限
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, MY_PERMISSION_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                             String[] permissions, int[] grantResults) {
        // Only MY_PERMISSION_CAMERA is handled; a cancelled request gives empty arrays, so its
        // loop does nothing.
        switch (requestCode) {
            case MY_PERMISSION_CAMERA: {
                // 如果请求被取消，结果数组是空的。
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Permissions --> Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        System.out.println("Permissions --> Permission Denied: " + permissions[i]);
                    }
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reopens the legacy camera released in onStop; cameraParams is reloaded by turnOn,
        // turnOff and each task before they use it.
        if (useLegacyCamera && camera == null) {
            camera = Camera.open();
        }
        try {
            // 任务没有运行时停止频闪，否则恢复
            if (!taskRunning) {
                strobing = false;
            } else {
                if (strobing) {
                    new StrobeTask().execute();
                } else {
                    powerButton.setImageResource(R.drawable.botao_verde_des_60);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flags ends any strobe or SOS loop at its next check.
        strobing = false;
        sosMode = false;
    }

    // 停止活动
    @Override
    protected void onStop() {
        // Releasing the legacy camera frees it for other apps; onRestart opens it again when the
        // activity returns.
        super.onStop();
        strobing = false;
        if (useLegacyCamera && camera != null) {
            camera.release();
            camera = null;
        }
    }

}
