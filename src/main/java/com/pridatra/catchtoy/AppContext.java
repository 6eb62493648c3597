package com.pridatra.catchtoy;

import android.app.Application;

import com.pridatra.catchtoy.user.UserManager;
import com.pridatra.catchtoy.util.Logger;

/**
 * The application. Its instance is the context that the singletons use.
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Loads the saved user, so the first screen already knows whether someone is logged in.
     */
    public void init() {
        Logger.info("AppContext", "logged in: " + UserManager.getInstance().isLoggedIn());
    }
}
