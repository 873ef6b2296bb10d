/*
 * Draws a schematic preview from an XcPreviewModel: its name and layer rate at the top, the TR
 * image with its aKLM label centred on the left quarter and, depending on the model's direction
 * and protection values, the RT image with its bKLM label on the right quarter, an optional
 * protection image below, and arrows between them. setModel makes the panel a property change
 * listener of the model, so any model change triggers a repaint. paintComponent reads the model's
 * fields and getters on every paint. With no model, or direction -1, it draws only a centred "No
 * preview available" message.
 */
package no.dravivio.client.gui.newxc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import no.dravivio.client.gui.Client;
import no.dravivio.common.resource.ResourceService;

public class XcPreviewPanel extends JPanel implements PropertyChangeListener
{
  /**
   * Static and not final, so the fonts are shared by every panel, and reassigning one changes all
   * of them.
   */
  static Font NAME_FONT = new Font("Tahoma", Font.BOLD, 14);
  static Font LAYER_FONT = new Font("Tahoma", Font.PLAIN, 12);
  static Font NO_PREVIEW_FONT = new Font("Tahoma", Font.PLAIN, 14);
  static Font KLM_FONT = new Font("Tahoma", Font.PLAIN, 12);

  /**
   * Loaded per instance at construction. paintComponent uses only the TR image's width, for both
   * the TR and the RT position.
   */
  ImageIcon TR_IMAGE = ResourceService.getInstance().getImage("xc/XC_TR.gif");
  ImageIcon RT_IMAGE = ResourceService.getInstance().getImage("xc/XC_RT.gif");

  /**
   * A null model makes paintComponent draw the placeholder text.
   */
  private XcPreviewModel type;

  public XcPreviewPanel()
  {
    setBackground(Color.white);
    setMinimumSize(new Dimension(200, 200));
  }

  /**
   * Registers this panel on the new model and repaints at once. A null model is accepted and shows
   * the placeholder.
   */
  public void setModel(XcPreviewModel model)
  {
    type = model;
    if(model != null) model.addPropertyChangeListener(this);
    repaint();
  }

  /**
   * Repaints on every property change, whatever the property name is.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    repaint();
  }

  /**
   * Draw an arrow with a filled arrowhead at the "to" point.
   *
   * @param from The "tail" of the arrow.
   * @param to The "head" of the arrow. Will be an arrowhead
   *           pointing towards this point.
   * @param g The graphics object.
   * @param dashed Whether the arrow should be solid or dashed.
   */
  private void drawArrow(Point2D from, Point2D to, Graphics2D g, boolean dashed)
  {
    Line2D line = new Line2D.Double(from, to);

    if(dashed) {
      // Width 2 with a one-entry dash array, so dashes and gaps are both 2 pixels long, starting
      // at phase 0.5. The stroke chosen here stays set on g after the method returns.
      g.setStroke(new BasicStroke(2,
          BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
          1, new float[]{2}, 0.5f));
    } else g.setStroke(new BasicStroke(2));

    g.draw(line);

    // The head is defined pointing along +y, with its tip at (0,5), so it reaches 5 pixels past
    // the "to" point once it is translated there.
    Polygon p = new Polygon(new int[]{0, -7, 0, 7}, new int[]{5, -5, -2, -5}, 4);
    // The transform is cloned and restored at the end, so only the head is drawn rotated and later
    // drawing uses the caller's coordinates.
    AffineTransform oldTrans = g.getTransform();
    AffineTransform trans = (AffineTransform)oldTrans.clone();
    trans.translate(to.getX(), to.getY());

    double dy = to.getY() - from.getY();
    double dx = to.getX() - from.getX();
    double deg = 0;
    double m;

    // The angle rotates +y onto the from-to direction, using approximations of pi/2 and pi. For
    // example, from (0,0) to (10,10) gives atan(1)-pi/2 = -pi/4, which turns (0,1) into
    // (0.707,0.707). A leftward line gets an extra -pi. Vertical lines get 0 (down) or pi (up),
    // and equal points also get 0.
    if(dx != 0) {
      m = dy / dx;
      deg = Math.atan(m)-1.57075;
      if(dx<0) deg += -3.1415;
    } else {
      if(dy<0) deg += 3.1415;
    }

    trans.rotate(deg);

    g.setTransform(trans);
    g.fill(p);

    g.setTransform(oldTrans);
  }

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    if(type==null || type.getDirection()==-1) {
      Dimension d = getSize();
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);

