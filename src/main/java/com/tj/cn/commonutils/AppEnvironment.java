/*
 * Builds absolute paths for the app's files and folders by appending fixed suffixes to one root:
 * the external storage directory plus "/WData". The root is read once when the class loads. Every
 * public getter only joins strings and never checks or creates anything on disk. Only the private
 * helper at the end touches the file system.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 路径获取类
 */
public class AppEnvironment {


    private static final String TAG = "AppEnvironment";
    private static final String logDir             = "/Log/";
    private static final String logoDir            = "/Logo/";
    private static final String dataPath           = "/Data";
    private static final String configPath         = "/Config";
    private static final String configName         = "/config.properties";
    private static final String xyGridPath         = "/XyGrid";
    private static final String hGridPath          = "/HGrid";
    private static final String tileDir            = "/Tile";
    private static final String keyPath            = "/key.code";
    private static final String ellipse            = "Ellipse.csv";
    private static final String geoPath            = "/GeoPath";
    private static final String damPath            = "/coord.dam";
    /**
     * The root is evaluated once during class initialisation, so later changes to external storage
     * are not picked up. With a storage root R, getDamPath returns R/WData/GeoPath/coord.dam.
     */
    private static final String defaultPath         = Environment.getExternalStorageDirectory().
            getPath()+ "/WData";

    public static  String getTileDir(){
        return defaultPath+tileDir;
    }

    public static String getKeyPath() {
        return defaultPath+keyPath;
    }

    /**
     * The log and logo directory paths end in a slash and the other paths do not, so a caller
     * appending a file name to the others must add the separator itself.
     */
    public static String getLogDir() {
        return defaultPath + logDir;
    }

    public static String getLogoDir() {
        return defaultPath + logoDir;
    }

    public static String getDataDir() {
        return defaultPath + dataPath;
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    /**
     * Returns the same string as getDataDir, and getsdcardPath likewise repeats getDefaultPath.
     */
    public static String getDbPath() {
        return defaultPath+dataPath;
    }

    public static String getConfigDbPath() {
        return defaultPath+configPath;
    }

    /**
     * The properties file sits directly under the root, not inside the Config directory from
     * getConfigDbPath.
     */
    public  static String getConfigFilePath(){
        return defaultPath+configName;
    }

    public static String getXyGridFilePath() {
        return defaultPath+xyGridPath;
    }

    public static String getHGridFilePath(){ return defaultPath+hGridPath; }

    public static  String getsdcardPath() {  return defaultPath; }

    /**
     * This is only a bare file name with no directory, so the caller decides where it is resolved.
     */
    public static  String getEllipse() {  return ellipse; }

    public static  String getGeoPath() { return defaultPath+geoPath; }

    public static String getDamPath(){ return defaultPath+geoPath+damPath;}
    /**
     * @description
     * 功能：如果文件不存在则创建，如果文件所在的目录不存在也会创建
     * 入参：文件路径名称
     * 返回值：无
     */
    private static void CreateFileNotExsit(String path)
    {
        String dir;
        String flName = "";

        File file = new File(path);
        if (!file.exists())
        {
            if (file.isDirectory())
            {
                dir = path;
            }
            else
            {
                // Splits at the last '/'. For "R/Log/a.txt" the folder is "R/Log/" and the name is
                // "a.txt". A path ending in '/' leaves the name empty, so only folders are made.
                int index = path.lastIndexOf("/");
                dir = String.copyValueOf(path.toCharArray(),0,index + 1);
                flName = String.copyValueOf(path.toCharArray(),
                        index + 1, path.length() - index - 1);
            }

            File flDir = new File(dir);
            if (!flDir.exists())
            {
                // The result of mkdirs is ignored, so if a folder cannot be made the later
                // createNewFile fails and the error is only logged.
                flDir.mkdirs();
            }

            try
            {
                if (!flName.equals(""))
                {
                    file.createNewFile();
                }
            }
            catch (Exception ex)
            {
                Log.e(TAG, ex.getMessage());
            }
        }

        return ;
    }
}
