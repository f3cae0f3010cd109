/*
 * Stand-in for the Dodwan middleware, written for this project (see README). Its publish/subscribe
 * service works between the programs of this machine through a spool folder under java.io.tmpdir:
 * a published message is a file there until its deadline, and each Dodwan polls the folder and
 * hands every message it has not yet handed to a subscription whose pattern the message matches,
 * subscriptions made after the publication included.
 */
package casa.dodwan.run;

import casa.dodwan.docware.Descriptor;
import casa.dodwan.message.Message;
import casa.dodwan.util.Processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

public class Dodwan {
	public static final File spool = new File(System.getProperty("java.io.tmpdir"), "dodwan-spool");

	public final PubSubService pubSubService = new PubSubService();

	public Dodwan() {
		spool.mkdirs();
		Thread poller = new Thread("Dodwan") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
					pubSubService.deliver();
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	public static class PubSubService {
		private class Subscription {
			Descriptor pattern;
			Processor<Message> processor;
			Set<String> delivered = new HashSet<String>();
		}

		private Hashtable<String, Subscription> subscriptions = new Hashtable<String, Subscription>();

		public synchronized void addSubscription(String key, Descriptor pattern, Processor<Message> processor) {
			Subscription subscription = new Subscription();
			subscription.pattern = pattern;
			subscription.processor = processor;
			subscriptions.put(key, subscription);
		}

		public synchronized void removeSubscription(String key) {
			subscriptions.remove(key);
		}

		/**
		 * Writes the message to the spool; the file appears whole, renamed once written.
		 */
		public void publish(Message message) {
			Descriptor descriptor = message.getDescriptor();
			Properties file = new Properties();
			for (String name : descriptor.getAttributes().stringPropertyNames())
				file.setProperty("attribute." + name, descriptor.getAttribute(name));
			Date deadline = descriptor.getDeadline();
			file.setProperty("deadline", "" + (deadline == null ? Long.MAX_VALUE : deadline.getTime()));
			file.setProperty("payload", Base64.getEncoder().encodeToString(message.getPayload()));
			String name = System.currentTimeMillis() + "-" + System.nanoTime() + "-" + descriptor.getAttribute("docid");
			File tmp = new File(spool, name + ".tmp");
			try (OutputStream out = new FileOutputStream(tmp)) {
				file.store(out, null);
			} catch (Exception e) {
				System.err.println("Dodwan::publish: " + e);
			}
			tmp.renameTo(new File(spool, name + ".msg"));
		}

		private Message read(File file) throws Exception {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			if (Long.parseLong(properties.getProperty("deadline")) < System.currentTimeMillis()) {
				file.delete();
				return null;
			}
			Descriptor descriptor = new Descriptor();
			for (String name : properties.stringPropertyNames())
				if (name.startsWith("attribute."))
					descriptor.setAttribute(name.substring("attribute.".length()), properties.getProperty(name));
			Message message = new Message();
			message.setDescriptor(descriptor);
			message.setPayload(Base64.getDecoder().decode(properties.getProperty("payload")));
			return message;
		}

		/**
		 * Hands each spooled message, oldest first, to the subscriptions that match it and have
		 * not had it yet.
		 */
		synchronized void deliver() {
			File[] files = spool.listFiles((dir, name) -> name.endsWith(".msg"));
			if (files == null || subscriptions.isEmpty())
				return;
			Arrays.sort(files);
			for (File file : files)
				try {
					Message message = null;
					for (Subscription subscription : subscriptions.values().toArray(new Subscription[0])) {
						if (subscription.delivered.contains(file.getName()))
							continue;
						if (message == null && (message = read(file)) == null)
							break;
						subscription.delivered.add(file.getName());
						if (message.getDescriptor().matches(subscription.pattern))
							subscription.processor.process(message);
					}
				} catch (Exception e) {
					System.err.println("Dodwan::deliver: " + file + ": " + e);
				}
		}
	}
}
