/*
 * Forwards wallpaper-control broadcasts to a video engine. A "key_action" int of 1, 2 or 3 redraws
 * the surface, changes the voice state or reapplies the video ratio. Any other value, including a
 * missing key, falls through to an "action" int, where 110 and 111 set the voice flag off or on
 * and then redraw. Unknown values of both keys do nothing.
 */
package com.soldaren.wpplugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.bean.CurrentVideoBean;

public class LiveWallpaperServiceMessageReceiver extends BroadcastReceiver {
    private LiveWallpaperService.VideoEngine engine;

    public LiveWallpaperServiceMessageReceiver(LiveWallpaperService.VideoEngine engine) {
    	this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.engine == null) {
            return;
        }
        // The default -1 sends intents without "key_action" into the fallback branch.
        int key_action = intent.getIntExtra("key_action", -1);
        switch (key_action) {
    		case 1:
    			this.engine.updateSurface();
    			break;
            case 2:
    		    this.engine.changeVoiceState();
                break;
    		case 3:
    		    this.engine.changeVideoRatio();
    			break;
    		default:
    		    int action = intent.getIntExtra("action", -1);
    		    // A missing "action" also defaults to -1 and matches neither case.
    		    switch (action) {
    		    	case 110:
                        CurrentVideoBean.getInstance().setHasVoice(false);
                        this.engine.updateSurface();
    			        break;
                    case 111:
                        CurrentVideoBean.getInstance().setHasVoice(true);
                        this.engine.updateSurface();
                        break;
    		    }
        }
    }
}
