/*
 * Search form where the user picks a network element, a cross-connection type and a port, and then
 * presses search. Choosing an element reloads the types, or the ports when the type combo is
 * hidden. Choosing a type reloads the ports, and choosing a port enables search. Ports are queried
 * on the application's OpThread when one exists, and the combo model is changed only inside
 * invokeLater runnables. queryInProgress and delayedPort let setPort or refresh ask for a port
 * that is selected, and searched, once the pending load finishes. In craft mode the element comes
 * from Env's "EQUIPMENT.MOID" and the element combo is not shown.
 */
package no.dravivio.client.gui.newxc;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import no.dravivio.client.appl.xc.XcClientConstants;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.AxxLabel;
import no.dravivio.client.gui.AxxSearchPanel;
import no.dravivio.client.gui.table.Comparators;
import no.dravivio.client.lang.CommonConstants;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Env;
import no.dravivio.common.OpThread;
import no.dravivio.common.Operation;
import no.dravivio.im.IMLookup;
import no.dravivio.im.common.xc.PortInfo;
import no.dravivio.im.common.xc.XCFabricMBean;
import no.dravivio.mgt.MOID;

public class XcSearchPanel extends AxxSearchPanel implements XcClientConstants, CommonConstants
{
  private static final long serialVersionUID = -8742466821274564285L;
  public static final String XC_TYPE = "xctype";

  private AxxNeComboBox neCombo;
  private JComboBox typeCombo, portCombo;
  private DefaultComboBoxModel model = new DefaultComboBoxModel();
  private ApplicationContext appContext;
  /**
   * Set true by element changes, _getPorts and getTypes. It is cleared only at the end of a
   * _getPorts that got past its early return.
   */
  private boolean queryInProgress;
  /**
   * Port to select once the next port load has filled the model. Element and type changes clear
   * it.
   */
  private MOID delayedPort;
  /**
   * Snapshots taken in fireSearchPressed. The getters fall back to the live selection only while
   * these are null.
   */
  private MOID lastNE;
  private PortInfo lastPort;
  private AxxLabel typeLabel;

