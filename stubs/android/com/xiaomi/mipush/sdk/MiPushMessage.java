// Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.xiaomi.mipush.sdk;

/**
 * 推送消息，content 为应用自定义内容（通常是 JSON 文本）
 */
public class MiPushMessage {

    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
