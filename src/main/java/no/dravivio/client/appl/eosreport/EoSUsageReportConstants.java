/*
 * Holds the translation keys that the EoS report passes to TranslationManager.getString, or
 * directly to window methods such as setTitle, showErrorDialog and the AxxLabel constructors. Each
 * value is a key with the "$EoSReport." prefix, not display text. EoSUsageReport implements this
 * interface so it can use the names without qualifying them.
 */
package no.dravivio.client.appl.eosreport;

public interface EoSUsageReportConstants
{
	public static final String STR_TITLE = "$EoSReport.TITLE";
	public static final String STR_DESCRIPTION = "$EoSReport.DESCRIPTION";
	public static final String STR_SLOT = "$EoSReport.SLOT";
	public static final String STR_ERROR_MSG = "$EoSReport.ERROR_MSG";
	public static final String STR_LOADING_MSG = "$EoSReport.LOADING_MSG";
	public static final String STR_SUMMARY_HEADER = "$EoSReport.SUMMARY_HEADER";
	/**
	 * The four SUMMARY_COL keys become the summary table's column headers in index order; the four
	 * RESOURCE_COL keys do the same for the resource fragmentation table.
	 */
	public static final String STR_SUMMARY_COL_0 = "$EoSReport.SUMMARY_COL_0";
	public static final String STR_SUMMARY_COL_1 = "$EoSReport.SUMMARY_COL_1";
	public static final String STR_SUMMARY_COL_2 = "$EoSReport.SUMMARY_COL_2";
	public static final String STR_SUMMARY_COL_3 = "$EoSReport.SUMMARY_COL_3";
	public static final String STR_SUMMARY_INFO = "$EoSReport.SUMMARY_INFO";
	public static final String STR_RESOURCE_HEADER = "$EoSReport.RESOURCE_HEADER";
	public static final String STR_RESOURCE_COL_0 = "$EoSReport.RESOURCE_COL_0";
	public static final String STR_RESOURCE_COL_1 = "$EoSReport.RESOURCE_COL_1";
	public static final String STR_RESOURCE_COL_2 = "$EoSReport.RESOURCE_COL_2";
	public static final String STR_RESOURCE_COL_3 = "$EoSReport.RESOURCE_COL_3";
	public static final String STR_RESOURCE_INFO = "$EoSReport.RESOURCE_INFO";
	public static final String STR_ETHERNET_HEADER = "$EoSReport.ETHERNET_HEADER";
	/**
	 * The Ethernet fragmentation table uses this single key as its header rather than an array of
	 * keys.
	 */
	public static final String STR_ETHERNET_COL_0 = "$EoSReport.ETHERNET_COL_0";
	public static final String STR_ETHERNET_INFO = "$EoSReport.ETHERNET_INFO";
	public static final String STR_TITLE_MISSING_NE = "$EoSReport.TITLE_MISSING_NE";
	public static final String STR_MSG_MISSING_NE = "$EoSReport.MSG_MISSING_NE";
	public static final String STR_TITLE_NO_FABRIC = "$EoSReport.TITLE_NO_FABRIC";
	public static final String STR_MSG_NO_FABRIC = "$EoSReport.MSG_NO_FABRIC";
	public static final String STR_NO_MAPPER_MODULES = "$EoSReport.NO_MAPPER_MODULES";
}
