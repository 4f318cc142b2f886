/*
 * Static probes that gather device facts from build fields, system properties, sysfs and /proc
 * files, ActivityManager memory info, the Wi-Fi MAC and storage sizes. Text values are URL-encoded
 * as UTF-8, so spaces become + and reserved characters become %XX escapes; numbers come back raw.
 * Most probes catch their own failures and fall back to an empty string, 0 or false, so a failure
 * looks the same as a real empty value. No state is shared, and the methods can be called in any
 * order.
 */
package com.obvovo.common.user;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class DeviceInfoHelper {
    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        // For example, a model of "A 1" comes back as "A+1". Any failure, including a null field,
        // yields "".
        String deviceModel = "";
        try {
            deviceModel = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Throwable ex) {
            deviceModel = "";

        }
        return deviceModel;
    }

    public static String getDeviceHost() {
        String deviceHost = "";
        try {
            deviceHost = URLEncoder.encode(android.os.Build.HOST, "utf-8");
        } catch (Throwable ex) {
            deviceHost = "";

        }
        return deviceHost;
    }

    /**
     * 检测手机是否已经root
     */
    public static boolean isRoot() {
        // Guesses root by looking for an su file in each directory on PATH. For example, PATH
        // "/sbin:/system/bin" checks /sbin/su and then /system/bin/su, stopping at the first file
        // that exists. If PATH is unset, the split throws inside the try and the result stays
        // false.
        boolean root = false;
        try {
            List<String> paths = Arrays.asList(System.getenv("PATH").split(":"));
            if (paths.size() > 0) {
                for (String path : paths) {
                    if (!path.endsWith("/")) {
                        // The separator is added only when it is missing, so "/system/bin" and
                        // "/system/bin/" both lead to "/system/bin/su".
                        path += "/";
                    }
                    String su = path + "su";
                    File suFile = new File(su);
                    if (suFile.exists()) {
                        root = true;
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
        }
        return root;
    }

    public static String getOsVersion() {
        String version = "";
        try {
            version = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8");
        } catch (Throwable ex) {
            version = "";
        }
        return version;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = URLEncoder.encode(android.os.Build.BRAND, "utf-8");
        } catch (Throwable ex) {
            brand = "";
        }
        return brand;
    }

    public static String getSdkVersion() {
        String version = "";
        try {
            version = URLEncoder.encode(String.valueOf(android.os.Build.VERSION.SDK_INT), "utf-8");
        } catch (Throwable ex) {
            version = "";
        }
        return version;
    }

    /**
     * get CPU min frequency
     */
    public static int getCpuMinFreq() {
        // Reads the first line of the CPU 0 sysfs file and parses it as an int. A missing file, a
        // null line or non-numeric text leaves the result at 0.
        int minFreq = 0;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "r");
            String line = reader.readLine();
            minFreq = Integer.valueOf(line);
        } catch (Exception ex) {

        } finally {
            // The reader is closed in finally so the file handle is released even when parsing
            // fails. Errors during close are ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {

            }
        }
        return minFreq;
    }

    /**
     * get CPU max frequency
     */
    public static long getCpuMaxFreq() {
        // Works the same way as the minimum reader but uses the max file. The int it parses is
        // widened to long on return.
        int maxFreq = 0;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            String line = reader.readLine();
            maxFreq = Integer.valueOf(line);
        } catch (Exception ex) {

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {

            }
        }
        return maxFreq;
    }

    /**
     * 获取用户内存空间大小
     */
    public static long getAvailableMemory(Context context) {
        // Returns availMem in bytes from ActivityManager.MemoryInfo. It returns 0 when the service
        // is null or anything throws.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(outInfo);
                return outInfo.availMem;
            }
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * 获取设备总内存大小
     */
    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    public static long getTotalMemory(Context context) {
        long maxMemory = 0;
        try {
            // From API 16 on, the total comes from MemoryInfo.totalMem. Older versions parse the
            // first line of /proc/meminfo instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (actManager != null) {
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    actManager.getMemoryInfo(memoryInfo);
                    maxMemory = memoryInfo.totalMem;
                }
            } else {
                String memInfoPath = "/proc/meminfo";
                String firstLine;
                String[] tokens;
                FileReader fileReader;
                BufferedReader bufferedReader;
                try {
                    fileReader = new FileReader(memInfoPath);
                    bufferedReader = new BufferedReader(fileReader, 8192);
                    firstLine = bufferedReader.readLine();
                    tokens = firstLine.split("\\s+");
                    // A first line such as "MemTotal: 2048000 kB" splits on whitespace with the
                    // number at index 1, and 2048000 * 1024L = 2097152000 bytes. The L suffix
                    // makes the product a long, so large totals do not overflow int.
                    maxMemory = Integer.valueOf(tokens[1]) * 1024L;
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        } catch (Throwable e) {
        }
        return maxMemory;
    }

    /**
     * 获取Mac地址
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        String mac = "";
        // A null context returns "" before any system service is touched.
        if (context == null) {
            return mac;
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return mac;
            }

            WifiInfo info = wifiManager.getConnectionInfo();
            if (info == null) {
                return mac;
            }

            // If getMacAddress returns null, the encode below throws; that is caught and the
            // result becomes "".
            mac = info.getMacAddress();
        } catch (Throwable e) {
        }

        try {
            mac = URLEncoder.encode(mac, "utf-8");
        } catch (Throwable e) {
            mac = "";
        }

        return mac;
    }

    /**
     * 获取CPU架构
     */
    public static String getCpuName() {
        // An unset os.arch property gives "" instead of being encoded.
        String arch = System.getProperty("os.arch");
        if (arch == null) {
            arch = "";
        } else {
            try {
                arch = URLEncoder.encode(arch, "utf-8");
            } catch (Throwable ex) {
                arch = "";
            }
        }
        return arch;

    }

    /**
     * 获取Linux内核信息
     */
    public static String getKernelInfo() {
        String kernelInfo = "";
        try {
            String osName = System.getProperty("os.name");
            String osVersion = System.getProperty("os.version");
            // Joins name and version with "_", so "Linux" and "4.9" give "Linux_4.9". A missing
            // property appears as the text "null", because string concatenation does that.
            kernelInfo = URLEncoder.encode(osName + "_" + osVersion, "utf-8");
        } catch (Throwable e) {
            kernelInfo = "";
        }
        return kernelInfo;
    }

    public static String getCpuABI() {
        String abi = "";
        try {
            abi = URLEncoder.encode(Build.CPU_ABI, "utf-8");

        } catch (Throwable e) {
            abi = "";
        }
        return abi;
    }

    public static String getProduct() {
        String pd = "";
        try {
            pd = URLEncoder.encode(Build.PRODUCT, "utf-8");

        } catch (Throwable e) {
            pd = "";
        }
        return pd;

    }


    public static String getDeviceDrive() {
        String drive = "";
        try {
            drive = URLEncoder.encode(Build.DEVICE, "utf-8");
        } catch (Throwable e) {
            drive = "";
        }
        return drive;
    }

    /**
     * 获取设备序列号
     */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        String serialNum = "";
        try {
            serialNum = URLEncoder.encode(Build.SERIAL, "utf-8");
        } catch (Throwable e) {
            serialNum = "";
        }
        return serialNum;
    }

    /**
     * 获取设备存储总空间
     */
    public static long getTotalDiskSize() {
        // Uses external storage when StorageSizeUtil reports it available and internal storage
        // otherwise. Any exception from StorageSizeUtil is not caught here.
        boolean isExternalMemoryAvailable = StorageSizeUtil.externalMemoryAvailable();
        long diskSize = 0;

        if (isExternalMemoryAvailable) {
            diskSize = StorageSizeUtil.getTotalExternalMemorySize();
        } else {
            diskSize = StorageSizeUtil.getTotalInternalMemorySize();
        }

        return diskSize;
    }

    /**
     * 获取设备剩余存储空间
     */
    public static long getAvailableDiskSize() {
        // Makes the same external-first choice as getTotalDiskSize, but for free space.
        boolean isExternalMemoryAvailable = StorageSizeUtil.externalMemoryAvailable();
        long diskSize = 0;

        if (isExternalMemoryAvailable) {
            diskSize = StorageSizeUtil.getAvailableExternalMemorySize();
        } else {
            diskSize = StorageSizeUtil.getAvailableInternalMemorySize();
        }

        return diskSize;
    }
}
