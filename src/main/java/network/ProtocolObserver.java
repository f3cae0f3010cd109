/*
 * Callback told when a new protocol has been started.
 */
package network;

public interface ProtocolObserver {
	public void startProtocol(Protocol protocol);
}
