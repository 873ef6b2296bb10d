/*
 * Modal dialog that collects a user id and a password typed twice, keeps OK disabled until the
 * input is acceptable, and hands the id and password to a caller-supplied callback on apply. Each
 * edit in any of the three fields re-runs checkValid through the shared document listener. apply
 * then lets the callback decide whether the dialog completes.
 */
package no.dravivio.client.appl.usermgt;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.DialogWindow;
import no.dravivio.client.gui.text.MaskCharDocument;
import no.dravivio.common.resource.ResourceService;

public class NewUserDialog extends DialogWindow {
   private ImageIcon infoIcon = ResourceService.getInstance().getImage("NewUser.gif");

   private JTextField idField = new JTextField();
   private JPasswordField passwordField = new JPasswordField();
   private JPasswordField retypeField = new JPasswordField();

   private NewUserCallback callback;

   public interface NewUserCallback {
      /**
       * Returns true if the user was created; false makes apply fail.
       */
      public boolean newUser(String name, char[] password);
   }

   public NewUserDialog(DesktopWindow parentWindow, NewUserCallback cb, int minPasswordLength) {
      super("Create new user", parentWindow, true);
      callback = cb;
   }

   public void initUI() {
      setIcon(infoIcon);
      setText("Create a new User Account. \nPassword limit 6 - 36 characters.");
      setButtons(2);
      // OK starts disabled and is enabled only by checkValid.
      ok.setEnabled(false);
      setLayout(new GridBagLayout());

      idField.setPreferredSize(new Dimension(100, 20));
      passwordField.setPreferredSize(new Dimension(100, 20));

      add(new JLabel("User id"), new GridBagConstraints(0,0,1,1,0d,0d, GridBagConstraints.EAST, 0, new Insets(0,10,5,5),0,0));
      add(idField, new GridBagConstraints(1,0,1,1,1.0d,0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,5,10),0,0));
      // Each field gets its own MaskCharDocument over the same character set with the mask
      // inverted. The listener is added after setDocument because a listener on the field's
      // previous document would no longer see edits.
      MaskCharDocument doc = new MaskCharDocument("&#'?,%\"/\\ ");
      doc.setMaskInverted(true);
      idField.setDocument(doc);
      idField.getDocument().addDocumentListener(validateListener);
      idField.setNextFocusableComponent(passwordField);

      add(new JLabel("Password"), new GridBagConstraints(0,1,1,1,0d,0d, GridBagConstraints.EAST, 0, new Insets(0,10,5,5),0,0));
      add(passwordField, new GridBagConstraints(1,1,1,1,0d,0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,10),0,0));
      doc = new MaskCharDocument("&#'?,%\"/\\ ");
      doc.setMaskInverted(true);
      passwordField.setDocument(doc);
      passwordField.getDocument().addDocumentListener(validateListener);
      passwordField.setNextFocusableComponent(retypeField);

      add(new JLabel("Retype"), new GridBagConstraints(0,2,1,1,0d,0d, GridBagConstraints.EAST, 0, new Insets(0,10,10,5),0,0));
      add(retypeField, new GridBagConstraints(1,2,1,1,0d,0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,10,10),0,0));
      doc = new MaskCharDocument("&#'?,%\"/\\ ");
      doc.setMaskInverted(true);
      retypeField.setDocument(doc);
      retypeField.getDocument().addDocumentListener(validateListener);
      retypeField.setNextFocusableComponent(getOKButton());

      // Focus is requested later on the event queue, after the current setup work has finished.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            idField.requestFocus();
         }
      });
      setInsets(new Insets(0,0,5,0));
   }

   /**
    * Created along with the dialog instance, so it already exists when initUI attaches it to the
    * documents.
    */
   private DocumentListener validateListener = new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
         checkValid();
      }

      public void insertUpdate(DocumentEvent e) {
         checkValid();
      }

      public void removeUpdate(DocumentEvent e) {
         checkValid();
      }
   };

   /**
    * The input is valid only with a non-blank trimmed id, a password of 6 to 36 characters and an
    * identical retype. "abcde" fails on length, "abcdef" retyped as "abcdeg" fails the match, and
    * "abcdef" typed twice with id "u1" passes.
    */
   private void checkValid() {
      String id = idField.getText().trim();
      boolean valid = id.length() > 0;
      int passwordLength = passwordField.getPassword().length;
      valid &= passwordLength >= 6 && passwordLength <= 36;

      char[] p = passwordField.getPassword();
      char[] r = retypeField.getPassword();
      valid &= Arrays.equals(p, r);

      ok.setEnabled(valid);
   }

   public boolean apply() {
      // The id is trimmed as in checkValid. The base apply runs only when the callback reports
      // success; otherwise apply returns false without calling it.
      String id = idField.getText().trim();
      char[] pw = passwordField.getPassword();
      if (callback.newUser(id, pw))
         return super.apply();
      else
         return false;
   }
}
