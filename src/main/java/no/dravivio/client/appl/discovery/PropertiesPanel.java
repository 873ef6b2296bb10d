/*
 * Shows a rule's scan, trap and domain properties as checkboxes, combo boxes and a text field, and
 * reports every user edit back to the Discovery application through setValue with one of the
 * public property keys. setProperties loads a map of values into the controls, muting the combo
 * listeners while it does so, and then enables the controls; passing null disables them instead.
 * The element type and domain can be changed only when the loaded rule is marked as a new row.
 * Keyboard focus cycles through the controls in a fixed order that wraps round.
 */
package no.dravivio.client.appl.discovery;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import no.dravivio.client.gui.AxxCheckBox;
import no.dravivio.client.gui.AxxGroupLabel;
import no.dravivio.client.gui.AxxStringEnumComboBoxModel;
import no.dravivio.common.val.AxxStringEnum;

/**
 * Configuration panel for editing properties in a rule.
 */
public class PropertiesPanel extends JPanel {
   /**
    * These keys are used both to read the properties map in setProperties and to name the property
    * passed to Discovery.setValue; the checkbox keys carry Boolean values, NE_TYPE and DOMAIN
    * carry AxxStringEnum, and NEW_COMMUNITY_STRING carries a string.
    */
   public static final String AUTO_MANAGE       = "AutoManage";
   public static final String SUPPRESS_SCAN     = "SuppressScan";
   public static final String TRAP_DISCOVERY    = "TrapDiscovery";
   public static final String ENABLE_TRAPS      = "EnableTrapWhenManaged";
   public static final String DISABLE_TRAPS     = "DisableTrapWhenUnmanaged";
   public static final String NE_TYPE           = "NEType";
   public static final String DOMAIN            = "Domain";
   public static final String NEW_COMMUNITY_STRING       = "NewCommunityString";


   /**
    * MARGIN separates the two columns and pads the domain group from the scan group above it; TOP
    * is the smaller top inset for the first control under a heading.
    */
   private static final int MARGIN = 30;
   private static final int TOP = 7;

   private Check autoManage, suppressScan;
   private JLabel neLabel;
   private JComboBox neCombo;
   private Check trapDiscovery, enableTraps;
   private JTextField newCommunity;
   private Check disableTraps;
   private JLabel domainLabel;
   private JComboBox domainCombo;

   /**
    * The models hold the options shown in the combos. The enums are the ones last loaded (or last
    * sent, for neEnum) and act as templates that are cloned before a new label is selected, so the
    * loaded enum objects are not changed in place.
    */
   private AxxStringEnumComboBoxModel neModel, domainModel;
   private AxxStringEnum neEnum, domainEnum;
   /**
    * The map last passed to setProperties; it is null until then, or after a null load.
    */
   private Map row;

   private Discovery app;

