/*
 * Draws three grey rectangles in a JLoox graph and joins each pair with a MapLink between their
 * first handles, shown in a scrollable view. The view and graph are fields. initUI attaches the
 * graph to the view before adding shapes. main shows the window as a frame that exits the program
 * on close.
 */
package no.dravivio.client.appl.test;

import com.loox.jloox.LxGraph;
import com.loox.jloox.LxRectangle;
import com.loox.jloox.LxView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.geom.Rectangle2D;

import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.JFrameWrapper;
import no.dravivio.client.gui.map.MapLink;

/**
 * A test of the JLooxTest map
 */
public class JLooxTest extends DesktopWindow {
  int i = 0;
  LxGraph graph = new LxGraph();
  LxView view = new LxView();

  public JLooxTest() {
    setSize(400, 400);
  }

  /**
   * Initializes the user interface.
   */
  public void initUI() {
    setLayout(new BorderLayout());
    view.setGraph(graph);
    add(new AxxScrollPane(view), BorderLayout.CENTER);


    LxRectangle rect = new LxRectangle(new Rectangle2D.Double(30, 30, 100, 100));
    rect.setPaint(Color.lightGray);
    graph.add(rect);

    // At x 500 this rectangle starts past the 400-pixel width the constructor sets.
    LxRectangle rect2 = new LxRectangle(new Rectangle2D.Double(500, 30, 100, 100));
    rect2.setPaint(Color.lightGray);
    graph.add(rect2);


    LxRectangle rect3 = new LxRectangle(new Rectangle2D.Double(200, 250, 100, 100));
    rect3.setPaint(Color.lightGray);
    graph.add(rect3);

    // Each link connects handle 0 of two rectangles; every link is added to the graph before lower
    // is called on it, while labelling comes before or after lower.
    MapLink ml = new MapLink(rect.getHandle(0), rect2.getHandle(0));
    ml.setType(1);
    graph.add(ml);
    graph.lower(ml);
    ml.setLabel("Electrical link");

    MapLink ml2 = new MapLink(rect2.getHandle(0), rect3.getHandle(0));
    ml2.setType(2);
    graph.add(ml2);
    ml2.setLabel("Microwave link");
    graph.lower(ml2);

    MapLink ml3 = new MapLink(rect.getHandle(0), rect3.getHandle(0));
    ml3.setType(4);
    graph.add(ml3);
    ml3.setLabel("Trunk link");
    graph.lower(ml3);

    view.setEditMode(2);
    view.setAntialiasingActivated(true);
  }

  public static void main(String[] args) {
    JLooxTest app = new JLooxTest();
    app.setFrameType(JFrameWrapper.class);
    app.setDefaultCloseOperation( EXIT_ON_CLOSE );
    app.setVisible(true);
  }

}
