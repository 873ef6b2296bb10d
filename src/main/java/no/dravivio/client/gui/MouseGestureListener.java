package no.dravivio.client.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse gestures for navigation: dragging with the right button pressed to the left goes back,
 * to the right goes forward.
 */
public abstract class MouseGestureListener extends MouseAdapter {

    /** The least horizontal drag, in pixels, that makes a gesture. */
    private static final int DISTANCE = 50;

    /**
     * -1 when no right button press is being followed.
     */
    private int startX = -1;

    public abstract void back();

    public abstract void forward();

    /** Listens on the component and on everything it holds. */
    public static void installMouseGesturesRecursively(Component c, MouseGestureListener l) {
        // Covers only the components there now; children added later get no listener.
        c.addMouseListener(l);
        if (c instanceof Container) {
            Component[] cs = ((Container) c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                installMouseGesturesRecursively(cs[i], l);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        // Screen coordinates keep the distance independent of the component's position.
        startX = SwingUtilities.isRightMouseButton(e) ? e.getXOnScreen() : -1;
    }

    public void mouseReleased(MouseEvent e) {
        if (startX >= 0 && SwingUtilities.isRightMouseButton(e)) {
            int dx = e.getXOnScreen() - startX;
            // A press at 400 and release at 340 gives -60 and goes back; at 370 it gives -30 and
            // nothing happens.
            if (dx <= -DISTANCE) {
                back();
            } else if (dx >= DISTANCE) {
                forward();
            }
        }
        // Reset so a release without a right press does nothing.
        startX = -1;
    }
}