      g.setColor(Color.gray);
      g.setFont(NO_PREVIEW_FONT);
      String text = "No preview available";
      Rectangle2D rect = NO_PREVIEW_FONT.getStringBounds(text, g2.getFontRenderContext());
      // Centres the text horizontally at baseline 25. For example, a 200-wide panel and a 140-wide
      // string give x = 30.
      g.drawString(text, (int)(d.width/2-rect.getWidth()/2), 25);
    } else {
      Color titleColor = Color.black;
      Color klmColor = Color.gray;
      Color lineColor = Color.black;

      Dimension d = getSize();
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);

      // Name
      if(type.name != null) {
        g.setFont(NAME_FONT);
        Rectangle2D rect = NAME_FONT.getStringBounds(type.name, g2.getFontRenderContext());
        g.setColor(titleColor);
        // The name is skipped when it is null. layerRate below has no null check and is drawn in
        // whatever colour is current.
        g.drawString(type.name, (int)(d.width/2-rect.getWidth()/2), 15);
      }

      // Layer
      g.setFont(LAYER_FONT);
      Rectangle2D rect = LAYER_FONT.getStringBounds(type.layerRate, g2.getFontRenderContext());
      g.drawString(type.layerRate, (int)(d.width/2-rect.getWidth()/2), 30);

      // TR
      int w = TR_IMAGE.getImage().getWidth(null);
      // Left edges that centre the images on the 25% and 75% lines. For example, width 400 and
      // image width 40 give trx 80 and rtx 280. The images are drawn with their top at y 60, and
      // the KLM labels sit above them at baseline 52.
      int trx = (int)(d.width*0.25-(w/2));
      int rtx = (int)(d.width*0.75-(w/2));
      g.setFont(KLM_FONT);
      g.drawImage(TR_IMAGE.getImage(), trx, 60, null);
      rect = KLM_FONT.getStringBounds(type.aKLM, g2.getFontRenderContext());
      g.setColor(klmColor);
      g.drawString(type.aKLM, (int)(d.width*0.25-rect.getWidth()/2), 52);
      g.setFont(LAYER_FONT);
      g.setColor(titleColor);
      g.drawString("A", trx-20, 95);

      // No RT selected
      if(type.getDirection()==2) {
        Point2D from = new Point2D.Double(d.width*0.5, 90);
        g.setColor(lineColor);
        drawArrow(from, new Point2D.Double(trx+38, 102), g2, false);

        Line2D line = new Line2D.Double(from, new Point2D.Double(trx+33, 79));
        g2.draw(line);
      } else if(type.bKLM != null && type.bKLM.length() > 0) {
        // RT
        g.drawImage(RT_IMAGE.getImage(), rtx, 60, null);
        g.setFont(KLM_FONT);
        rect = KLM_FONT.getStringBounds(type.bKLM, g2.getFontRenderContext());
        g.setColor(klmColor);
        g.drawString(type.bKLM, (int)(d.width*0.75-rect.getWidth()/2), 52);
        g.setFont(LAYER_FONT);
        g.setColor(titleColor);
        g.drawString("B", rtx+50, 95);

        // Protection value 1 places the protection image under RT on the right quarter. Any other
        // non-zero value places it under TR on the left. The image is drawn at y 140, pKLM at
        // baseline 218 and "Protection" at 240.
        if(type.getProtectedTp()!=0) {
          int px = (type.getProtectedTp()==1) ? rtx : trx;
          double dw = (type.getProtectedTp()==1) ? 0.75 : 0.25;
          ImageIcon image = (type.getProtectedTp()==1) ? RT_IMAGE : TR_IMAGE;

          g.setFont(KLM_FONT);
          g.drawImage(image.getImage(), px, 140, null);
          rect = KLM_FONT.getStringBounds(type.pKLM, g2.getFontRenderContext());
          g.setColor(klmColor);
          g.drawString(type.pKLM, (int)(d.width*dw-rect.getWidth()/2), 218);
          g.setFont(LAYER_FONT);
          g.setColor(titleColor);
          rect = LAYER_FONT.getStringBounds("Protection", g2.getFontRenderContext());
          g.drawString("Protection", (int)(d.width*dw-rect.getWidth()/2), 240);
        }

        // Direction 3 draws one solid RT-to-TR arrow at y 102. Every other direction draws a
        // TR-to-RT arrow at y 79, and direction 1 adds the RT-to-TR return at y 102.
        g.setColor(lineColor);

        //
        // Lines start here
        //
        // Bidirectional
        if(type.getDirection()==3) {
          // Draw main line
          drawArrow(new Point2D.Double(rtx+5, 102), new Point2D.Double(trx+38, 102), g2, false);

          // Draw protect line
          if(type.getProtectedTp()!=0) {
            // For direction 3 with protection, a single dashed arrow runs from the lower
            // protection position to TR, whichever side the protection image is on.
            drawArrow(new Point2D.Double(rtx+5, 182), new Point2D.Double(trx+38, 110), g2, true);
          }
        } else {
          // Draw main line
          drawArrow(new Point2D.Double(trx+33, 79), new Point2D.Double(rtx+5, 79), g2, false);

          if(type.getDirection()==1) {
            drawArrow(new Point2D.Double(rtx+5, 102), new Point2D.Double(trx+38, 102), g2, false);
          }

          // Draw protect line
          if(type.getProtectedTp()!=0) {
            if(type.getProtectedTp()==1) {
              // Protection under RT: a solid arrow runs from TR down to the protection image. Only
              // direction 1 adds the dashed return to TR.
              drawArrow(new Point2D.Double(trx+33, 87), new Point2D.Double(rtx+5, 159), g2, false);

              if(type.getDirection()==1) {
                drawArrow(new Point2D.Double(rtx+5, 182), new Point2D.Double(trx+38, 110), g2, true);
              }
            } else {
              // Protection under TR: a dashed arrow runs from the protection image up to RT. Only
              // direction 1 adds the solid return from RT down to it.
              drawArrow(new Point2D.Double(trx+33, 159), new Point2D.Double(rtx+5, 87), g2, true);

              if(type.getDirection()==1) {
                drawArrow(new Point2D.Double(rtx+5, 110), new Point2D.Double(trx+38, 182), g2, false);
              }
            }
          }
        }
      }

    }
  }

  /**
   * Runs Client.preInit and then shows an XCTypeTest window with frame type "frame".
   */
  public static void main(String[] argv)
  {
    Client.preInit();
    XCTypeTest test = new XCTypeTest();
    test.setFrameType("frame");
    test.setVisible(true);
  }
}
