/*
 * A workflow page for choosing the SDH root to restructure. It offers a network element combo, a
 * slot combo with choices 1 to 4, AUG1 and TUG3 radio buttons with AUG1 preselected, and a list of
 * root objects. Its listeners push choices into the workflow with set. Picking a network element
 * looks up that element's SDH structure manager and stores it under MANAGER, and a settled list
 * selection stores the chosen MOID, or null, under SELECTED_MOID. The radio buttons share one
 * group, so selecting one clears the other.
 */
package no.dravivio.client.appl.newsdhstructuring.OldUnused;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.dravivio.bs.BSLookup;
import no.dravivio.client.appl.newsdhstructuring.NewSDHStructuringWizard;
import no.dravivio.client.gui.AxxScrollPane;
import no.dravivio.client.gui.ne.AxxNeComboBox;
import no.dravivio.client.gui.renderers.IndentedItemRenderer;
import no.dravivio.client.gui.wfwizard.WorkflowPage;
import no.dravivio.im.common.StructureManagerMBean;
import no.dravivio.mgt.MOID;

public class SDHRootPage extends WorkflowPage {
    private static final int MARGIN = 4;
    private static final int VMARGIN = 10;

   private AxxNeComboBox ne = new AxxNeComboBox("axxedge");
   private JComboBox slot = new JComboBox(new Object[]{"1", "2", "3", "4"});
    private JRadioButton aug1 = new JRadioButton("AUG1", true);
    private JRadioButton tug3 = new JRadioButton("TUG3");
    private JList list = new JList();

    /**
     * The last settled list selection, or null when nothing is selected.
     */
    private MOID root= null;

   public Component getComponent() {
      JLabel label = new JLabel("Network element");
      JPanel center = new JPanel(new GridBagLayout());
      // The grid has three columns: captions sit in column 0 anchored east and inputs span columns
      // 1 and 2, except in the radio row, which puts AUG1 in column 1 and TUG3 in column 2.
      center.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, MARGIN), 0, 0));
      center.add(ne, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

      label = new JLabel("Slot");
      center.add(label, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
      center.add(slot, new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(VMARGIN, 0, 0, 0), 0, 0));

        label = new JLabel("Root object");
        center.add(label, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
          GridBagConstraints.VERTICAL, new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
        aug1.setMargin(new Insets(0, 0, 0, 0));
        center.add(aug1, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(VMARGIN, 0, 0, MARGIN), 0, 0));
      tug3.setMargin(new Insets(0, 0, 0, 0));
      center.add(tug3, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
          GridBagConstraints.VERTICAL, new Insets(VMARGIN, MARGIN, 0, MARGIN), 0, 0));

      ButtonGroup group = new ButtonGroup();
      group.add(aug1);
      group.add(tug3);

      AxxScrollPane scrollPane = new AxxScrollPane(list);
        // The list is the only component with vertical weight, so it takes all extra height, and
        // it has no caption in column 0.
        center.add(scrollPane, new GridBagConstraints(1, 3, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      addCenter(center);

      //
      // -- Set listeners
      slot.setRenderer(new IndentedItemRenderer());
      ne.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e) {
              // Each new network element choice replaces the MANAGER value with the manager looked
              // up for that element's MOID.
              MOID moid = ne.getSelectedNE();
              StructureManagerMBean mgr = (StructureManagerMBean)BSLookup.getSdhStructureManager(moid);
              set(NewSDHStructuringWizard.MANAGER, mgr);
          }
         });
      aug1.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
          }
      });
      tug3.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e)
          {
          }
      });

      list.addListSelectionListener(new ListSelectionListener(){
          public void valueChanged(ListSelectionEvent e){
              // Acting only after the selection settles avoids repeated set calls while the user
              // drags across items. An index of -1 means the selection was cleared. List items
              // must be MOIDs, or the cast fails.
              if(!e.getValueIsAdjusting()) {
                  if (list.getSelectedIndex()!=-1)
                      root = (MOID) list.getSelectedValue();
                  else
                      root = null;

                  set(NewSDHStructuringWizard.SELECTED_MOID, root);
              }
          }
      });
      return panel;
   }

   public String getName()
   {
      return "Select Root";
   }

   public String getDescription()
   {
      return "This step lets you select the SDH object that you want to change structure of.";
   }

   public String getId(){return null;}

   public Icon getIcon(){return null;}

   public Icon getSmallIcon(){return null;}
}
