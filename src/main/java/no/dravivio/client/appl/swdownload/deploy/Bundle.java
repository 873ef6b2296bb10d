/*
 * Builds and reads deployment bundles: zip archives that hold network element, software and
 * firmware files plus a package.xml manifest. Each candidate file is described by a HashMap keyed
 * by the string constants below. parseEdgeStream decodes a 128-byte binary header into a
 * description, part number and version, and processFile, getInfo and parseZipFile add the type,
 * date and file path. writeBundle copies every described file into a new archive and writes the
 * manifest built from those maps last, and getBundle loads that manifest back as an Env.
 */
package no.dravivio.client.appl.swdownload.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import no.dravivio.client.gui.IProgress;
import no.dravivio.client.gui.wizard.Wizard;
import no.dravivio.common.Env;
import no.dravivio.common.Logger;
import no.dravivio.common.val.AxxEnum;
import no.dravivio.common.val.AxxEnumConstraint;
import no.dravivio.common.xml.XmlUtil;

import org.w3c.dom.Document;

public class Bundle {
	/**
	 * Each name maps to the TYPE_ constant with the same number, and every AxxEnum stored under
	 * TYPE is built against this constraint.
	 */
	public static AxxEnumConstraint typeEnum = AxxEnumConstraint.create("NA(0)|NR(1)|Software(2)|Firmware(3)|License(4)|MgtApp(5)", "Type");
	public static final int TYPE_NA       = 0;
	public static final int TYPE_NR       = 1;
	public static final int TYPE_SOFTWARE = 2;
	public static final int TYPE_FIRMWARE = 3;
	public static final int TYPE_LICENSE  = 4;
	public static final int TYPE_MGTAPP   = 5;

	public static final int LIC_FILE      = 0;
	public static final int LIC_KEY       = 1;

	/**
	 * The arrays partNr, eqType, ids and licTypes run in parallel: index i of each describes the
	 * same equipment, so all four must keep the same length and order. This one is matched by
	 * prefix in getEqType.
	 */
	public static String[] partNr = {
		"55004-01AA",  // R1.0
		"55004-01AB",  // R1.1
		"55004-01BA",  // R2.0
		"55004-01BB",  // R2.1
		"55004-01BC",  // R2.2
		"55004-01BD",  // R2.3
		"45001-01BA",  // R2.0
		"55017-01AA",  // R1.0
		"55017-01AB",  // R1.1
		"55017-01BA",  // R2.0
		"45009-01BA",  // R2.0
		"45009-01CA",  // R3.0
		"55025-01AA",  // R1.0
		"55025-01AB",  // R1.1
		"55025-01AC",  // R1.2
		"cxp9020026_10", // R1.0
		"cxp9020026_11", // R1.1
	};

	public static String[] eqType = {
		"AXXEDGE R1.0",
		"AXXEDGE R1.1",
		"AXXEDGE R2.0",
		"AXXEDGE R2.1",
		"AXXEDGE R2.2",
		"AXXEDGE R2.3",
		"AXX155 R2.0",
		"AXX155A R1.0",
		"AXX155A R1.1",
		"AXX155A R2.0",
		"AXX155E R2.0",
		"AXX155E R3.0",
		"AXXCONNECT R1.0",
		"AXXCONNECT R1.1",
		"AXXCONNECT R1.2",
		"OMS846 R1.0",
		"OMS846 R1.1",
	};

	/**
	 * Matched exactly, not by prefix, in TypeToLabel.
	 */
	public static String[] ids = {
		"AXXEDGE",
		"AXXEDGE_1_1",
		"AXXEDGE_2_0",
		"AXXEDGE_2_1",
		"AXXEDGE_2_2",
		"AXXEDGE_2_3",
		"AXX155_R2",
		"AXX155A",
		"AXX155A_1_1",
		"AXX155A_2_0",
		"AXX155E",
		"AXX155E_3_0",
		"AXXCONNECT",
		"AXXCONNECT_1_1",
		"AXXCONNECT_1_2",
		"OMS846",
		"OMS846_1_1",
	};

