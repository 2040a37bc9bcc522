/*
 * Application class that stores itself in a static instance when created and starts WmSdk. It then
 * serves static device and app facts: version name, Android version, IMEI and IMSI, Android ID, a
 * local IPv4 address, the saved user id and a generated UUID. Every static getter except getOsType
 * and getIpAddress reads through instance, so onCreate must have run first. The version, phone
 * identifier and IP lookups return an empty string on failure instead of throwing.
 */
package com.solletor.wangzhuan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.permissionx.guolindev.PermissionX;
import com.solletor.wangzhuan.play.WmSdk;
import com.solletor.wangzhuan.utils.SharedPreferencesUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before WmSdk.init, so anything that init reaches through getInstance or the static
        // getters already sees this application.
        instance = this;
        WmSdk.getInstance().init(this);
    }

    public static String getVersionName() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; an empty string is returned rather than
            // passing on the checked exception.
            return "";
        }
    }

    /** The Android version, e.g. "9". */
    public static String getOsType() {
        return Build.VERSION.RELEASE;
    }

    /** The IMEI, "" when reading the phone state is not allowed. */
    public static String getDevicesId() {
        return readPhoneState(true);
    }

    /** The IMSI, "" when reading the phone state is not allowed. */
    public static String getIMSI() {
        return readPhoneState(false);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidiId() {
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The first IPv4 address that is not the loopback, "" when there is none. */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> faces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface face : faces == null ? new ArrayList<NetworkInterface>() : Collections.list(faces)) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // no network interfaces to read
        }
        return "";
    }

    /** The user id the page saved. */
    public static String getUid() {
        // Read with a String default, so getData returns the stored string, or "" when none was
        // saved.
        return (String) SharedPreferencesUtil.getData(instance, "UserId", "");
    }

    /** Made on first use, then kept. */
    public static String getUUID() {
        String uuid = (String) SharedPreferencesUtil.getData(instance, "uuid", "");
        // An empty stored value counts as missing, so a random UUID is generated and saved; later
        // calls return that same value.
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.saveData(instance, "uuid", uuid);
        }
        return uuid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readPhoneState(boolean imei) {
        // Without the grant, both the IMEI and the IMSI read as empty and the telephony service is
        // never touched.
        if (!PermissionX.isGranted(instance, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager telephony = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
            // The flag picks the identifier: true reads getDeviceId, false reads getSubscriberId;
            // either may be null, which becomes an empty string.
            String value = imei ? telephony.getDeviceId() : telephony.getSubscriberId();
            return value == null ? "" : value;
        } catch (SecurityException e) {
            return "";
        }
    }
}
