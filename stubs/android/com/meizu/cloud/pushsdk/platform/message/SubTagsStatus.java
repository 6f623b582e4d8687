// Stand-in for the Meizu Push SDK (com.meizu.cloud.pushsdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.meizu.cloud.pushsdk.platform.message;

/**
 * A result type of MzPushMessageReceiver's callbacks. The stand-in never reports this one: the
 * app switches, subscribes and unregisters nothing.
 */
public class SubTagsStatus {
}
