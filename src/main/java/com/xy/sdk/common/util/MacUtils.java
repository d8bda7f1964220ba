/*
 * Returns a MAC address string using a strategy chosen by API level. Below 6.0 it asks WifiInfo.
 * From 6.0 up to 7.0 it reads sysfs files. From 7.0 it uses the interface owning the first
 * non-loopback IPv4 address, then the first interface with a hardware address, then busybox
 * ifconfig output. Helpers catch and print their exceptions and return null, "" or partial text,
 * so callers must handle those. The output format depends on the path taken.
 */
package com.xy.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 此类为获取本地MAC地址的工具类
 */
public class MacUtils {


    // 根据IP地址获取MAC地址
    private static String getMacByInetAddress() {
        // Looks up the interface that owns the local IPv4 address and formats its hardware bytes
        // as uppercase colon-separated hex, so {0x0A, 0x1B} gives "0A:1B". A null address or
        // missing hardware address throws inside the try, which returns null.
        String strMacAddr = null;
        try {
            // 获取本地IP对象
            InetAddress ip = getLocalInetAddress();
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuilder strBuilder = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    strBuilder.append(':');
                }
                String str = Integer.toHexString(b[i] & 0xFF);
                // 0 + str concatenates, padding one-digit hex: "a" becomes "0a".
                strBuilder.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = strBuilder.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * Walks interfaces in enumeration order and returns the first address that is neither loopback
     * nor contains ':' (IPv4 only). Returns null if none is found or on SocketException.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            // 列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            // 是否还有元素
            while (en_netInterface.hasMoreElements()) {
                // 得到下一个元素
                NetworkInterface ni = en_netInterface.nextElement();
                // 得到所有的 IP 地址
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                // A rejected address resets ip to null, so the outer check breaks only on a real
                // match.
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress()
                            && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 读取全部内容
     */
    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int pos;
        while (true) {
            // read returns the number of chars filled, or -1 at end, and only that many chars are
            // appended.
            pos = rd.read(buf);
            if (pos < 0)
                break;
            sb.append(buf, 0, pos);
        }
        return sb.toString();
    }

    /**
     * 读取文件内容
     */
    private static String readFile(String filePath) throws IOException {
        FileReader rd = new FileReader(filePath);
        String fileContent = readAll(rd);
        rd.close();
        return fileContent;
    }

    /**
     * 执行shell程序
     */
    private static String execForLine(String cmd, String contain) {
        // Runs cmd and returns the first output line containing contain. If no line matches, it
        // returns every line joined without separators. If the command fails to start, it returns
        // "".
        StringBuilder value = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            String line;
            while ((line = input.readLine()) != null) {
                if (line.contains(contain)) {
                    value = new StringBuilder(line);
                    break;
                } else {
                    value.append(line);
                }
            }
            input.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value.toString();
    }

    /**
     * 字节数组转字符串MAC地址
     */
    private static String formatMac(byte[] data) {
        if (data == null || data.length == 0) return null;
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // %02X on a Byte prints negative values unsigned, so (byte)0xFF gives "FF". The
            // trailing colon is removed below, so {0x0A, 0xFF} gives "0A:FF".
            buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        return buf.toString();
    }

    /**
     * 根据wifi获取mac地址
     */
    private static String getWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAdd = "";
        try {
            WifiInfo info = wifi.getConnectionInfo();
            // Returns whatever WifiInfo reports, or "" if the call throws.
            macAdd = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAdd;
    }

    /**
     * 通过NetworkInterface获取mac地址
     */
    private static String getMacFromInterfaces() {
        // Returns the first interface, in enumeration order, whose hardware address is present and
        // non-empty; returns null if there is none.
        String wifiAddress = null;
        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (networkInterfaces == null) return null;
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface ni = networkInterfaces.nextElement();
            try {
                wifiAddress = formatMac(ni.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (wifiAddress != null) break;
        }
        return wifiAddress;
    }

    /**
     * 通过linux shell获取mac地址
     */
    private static String getMacFromShell(Context context) {
        // Tries WifiInfo first below 6.0. Otherwise it reads the first line of wlan0's sysfs
        // address file, trimmed. If that is empty, it uses the first 17 characters of eth0's file,
        // uppercased, which is the length of "AA:BB:CC:DD:EE:FF". A shorter or unreadable file
        // falls through and returns "".
        String wifiAddress = "";
        String wifiInterface = "/sys/class/net/wlan0/address";
        String ethInterface = "/sys/class/net/eth0/address";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String address = getWifiMacIfPermitted(context);
            if (!TextUtils.isEmpty(address)) return address;
        }
        try {
            Process process = Runtime.getRuntime().exec("cat " + wifiInterface);
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    wifiAddress = line.trim();
                    break;
                }
            }
            input.close();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(wifiAddress)) return wifiAddress;
        try {
            return readFile(ethInterface).toUpperCase().substring(0, 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiAddress;
    }

    /**
     * 通过busybox获取mac地址
     */
    private static String getMacFromBusybox() {
        String mac = execForLine("busybox ifconfig", "HWaddr");
        // With no command output, the fixed address string is returned.
        if (TextUtils.isEmpty(mac)) return "02:00:00:00:00:00";
        // Keeps the text after "HWaddr" minus the last character. "HWaddr 00:11:22:33:44:55 "
        // gives " 00:11:22:33:44:55", keeping the leading space. Output without "HWaddr" is
        // returned unchanged.
        return mac.length() > 0 && mac.contains("HWaddr") ? mac.substring(mac.indexOf("HWaddr") + 6, mac.length() - 1) : mac;
    }

    /**
     * 按系统版本依次尝试各种方式获取MAC地址
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return MacUtils.getWifiMac(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return MacUtils.getMacFromShell(context);
        } else if (!TextUtils.isEmpty(MacUtils.getMacByInetAddress())) {
            return MacUtils.getMacByInetAddress();
        } else if (!TextUtils.isEmpty(MacUtils.getMacFromInterfaces())) {
            return MacUtils.getMacFromInterfaces();
        } else {
            return MacUtils.getMacFromBusybox();
        }
    }

    /**
     * 根据wifi获取mac地址（先判断权限）
     */
    private static String getWifiMacIfPermitted(Context context) {
        // Returns "" when neither the caller nor this app holds ACCESS_WIFI_STATE.
        if (!hasWifiPermission(context)) return "";
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String macAdd = "";
        try {
            WifiInfo info = wifi.getConnectionInfo();
            macAdd = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAdd;
    }

    /**
     * 判断调用函数的包是否包含某个权限
     */
    private static boolean hasWifiPermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
    }


}
