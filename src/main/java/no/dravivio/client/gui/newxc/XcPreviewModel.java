/*
 * Holds the state drawn by a cross-connect preview: name, layer rate, direction, protection and
 * A/B/P endpoint strings. Each setter fires a PropertyChangeEvent named after its property to
 * listeners added through addPropertyChangeListener. The constructors call the setters before any
 * listener can be attached, so initial values produce no events.
 */
package no.dravivio.client.gui.newxc;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Abstraction over XcPreviewPanel
 */
public class XcPreviewModel  {
	/**
	 * Direction codes; setDirection stores any int without checking it against these.
	 */
	public static final int UNDEFINED = -1;
	public static final int UNIDIRECTIONAL = 0;
	public static final int BIDIRECTIONAL = 1;
	public static final int TESTLOOP = 2;
	public static final int UNIDIRECTIONAL_DOWN = 3;

	/**
	 * Protection codes for setProtectedTp, which are also stored unchecked.
	 */
	public static final int NONE = 0;
	public static final int PROTECTED_A = 1;
	public static final int PROTECTED_B = 2;

	int direction = UNDEFINED;
	int protection = NONE;
	
	String name = "";
	String layerRate = "";

	/**
	 * Initial endpoint text, kept until setA, setB or setP is called.
	 */
	String aKLM = "s/p/c.b.k.l.m";
	String bKLM = "s/p/c.b.k.l.m";
	String pKLM = "s/p/c.b.k.l.m";

	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	public XcPreviewModel() { this("", UNDEFINED, NONE); }
	public XcPreviewModel(String name) { this(name, UNDEFINED, NONE); }
	public XcPreviewModel(String name, int direction, int protection) {
		setName(name);
		setDirection(direction);
		setProtectedTp(protection);
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		// PropertyChangeSupport drops the event when old and new are equal and non-null, so
		// setting the same name again notifies nobody.
		changeSupport.firePropertyChange("name", old, name);
	}
	
	public void setLayerRate(String rate) {
		String old = this.layerRate;
		layerRate = rate;
		changeSupport.firePropertyChange("layerRate", old, rate);
	}
	
	public void setDirection(int direction) {
		int old = this.direction;
		this.direction = direction;
		// The ints are boxed, so repeating the same direction, e.g. 1 then 1, fires nothing the
		// second time.
		changeSupport.firePropertyChange("direction", old, direction);
	}

	public int getDirection() { return direction; }

	public void setA(String klm) { 
		String old = aKLM;
		// A null becomes "", so getA never returns null; setName and setLayerRate do no such
		// mapping.
		aKLM = klm != null ? klm : "";
		changeSupport.firePropertyChange("a", old, aKLM);
	}

	public void setB(String klm) { 
		String old = bKLM;
		bKLM = klm != null ? klm : "";
		changeSupport.firePropertyChange("b", old, bKLM);
	}

	public void setP(String klm) { 
		String old = pKLM;
		pKLM = klm != null ? klm : "";
		changeSupport.firePropertyChange("p", old, pKLM);
	}

	public String getA() { return aKLM; }
	public String getB() { return bKLM; }
	public String getP() { return pKLM; }

	public void setProtectedTp(int protection) {
		int old = this.protection;
		this.protection = protection;
		changeSupport.firePropertyChange("protection", old, protection);
	}

	public int getProtectedTp() { return protection; }

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}

	public String getName() {
		return this.name;
	}

	public String getLayerRate() {
		return this.layerRate;
	}
}
