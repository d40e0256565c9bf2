// Stub: replaces the outside library's focus-and-metering action, which no registry serves under
// this name. The caller makes one and hands it on; no member of it is read.
package io.flutter.view;

public final class s_2 {}
