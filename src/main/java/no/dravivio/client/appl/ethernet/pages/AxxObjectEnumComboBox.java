/*
 * Binds a combo box to one AxxObjectEnum attribute that a workflow engine holds. fetch reads the
 * enum for the box's id, fills a new model with the constraint's labels and selects the enum's
 * current label. Each later non-null selection is written into that enum by setSelectedItem, and
 * handleAction stores the enum back in the engine. fetch must have loaded the enum before any
 * non-null item is selected.
 */
package no.dravivio.client.appl.ethernet.pages;

import no.dravivio.client.gui.DesktopWindow;
import no.dravivio.client.gui.wfwizard.comps.WorkflowComboBox;
import no.dravivio.common.Logger;
import no.dravivio.common.OpThread;
import no.dravivio.common.val.AxxObjectEnum;
import no.dravivio.common.val.AxxObjectEnumConstraint;
import no.dravivio.im.common.wfm.WFEngine;

/**
 * Generic combo box, using a workflow engine and an AxxObjectEnum as source. 
 */
public class AxxObjectEnumComboBox extends WorkflowComboBox {

  private AxxObjectEnumComboBoxModel model;
  private AxxObjectEnum en;
  private Object value;
  
  public AxxObjectEnumComboBox( WFEngine mgr, String id ) {
    super(mgr,id);
  }
  
  public AxxObjectEnumComboBox( WFEngine mgr, String id, OpThread thread ) {
    super(mgr, id, thread);
  }
  
  public void fetch() {
    String id = getId();    
    try{        
        // The cast requires an AxxObjectEnum under this id; any failure in this block is only
        // logged.
        en = (AxxObjectEnum)getEngine().get(getContext(), id);
        model = new AxxObjectEnumComboBoxModel();
        
        AxxObjectEnumConstraint c = (AxxObjectEnumConstraint)en.getConstraint();
        // The dynamic constraint is read only when no static one is set; with neither, the model
        // stays empty.
        if (c == null)
          c =  (AxxObjectEnumConstraint)en.getDynamicConstraint();
        if ( c != null ) {
          Object[] data = c.getLabels();
          for (int i=0; i < data.length; i++)
            model.addElement(data[i]);
        }
        value = en.getLabel();
        setModel(model);            
        setSelectedItem(value);
    } catch(Throwable t){
        Logger.getLogger().warn("Unable to get value for " + id, t);
    }
  }
  
    /**
     * Stores the enum, with the label the selections put in it, back under the box's id; the
     * engine's context-free setter is used when there is no context.
     */
    protected void handleAction() {
     String id = getId();
     try {
         Object context = getContext();
         if (context != null) 
             getEngine().set(context, id, en);
         else 
                 getEngine().set(id, en);
     } catch (Throwable t) {
      String msg = "Unable to set attribute ";
      DesktopWindow app = DesktopWindow.getDesktopWindow(this);
      Logger.getLogger().warn(msg, t);
      app.showExceptionDialog("Error:" + msg + id, t);
     }
  }
 
  /**
   * The enum is updated before Swing's own selection, so it follows every non-null choice; a null
   * item leaves the enum's label as it was.
   */
  public void setSelectedItem(Object item) {
    if(item != null)
      en.setLabel(item);
    super.setSelectedItem(item);    
  }

}
