/*
 * Polls, once a second for up to 120 checks, whether a package is installed, and starts it through
 * its launch intent as soon as it is. A static set of package names allows at most one polling
 * thread per package: run registers the name before polling and removes it after it launches the
 * app or gives up.
 */
package com.soldaren.common.net;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Waits until the given package is installed, then launches it.
 */
public class AppLaunchThread extends Thread {

    private static final String TAG = AppLaunchThread.class.getSimpleName();
    /**
     * Shared by all instances and synchronized, so concurrent run calls agree on which package
     * names are already being watched.
     */
    private static Set<String> runningTasks= Collections.synchronizedSet(new HashSet<String>());

    private String packageName = null;

    public AppLaunchThread(String packageName) {
        this.packageName = packageName;
        Logger.debug(TAG, "getAEZipParser new thread.");
    }

    public static synchronized boolean isAppInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplicatoin.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    @Override
    public void run() {

        // add returns false when the name is already present, so a duplicate thread exits without
        // polling.
        if (!runningTasks.add(packageName)) {
            Logger.debug(TAG,"same task exists! return!");
            return;
        }

        Logger.debug(TAG, "new CheckAndStartAppThread starts!");
        int counter = 0;
        while (counter < 120) {
            if (isAppInstalled(packageName)) {
                Intent appIntent = BaseApplicatoin.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                BaseApplicatoin.getContext(). startActivity(appIntent);
                break;
            }
            try {
                Thread.sleep(1 * 1000L);
            } catch (InterruptedException e) {
                // An interrupt does not end the wait; the check still counts toward the 120.
                e.printStackTrace();
            }
            counter += 1;
            Logger.debug(TAG, "check " + counter + "times");
        }

        // Reached after a launch or a timeout, so a later thread can watch the same package again.
        runningTasks.remove(packageName);
    }
}
