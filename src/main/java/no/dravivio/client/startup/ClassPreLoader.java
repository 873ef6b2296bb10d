/*
 * Warms the class cache in the background. start() reads PreLoader.xml under the config root; when
 * that file lists classes, a thread loads each one with Class.forName and sleeps the configured
 * delay between them. stop() sets a static flag that the thread checks after each class.
 */
package no.dravivio.client.startup;

import java.util.ArrayList;
import java.util.Iterator;

import no.dravivio.client.gui.Client;
import no.dravivio.common.Env;

import org.apache.log4j.Category;

/**
 * Load list of classes in a separate thread, at a configurable priority.
 */
public class ClassPreLoader implements Runnable {

	private Category log = Category.getInstance("ClassPreLoader");
	private static String configFile = Client.configRoot+"PreLoader.xml";
	private ArrayList list;
	/**
	 * The defaults apply when PreLoader.xml lacks these values: lowest thread priority and no
	 * pause, with delay given in milliseconds to Thread.sleep.
	 */
	private int priority = Thread.MIN_PRIORITY;
	private int delay = 0;
	/**
	 * Static and never reset, so after stop() any later preloader thread ends after its first
	 * class.
	 */
	private static boolean endThread = false;

	private ClassPreLoader() {
		Env preloadConfig = new Env(configFile,false);
		priority = preloadConfig.getInt("PreLoader.priority",priority);
		delay = preloadConfig.getInt("PreLoader.delay",delay);
		list = preloadConfig.getList("PreLoader.files");
		// No list means no thread, so run never sees a null list.
		if (list!=null) {
			Thread t = new Thread(this,"ClassPreLoader");
			t.setPriority(priority);
			t.start();
		}
	}

	public static void start() {
		new ClassPreLoader();
	}

	public static void stop() {
		endThread = true;
	}

	public void run() {
		if (log.isDebugEnabled()) {
			log.debug("Loading classes:");
		}
		Iterator i = list.iterator();
		while (i.hasNext()) {
			String className = (String)i.next();
			try {
				if (log.isDebugEnabled()) {
					log.debug("- "+className);
				}
				// forName also initializes the class, and any error other than
				// ClassNotFoundException ends the thread.
				Class.forName(className);
			} catch (ClassNotFoundException e) {
				// skip classes that cannot be found
			}
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// continue with the next class
			}
			if (endThread) break;
		}
	}

}
