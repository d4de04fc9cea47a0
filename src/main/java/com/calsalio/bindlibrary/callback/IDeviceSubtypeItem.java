/*
 * Declares a callback that takes a DeviceInfoModel and answers with a boolean.
 */
package com.calsalio.bindlibrary.callback;

import com.calsalio.bindlibrary.model.DeviceInfoModel;

public interface IDeviceSubtypeItem {

    boolean onSubTypeItem(DeviceInfoModel deviceInfoModel);
}
