/*
 * Holds custom permission name strings scoped to the package, one per constant, in the nested
 * permission class.
 */
package com.tortezo.hlhht.one;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.tortezo.hlhht.one.permission.KW_SDK_BROADCAST";
    public static final String TT_PANGOLIN = "com.tortezo.hlhht.one.openadsdk.permission.TT_PANGOLIN";
  }
}
