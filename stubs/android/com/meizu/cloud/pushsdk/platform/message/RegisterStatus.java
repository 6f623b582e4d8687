// Stand-in for the Meizu Push SDK (com.meizu.cloud.pushsdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * 注册结果，带推送 id
 */
public class RegisterStatus {

    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
