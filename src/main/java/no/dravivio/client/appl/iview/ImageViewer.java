/*
 * Shows one image file in a scrolling desktop window. initUI builds the layout, status bar and
 * toolbar, and loadImage puts a file's picture in the centered label. The file name it loaded is
 * the only state that setParams and getParams move in and out of an Env under the key "FILE", so a
 * saved window can reopen the same image.
 */
package no.dravivio.client.appl.iview;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import no.dravivio.client.appl.iview.cmd.Open;
import no.dravivio.client.gui.ApplicationManager;
import no.dravivio.client.gui.AxxButton;
import no.dravivio.client.gui.Client;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.Statusbar;
import no.dravivio.client.gui.Toolbar;
import no.dravivio.common.Env;
import no.dravivio.common.IEnvParam;
import no.dravivio.common.resource.ResourceService;

public class ImageViewer extends DesktopWindow implements IEnvParam {

	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane scrollPane = new JScrollPane();
	JLabel imageLabel = new JLabel();
	Statusbar statusBar = new Statusbar("ImageViewer");
	Toolbar toolbar = new Toolbar("Toolbar", "Toolbar");

	/**
	 * Set only after a successful load, so it always names a file that existed when it was opened.
	 */
	private String fileName;

	public void initUI() {
		try {
			jbInit();
	    }
	    catch(Exception e) {
			e.printStackTrace();
	    }
	    addStatusbar(statusBar);
        // The context is looked up by this window's id, and the Open button below takes its action
        // from it, so the context must already hold Open.
        appContext = ApplicationManager.getInstance().getApplicationContext(getId());

		// toolbar
		AxxButton b;
		b = new AxxButton(appContext.getAction(Open.class));
		toolbar.add(b);
		toolbar.addSeparator();
		// Cut, Copy and Paste carry only action commands and have no action object attached here.
		b = new AxxButton("Cut", ResourceService.getInstance().getImage("Cut.gif"));
		b.setActionCommand("CUT");
		toolbar.add(b);
		b = new AxxButton("Copy", ResourceService.getInstance().getImage("Copy.gif"));
		b.setActionCommand("COPY");
		toolbar.add(b);
		b = new AxxButton("Paste", ResourceService.getInstance().getImage("Paste.gif"));
		b.setActionCommand("PASTE");
		toolbar.add(b);

		addToolbar(toolbar);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The label gets focus for the application, which is the component inside the scroll pane.
		addAppFocus(imageLabel);
		setTitle("Image Viewer");
		setSize(400,400);
	}

	public void setParams(Env env) {
		// A null "FILE" entry leaves the viewer empty rather than clearing an earlier image.
		String fileName = env.getString("FILE");
		if(fileName != null) {
			loadImage(fileName);
		}
	}

	public Env getParams(Env env) {
		if(env == null) {
			env = new Env();
		}
		// Without a loaded image the returned Env gains no "FILE" key at all.
		if(fileName != null) {
			env.set("FILE", fileName);
		}
		return env;
	}

	public void loadImage(String fileName) {
		File f = new File(fileName);
		// A path that does not exist is ignored, leaving the previous image, title and file name
		// unchanged.
		if(f.exists()) {
			this.fileName = fileName;
			ImageIcon image = new ImageIcon(fileName);
			imageLabel.setIcon(image);
			// Sizing the label to the image's own width and height lets the scroll pane scroll
			// over the full picture.
			imageLabel.setSize(image.getIconWidth(), image.getIconHeight());
			repaint();
			setTitle("Image Viewer - " + fileName);
			setStatusText(fileName + " opened");
		}
	}

	private void jbInit() throws Exception	{
		setLayout(borderLayout1);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalTextPosition(JLabel.CENTER);
		add(scrollPane, BorderLayout.CENTER);
	    scrollPane.getViewport().add(imageLabel, null);
	}

	public static void main(String args[]) {
		Client.preInit();
		// The application is started through the client framework so that initUI runs and the
		// context is set up before an image is loaded.
		ImageViewer iv = (ImageViewer)Client.runApplication(ImageViewer.class, null);
		iv.loadImage(Client.resRoot + "images/pictures/FinalFantasyDream.jpg");
	}

}
