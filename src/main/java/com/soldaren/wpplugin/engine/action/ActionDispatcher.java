/*
 * Turns a Bundle request into work. The "key_action" int selects a handler class from the shared
 * ActionRegistry, a new instance is made by reflection, and it handles the same Bundle. The
 * registrations sit in a static initializer, so they run once, when this class is first
 * initialized, before any of its static methods runs. Each dispatch builds its own handler, so no
 * handler instance is shared between requests.
 */
package com.soldaren.wpplugin.engine.action;

import android.os.Bundle;

import com.soldaren.wpplugin.engine.processor.ImagePlayModeProcessor;
import com.soldaren.wpplugin.engine.processor.LockScreenProcessor;
import com.soldaren.wpplugin.engine.processor.ModeProcessor;
import com.soldaren.wpplugin.engine.processor.VideoChangeProcessor;
import com.soldaren.wpplugin.engine.processor.VideoRatioProcessor;
import com.soldaren.wpplugin.engine.processor.HasVoiceProcessor;
import com.soldaren.wpplugin.engine.processor.VideoControlProcessor;
import com.soldaren.wpplugin.engine.processor.ImageIndexProcessor;
import com.soldaren.wpplugin.engine.processor.ImageListProcessor;
import com.soldaren.wpplugin.engine.processor.VideoIndexProcessor;
import com.soldaren.wpplugin.engine.processor.VideoListProcessor;
import com.soldaren.wpplugin.engine.processor.UserSessionProcessor;

public class ActionDispatcher {
    static {
        ActionRegistry registry = ActionRegistry.getInstance();
        // Codes are map keys, so registering a code a second time replaces the earlier class.
        // Every class must implement ActionHandler and have an accessible no-arg constructor for
        // createHandler.
        registry.register(112, VideoChangeProcessor.class);
        registry.register(113, ModeProcessor.class);
        registry.register(132, ImagePlayModeProcessor.class);
        registry.register(114, HasVoiceProcessor.class);
        registry.register(120, LockScreenProcessor.class);
        registry.register(121, VideoRatioProcessor.class);
        registry.register(122, UserSessionProcessor.class);
        registry.register(124, VideoControlProcessor.class);
        registry.register(127, VideoListProcessor.class);
        registry.register(128, VideoIndexProcessor.class);
        registry.register(130, ImageListProcessor.class);
        registry.register(131, ImageIndexProcessor.class);
    }

    public static int getAction(Bundle bundle) {
        if (bundle == null) {
            return -1;
        } else {
            // A missing key yields 112, so a bundle without an action goes to the class registered
            // under 112; only a null bundle gives -1.
            return bundle.getInt("key_action",
                    112);
        }
    }

    public static ActionHandler createHandler(int action) {
        Class<? extends ActionHandler> clazz = ActionRegistry.getInstance().getHandlerClass(action);
        if (clazz == null) {
            return null;
        }

        try {
            // Instantiation failures are printed and become null, which dispatch reports as false.
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据参数请求，创建对应的处理器处理请求.
     *
     * @param bundle 参数
     * @return 是否处理成功
     */
    public static boolean dispatch(Bundle bundle) {
        int action = getAction(bundle);
        if (action < 0) {
            return false;
        }

        ActionHandler handler = createHandler(action);
        if (handler == null) {
            return false;
        }
        // Returns true once handle has run, whatever the handler did; exceptions thrown by handle
        // are not caught here.
        handler.handle(bundle);

        return true;
    }
}
