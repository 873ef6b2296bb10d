/*
 * A read-only text area that lists license details one block per license. Callers clear it and
 * then append licenses, and an empty list puts back the "No license" text.
 */
package no.dravivio.client.appl.lic;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

import no.dravivio.common.lm.LicenseInfo;

public class LicensePanel extends JPanel
{
   /**
    * Starts with "No license" so an empty panel still tells the user something.
    */
   private JTextArea text = new JTextArea("No license");
   
   public LicensePanel()
   {
      setLayout(new BorderLayout());
      text.setEditable(false);
      text.setLineWrap(false);
      JScrollPane scroller = new JScrollPane();
      JViewport port = scroller.getViewport();
      port.add(text);
      add(scroller);
   }
   
   /**
    * Clear the panel.
    */
   public void clear()
   {
      // Leaves the area empty, not "No license"; showLicenses puts that text back when the list is
      // empty.
      text.setText("");
   }

   /**
    * Add the license information
    * 
    * @param info
    */
   public void showLicense(LicenseInfo info)
   {
      // Lines are appended, never replaced, so any earlier content stays above them.
      text.append("Feature:\t" + info.getFeature() + "\n");
      text.append("Signature:\t" + info.getSignature() + "\n");
      text.append("ExpiryDate:\t" + info.getExpiryDate() + "\n");
      text.append("NodeLocked:\t" + info.isNodeLocked() + "\n");
      text.append("Max Active:\t" + info.getMaxActive() + "\n");
      text.append("#Active:\t" + info.getCurrentActive() + "\n");
      // A node-locked license gets a seventh line with its lock data; others get six lines.
      if (info.isNodeLocked())
      {
         text.append("\t" + info.getNodeLockData().toString() + "\n");
      }
   }

   /**
    * Show all licenses in the given list.
    */
   public void showLicenses(List licenses)
   {
      // Here setText replaces the content, while the other branch appends to what is already
      // there.
      if (licenses.size() == 0)
      {
         text.setText("No license");
      }
      else
      {
         Iterator iter = licenses.iterator();
         while (iter.hasNext())
         {
            LicenseInfo element = (LicenseInfo)iter.next();
            showLicense(element);
            // A blank line separates blocks, so two licenses give two blocks each followed by an
            // empty line.
            text.append("\n");
         }
      }
   }

}
