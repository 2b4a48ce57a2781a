/*
 * Application subclass whose onCreate only runs the base class setup.
 */
package com.evveza.trivia;

import android.app.Application;

/**
 * Application level initialization
 */
public class TriviaApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