	/**
	 * Holds LIC_FILE or LIC_KEY for the equipment at the same index in partNr.
	 */
	public static int[] licTypes = {
		LIC_FILE,
		LIC_FILE,
		LIC_FILE,
		LIC_FILE,
		LIC_FILE,
		LIC_FILE,
		LIC_KEY,
		LIC_FILE,
		LIC_FILE,
		LIC_FILE,
		LIC_KEY,
		LIC_KEY,
		LIC_FILE,	// axxconnect
		LIC_FILE,	// axxconnect
		LIC_FILE,	// axxconnect
		LIC_FILE,	// oms846
		LIC_FILE,	// oms846
	};

	/**
	 * Indexed by a TYPE_ value in writeBundle, so the order must follow the TYPE_ numbers 0 to 5.
	 */
	public static String[] typeStrings = {
		"NA",
		"NR",
		"SW",
		"FW",
		"LIC",
		"MGTAPP",
	};

	/**
	 * Entry name that writeBundle writes after all file entries and that getBundle looks up.
	 */
	public static String DEPLOY_XML = "package.xml";
	private static Logger log = Logger.getLogger(Bundle.class);

	/**
	 * Keys of the file-description maps; writeBundle copies them into manifest keys such as "ics"
	 * for VERSION and "partnumber" for PARTNUMBER.
	 */
	public static final String VERSION    = "Version";
	public static final String NETYPE     = "NeType";
	public static final String PARTNUMBER = "PartNumber";
	public static final String NAME       = "Description";
	public static final String FILE       = "File";
	public static final String DATE       = "Date";
	public static final String TYPE       = "Type";
	public static final String LICENSEKEY = "LicenseKey";
	public static final String SERIAL     = "Serial";
	public static final String FUNCTION   = "Function";
	public static final String FEATURE    = "Feature";

	/**
	 * Combines the four bytes at ofs, most significant first.
	 */
	private static int getInt (byte[] data, int ofs) {
		return (data[ofs] << 24) + (data[ofs+1] << 16) + (data[ofs+2] << 8) + data[ofs+3];
	}