  public XcSearchPanel(String title, String description, String feature, final ApplicationContext appContext)
  {
    super(title, description);

    this.appContext = appContext;
    // May be null, in which case getPorts runs the query on the calling thread.
    final OpThread opThread = (OpThread)appContext.get(OpThread.class);

    neCombo = new AxxNeComboBox(feature);
    typeLabel = new AxxLabel("$TYPE");
    typeCombo = new JComboBox();
    portCombo = new JComboBox(model);

    typeCombo.setRenderer(new TypeRenderer());

    setBackground(UIManager.getColor("Tree.background"));

    if(!MgtUtil.isCraft()) add("$NETWORK_ELEMENT", neCombo);
    add("$TYPE", typeCombo);
    add("$PORT", portCombo);
    if(!MgtUtil.isCraft()) neCombo.setSelectedItem(null);

    // With the type combo visible, types are reloaded synchronously on this thread, and a port
    // load follows through the type combo's listener when its selection changes. Otherwise the
    // ports are loaded directly and any pending port request is dropped.
    neCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        queryInProgress = true;
        if(typeCombo.isVisible()) getTypes();
        else {
          delayedPort = null;
          getPorts(opThread);
        }
      }
    });

    typeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        delayedPort = null;
        getPorts(opThread);
      }
    });

    portCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        int index = portCombo.getSelectedIndex();
        // Search is allowed only while a port is selected. Emptying the model gives index -1 and
        // disables it.
        setSearchEnabled(index != -1);
      }
    });

    portCombo.setRenderer(new PortInfoRenderer());
    portCombo.setMaximumRowCount(20);

    setSearchEnabled(false);

    // In craft mode there is no element to choose, so the types are loaded immediately.
    if(MgtUtil.isCraft()) getTypes();
  }

  /**
   * Queries the ports, in the given op thread if there is one.
   */
  private void getPorts(OpThread opThread)
  {
    if(opThread != null) {
      opThread.addOp(new Operation() {
        public Object execute()
        {
          _getPorts();
          return null;
        }
      });
    } else _getPorts();
  }

  /**
   * Retrieve ports from network
   */
  private void _getPorts()
  {
    // Returns early, with queryInProgress still true, when there is no fabric or no type is
    // selected. The status, cursor and model clear are posted to the event thread before the
    // blocking query, and the fill is posted after it, so the event queue clears the model before
    // refilling it.
    queryInProgress = true;
    XCFabricMBean fabric = getFabric();
    int type = getType();
    if(fabric == null || type == -1) return;

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        appContext.setStatusText("$LOADING_PORTS_MSG", 1);
        appContext.getDesktopWindow().setCursor(Cursor.WAIT_CURSOR);
        appContext.setStatusProgress(-2);
        model.removeAllElements();
      }
    });

    // Port queries use the xc type offset by 100
    AxxIterator iter = fabric.query(type + 100, null, null);
    // Sorts ports with the lexical string comparator. Entries the comparator considers equal are
    // kept only once.
    final TreeSet set = new TreeSet(new Comparators().genericLexStringComparator);
    while(iter.hasNext()) {
      Object[] data = iter.next_n(20);
      for(int i=0; i<data.length; i++) set.add( data[i] );
    }

    iter.close();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        Iterator iter2 = set.iterator();
        while(iter2.hasNext()) model.addElement( iter2.next() );

        appContext.setStatusText("$READY", 2);
        appContext.getDesktopWindow().setCursor(null);
        appContext.setStatusProgress(100);

        // Selecting the requested port here also fires a search when a match is found.
        if(delayedPort != null) selectPort(delayedPort);
      }
    });
    // Cleared on the query thread right after the fill is posted, not after the event thread has
    // run it.
    queryInProgress = false;
  }

  public void addActionListener(ActionListener l)
  {
    listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l)
  {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * In craft mode the element is re-read from Env and cached on every call. Otherwise the element
   * of the last search is returned, or the current combo selection if no search has happened yet.
   */
  public MOID getNe()
  {
    if(MgtUtil.isCraft()) {
      return lastNE = (MOID) Env.getInstance().getObject("EQUIPMENT.MOID");
    } else {
      if(lastNE == null) lastNE = neCombo.getSelectedNE();
      return lastNE;
    }
  }

  public void setNe(MOID ne)
  {
    neCombo.setSelectedNe(ne);
  }

  /**
   * Returns the port of the last search, or the current selection if there is none. The result may
   * be null.
   */
  public PortInfo getPort()
  {
    if(lastPort==null) lastPort = (PortInfo) portCombo.getSelectedItem();
    return lastPort;
  }

  /**
   * Selects a port in the combo-box. It is assumed
   * that the ports has been queried before this method is
   * called. If the query hasn't been performed (ie queryInProgress)
   * the port will be set after the query is finished.
   *
   * @param port The port to select.
   */
  public void setPort(MOID port)
  {
    // An earlier pending request is discarded first, so only the latest port is remembered.
    delayedPort = null;
    if(queryInProgress) {
      delayedPort = port;
    } else {
      selectPort(port);
    }
  }

  /**
   * Looks up the name's index in TypeRenderer.NAMES, because the combo items are Integer indexes.
   * An unknown name selects null, and a null name throws at type.equals.
   */
  public void setType(String type)
  {
    Integer index = null;
    for(int i=0; i<TypeRenderer.NAMES.length && index==null; i++) {
      if(type.equals(TypeRenderer.NAMES[i])) {
        index = new Integer(i);
      }
    }

    typeCombo.setSelectedItem(index);
  }

  /**
   * Queued on the OpThread and then run on the event thread. The first model entry whose includes
   * accepts the port is selected, and a search is fired with a null event. If no entry matches,
   * nothing changes.
   */
  private void selectPort(final MOID port)
  {
    ((OpThread)appContext.get(OpThread.class)).addOp(new Operation() {
      public Object execute()
      {
        SwingUtilities.invokeLater(new Runnable() {
          public void run()
          {
            int num = model.getSize();
            for(int i=0; i<num; i++) {
              PortInfo info = (PortInfo)model.getElementAt(i);
              if(info.includes(port)) {
                portCombo.setSelectedItem(info);

                fireSearchPressed(null);
                break;
              }
            }
          }
        });

        return null;
      }
    });
  }

  public XCFabricMBean getFabric()
  {
    // Env's element is used only in craft mode. Otherwise it is replaced by the combo selection,
    // which may be null.
    MOID ne = (MOID)Env.getInstance().getObject("EQUIPMENT.MOID");
    if(!MgtUtil.isCraft()) ne = neCombo.getSelectedNE();

    return (XCFabricMBean)IMLookup.getXcFabric(ne);
  }

  /**
   * Returns the preferred size of the panel with the width
   * fixed to 30.
   *
   * @return A new size of the panel.
   */
  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    size.width = 30;
    return size;
  }

  /**
   * Updates the port combo-box, keeping the current port selected.
   */
  public void refresh()
  {
    // Requires a current port. Its id becomes the pending selection, so after reloading, the same
    // port is selected again and searched.
    delayedPort = getPort().getPortId();
    getPorts((OpThread)appContext.get(OpThread.class));
  }

  protected void fireSearchPressed(ActionEvent e)
  {
    // Caches the element and port before notifying, so getNe and getPort return exactly what was
    // searched.
    lastNE = neCombo.getSelectedNE();
    lastPort = (PortInfo)portCombo.getSelectedItem();
    super.fireSearchPressed(e);
  }

  public void setTypeComboVisible(boolean b)
  {
    typeLabel.setVisible(b);
    typeCombo.setVisible(b);
  }

  /**
   * Returns -1 when nothing is selected or the item is not an Integer, which makes _getPorts skip
   * the query.
   */
  public int getType()
  {
    Object value = typeCombo.getSelectedItem();
    if(value instanceof Integer) return ((Integer)typeCombo.getSelectedItem()).intValue();

    return -1;
  }

  /**
   * Runs the query on the calling thread, reading batches of 10 type values. It sets
   * queryInProgress but does not clear it.
   */
  private void getTypes()
  {
    queryInProgress = true;
    typeCombo.removeAllItems();
    XCFabricMBean fabric = getFabric();
    AxxIterator iter = fabric.query( 20000, new String[]{ "XcType" }, null);
    while(iter.hasNext()) {
      Object[] data = iter.next_n(10);
      for(int i=0; i<data.length; i++) typeCombo.addItem(data[i]);
    }

    // Move type 0 to the end of the list
    Object first = typeCombo.getItemAt(0);
    // Only the first item is checked. For example, [0, 1, 5] becomes [1, 5, 0].
    if(first instanceof Integer && ((Integer)first).intValue() == 0) {
      typeCombo.removeItemAt(0);
      typeCombo.addItem(first);
    }

    iter.close();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    if(neCombo!=null) neCombo.setEnabled(enabled);
    if(typeCombo!=null) typeCombo.setEnabled(enabled);
    if(portCombo!=null) portCombo.setEnabled(enabled);
  }
}
