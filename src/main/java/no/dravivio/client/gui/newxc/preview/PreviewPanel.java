/*
 * Draws the current model: a centred title, the layer rate below it, the image centred
 * horizontally YINS pixels down, and each terminal's text placed at its offset from the image
 * centre. The panel registers itself as the model's listener, so any setter on the model leads to
 * a repaint. A private lock orders model swaps against painting. With no model it shows a
 * translated "preview unavailable" text in grey.
 */
package no.dravivio.client.gui.newxc.preview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import no.dravivio.common.ICallback;
import no.dravivio.common.lang.TranslationManager;

public class PreviewPanel extends JPanel implements ICallback {

    private static final long serialVersionUID = 7279562852480101025L;

    static Font NAME_FONT = new Font("Tahoma", Font.BOLD, 14);
    static Font LAYER_FONT = new Font("Tahoma", Font.PLAIN, 12);
    static Font NO_PREVIEW_FONT = new Font("Tahoma", Font.PLAIN, 14);
    static Font KLM_FONT = new Font("Tahoma", Font.PLAIN, 10);
    /**
     * Vertical position of the image's top edge, which leaves room for the title and layer-rate
     * lines above it.
     */
    private static final int YINS = 45;

    private AbstractPreviewModel model;
    /**
     * Held both while the model reference is swapped and during painting, so a paint never sees a
     * model that is half replaced.
     */
    private Object model_sync_object = new Object();

    public PreviewPanel() {
        this.setOpaque(true);
        this.setBackground(Color.white);
        this.setPreferredSize(new Dimension(230,235));
    }

    /**
     * Detaches from the old model under the lock and attaches to the new one after releasing it.
     * Passing null leaves no model, so the placeholder text is painted.
     */
    public void setModel(AbstractPreviewModel model) {
        synchronized(model_sync_object) {
            if(this.model != null) {
                this.model.removeModelChangeListener(this);
            }
            this.model = model;
        }
        if(model != null) {
            model.addModelChangeListener(this);
        }
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        synchronized(model_sync_object) {
            if(model != null) {
                ImageIcon image = model.getImage();
                String title = model.getTitle();
                HashMap<String, String> cbklm = model.getCbklmMap();
                String layerRate = model.getLayerRate();
                Dimension d = getSize();

                Color titleColor = Color.black;
                Color klmColor = Color.black;
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if(title != null) {
                    g.setFont(NAME_FONT);
                    Rectangle2D rect = NAME_FONT.getStringBounds( title, g2.getFontRenderContext() );
                    g.setColor(titleColor);
                    // Centred by the measured string width, with the baseline 15 pixels from the
                    // top.
                    g.drawString(title, (int)(d.width/2 - rect.getWidth()/2.0), 15);
                }


                int w = image.getIconWidth();
                // Centres the image. For example, a panel width of 230 and an icon width of 200
                // give x = 15.
                int x = d.width/2 - w/2;
                if(cbklm != null) {
                    g.drawImage(image.getImage(), x, YINS, null);
                    g.setFont(KLM_FONT);
                    g.setColor(klmColor);
                    TP[] pts = model.getCbklmTPs();

                    for(int i=0; i<pts.length; i++) {
                        // A terminal with no stored text is drawn as an empty string, so it leaves
                        // no visible mark.
                        String val = cbklm.get(pts[i].id);
                        if(val == null) {
                            val = "";
                        }
                        Rectangle2D rect = KLM_FONT.getStringBounds( val, g2.getFontRenderContext() );
                        // Centres the text on the image centre plus the TP offset. For example,
                        // with x = 15, an icon width of 200, TP (85, -60), an icon height of 200
                        // and a text width of 40: dx = 15 + 100 + 85 - 20 = 180 and dy = 45 + 100
                        // - 60 = 85.
                        int dx = (int)(x+image.getIconWidth()/2+pts[i].x-rect.getWidth()/2.0);
                        int dy = YINS+image.getIconHeight()/2+pts[i].y;
                        g.drawString(val, dx, dy);
                    }
                }

                if(layerRate != null) {
                    g.setFont(LAYER_FONT);
                    Rectangle2D rect = LAYER_FONT.getStringBounds( layerRate, g2.getFontRenderContext() );
                    // Drawn last at baseline 30, between the title and the image, in whatever
                    // colour was set last.
                    g.drawString(layerRate, (int)(d.width/2 - rect.getWidth()/2.0), 30);
                }
            } else {
                Dimension d = getSize();
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                g.setColor(Color.gray);
                g.setFont(PreviewPanel.NO_PREVIEW_FONT);
                // The text comes from the translation key, so it follows the active language.
                String text = TranslationManager.getInstance().getString("$XcClient.PREVIEW_UNAVAIL");
                Rectangle2D rect = PreviewPanel.NO_PREVIEW_FONT.getStringBounds(text, g2.getFontRenderContext());
                g.drawString(text, (int) (d.width / 2 - rect.getWidth() / 2.0), 25);
            }
        }

    }


    /**
     * The model argument is ignored. repaint only queues a paint request, so setter calls from any
     * thread lead to a later paintComponent.
     */
    public void call(Object mdl) {
        repaint();
    }

    /**
     * Opens a standalone frame with a panel that has no model, so only the "preview unavailable"
     * text is shown.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        f.getContentPane().setLayout(new BorderLayout());
        PreviewPanel pp = new PreviewPanel();
        JScrollPane scroll = new JScrollPane(pp);
        f.getContentPane().add(scroll, BorderLayout.CENTER);
        f.setSize(260,280);
        f.setVisible(true);

    }
}
