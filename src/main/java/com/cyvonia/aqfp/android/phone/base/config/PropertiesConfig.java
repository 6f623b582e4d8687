package com.cyvonia.aqfp.android.phone.base.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 应用配置，保存在应用 files 目录下的 Properties 文件中，键名见 ConfigConsts
 */
public class PropertiesConfig {

    private static final String CONFIG_FILE = "config.properties";

    /**
     * 读取配置；文件不存在或读取失败时返回空配置
     */
    public Properties loadConfig(Context context) {
        Properties props = new Properties();
        File file = new File(context.getFilesDir(), CONFIG_FILE);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return props;
    }

    /**
     * 保存一项配置
     */
    public void saveProperty(Context context, String key, String value) {
        Properties props = loadConfig(context);
        props.setProperty(key, value);
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), CONFIG_FILE));
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
