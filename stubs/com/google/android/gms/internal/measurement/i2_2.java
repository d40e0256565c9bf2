// Stub: replaces the outside library's future maker, which no registry serves under this name.
package com.google.android.gms.internal.measurement;

import concurrent.Completer;
import concurrent.Resolver;
import future.PendingResult;

public final class i2_2 {
  /** Makes a Completer, lets resolver start its work, and returns the future; a throw fails it. */
  public static PendingResult m(Resolver resolver) {
    Completer completer = new Completer();
    try {
      resolver.startInit(completer);
    } catch (Exception e) {
      completer.setException(e);
    }
    return completer.future;
  }
}
