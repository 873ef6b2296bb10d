/*
 * Takes the address from the ip parameter or the environment and asks the craft MBean under the
 * tree root to connect with the community. On success it records the element as current and in the
 * shared Env, then has the desktop show it.
 */
package no.dravivio.client.gui.cmd;

import no.dravivio.client.gui.Desktop;
import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.Env;
import no.dravivio.common.msg.AxxRuntimeException;
import no.dravivio.common.val.AxxString;
import no.dravivio.im.AXXCraftMBean;
import no.dravivio.mgt.MBeanProxy;
import no.dravivio.mgt.MOID;

import org.apache.log4j.Category;

/**
 * Connects the craft client to its network element again: "Reconnect(community:'public')"
 * connects to the current element's address (or "ip"), makes it the current element and shows it
 * on the desktop.
 */
public class Reconnect extends AxxAction {

	private static Category log = Category.getInstance("Reconnect");

	public Reconnect() {
		super("Reconnect", "Reconnect", null, "Connect to the network element again", null, 'R');
	}

	public AxxResult execute(AxxParam p) {
		ReconnectParam rp = (ReconnectParam) p;
		Env env = Env.getInstance();
		// An empty or missing ip means the address stored under EQUIPMENT.IP.
		String ip = rp.ip.value() != null && rp.ip.value().length() > 0 ? rp.ip.value() : env.getString("EQUIPMENT.IP");
		try {
			MOID root = (MOID) env.getObject("TREE.ROOT");
			AXXCraftMBean craft = (AXXCraftMBean) MBeanProxy.createInstance(root, MgtUtil.getInstance().getMgtService());
			MOID ne = craft.connect("default", rp.community.value(), ip);
			// A null MOID means the connection was refused; the Env and the current element keep
			// their old values.
			if (ne == null) {
				return AxxResult.error("Unable to connect to equipment!");
			}
			MgtUtil.getInstance().setCurrentNe(ne);
			// These keys are written only after a successful connect, so a later Reconnect without
			// an ip reuses this address.
			env.set("EQUIPMENT.IP", ip);
			env.set("TREE.EQUIPMENT", ne);
			Object id = MgtUtil.getInstance().getAttribute(ne, "ProdName");
			// Without a ProdName the id is the class name after its last dot, e.g. "a.b.Craft"
			// gives "Craft"; with no dot, lastIndexOf gives -1 and the whole name is used.
			env.set("EQUIPMENT.ID", id != null && id.toString().length() > 0 ? id.toString()
					: ne.getClassname().substring(ne.getClassname().lastIndexOf('.') + 1));
			env.set("EQUIPMENT.TYPE", MgtUtil.getInstance().getMgtService().getEquipmentType(ne.getResourceId()));
			Desktop.getInstance().showNe();
			return OK;
		} catch (AxxRuntimeException e) {
			log.error("Reconnect failed", e);
			return AxxResult.error(e.getMsg() != null ? e.getMsg().getMsg() : e.toString());
		} catch (Exception e) {
			log.error("Reconnect failed", e);
			return AxxResult.error("Unable to connect to equipment!");
		}
	}

	public static class ReconnectParam extends AxxParam {
		public AxxString ip = AxxString.create("", null, "The address, else the current one");
		public AxxString community = AxxString.create("public", null, "The community");
	}
}
