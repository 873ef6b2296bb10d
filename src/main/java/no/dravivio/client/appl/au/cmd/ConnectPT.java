/*
 * Opens a connection to a PT6010 or PT2010 device by building a System.Execute command string and
 * passing it to the CommandManager. execute reads type, path and moid from an OpenParam. PT6010
 * gets a web id pointing at the device's IP on port 80, and PT2010 gets a vt100 id whose params
 * come from getCommandInfo. Both helpers read attributes of the managed object named by the MOID
 * through MgtUtil. When a message is set, it is logged, shown in a warning dialog and returned as
 * an error result, and no command runs.
 */
package no.dravivio.client.appl.au.cmd;

import java.io.File;

import no.dravivio.client.gui.action.AxxAction;
import no.dravivio.client.gui.action.AxxParam;
import no.dravivio.client.gui.action.AxxResult;
import no.dravivio.client.gui.action.CommandManager;
import no.dravivio.client.util.MgtUtil;
import no.dravivio.common.val.AxxString;
import no.dravivio.mgt.MOID;

import org.apache.log4j.Logger;

public class ConnectPT extends AxxAction
{
   private static Logger log = Logger.getLogger("ConnectPT");

   private static final long serialVersionUID = 1L;

   /**
    * Attribute names read from the managed object named by the MOID.
    */
   private static String AU_IP = "AuIpAddress";

   private static String AU_USER = "AuUserName";

   private static String AU_PASSWORD = "AuPassword";

   public ConnectPT()
   {
      super("ConnectPT", "ConnectPT", null, "Connect to PT2010/PT6010", "", ' ');
   }

   @Override
   public AxxResult execute(AxxParam params)
   {
      String errorMsg = null;
      String commandString = new String("System.Execute");
      OpenParam openParam = (OpenParam) params;
      String type = openParam.type.value();
      String path = openParam.path.value();
      String moid = openParam.moid.value();

      // Type matching ignores case; a type other than PT6010 or PT2010 sets no message, so the
      // bare System.Execute string is run.
      if (type.equalsIgnoreCase("PT6010"))
      {
         String ip = getValue(moid, AU_IP);
         if (ip == null)
         {
            errorMsg = "Can not get IP address.";
         } else if (ip.equals("0.0.0.0") || ip.equals("255.255.255.255"))
         {
            errorMsg = ip + " is an illegal IP address";
         } else
         {
            commandString += "(id:web,params:'http://" + ip + ":80')";
         }
      } else if (type.equalsIgnoreCase("PT2010"))
      {
         File file = new File(path);
         if (!file.exists())
         {
            errorMsg = "The file does not exist:\r\n" + path;
         } else
         {
            String runString = getCommandInfo(path, moid);
            // getCommandInfo reports failure with an ERROR: prefix; the text after the first colon
            // becomes the message.
            if (runString.startsWith("ERROR"))
            {
               String error = runString.split(":")[1];
               errorMsg = error;
            } else
            {
               commandString += "(id:vt100,params:'" + runString + "')";
            }
         }
      }

      if (errorMsg != null)
      {
         log.warn(errorMsg);
         appContext.showWarningDialog(errorMsg, "Fail to connect with " + type, -1);
         return AxxResult.error(errorMsg);
      } else
      {
         CommandManager.getInstance().execute(commandString, null);
      }

      return AxxResult.OK;
   }

   private String getCommandInfo(String path, String moid)
   {
      String result = path;
      MOID ptMoid = MOID.createMOID(moid);

      try
      {
         Object ip = MgtUtil.getInstance().getAttribute(ptMoid, AU_IP);
         Object userName = MgtUtil.getInstance().getAttribute(ptMoid, AU_USER);
         Object password = MgtUtil.getInstance().getAttribute(ptMoid, AU_PASSWORD);
         if (ip == null || userName == null || password == null)
         {
            return "ERROR: Error happens during getting IP or user name or password.";
         } else if (ip.toString().equals("0.0.0.0") || ip.toString().equals("255.255.255.255"))
         {
            return "ERROR: " + ip + " is an illegal IP address.";
         } else if (userName.toString().trim().length() == 0 || password.toString().trim().length() == 0)
         {
            return "ERROR: User name and password can not be blank.";
         } else
         {
            result += " -ip " + ip.toString() + " -user " + userName.toString() + " -password "
               + password.toString() + " -loginfeedback yes";
            return result;
         }
      } catch (Exception e)
      {
         e.printStackTrace();
         return "ERROR: Error happens during getting IP or user name or password.";
      }
   }

   /**
    * Returns null both when the attribute is absent and when reading it throws, so execute reports
    * both as a missing IP.
    */
   private String getValue(String moid, String attributeName)
   {
      MOID ptMoid = MOID.createMOID(moid);

      String result = null;
      try
      {
         Object attributeValue = MgtUtil.getInstance().getAttribute(ptMoid, attributeName);
         if (attributeValue != null)
         {
            result = attributeValue.toString();
         }
      } catch (Exception e)
      {
         e.printStackTrace();
      }
      return result;
   }

   /**
    * type selects the branch in execute, path is the PT2010 program file, and moid names the
    * managed object whose attributes are read.
    */
   public static class OpenParam extends AxxParam
   {
      public AxxString type = AxxString.create("", null, "PT2010 or PT6010");
      public AxxString path = AxxString.create("", null, " ");
      public AxxString moid = AxxString.create("",null, "MOID");
   }
}
