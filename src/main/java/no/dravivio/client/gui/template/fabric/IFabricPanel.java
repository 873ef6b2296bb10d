/*
 * Database-operations panel contract extended with select columns, a where filter, and the Set A
 * and Set Z commands.
 */
package no.dravivio.client.gui.template.fabric;

import java.util.ArrayList;

import no.dravivio.client.gui.template.IDbOperations;
import no.dravivio.mgt.AttributeList;

public interface IFabricPanel extends IDbOperations {

    ArrayList getSelect();

    AttributeList getWhere();

    void setA();

    void setZ();
}
