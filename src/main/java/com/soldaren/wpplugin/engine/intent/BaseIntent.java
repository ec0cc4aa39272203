/*
 * Base for outgoing plugin messages. A subclass supplies a Bundle through buildBundle, and send
 * wraps it in an activity Intent with a fixed action. The Intent is then started in the first of
 * three candidate packages that can resolve it. The owner string, read by default from
 * CurrentVideoBean, only decides which of the three packages is tried first.
 */
package com.soldaren.wpplugin.engine.intent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionMarker;

public abstract class BaseIntent implements ActionMarker {

    /**
     * A null owner falls back to the wallpaper owner, so it gets the same order as any owner not
     * recognised here. The owner's own package comes first and the other two follow.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity.
     */
    private static boolean sendIntent(Bundle bundle, String owner) {
        if (owner == null) {
            owner = "plugin_owner_wallpaper";
        }
        Intent intent = new Intent("com.soldaren.wallpaper.action.PLUGINMESSAGEHANDING");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        if (owner.equals("plugin_owner_videodesk")) {
            return tryStartActivity(new String[]{"com.soldaren.videodesk", "com.soldaren.wallpaper", "com.duoduo.hiwallpaper"}, intent);
        } else if (owner.equals("plugin_owner_hai_wallpaper")) {
            return tryStartActivity(new String[]{"com.duoduo.hiwallpaper", "com.soldaren.wallpaper", "com.soldaren.videodesk"}, intent);
        } else {
            return tryStartActivity(new String[]{"com.soldaren.wallpaper", "com.duoduo.hiwallpaper", "com.soldaren.videodesk"}, intent);
        }
    }

    /**
     * Sets each package on the same Intent in turn and starts it in the first one whose activity
     * resolves with MATCH_DEFAULT_ONLY. Once a package resolves, a start failure returns false
     * without trying the rest. False also comes for null input or when no package resolves.
     * Example: for the videodesk owner with only the second package installed, the first resolve
     * is null, the second resolves and starts, and the result is true.
     */
    private static boolean tryStartActivity(String[] packageNames, Intent intent) {
        if (packageNames != null && intent != null) {
            for (String packageName : packageNames) {
                intent.setPackage(packageName);
                ResolveInfo resolveInfo = BaseApplicatoin.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo != null) {
                    try {
                        BaseApplicatoin.getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return 是否发送成功
     */
    public boolean send() {
        Bundle bundle = buildBundle();
        // A null bundle returns false and nothing is sent.
        if (bundle == null) {
            return false;
        }
        return sendIntent(bundle, getOwner());
    }

    protected abstract Bundle buildBundle();

    /**
     * Subclasses may override this to choose the target order; OwnerIntent115 and OwnerIntent117
     * return an owner set by the caller.
     */
    protected String getOwner() {
        return CurrentVideoBean.getInstance().getPluginOwner();
    }
}
