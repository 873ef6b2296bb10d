package no.dravivio.client.gui.newxc;

import java.awt.Component;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.template.IContentOperations;

public interface IXcPanel extends IContentOperations {

/**
 * Returns the FreeComponent.
 *
 * @return FreeComponent
 */
Component getFreeComponent();

/**
 * Returns the supported actions of the panel, including menues. The actions
 * must be sorted in the correct order.
 */
AxxAction[] getActions();

/**
 * Returns the default actioin which should be selected by default.
 */
AxxAction getDefaultAction();

void setColumn(String name, Object[] values);

}
