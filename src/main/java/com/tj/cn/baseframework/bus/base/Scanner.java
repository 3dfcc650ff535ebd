/*
 * Collects candidate class names under a package, then loads each one without initializing it and
 * keeps those that carry the annotation. The VM name chooses between two listing paths: the dex of
 * the running APK, or the class-path entries (directories walked recursively, jars read entry by
 * entry). A failure while listing is logged, and the names found so far are still checked, so the
 * result may be partial or empty but is never null.
 */
package com.tj.cn.baseframework.bus.base;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Finds the classes of a package (and its sub-packages) that carry an annotation. On a device the
 * classes are listed from the app's dex (the APK at the application's sourceDir); on a JVM (tests)
 * from the directories and jars of the context class loader.
 */
public class Scanner {
    private static final String TAG = "Scanner";

    public Set<Class<?>> getAnnotationClasses(String packageName, Class<? extends Annotation> annotation) {
        // Classes are loaded by the loader that loaded the bus, so their annotations are the
        // caller's annotation type whichever thread runs the scan.
        ClassLoader busLoader = Scanner.class.getClassLoader();
        // A set, because the same class can be listed from more than one resource URL.
        Set<String> names = new HashSet<>();
        try {
            if (isAndroidRuntime()) {
                scanDex(packageName, names);
            } else {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                scanClassPath(loader != null ? loader : busLoader, packageName, names);
            }
        } catch (Exception e) {
            Log.e(TAG, "scan " + packageName + ": " + e.getMessage());
        }
        Set<Class<?>> classes = new HashSet<>();
        for (String name : names) {
            // Throwable is caught below, not just Exception, so a linkage error such as
            // NoClassDefFoundError skips one class instead of ending the scan.
            try {
                // initialize = false keeps static initializers from running just because a class
                // sits in the package.
                Class<?> clazz = Class.forName(name, false, busLoader);
                if (clazz.isAnnotationPresent(annotation)) {
                    classes.add(clazz);
                }
            } catch (Throwable e) {
                // A class that cannot load here is not a node this app can use.
                Log.w(TAG, "skip " + name + ": " + e);
            }
        }
        return classes;
    }

    /**
     * ART and Dalvik both report "Dalvik" as the VM name.
     */
    private static boolean isAndroidRuntime() {
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.toLowerCase().contains("dalvik");
    }

    /**
     * The APK of the running app; the Application comes from ActivityThread because the bus is
     * handed no Context.
     */
    @SuppressWarnings("deprecation")
    private static void scanDex(String packageName, Set<String> names) throws Exception {
        // A hidden API reached by reflection; if it yields null, the next line throws
        // NullPointerException, and the caller's catch turns that into an empty scan.
        Application app = (Application) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
        // Only the APK at sourceDir is read, so classes in any other APK are not found.
        DexFile dex = new DexFile(app.getApplicationInfo().sourceDir);
        try {
            Enumeration<String> entries = dex.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                // The trailing dot keeps "com.foo" from matching "com.foobar.X"; sub-packages and
                // nested classes such as "com.foo.A$B" still pass.
                if (name.startsWith(packageName + ".")) {
                    names.add(name);
                }
            }
        } finally {
            dex.close();
        }
    }

    private static void scanClassPath(ClassLoader loader, String packageName, Set<String> names) throws IOException {
        String path = packageName.replace('.', '/');
        // Every directory or jar that holds the package path is returned, so a package split over
        // several roots is merged.
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                scanDirectory(dir, packageName, names);
            } else if ("jar".equals(url.getProtocol())) {
                URLConnection connection = url.openConnection();
                // With caching off, the connection hands back its own JarFile, which can be closed
                // below without closing one shared with other readers.
                connection.setUseCaches(false);
                JarFile jar = ((JarURLConnection) connection).getJarFile();
                try {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            // Drops the 6 characters of ".class" and turns slashes into dots:
                            // "com/a/b/Foo.class" becomes "com.a.b.Foo".
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                } finally {
                    jar.close();
                }
            }
        }
    }

    private static void scanDirectory(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error; such a directory adds no
        // names.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each level down appends the directory name, so sub/X.class under "com.a" becomes
                // "com.a.sub.X".
                scanDirectory(file, packageName + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(packageName + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}
