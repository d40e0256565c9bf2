// Stub: replaces the outside library's registrar, which no registry serves under this name.
package com.google.firebase;

public final class FirebaseCommonRegistrar {
  /** The value made safe to send: slashes and spaces become underscores. */
  public static String a(String value) {
    return value.replace('/', '_').replace(' ', '_');
  }
}
