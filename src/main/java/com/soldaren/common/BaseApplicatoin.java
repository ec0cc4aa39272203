/*
 * Keeps process-wide static handles to an Application and a Context, which init fills in. init
 * also hands this instance to several utility classes and starts activity tracking on the given
 * application. The static getters return null until init has run.
 */
package com.soldaren.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.soldaren.common.net.DensityUtil;
import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.common.net.ScreenUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ToastUtil;

public class BaseApplicatoin extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static BaseApplicatoin getInstance() {
        return ((BaseApplicatoin) application);
    }

    public static Context getContext() {
        return context;
    }

    public void init(Application application) {
        // Calling init again with the same application returns here, so the utilities are set up
        // only once per application object.
        if (BaseApplicatoin.application == application) {
            return;
        }

        BaseApplicatoin.application = application;
        context = this;

        ToastUtil.init(this);
        ScreenUtil.init(this);
        DensityUtil.init(this);
        PreferenceUtil.init(this);
        ThreadUtils.trackStartedActivities(application);
    }

    public boolean isEnabled() {
        return true;
    }
}
