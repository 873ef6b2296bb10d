package no.dravivio.client.gui.newxc;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import no.dravivio.client.gui.newxc.preview.PreviewPanel;
import no.dravivio.client.startup.UiDriver;

import org.junit.Test;

/**
 * The two preview programs start; a click on the old preview goes through all its states, each
 * drawn with its images.
 */
public class PreviewProgramsTest {

	/**
	 * Waits up to 20 s for the component, whereas CrossConnectsTest.find fails at once.
	 */
	static <T> T find(Window w, Class<T> cls) throws Exception {
		return UiDriver.waitFor(cls.getSimpleName(), () -> {
			for (Component c : UiDriver.all(w)) {
				if (cls.isInstance(c)) {
					return cls.cast(c);
				}
			}
			return null;
		});
	}

	static void paint(Component c) throws Exception {
		// Paints into a 400x400 off-screen image so drawing runs without a screen. An exception
		// while painting reaches the test through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> c.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	@Test
	public void bothStartAndDraw() throws Exception {
		// the mouse event class is set up before the windows, so that making one on the event
		// thread can't wait on the toolkit thread
		Class.forName("java.awt.event.MouseEvent");
		XcPreviewPanel.main(new String[0]);
		final XcPreviewPanel panel = find(UiDriver.window("XCTypePanel Test Application"), XcPreviewPanel.class);
		// Ten presses at (10,10), each followed by a paint, step the preview through its states.
		for (int i = 0; i < 10; i++) {
			SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 10, 10, 1, false)));
			paint(panel);
		}

		PreviewPanel.main(new String[0]);
		// This frame has an empty title, and window("") would match any window, so it is found by
		// its empty JFrame title.
		Window frame = UiDriver.waitFor("preview frame", () -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JFrame && "".equals(((JFrame) w).getTitle())) {
					return w;
				}
			}
			return null;
		});
		paint(find(frame, PreviewPanel.class));
	}
}
