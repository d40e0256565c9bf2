/*
 * A marker type with no methods, so that objects such as ListenerDispatcher can be forwarded as
 * messages.
 */
package core;

public interface Message {}
