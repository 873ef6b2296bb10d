package no.dravivio.client.gui;

import java.awt.Component;

import javax.swing.Icon;

/**
 * An item of a ContentPanel: shown as an icon with a title in the content bar, and as its
 * component when selected.
 */
public interface IContentObject {

	String getPluginId();

	String getTitle();

	String getDescription();

	Icon getIcon();

	Icon getSmallIcon();

	/**
	 * The component shown while this item is selected; the icon and title stand for it in the
	 * content bar.
	 */
	Component getComponent();

	/**
	 * The features the network element must have for this item to show, or null.
	 */
	String[] getFeatures();

	/**
	 * Called when the item's icon is selected.
	 */
	void iconSelected();
}
