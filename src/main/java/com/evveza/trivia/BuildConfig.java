package com.evveza.trivia;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "example.quizdev.trivia";
  public static final String buildType = "release";
  public static final int versionCode = 12;
  public static final String versionName = "0.12";
}
