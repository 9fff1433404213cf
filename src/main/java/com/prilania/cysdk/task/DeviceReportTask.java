/*
 * Builds one ExtraInfoBean from the package name, the DeviceInfo singleton's CPU, network type and
 * carrier, and the coordinates held in config.SdkConfig, then hands it to Uploader in a single
 * call.
 */
package com.prilania.cysdk.task;

import com.prilania.cysdk.beans.ExtraInfoBean;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.DeviceInfo;
import com.prilania.cysdk.core.Uploader;
import com.prilania.cysdk.util.AppInfo;

/**
 * 上报设备信息
 */
public class DeviceReportTask extends BaseTask {
    private DeviceInfo deviceInfo;

    public DeviceReportTask() {
        // The singleton is fetched when the task is built, not when it runs.
        deviceInfo = DeviceInfo.getInstance();
    }

    @Override
    public void execute() {
        ExtraInfoBean bean = new ExtraInfoBean();
        //包名
        bean.setAp(AppInfo.getPackageName());
        //CPU型号
        bean.setCpuInfo(deviceInfo.getCpuInfo());
        //网络类型
        bean.setNetworkType(deviceInfo.getNetworkType());
        //网络运营商名称
        bean.setCarrierName(deviceInfo.getCarrierName());
        //经度
        bean.setLongitude(SdkConfig.longitude+"");
        //纬度
        bean.setLatitude(SdkConfig.latitude+"");
        Uploader.upload(bean);
    }
}
