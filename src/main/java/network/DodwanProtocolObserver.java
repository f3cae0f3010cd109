/*
 * Callback told of each announced topic, named without topicPrefix.
 */
package network;

public interface DodwanProtocolObserver{
    public void	newTopic(String	topic);
}
