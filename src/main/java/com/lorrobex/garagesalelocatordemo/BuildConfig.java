package com.lorrobex.garagesalelocatordemo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
