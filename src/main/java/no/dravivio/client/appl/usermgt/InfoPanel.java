/*
 * White panel with a lowered bevel that shows an icon beside a title and subtitle, above a
 * read-only, word-wrapped block of text that scrolls when long. All content is laid out once in
 * the constructor. The only later behaviour is turning on text anti-aliasing when painting.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

import no.dravivio.common.resource.ResourceService;

public class InfoPanel extends JPanel {
   private static Font titleFont = new Font("Arial", Font.BOLD, 16);
   private static Font subtitleFont = new Font("Arial", Font.BOLD, 14);
   private static Font textFont = new Font("TimesRoman", Font.PLAIN, 14);

   public InfoPanel(String title, String subTitle, String iconFile, String text) {
      setBackground(Color.white);
      setOpaque(true);
      setLayout(new GridBagLayout());
      ImageIcon icon = ResourceService.getInstance().getImage(iconFile);
      JLabel iconLabel = new JLabel(icon);
      JLabel titleLabel = new JLabel(title, JLabel.LEFT);
      titleLabel.setFont(titleFont);
      titleLabel.setForeground(Color.darkGray);
      JLabel subtitleLabel = new JLabel(subTitle, JLabel.LEFT);
      subtitleLabel.setFont(subtitleFont);
      subtitleLabel.setForeground(Color.darkGray);
      // The text area, scroll pane and viewport are all made transparent and borderless so the
      // text sits directly on the panel's white background.
      JTextArea infoText = new JTextArea(text);
      infoText.setOpaque(false);
      infoText.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
      infoText.setEditable(false);
      infoText.setLineWrap(true);
      infoText.setWrapStyleWord(true);
      infoText.setFont(textFont);
      JScrollPane scroll = new JScrollPane(infoText);
      scroll.setOpaque(false);
      scroll.getViewport().setOpaque(false);
      scroll.setBorder(new EmptyBorder(new Insets(0,0,0,0)));

      // The icon spans rows 0 and 1. The title is anchored to the bottom of its cell and the
      // subtitle to the top of its cell, so the two lines sit together beside the icon. The text
      // scroll pane spans both columns in row 2 and is the only component with vertical weight, so
      // it takes all extra height.
      add(iconLabel, new GridBagConstraints(0,0,1,2,0d,0d,GridBagConstraints.CENTER, 0, new Insets(10,10,10,10), 0,0));
      add(titleLabel, new GridBagConstraints(1,0,1,1,1.0d,0d,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10,0,2,10), 0,0));
      add(subtitleLabel, new GridBagConstraints(1,1,1,1,1.0d,0d,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2,0,0,10), 0,0));
      add(scroll, new GridBagConstraints(0,2,2,1,0d,1.0d,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,10,10,10), 0,0));
      setBorder(new BevelBorder(BevelBorder.LOWERED));
   }

   public void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      // The hint is set before super.paintComponent so it already applies to what is painted with
      // this Graphics.
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      super.paintComponent(g);
   }
}
