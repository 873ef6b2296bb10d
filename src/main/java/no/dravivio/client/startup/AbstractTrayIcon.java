package no.dravivio.client.startup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import no.dravivio.common.as.ApplicationRunner;
import no.dravivio.common.build.Release;
import no.dravivio.common.resource.ResourceService;

/**
 * The icon that a server process shows in the system tray: its image (getBaseIconPath), its
 * product name as tool tip, and a Shutdown menu entry (getShutdownListener) that stops the
 * server. The process that loads it places it in the tray.
 */
public abstract class AbstractTrayIcon {

	/** 0 while the server runs, 4 once it is shutting down. */
	private int status;

	/**
	 * The image path of the icon, for ResourceService.
	 */
	public abstract String getBaseIconPath();

	/**
	 * Shuts the server down.
	 */
	public abstract void shutdown();

	/**
	 * The product name of the process the icon runs in, from its release information.
	 */
	public String getProductName() {
		// Looked up on each call from the profile the process currently runs under.
		return Release.getInstance().getProductName(ApplicationRunner.getCurrentProfile().getName());
	}

	/**
	 * The listener of the Shutdown menu entry: it calls shutdown.
	 */
	public ActionListener getShutdownListener() {
		// A new listener on each call; all of them call this icon's shutdown, so the subclass
		// decides what the menu entry does.
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				shutdown();
			}
		};
	}

	/**
	 * 0 while the server runs, 4 once it is shutting down.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Callers set 4 once shutdown has begun; TrayIconExample reads it right after running the
	 * Shutdown listener.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public Icon getIcon() {
		// The image is fetched from ResourceService on each call, from the path the subclass
		// gives.
		return ResourceService.getInstance().getImage(getBaseIconPath());
	}
}