	/**
	 * Parses a file.
	 * If the file is in the right format, a HashMap of the meta data
	 * will be returned. If not, null wil be returned.
	 * Read the header and that'll do.
	 */
	private static HashMap parseEdgeFile(String fileName)
	{
		// Stays null when the file is missing, is not a regular file, is 128 bytes or shorter, or
		// when reading fails.
		HashMap map = null;
		try {
			File file = new File(fileName);
			if (file.exists() && file.isFile() && file.length() > 128) {
				///////////////////////////////////////////////
				// The length should be larger than the header
				///////////////////////////////////////////////

				///////////////////////////////////////////////////////////////////////////////////////////////
				// It's a small ugly but the layout is a little off for the new omsxxx nes.
				// For these entities the file name is starting with cxp or cax
				// It also makes the parsing a little easier as well.
				///////////////////////////////////////////////////////////////////////////////////////////////
				boolean oms_offsets = file.getName().startsWith("cxp") || file.getName().startsWith("cax");

				// parseEdgeStream closes this stream itself before it returns.
				InputStream is = new FileInputStream(fileName);
				map = parseEdgeStream(is, oms_offsets);
				if (map != null) {
					// Date and absolute path are added only after the header decoded successfully.
					map.put(DATE, new Date(file.lastModified()));
					map.put(FILE, file.getAbsolutePath());
				}
				is.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Parses a edgelink header format
	*/
	private static HashMap parseEdgeStream (InputStream is, boolean oms_offsets)
	{
		// The header starts with two 4-byte ints, then the name, item number and version fields.
		// In the standard layout they occupy bytes 8-37, 38-48 and 49-52; in the cxp/cax layout
		// 8-38, 39-69 and 70-79. Both layouts fit within the 128 bytes read.
		final int OFFSET = 8;

		final int L_NAME     = (oms_offsets ? 31 : 30);
		final int L_ITEM_NR  = (oms_offsets ? 31 : 11);
		final int L_ICS      = (oms_offsets ? 10 : 4);

		HashMap map = null;
		try  {
			byte[] header = new byte[128];
			// Read until the header is full or the stream ends; bytes past the end stay zero and
			// decode to empty strings after the NUL replacement and trim.
			int rd = 0, n;
			while (rd < 128 && (n = is.read(header, rd, 128 - rd)) > 0) rd += n;
			// The caller's stream is closed here, so it cannot be read afterwards.
			is.close();

			int magic = getInt(header, 0);
			int err   = getInt(header, 4);
			int pos = OFFSET;

			// Bytes are decoded with the platform default charset.
			String entityName = new String(header, pos, L_NAME);
			entityName = entityName.replace('\0',' ');
			entityName = entityName.trim();
			pos += L_NAME;


			String itemNumber = new String(header, pos, L_ITEM_NR);
			itemNumber = itemNumber.replace('\0',' ');
			itemNumber = itemNumber.trim();
			pos += L_ITEM_NR;

			String ics = new String(header, pos, L_ICS);
			ics = ics.replace('\0',' ');
			ics = ics.trim();
			pos += L_ICS;

			// The map is created only after all three fields decode, so any exception above makes
			// the method return null.
			map = new HashMap();
			map.put(NAME,       entityName);
			map.put(PARTNUMBER, itemNumber);
			map.put(VERSION,    ics);

		}  catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Sniffs through a zip file
	*/
	public static ArrayList parseZipFile(String fileName)
	{
		// On failure the list is still returned, not null; it holds whatever entries were parsed
		// before the error.
		ArrayList list = new ArrayList();

		ZipFile zipFile = null;
		try  {
			zipFile = new ZipFile(fileName);

			for(Enumeration enumer = zipFile.entries(); enumer.hasMoreElements(); ) {

				ZipEntry zipEntry = (ZipEntry) enumer.nextElement();
				String name = zipEntry.getName();
				String lcn = name.toLowerCase();

				// The lowercase name makes the extension test case-insensitive.
				if (lcn.endsWith(".def") || lcn.endsWith(".bin")) {
					// The prefix test looks at the full entry path, so it includes any folder
					// name.
					boolean oms_offsets = lcn.startsWith("cxp") || lcn.startsWith("cax");

					InputStream is = zipFile.getInputStream(zipEntry);
					HashMap map = parseEdgeStream(is, oms_offsets);
					if (map != null) {

						if (lcn.endsWith(".def")) {
							map.put(TYPE, new AxxEnum(Bundle.TYPE_NR, typeEnum));
						} else if (lcn.endsWith(".bin")) {
							String desc = (String)map.get(NAME);
							// A description containing "FW" (case-sensitive) marks firmware; any
							// other .bin entry is software.
							if (desc.indexOf("FW") > -1) {
								map.put(TYPE, new AxxEnum(Bundle.TYPE_FIRMWARE, typeEnum));
							} else {
								map.put(TYPE, new AxxEnum(Bundle.TYPE_SOFTWARE, typeEnum));
							}
						}

						map.put(DATE, new Date(zipEntry.getTime()));
						// This "archive.zip/entry" form is what writeBundle detects with ".zip/"
						// to read the data back out of the archive.
						map.put(FILE, fileName + "/" + zipEntry.getName());
						list.add(map);
					}
				}
			}
		} catch (Exception ex) {
			log.error("Unable to parse zip file: " + fileName, ex);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ioEx) {
					// Just carry on....
				}
			}
		}
		return list;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////


	public static Env getBundle (String fileName)
	{
		// Returns null when the archive has no package.xml entry or when opening or loading fails.
		Env bundle = null;
		ZipFile zipFile = null;
		try  {
			zipFile = new ZipFile(fileName);
			ZipEntry zipEntry = zipFile.getEntry(DEPLOY_XML);
			if (zipEntry != null) {
				InputStream is = zipFile.getInputStream(zipEntry);
				bundle = new Env();
				bundle.load(is, DEPLOY_XML);
			}
		} catch (Exception ex) {
			log.error("Unable to parse zip file: " + fileName, ex);
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ioEx) {
					// Just carry on....
				}
			}
		}
		return bundle;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////

	public static void writeBundle(String fileName, Wizard wizard, ArrayList data, IProgress progress) throws IOException
	{
		try {
			// Wizard values that are null or empty are left out of the manifest.
			String name = (String)wizard.getEnv("Name");
			String customer = (String)wizard.getEnv("Customer");
			String typeId = (String)wizard.getEnv("Type");

			FileOutputStream fos = new FileOutputStream(fileName);
			ZipOutputStream zos = new ZipOutputStream(fos);
			zos.setLevel(Deflater.BEST_COMPRESSION);

			Env bundle = new Env();
			if (name != null && name.length() > 0) bundle.set("name", name);
			if (customer != null && customer.length() > 0) bundle.set("customer", customer);
			if (typeId != null && typeId.length() > 0) bundle.set("pkgtype", typeId);
			// This 1000-byte buffer is reused for copying every file.
			byte[] b = new byte[1000];
			progress.tickNext(1);
			progress.setProgress(10);
			// Progress runs 10 to 90 across the entries; for example, 3 entries give a step of 26
			// and end at 88. An empty list throws ArithmeticException, which reaches the caller, so
			// no bundle is completed.
			int step = 80/data.size();
			int prog = 10;

			ArrayList list = new ArrayList();
			for(Iterator i = data.iterator(); i.hasNext(); ) {
				Env entry = new Env();
				HashMap m = (HashMap)i.next();
				String fn = (String)m.get(FILE);
				if (fn != null && fn.length() > 0) {
					File file = new File(fn);
					File pf = file.getParentFile();
					InputStream is = null;
					// A path containing ".zip/" means the FILE value came from parseZipFile, so
					// the data is read from that entry inside the archive.
					int zi = fn.toLowerCase().indexOf(".zip/");
					if (zi > -1) {
						// The archive path keeps ".zip", and the entry name starts after the
						// slash. For example, "/a/b.zip/x.bin" gives zi 4, archive "/a/b.zip" and
						// entry "x.bin".
						ZipFile zf = new ZipFile(fn.substring(0, zi+4));
						ZipEntry ze = zf.getEntry(fn.substring(zi+5));
						is = zf.getInputStream(ze);
					} else {
						is = new FileInputStream(file);
					}
					// The entry is named by the last path component only; ZipOutputStream rejects
					// a second entry with the same name with a ZipException.
					ZipEntry ze = new ZipEntry(file.getName());
					zos.putNextEntry(ze);
					int read = 0;
					// Copies until read returns -1.
					while (read > -1) {
						read = is.read(b);
						if (read != -1) {
							zos.write(b, 0, read);
						}
					}
					is.close();
					zos.closeEntry();
					String fname = file.getName();
					if (fname != null && fname.length() > 0) entry.set("file", fname);
				}
				// Every map needs a TYPE; without one this line throws NullPointerException and
				// the bundle is not completed.
				AxxEnum type = (AxxEnum)m.get(TYPE);
				entry.set("entrytype", typeStrings[type.value()]);
				// The name is stored even when it is empty; the optional fields below are written
				// only when they are non-empty.
				entry.set("name", (String)m.get(NAME));
				String version = (String)m.get(VERSION);
				if (version != null && version.length() > 0) entry.set("ics", version);
				String pnr = (String)m.get(PARTNUMBER);
				if (pnr != null && pnr.length() > 0) entry.set("partnumber", pnr);
				String netype = (String)m.get(NETYPE);
				if (netype != null && netype.length() > 0) entry.set("netype", netype);
				String key = (String)m.get(LICENSEKEY);
				if (key != null && key.length() > 0) entry.set("key", key);
				String serial = (String)m.get(SERIAL);
				if (serial != null && serial.length() > 0) entry.set("serial", serial);
				String function = (String)m.get(FUNCTION);
				if (function != null && function.length() > 0) entry.set("function", function);
				String feature = (String)m.get(FEATURE);
				if (feature != null && feature.length() > 0) entry.set("feature", feature);
				list.add(entry);
				prog += step;
				progress.setProgress(prog);
			}
			progress.tickNext(1);
			bundle.set("entries", list);

			// The manifest is written after all file entries, so it describes exactly the files
			// copied above.
			ZipEntry ze = new ZipEntry(DEPLOY_XML);
			zos.putNextEntry(ze);
			Document doc = bundle.getDOM();
			StringWriter sw = new StringWriter();
			XmlUtil.saveXml(sw, doc);
			// The XML text is encoded with the platform default charset.
			b = sw.getBuffer().toString().getBytes();
			zos.write(b);
			zos.closeEntry();

			// Closing the zip stream finishes the archive and also closes the underlying file
			// stream.
			zos.close();
			progress.tickNext(1);
			progress.setProgress(100);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}

	///////////////////////////////////////////////////////

	 public static HashMap getInfo(String filename)
	 {
		 // For a zip, the first .def entry (type NR) is returned; if there is none, the method
		 // falls through and returns null.
		 if (filename.toLowerCase().endsWith(".zip")) {
			 ArrayList list = parseZipFile(filename);
			 for(Iterator i = list.iterator(); i.hasNext(); ) {
				 HashMap e = (HashMap)i.next();
				 AxxEnum type = (AxxEnum)e.get(TYPE);
				 if (type.value() == Bundle.TYPE_NR) return e;
			 }
		 } else if (filename.toLowerCase().endsWith(".arc")) {
			 File f = new File(filename);
			 String fn = f.getName();
			 int idx = fn.toLowerCase().indexOf("sw");
			 if (idx > -1) {
				 HashMap map = new HashMap();
				 int idx2 = fn.indexOf("_", idx+2);
				 String partnr = fn.substring(idx+2, idx2);
				 int idx3 = fn.toLowerCase().indexOf("ed", idx2);
				 String ver = fn.substring(idx3, idx3+4);
				 map.put(PARTNUMBER, partnr);
				 map.put(VERSION, ver);
				 map.put(TYPE, new AxxEnum(Bundle.TYPE_SOFTWARE, typeEnum));
				 map.put(DATE, new Date(f.lastModified()));
				 map.put(FILE, filename);
				 String name = Bundle.getEqType(partnr);
				 // NAME is set only when the part number matches a known entry in partNr.
				 if (name != null) map.put(NAME, name + " software");
				 return map;
			 }
		 }
		 return null;
	 }

	 //////////////////////////////////////////////////////////////////////////////////////

	 public static HashMap processFile(String filename)
	 {
		 // The defaults give every map FILE, DATE and empty PARTNUMBER, VERSION and NAME, even
		 // when parsing fails or the extension is unknown.
		 HashMap map = new HashMap();

		 File file = new File(filename);
		 String name = file.getName().toLowerCase();
		 // Files other than .def, .arc and .bin keep type 0, which is TYPE_NA.
		 int type = 0;
		 map.put(FILE, filename);
		 map.put(DATE, new Date(file.lastModified()));
		 map.put(PARTNUMBER, "");
		 map.put(VERSION, "");
		 map.put(NAME, "");
		 if (name.endsWith(".def")) {
			 type = TYPE_NR;
			 // parseEdgeFile replaces the defaults set above unless it returns null, in which case
			 // the defaults are kept.
			 HashMap m = Bundle.parseEdgeFile(filename);
			 if (m != null) map = m;
		 } else if (name.endsWith(".arc")) {
			 type = TYPE_SOFTWARE;
			 HashMap m = Bundle.getInfo(filename);
			 if (m != null) map = m;
		 } else if (name.endsWith(".bin")) {
			 HashMap m = Bundle.parseEdgeFile(filename);
			 if (m != null) map = m;
			 // The prefix "45023-70" selects the management-application type. When parsing failed,
			 // the empty default part number makes the file software.
			 if (((String)map.get(PARTNUMBER)).startsWith("45023-70")) {
				 type = TYPE_MGTAPP;
			 } else {
				 type = TYPE_SOFTWARE;
			 }
		 }
		 // TYPE is set last, so it replaces any TYPE already in a map returned by getInfo.
		 map.put(TYPE, new AxxEnum(type, typeEnum));
		 return map;
	 }

	 public static String getEqType(String pnr)
	 {
		 // The first prefix match wins, and null is returned when nothing matches.
		 for (int i=0; i<Bundle.partNr.length; i++) {
			 if (pnr.startsWith(partNr[i])) return eqType[i];
		 }
		 return null;
	 }


	 public static String TypeToLabel(String neType)
	 {
		 // Returns null for a null or unknown id.
		 if (neType != null) {
			 for (int i=0; i<ids.length; i++) {
				 if (neType.equals(ids[i])) return eqType[i];
			 }
		 }
		 return null;
	 }

}
