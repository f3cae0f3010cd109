/*
 * Stand-in for the Dodwan middleware's processor, written for this project (see README):
 * what a subscription hands each matching message to.
 */
package casa.dodwan.util;

public interface Processor<T> {
	public void process(T t);
}
