/*
 * Stand-in for the Dodwan middleware's message, written for this project (see README):
 * a descriptor and a payload.
 */
package casa.dodwan.message;

import casa.dodwan.docware.Descriptor;

public class Message {
	private Descriptor descriptor;
	private byte[] payload;

	public Descriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(Descriptor descriptor) {
		this.descriptor = descriptor;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
