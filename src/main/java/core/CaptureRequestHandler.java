package core;

import app.dispatch.CallbackDispatcher;

public final class CaptureRequestHandler {
  // Its target is the CaptureSession that pictures are taken from.
  public final CallbackDispatcher callback;

  public CaptureRequestHandler(CallbackDispatcher callback) {
    this.callback = callback;
  }
}
