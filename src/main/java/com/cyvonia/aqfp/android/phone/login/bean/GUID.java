package com.cyvonia.aqfp.android.phone.login.bean;

import java.util.UUID;

/**
 * 随机唯一标识，用于生成设备id
 */
public class GUID {

	public static UUID randomID() {
		return UUID.randomUUID();
	}
}
