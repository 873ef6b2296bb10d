/*
 * Loads audit records into the AuditLog container of the AuditLogViewer window, either from one
 * network element or from the network manager's audit log. execute clears the container, shows a
 * wait cursor and status text, and fetches an iterator from BSLookup depending on whether a RID
 * was given. It then hands the iterator to processIterator. processIterator pulls records in
 * batches, feeds each one to the container, and updates progress and status until the iterator
 * ends or the operation is cancelled. Progress values are set on the Swing event thread through
 * invokeLater.
 */
package no.dravivio.client.appl.auditlog;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

import no.dravivio.bs.BSLookup;
import no.dravivio.bs.log.AuditMBean;
import no.dravivio.client.appl.nl.NotificationContainer;
import no.dravivio.client.gui.ApplicationContext;
import no.dravivio.client.gui.table.AxxMessageCell;
import no.dravivio.common.AxxIterator;
import no.dravivio.common.Operation;
import no.dravivio.mgt.RID;
import no.dravivio.mgt.notification.AuditRecordNotification;
import no.dravivio.mgt.notification.Notification;
import no.dravivio.mgt.notification.NotificationFilter;
import no.dravivio.mgt.notification.filter.NotExprFilter;

public class AuditLogOperation extends Operation
{
   public static final String NE = "Network element";

   /**
    * Records requested per next_n call; both constructors overwrite this default.
    */
   private int batchCount = 20;

   private ApplicationContext appContext;

   private NotificationFilter filter;

   private AuditLogViewer app;

   private NotificationContainer auditLog;

   /**
    * Set only by the NE constructor; when non-null, execute queries getNeAuditLog instead of the
    * NM audit bean.
    */
   private RID rid;

   /**
    * Constructor for NE audit operation.
    * 
    * @param appContext
    *            the application context
    * @param filter
    *            the notification filter used by the query
    * @param batch
    *            the max size of records in every batch
    * @param rid
    *            indicate if it is a NE audit operation
    */
   public AuditLogOperation(ApplicationContext appContext, NotificationFilter filter, int batch, RID rid)
   {
      this(appContext, filter, batch);
      this.rid = rid;
   }

   /**
    * Constructor for NM audit operation.
    * 
    * @param appContext
    *            the application context
    * @param filter
    *            the notification filter used by the query
    * @param batch
    *            the max size of records in every batch
    */
   public AuditLogOperation(ApplicationContext appContext, NotificationFilter filter, int batch)
   {
      this.appContext = appContext;
      this.filter = filter;
      this.batchCount = batch;
   }

   public Object execute()
   {
      app = (AuditLogViewer) appContext.getDesktopWindow();
      auditLog = app.getContainer("AuditLog");
      auditLog.removeAllAlarms();

      app.setCursor(Cursor.WAIT_CURSOR);
      appContext.setStatusText("Getting audit log...", 1);

      if (auditLog != null)
      {
         try
         {
            // Both queries cast the filter to NotExprFilter, so a filter of another type throws
            // here and is reported through the query error dialog.
            if (rid != null) // NE audit
            {
               AxxIterator iter = BSLookup.getNeAuditLog(rid, (NotExprFilter) filter);
               processIterator(iter);
            } else
            // NM audit
            {
               AuditMBean auditBean = BSLookup.getAuditLog();
               AxxIterator iter = auditBean.getAuditRecords((NotExprFilter) filter);
               processIterator(iter);
            }
         } catch (Exception e)
         {
            appContext.showExceptionDialog("Query error", e);
         }
      }

      // Progress is set to 100 once the query ends, whether it finished, failed or was cancelled.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            appContext.setStatusProgress(100);
         }
      });

      appContext.setStatusText("Done", 2);
      app.showListSelectionInfo();
      app.setCursor(null);

      return SUCCESS;
   }

   /**
    * Meant to handle notifications according to the given <code>AxxIterator</code>.
    * 
    * @param iter
    *            the iterator to handle
    */
   private void processIterator(AxxIterator iter)
   {
      if (iter != null)
      {
         {
            final int num = iter.size();
            int soFar = 0;
            int eventNum = 0;
            // When size is -1, progress is set to -2 once and no percentage updates follow.
            if (num == -1)
            {
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     appContext.setStatusProgress(-2);
                  }
               });
            }
            while (iter.hasNext() && !isCancelled())
            {
               Object[] data = iter.next_n(batchCount);

               if (data != null)
               {
                  // Cancellation is checked for each record as well as each batch, so a cancel
                  // takes effect within the current batch.
                  for (int i = 0; i < data.length && !isCancelled(); i++)
                  {
                     Notification n = (Notification) data[i];
                     if (n instanceof AuditRecordNotification)
                     {
                        // The attribute text is stored under the Attributes key as a
                        // LongMessageShortCell before the container handles the notification.
                        String attributes = ((AuditRecordNotification) n).getAttributes();
                        if (attributes != null)
                        {
                           n.put("Attributes", new AxxMessageCell.LongMessageShortCell(attributes));
                        }
                     }
                     auditLog.handleNotification(n, null);
                     eventNum++;
                     soFar++;
                  }
               }

               if (num != -1)
               {
                  // The values are copied into finals for the anonymous Runnable. With 45 of 200
                  // records read, progress becomes (int)(45/200.0*100) = 22.
                  final int soFarUpdate = soFar;
                  final int numUpdate = num;

                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        appContext.setStatusProgress((int) (((double) soFarUpdate / (double) numUpdate) * 100));
                     }
                  });
               }

               int maxRows = app.getMaxRows();
               // The status reads, for example, "40 log entries (maximum 500)..."; the maximum is
               // left out when getMaxRows is 0 or less.
               String maxText = maxRows > 0 ? ("(maximum " + maxRows + ")") : "";
               appContext.setStatusText(soFar + " log entries " + maxText + "...", 1);
            }
            // The iterator is closed after the loop exits, including when the operation is
            // cancelled.
            iter.close();
         }
      }
   }
}
