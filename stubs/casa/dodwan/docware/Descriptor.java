/*
 * Stand-in for the Dodwan middleware's descriptor, written for this project (see README):
 * the attributes a published message carries and a subscription pattern matches.
 */
package casa.dodwan.docware;

import java.util.Date;
import java.util.Properties;
import java.util.UUID;

public class Descriptor {
	private Properties attributes = new Properties();
	private Date deadline;

	public void setAttribute(String name, String value) {
		attributes.setProperty(name, value);
	}

	public String getAttribute(String name) {
		return attributes.getProperty(name);
	}

	public Properties getAttributes() {
		return attributes;
	}

	public void setUniqueDocumentId() {
		setAttribute("docid", UUID.randomUUID().toString());
	}

	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}

	public Date getDeadline() {
		return deadline;
	}

	public void setSource(String host) {
		setAttribute("source", host);
	}

	/**
	 * True when this descriptor holds every attribute of the pattern with the same value.
	 */
	public boolean matches(Descriptor pattern) {
		for (String name : pattern.attributes.stringPropertyNames())
			if (!pattern.getAttribute(name).equals(getAttribute(name)))
				return false;
		return true;
	}
}
