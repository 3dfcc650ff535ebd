/*
 * Keeps configuration in a Properties object loaded as UTF-8 from the configured file, with every
 * public method synchronized on the instance. Reads answer from memory with a caller-supplied
 * default, and each successful set rewrites the whole file. load must run to see saved values;
 * without it reads return defaults, and the first set writes a file holding only the values set in
 * this run.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * 配置存储：AppEnvironment.getConfigFilePath() 处的 properties 文件（UTF-8）。
 * 读取时缺省值由调用者给出；每次 setProperty 都立即写回文件，写入先落到同目录的临时文件再改名，
 * 断电时旧文件不会被写坏。
 */
public class CustomProperties {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Properties properties = new Properties();
    private final File file;

    public CustomProperties() {
        file = new File(AppEnvironment.getConfigFilePath());
    }

    /**
     * 从文件读入全部配置；文件不存在时抛出 FileNotFoundException，内存中的配置保持为空，
     * 第一次 setProperty 会建出文件。
     */
    public synchronized void load() throws IOException {
        // Properties.load adds entries without clearing existing ones, so calling load again
        // merges the file over what is in memory.
        Reader reader = new InputStreamReader(new FileInputStream(file), UTF8);
        try {
            properties.load(reader);
        } finally {
            reader.close();
        }
    }

    public synchronized String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * 保存一项并写回文件。value 为 null 时不保存，返回 false；写文件失败也返回 false，
     * 此时新值只留在内存中，本次运行仍可读到。
     */
    public synchronized boolean setProperty(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        properties.setProperty(key, value);
        try {
            store();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void store() throws IOException {
        File dir = file.getParentFile();
        // A missing parent folder is created; if mkdirs fails, the IOException makes setProperty
        // return false.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            Writer writer = new OutputStreamWriter(out, UTF8);
            properties.store(writer, null);
            writer.flush();
            // sync pushes the written bytes to storage before the rename makes the temporary file
            // the real one.
            out.getFD().sync();
        } finally {
            out.close();
        }
        // renameTo signals failure by returning false rather than throwing, so it is turned into
        // an IOException here, and the .tmp file stays beside the config.
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }
}
