/*
 * Builds a message Bundle in a subclass and starts it as an activity intent in one of two
 * companion packages, chosen from a plugin owner string. dispatch calls buildBundle and stops with
 * false on null; otherwise it hands the bundle and getPluginOwner() to sendToPluginOwner.
 * getPluginOwner reads the CurrentVideoBean singleton by default, and subclasses may override it.
 * The result is true only when startActivity returned without throwing.
 */
package com.soldaren.wpplugin.engine.action.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.PluginAction;

public abstract class BaseAction implements PluginAction
{
	/**
	 * Only "plugin_owner_videodesk" selects videodesk; null, "plugin_owner_wallpaper" or any other
	 * string keep the wallpaper default. For example, a null owner tries wallpaper first, then
	 * videodesk.
	 */
	private static boolean sendToPluginOwner(Bundle bundle, String pluginOwner){
		String targetPackage = "com.soldaren.wallpaper";
		if(pluginOwner != null){
			if(pluginOwner.equals("plugin_owner_wallpaper")){
				targetPackage = "com.soldaren.wallpaper";
			}else if(pluginOwner.equals("plugin_owner_videodesk")){
				targetPackage = "com.soldaren.videodesk";
			}
		}

		Intent intent = new Intent("com.soldaren.wallpaper.action.PLUGINMESSAGEHANDING");
		// Android rejects startActivity from a non-Activity context unless this flag is set.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		// the owner's app is tried first, the other app is the fallback
		if(targetPackage.equals("com.soldaren.videodesk")){
			intent.setPackage("com.soldaren.videodesk");
			// MATCH_DEFAULT_ONLY resolution checks that the package has an activity for this
			// action before starting; null means no handler there.
			ResolveInfo resolveInfo = BaseApplicatoin.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {
				try{
					BaseApplicatoin.getContext().startActivity(intent);
					return true;
				}catch (Exception e){
					// A failed start here is not final: control falls through to try the wallpaper
					// package.
					e.printStackTrace();
				}
			}

			intent.setPackage("com.soldaren.wallpaper");
			resolveInfo = BaseApplicatoin.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {
				try{
					BaseApplicatoin.getContext().startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
					return false;
				}
				return true;
			}
			// Neither package resolved the intent.
			return false;
		}else{
			intent.setPackage("com.soldaren.wallpaper");
			ResolveInfo resolveInfo = BaseApplicatoin.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {
				try{
					BaseApplicatoin.getContext().startActivity(intent);
				}catch (Exception e){
					// A thrown start returns false at once; videodesk is tried only when wallpaper
					// has no matching activity.
					e.printStackTrace();
					return false;
				}
				return true;
			}

			intent.setPackage("com.soldaren.videodesk");
			resolveInfo = BaseApplicatoin.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo != null) {
				try{
					BaseApplicatoin.getContext().startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
					return false;
				}
				return true;
			}

			return false;
		}
	}

	public boolean dispatch(){
		Bundle bundle = buildBundle();
		// A null bundle from a subclass cancels the send without building any intent.
		if(bundle == null){
			return false;
		}

		return sendToPluginOwner(bundle, getPluginOwner());
	}

	protected abstract Bundle buildBundle();
	/**
	 * CustomOwnerAction and PluginOwnerAction override this with a value set on the instance.
	 */
	protected String getPluginOwner(){
		return CurrentVideoBean.getInstance().getPluginOwner();
	}
}
