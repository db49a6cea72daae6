/*
 * Application subclass whose onCreate only runs the framework's default setup.
 */
package com.dallania.sdkbridge;

import android.app.Application;

public class BasePlayerApplication extends Application {

    @Override
    public void onCreate(){
        super.onCreate();

    }
}
