/*
 * Passes one Message on; the test implements it with a list's add method.
 */
package core;

public interface MessageForwarder {
  void forwardMessage(Message message);
}
