/*
 * Collects identifiers and network details of the current device into one Serializable value,
 * filled by a single call to initPhone. Each field except networkName comes straight from one
 * DeviceUtils getter, some of them taking the Context. networkName is derived from NetworkUtil's
 * connection state and stored as a readable label. Every field is a String, so the whole object
 * can be serialized.
 */
package com.zendera.module_base.net;

import android.content.Context;

import com.zendera.module_base.utils.DeviceUtils;
import com.zendera.module_base.utils.NetworkUtil;

import java.io.Serializable;

public class PhoneVo implements Serializable {

    /**
     * 手机IMEI
     */
    private   String imei;
    private   String androidId;
    /**
     * 手机号
     */
    private   String phoneNumber;
    /**
     * sim卡号
     */
    private   String simSerial;
    /**
     * 本机物理地址
     */
    private   String macAddress;
    /**
     * 内网ip地址
     */
    private   String intranetIp;
    /**
     * 路由器名称
     */
    private   String routerSsid;
    /**
     * 路由器地址
     */
    private   String routerAddress;
    /**
     * 蓝牙mac
     */
    private   String bluetoothMac;
    // ---------------- 设备相关信息-------------------
    /**
     * 硬件序列号
     */
    private   String serial;
    /**
     * 设备品牌
     */
    private   String brand;
    /**
     * 系统SDK版本号
     */
    private   String deviceSdkCode;
    /**
     * 手机型号
     */
    private   String telModel;
    /**
     * cpu序列号
     */
    private   String cpuSerial;
    /**
     * 运营商
     */
    private   String operatorName;
    /**
     * 当前手机操作系统版本
     */
    private   String osVersion;
    // ---------------- 设备相关信息end-------------------

    //------------ 网络
    /**
     * 当前网络连接类型 （Mobile、wifi、）
     */
    private   String networkName;


    /**
     * Each call overwrites every field with a fresh reading, so it can be called again to refresh
     * a reused object.
     */
    public void initPhone(Context context) {
        imei = DeviceUtils.getDeviceIMEI(context);
        androidId = DeviceUtils.getAndroidId(context);
        phoneNumber = DeviceUtils.getPhoneNumber(context);
        simSerial = DeviceUtils.getSimSerialNumber(context);
        macAddress = DeviceUtils.getMacCommon(context);
        intranetIp = DeviceUtils.getIpAddress(context);
        routerSsid = DeviceUtils.getRouterName(context);
        routerAddress = DeviceUtils.getRouterAddress(context);
        bluetoothMac = DeviceUtils.getBtAddressByReflection(context);
        serial = DeviceUtils.getSerial();
        brand = DeviceUtils.getPhoneBrand();
        deviceSdkCode = DeviceUtils.getDeviceSdkCode();
        telModel = DeviceUtils.getModel();
        cpuSerial = DeviceUtils.getCPUSerial();
        operatorName = DeviceUtils.getSimOperator(context);
        osVersion = DeviceUtils.getOsVersion();
        // A state that matches none of the six cases leaves networkName as it was, which is null
        // on a new object.
        switch (NetworkUtil.getNetworkState(context)) {
            case NetworkUtil.NETWORK_NONE:
                networkName = "无网络连接";
                break;
            case NetworkUtil.NETWORK_WIFI:
                networkName = "wifi";
                break;
            case NetworkUtil.NETWORK_2G:
                networkName = "2G";
                break;
            case NetworkUtil.NETWORK_3G:
                networkName = "3G";
                break;
            case NetworkUtil.NETWORK_4G:
                networkName = "4G";
                break;
            case NetworkUtil.NETWORK_MOBILE:
                // Used for NETWORK_MOBILE, the mobile-data state that is none of the 2G, 3G or 4G
                // cases.
                networkName = "手机流量";
                break;
        }
    }
}
