/*
 * Gets the running JVM's pid from /proc and checks that ApplicationUtils.getProcessName gives a
 * name ending in "java" for it and null for pid 0. It needs a Linux /proc and runs as plain JUnit.
 */
package com.fenrania.watering.util;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApplicationUtilsTest {

    /** BaseApp lets Bugly upload from the main process only: the name is cmdline's first argument, null for a pid without one. */
    @Test
    public void readsProcessNameFromProc() throws Exception {
        // /proc/self resolves to /proc/<pid>, so the canonical file's name is this process's pid.
        int pid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        String name = ApplicationUtils.getProcessName(pid);
        assertTrue(name, name.endsWith("java"));
        assertNull(ApplicationUtils.getProcessName(0));
    }
}
