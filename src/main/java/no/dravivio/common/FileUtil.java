package no.dravivio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.apache.log4j.Category;

/**
 * File helpers.
 */
public class FileUtil {

	private static Category log = Category.getInstance(FileUtil.class.getName());

	private FileUtil() {
	}

	/**
	 * Replaces the content of a file with "true" or "false" while holding a lock on it, so a
	 * process that watches the file never reads half of it; a failure is logged.
	 */
	public static void exclusivelyWrite(String file, boolean value) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				// The whole file is locked across the truncate and the write; the call blocks
				// while another holder keeps its lock.
				FileLock lock = raf.getChannel().lock();
				try {
					// Truncate first, so writing "true" over "false" leaves no trailing 'e'.
					raf.setLength(0);
					raf.write(String.valueOf(value).getBytes("US-ASCII"));
				} finally {
					lock.release();
				}
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			// IOExceptions are only logged; the caller gets no signal.
			log.error("Unable to write " + file, e);
		}
	}

	/**
	 * Copies a file, creating the target's folder.
	 * @param overwrite false: an existing target is an error
	 */
	public static void copyFile(File from, File to, boolean overwrite) throws IOException {
		if (to.exists() && !overwrite) {
			throw new IOException("File exists: " + to);
		}
		if (to.getParentFile() != null) {
			// If mkdirs fails, opening the output throws.
			to.getParentFile().mkdirs();
		}
		InputStream is = new FileInputStream(from);
		try {
			// An existing target is truncated here when overwrite is true.
			OutputStream os = new FileOutputStream(to);
			try {
				byte[] b = new byte[8192];
				for (int n; (n = is.read(b)) > 0;) {
					os.write(b, 0, n);
				}
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
