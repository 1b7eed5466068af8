/*
 * Checks the device and the running process against block lists held in remote config. Installed
 * package names are matched by substring against the hooked-app list, and paths of .so and .jar
 * files mapped into this process are matched exactly against the hooked-lib list. Each getter
 * rebuilds its list from FirebaseConfigHelper on every call and stores it in a static field, so
 * the latest config value is the one used. When nothing matches, or a list is empty, the check
 * returns false.
 */
package com.alnomex.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alnomex.util.FirebaseConfigHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecurityHelper {

    /**
     * These fields are overwritten by each getter call and stay null until the first call, so read
     * them through the getters.
     */
    private static String[] hookedAppList ;
    private static String[] hookedLibList ;

    public static boolean isHookedAppInstalled(PackageManager manager) {
        List<ApplicationInfo> packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        String[] hookedApps = getHookedAppList();
        boolean result = false;
        for (final ApplicationInfo packageInfo : packages) {
            for(final String hookedApp : hookedApps){
                // This is a substring match, so an entry matches every package name that contains
                // it; for example, the entry ab matches com.abc.
                if (packageInfo.packageName.contains(hookedApp)) {
                    Log.e("TXD/API", "hook app installed, don't open app ");
                    result = true;
                    break;
                }
            }
            if(result){
                break;
            }
        }

        return result;
    }

    public static void isOpenInDebugMode(Context context){
        boolean isDebuggable =  ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
    }

    public static boolean isHookedLibInstalled() {
        List<String> libs = new ArrayList<>();
        // Each line of the maps file describes one mapped region with its path as the last
        // space-separated field. That field is what gets collected for lines ending in .so or
        // .jar.
        String mapsLocation = "/proc/" + android.os.Process.myPid() + "/maps";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(mapsLocation));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    libs.add(line.substring(n + 1));
                }
            }
            List<String> hookedLibs = Arrays.asList(getHookedLibList());
            boolean result = false;

            for(final String lib : libs) {
                // List.contains compares with equals, so a configured entry must be the full
                // mapped path, not just a file name.
                if (hookedLibs.contains(lib)) {
                    result = true;
                    Log.e("TXD/API", "hook lib installed, don't open app ");
                    break;
                }
            }
            reader.close();
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the maps file cannot be opened or read, which is reported as no hook found.
        return false;
    }

    public static String[] getHookedAppList(){
        generateHookedAppList();
        return hookedAppList;
    }

    public static String[] getHookedLibList(){
        generateHookedLibList();
        return hookedLibList;
    }

    private static void generateHookedAppList(){
        String hookedApps = FirebaseConfigHelper.getHookedAppList();
        // Entries are separated by semicolons, so a;b gives two entries. An empty config string
        // gives an empty array, and with it the check finds nothing.
        if(hookedApps.length() > 0) hookedAppList = hookedApps.split(";");
        else hookedAppList = new String[0];
    }

    private static void generateHookedLibList(){
        String hookedLibs = FirebaseConfigHelper.getHookedLibList();
        if(hookedLibs.length() > 0) hookedLibList = hookedLibs.split(";");
        else hookedLibList = new String[0];
    }

}
