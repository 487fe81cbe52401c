package com.lorvario.dungeonsurvivor1;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
