/*
 * Builds a log tag by prefixing a class's simple name with a fixed marker, so LogUtil gives
 * Androidpn_LogUtil.
 */
package com.alnedex.push;

/**
 * Logging helper class.
 */
public class LogUtil {

  public static String makeLogTag(Class cls) {
    return "Androidpn_" + cls.getSimpleName();
  }

}
