package com.galmetia.network;

import app.api.controller.APIController;
import app.apm.LoggerFactory;
import app.api.controller.HttpRequestController;
import app.lokalise.LokaliseSdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts App as a new process would: the state App.onCreate sets up once per process
 * (the Lokalise SDK, whose APIController.init refuses a second call, and LoggerFactory's binding) is
 * cleared before the application is made.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        LokaliseSdk.instance = null;
        LokaliseSdk.pendingListeners.clear();
        APIController.instance = null;
        HttpRequestController.instance = null;
        LoggerFactory.bound = false;
    }
}
