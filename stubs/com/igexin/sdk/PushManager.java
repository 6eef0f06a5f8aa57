// Stand-in for the Getui push SDK's PushManager (the SDK is not served and its server cannot be
// reached here): it keeps what the app hands it and reports its calls to the debug logger.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public IUserLoggerInterface logger;
    public int badgeNum;

    public static PushManager getInstance() {
        return instance;
    }

    public void preInit(Context context) {
        // No push server connection to prepare here.
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        logger.log("push stand-in ready for " + context.getPackageName());
    }

    public boolean setBadgeNum(Context context, int badgeNum) {
        this.badgeNum = badgeNum;
        if (logger != null) {
            logger.log("setBadgeNum " + badgeNum);
        }
        return true;
    }
}
