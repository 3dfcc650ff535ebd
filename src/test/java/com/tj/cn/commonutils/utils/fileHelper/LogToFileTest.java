/*
 * Checks two file loggers. After init, LogToFile appends lines ending in " L/TAG: message" to a
 * daily log file under the directory given to init. GetRawData.CollectData appends to a daily raw
 * file in AppEnvironment.getLogDir(). Both file names carry the date in the pattern today()
 * builds.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogToFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Same date pattern as the log file names, so the test finds the file written today.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    @Test
    public void linesGoToDailyFileInCreatedLogDir() throws Exception {
        // The directory does not exist yet; LogToFile has to create it.
        File dir = new File(tmp.getRoot(), "WData/Log/");
        LogToFile.init(RuntimeEnvironment.getApplication(), dir.getPath() + "/");
        LogToFile.e("TjsStrategy", "解析失败:x");
        // A null message is written as the text null.
        LogToFile.d("SSM_RATE", null);

        // One line per call, in call order.
        List<String> lines = Files.readAllLines(new File(dir, "log_" + today() + ".txt").toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" E/TjsStrategy: 解析失败:x"));
        assertTrue(lines.get(1).endsWith(" D/SSM_RATE: null"));
    }

    @Test
    public void rawDataIsCollectedUnderAppLogDir() throws Exception {
        // Needs no init; the file location comes from AppEnvironment.
        GetRawData.getIntance().CollectData("onError:timeout");
        File file = new File(AppEnvironment.getLogDir(), "raw_" + today() + ".txt");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // trim drops the line end; the message follows a prefix and a space.
        assertTrue(text.trim().endsWith(" onError:timeout"));
    }
}
