// Stand-in for the Xiaomi Push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
// Registers locally and hands a generated id to the app's receiver; nothing leaves the device.
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * 命令结果：命令名、结果码（0 成功）、参数和原因
 */
public class MiPushCommandMessage {

    private final String command;
    private final long resultCode;
    private final List<String> commandArguments;
    private final String reason;

    MiPushCommandMessage(String command, long resultCode, List<String> commandArguments, String reason) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = commandArguments;
        this.reason = reason;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public String getReason() {
        return reason;
    }
}
