/*
 * Application entry point: it stores the application context in a static field for code that has
 * no context of its own, adds a log handler to the shared logger, initializes MMKV storage, and
 * then pre-initializes the push SDK with a debug logger.
 */
package com.fenmevo.yuewenCloud;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

import debug.DebugLogger;

import logger.Logger;

import logging.LogHandler;

/**
 * 应用程序入口
 *
 */
public final class MyApplication extends Application {
    public static Context appContext;

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        LogHandler logHandler = new LogHandler();
        ((ArrayList) Logger.instance.handlers).add(logHandler);
        MMKV.initialize(this);
        PushManager.getInstance().preInit(this);
        PushManager.getInstance().setDebugLogger(this, new DebugLogger());
    }
}
