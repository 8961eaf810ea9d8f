package com.alnedex;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