   /**
    * Compares the picked label with the DOMAIN enum in the loaded row, and only a different,
    * non-null label is sent. For example, with label A loaded, picking B sends setValue(DOMAIN,
    * clone of domainEnum with B selected).
    */
   private ActionListener domainListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         String domain = (String)domainCombo.getSelectedItem();
         AxxStringEnum oldEnum = (AxxStringEnum)row.get(DOMAIN);
         if (domain != null && !oldEnum.getLabel().equals(domain)) {
            AxxStringEnum newEnum = (AxxStringEnum)domainEnum.clone();
            newEnum.selectLabel(domain);
            app.setValue(DOMAIN, newEnum);
         }
      }
   };

   /**
    * Compares against the enum last loaded by setProperties or last sent, so re-selecting the
    * current label sends nothing.
    */
   private ActionListener neListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         String value = (String)neCombo.getSelectedItem();
         if (value != null && !value.equals(neEnum.getLabel())) {
            AxxStringEnum newEnum = (AxxStringEnum)neEnum.clone();
            newEnum.selectLabel(value);
            app.setValue(NE_TYPE, newEnum);
            neEnum = newEnum;
         }
      }
   };


   public PropertiesPanel(Discovery application) {
      app = application;

      setLayout(new GridBagLayout());
      setOpaque(false);
      setBorder(new EmptyBorder(10, 10, 10, 10));

      AxxGroupLabel title1 = new AxxGroupLabel("Scan Properties");
      autoManage = new Check("Automatically Manage", AUTO_MANAGE);
      suppressScan = new Check("Suppress Scan", SUPPRESS_SCAN);
      neLabel = new JLabel("Element Type");
      neCombo = new JComboBox();
      neCombo.setModel(neModel = new AxxStringEnumComboBoxModel(false));

      AxxGroupLabel title2 = new AxxGroupLabel("Trap Properties");
      trapDiscovery = new Check("Trap Discovery", TRAP_DISCOVERY);
      enableTraps = new Check("Enable Traps If Managed", ENABLE_TRAPS);
      disableTraps = new Check("Disable Traps If Unmanaged", DISABLE_TRAPS);
      newCommunity = new JTextField();
      newCommunity.setColumns(10);
      newCommunity.setMinimumSize(newCommunity.getPreferredSize());

      AxxGroupLabel title3 = new AxxGroupLabel("Domain Properties");
      domainLabel = new JLabel("Add to Domain");
      domainCombo = new JComboBox();
      domainCombo.setModel(domainModel = new AxxStringEnumComboBoxModel(false));

      // Columns 0-1 hold the scan group in grid rows 2-5 and the domain group in rows 6-7. Columns
      // 2-3 hold the trap group in rows 2-5, with the community field beside Enable Traps in row
      // 5.
      add(title1, new GridBagConstraints(0, 2, 2, 1, 0.3, 0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, MARGIN), 0, 0));
      add(autoManage, new GridBagConstraints(0, 3, 2, 1, 0.3, 0,
                                             GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(TOP, 0, 0, MARGIN), 0, 0));
      add(suppressScan, new GridBagConstraints(0, 4, 2, 1, 0.3, 0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                               new Insets(0, 0, 0, MARGIN), 0, 0));
      add(neLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                                          GridBagConstraints.EAST, GridBagConstraints.NONE,
                                          new Insets(0, 2, 0, 5), 0, 0));
      add(neCombo, new GridBagConstraints(1, 5, 1, 1, 0, 0,
                                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, MARGIN), 0, 0));
      add(title3, new GridBagConstraints(0, 6, 2, 1, 0.3, 0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(MARGIN, 0, 0, MARGIN), 0, 0));
      add(domainLabel, new GridBagConstraints(0, 7, 1, 1, 0, 0,
                                          GridBagConstraints.EAST, GridBagConstraints.NONE,
                                          new Insets(TOP, 0, 0, 5), 0, 0));
      add(domainCombo, new GridBagConstraints(1, 7, 1, 1, 0, 0,
                                          GridBagConstraints.WEST, GridBagConstraints.NONE,
                                          new Insets(TOP, 0, 0, MARGIN), 0, 0));

      add(title2, new GridBagConstraints(2, 2, 2, 1, 0.3, 0,
                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, MARGIN, 0, MARGIN), 0, 0));
      add(trapDiscovery, new GridBagConstraints(2, 3, 2, 1, 0,0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                new Insets(TOP, MARGIN, 0, MARGIN), 0, 0));
      add(disableTraps, new GridBagConstraints(2, 4, 2, 1, 0, 0,
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                               new Insets(0, MARGIN, 0, MARGIN), 0, 0));
      add(enableTraps, new GridBagConstraints(2, 5, 1, 1, 0, 0,
                                              GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, MARGIN, 0, 5), 0, 0));
      add(newCommunity, new GridBagConstraints(3, 5, 1, 1, 0, 0,
                                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 0, MARGIN), 0, 0));

      setTabOrder(new JComponent[] {
         autoManage, suppressScan, neCombo,
         trapDiscovery, disableTraps, enableTraps, newCommunity,
         domainCombo
      });

      // The community field is editable only while Enable Traps is ticked, and focus moves to it
      // so the user can type straight away.
      enableTraps.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            newCommunity.setEnabled(enableTraps.isSelected());
            newCommunity.requestFocus();
         }
      });
      // A key press is seen before the field's text changes, so the read is deferred with
      // invokeLater until the key has been applied; each key press sends the whole current text.
      newCommunity.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent e) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  app.setValue(NEW_COMMUNITY_STRING, newCommunity.getText());
               }
            });
         }
      });

      // The listeners are attached after the controls are built so that setProperties can detach
      // and reattach them.
      neCombo.addActionListener(neListener);
      domainCombo.addActionListener(domainListener);

      // Every control starts disabled until setProperties supplies a row.
      setEnabled(false, false);
   }

   /**
    * Listeners are detached while the combo models are refilled, so loading a row does not report
    * its own values back as edits; setSelected on the checkboxes fires no action events. Every key
    * must be present, because the Boolean values are unboxed and the community value is
    * dereferenced.
    */
   public void setProperties(Map properties, boolean newRow) {
      row = properties;
      if (properties != null) {
         domainCombo.removeActionListener(domainListener);
         neCombo.removeActionListener(neListener);
         autoManage.setSelected((Boolean)properties.get(AUTO_MANAGE));
         suppressScan.setSelected((Boolean)properties.get(SUPPRESS_SCAN));
         trapDiscovery.setSelected((Boolean)properties.get(TRAP_DISCOVERY));
         enableTraps.setSelected((Boolean)properties.get(ENABLE_TRAPS));
         disableTraps.setSelected((Boolean)properties.get(DISABLE_TRAPS));
         neModel.setEnum(neEnum = (AxxStringEnum)properties.get(NE_TYPE));
         domainModel.setEnum(domainEnum = (AxxStringEnum)properties.get(DOMAIN));
         newCommunity.setText(properties.get(NEW_COMMUNITY_STRING).toString());
         // setEnabled always disables the community field, so its state is restored from the
         // checkbox afterwards; swapping these two lines would leave the field disabled.
         setEnabled(true, newRow);
         newCommunity.setEnabled(enableTraps.isSelected());
         domainCombo.addActionListener(domainListener);
         neCombo.addActionListener(neListener);
      }
      else {
         setEnabled(false, newRow);
      }
   }

   /**
    * enabled turns the row's controls on, and the element type and domain controls also need
    * newRow. For example, (true, false) leaves those greyed out while the checkboxes work. The
    * community field is always disabled here, and re-enabling it is left to the caller.
    */
   public void setEnabled(boolean enabled, boolean newRow) {
      autoManage  .setEnabled(enabled);
      suppressScan.setEnabled(enabled);
      neLabel     .setEnabled(enabled && newRow);
      neCombo     .setEnabled(enabled && newRow);
      trapDiscovery.setEnabled(enabled);
      enableTraps .setEnabled(enabled);

      newCommunity.setEnabled(false);
      disableTraps.setEnabled(enabled);

      domainLabel.setEnabled(enabled && newRow);
      domainCombo.setEnabled(enabled && newRow);
   }

   /**
    * Links each component to the next and the last back to the first, so Tab wraps round; comps
    * needs at least one element.
    */
   public void setTabOrder(JComponent[] comps) {
      for (int i = 0; i < comps.length - 1; i++)
         comps[i].setNextFocusableComponent(comps[i+1]);
      comps[comps.length-1].setNextFocusableComponent(comps[0]);
   }


   /**
    * A checkbox that sends its own property key and selection state to Discovery on every click.
    */
   private class Check extends AxxCheckBox {
      String name;

      public Check(String text, String name) {
         super(text);
         this.name = name;
         addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               app.setValue(Check.this.name, isSelected() ? Boolean.TRUE : Boolean.FALSE);
            }
         });
      }
   }


}
