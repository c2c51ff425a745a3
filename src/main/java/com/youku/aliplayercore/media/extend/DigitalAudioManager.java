/*
 * Reads a numeric raw digital audio mode once, from a sysfs file, and exposes it together with an
 * audio output value through getters and a two-int Parcel. The constructor calls readDigitalFile,
 * which joins all lines of the file into one string, then parses that string as an int. A missing
 * file, an empty read or non-numeric content leaves the value at -1. getDigitalParcel can be
 * called at any time after construction and always writes the audio value first, then the raw
 * value.
 */
package com.youku.aliplayercore.media.extend;

import android.os.Parcel;

import com.youku.aliplayercore.utils.ApcLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * DigitalAudioManager
 * 1.digitalAudioValue:数字音频输出值，默认-1
 * 2.digitalRawValue:指定音频输出是否为DIGITAL RAW模式
 */
public class DigitalAudioManager {
    private final String TAG = "Ap_Core_" + DigitalAudioManager.class.getSimpleName();
    private final String PASS_THROUGH_VALUE = "HDMI passthrough";
    private final String PCM = "PCM";
    private final String PASSTHROUGH_PROPERTY = "ubootenv.var.digitaudiooutput";
    private final String DigitalRawFile = "/sys/class/audiodsp/digital_raw";

    /**
     * -1 is the default for both values; within this class only digitalRawValue is ever
     * reassigned, and only by a successful parse in the constructor.
     */
    private int digitalAudioValue = -1;
    private int digitalRawValue = -1;

    private Parcel mParcel;

    public DigitalAudioManager() {
        // For example, a file containing "1\n" comes back as "1" and parses to 1, while a missing
        // file returns null and parsing is skipped.
        String digitalRawStr = readDigitalFile(DigitalRawFile);//read digit_raw file
        if (digitalRawStr != null) {
            try {
                // parseInt accepts no surrounding whitespace; an empty string from a failed read
                // throws NumberFormatException, which is caught below and leaves the value at -1.
                digitalRawValue = Integer.parseInt(digitalRawStr);
                ApcLog.i(TAG, "digitalRawValue:" + digitalRawValue);
            } catch (NumberFormatException e) {
                ApcLog.e(TAG, "NumberFormatException" + e.getMessage());
            } catch (Exception e) {
                ApcLog.e(TAG, "Exception" + e.getMessage());
            }
        }
    }

    public Parcel getDigitalParcel() {
        // Each call obtains a new Parcel and overwrites mParcel, so the field refers only to the
        // most recently returned one.
        mParcel = Parcel.obtain();
        // A reader must read two ints in this order: the audio value, then the raw value.
        mParcel.writeInt(digitalAudioValue);
        mParcel.writeInt(digitalRawValue);
        return mParcel;
    }

    /**
     * Returns null only when the path does not exist; otherwise it returns what was read before
     * any exception, which may be an empty string.
     */
    private String readDigitalFile(String filePath) {
        StringBuffer dataBuffer = new StringBuffer();
        File file = new File(filePath);
        if (!file.exists()) {
            ApcLog.e(TAG, "The digital_raw file no exists!");
            return null;
        }
        InputStream in = null;
        BufferedReader br = null;
        try {
            in = new FileInputStream(file);
            if (in != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                br = new BufferedReader(inputStreamReader);
                String data = null;
                // readLine strips line terminators, so multi-line content is joined with no
                // separator.
                while ((data = br.readLine()) != null) {
                    dataBuffer.append(data);
                }
                ApcLog.i(TAG, "dataBuffer:" + dataBuffer.toString());
            }
        } catch (IOException e) {
            ApcLog.e(TAG, "IOException" + e.getMessage());
        } catch (Exception e) {
            ApcLog.e(TAG, "Exception" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached after a caught exception, returning partial or empty content rather than
        // null.
        return dataBuffer.toString();
    }

    public int getDigitAudioValue() {
        return digitalAudioValue;
    }

    public int getDigitRawValue() {
        return digitalRawValue;
    }
}
