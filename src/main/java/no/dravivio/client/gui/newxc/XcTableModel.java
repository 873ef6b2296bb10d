/*
 * Table model that pushes edited rows to a fabric in batches. The anonymous row listener
 * registered in the constructor forwards create, delete and set callbacks to protected methods,
 * and subclasses can override those. The methods turn row maps into attribute lists and call
 * batchCreate, batchDelete or batchSet on the fabric cast to XCFabricMBean. Each row is a Map
 * whose ID key holds its MOID. Cell edits also refresh the owning panel's preview with the edited
 * row.
 */
package no.dravivio.client.gui.newxc;

import java.util.ArrayList;
import java.util.Map;

import no.dravivio.client.gui.table.AxxMultiTableRowListener;
import no.dravivio.client.gui.table.model.AxxMultiPersistenceTableModel;
import no.dravivio.client.util.ConvUtil;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.im.common.fabric.IEntityDomainManager;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.mgt.Attribute;
import no.dravivio.mgt.AttributeList;
import no.dravivio.mgt.MOID;
import no.dravivio.mgt.MOIDList;
import no.dravivio.mgt.MoAttributeList;

public class XcTableModel extends AxxMultiPersistenceTableModel
{
  public static final String ID = "Id";
  private AbstractXcPanel panel; // Used to update preview
  protected IEntityDomainManager fabric; // For creating and updating
  /**
   * Passed unchanged to batchCreate. The default -1 is replaced by the constructor argument.
   */
  private int type = -1;  // For creating

  private AxxMultiTableRowListener rowListener = new AxxMultiTableRowListener() {
    public AxxIterator createRows(ArrayList rows) throws Exception
    {
      return XcTableModel.this.createRows(rows);
    }

    public AxxIterator deleteRows(ArrayList rows) throws Exception
    {
      return XcTableModel.this.deleteRows(rows);
    }

    public AxxIterator setRows(ArrayList rows, ArrayList attributes) throws Exception
    {
      return XcTableModel.this.setRows(rows, attributes);
    }

    public void rowReplaced(Map oldRow, Map newRow)
    {
      XcTableModel.this.rowReplaced(oldRow, newRow);
    }
  };

  public XcTableModel(AbstractXcPanel panel, int type, IEntityDomainManager fabric)
  {
    this.panel = panel;
    this.fabric = fabric;
    this.type = type;

    addRowListener(rowListener);
  }

  protected AxxIterator createRows(ArrayList rows) throws Exception
  {
    AttributeList[] list = new AttributeList[ rows.size() ];
    for(int i=0; i<list.length; i++) {
      // One AttributeList per row, in row order. The fabric must be an XCFabricMBean, otherwise
      // the cast throws ClassCastException.
      list[i] = toAttributeList( (Map)rows.get(i) );
    }

    return ((XCFabricMBean)fabric).batchCreate(type, list, appContext.getDesktopWindow());
  }

  protected AxxIterator deleteRows(ArrayList rows) throws Exception
  {
    MOIDList list = new MOIDList(rows.size());
    for(int i=0, num=rows.size(); i<num; i++) {
      // Each row's ID value must be a MOID.
      list.add((MOID)((Map)rows.get(i)).get(ID));
    }

    return ((XCFabricMBean)fabric).batchDelete(list, Boolean.TRUE, appContext.getDesktopWindow());
  }

  protected AxxIterator setRows(ArrayList rows, ArrayList attributes) throws Exception
  {
    MoAttributeList[] list = new MoAttributeList[rows.size()];
    for(int i=0; i<list.length; i++) {
      // rows and attributes are parallel lists: entry i of attributes holds the changed values for
      // row i.
      Map row = (Map)rows.get(i);
      MOID moid = (MOID)row.get(ID);
      list[i] = new MoAttributeList(moid);
      list[i].addAll( toAttributeList((Map)attributes.get(i)) );

      try {
        // The row's Layer, which must be an AxxEnum, is added only when the fabric is an instance
        // of the class loaded by this name. If that class cannot be loaded, Layer is silently left
        // out.
        Class cls = Class.forName("no.dravivio.im.AXXMETRO.xc.XCFabricMBean");
        if( cls.isInstance(fabric) ) list[i].add( new Attribute("Layer", ((AxxEnum)row.get("Layer")).getValue()) );
      } catch(ClassNotFoundException cnfe) {}
    }

    return ((XCFabricMBean)fabric).batchSet(list, appContext.getDesktopWindow());
  }

  /**
   * Empty hook that subclasses can override.
   */
  protected void rowReplaced(Map oldRow, Map newRow)
  {

  }

  public void setValueAt(Object value, int row, int column)
  {
    try {
      super.setValueAt(value, row, column);
      // The preview shows the edited row. An IllegalArgumentException from the update is
      // swallowed, and the preview is then left unchanged.
      panel.showPreview(getRow(row));
    } catch(IllegalArgumentException iae) {/* ignore */ }
  }

  /**
   * The columns of the constraints (those of the group) are the model's columns also while it
   * holds no row, so that added rows show them.
   */
  public void setConstraints(Map constraints)
  {
    // Null constraints add no columns but are still passed on to the superclass.
    if(constraints != null) {
      for(java.util.Iterator i = constraints.keySet().iterator(); i.hasNext(); ) addColumn((String)i.next());
    }
    super.setConstraints(constraints);
  }

  protected int getType()
  {
    return type;
  }

  /**
   * Returns the preferred size of the batch.
   *
   * @return The batch size.
   */
  public int getBatchSize()
  {
    // Delegated to the fabric, so the batch size can differ from one fabric to another.
    return fabric.getPreferredBatchSize();
  }

  protected AttributeList toAttributeList(Map row)
  {
    // Delegates to ConvUtil. Subclasses can override it to change how rows are converted for
    // create and set.
    return ConvUtil.toAttributeList(row);
  }
}
