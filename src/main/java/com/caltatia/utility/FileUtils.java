package com.caltatia.utility;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app keeps on external storage, next to the image cache (keegoo/mmshq). An instance
 * remembers the full path of the last file it checked or wrote (getFileName).
 */
public class FileUtils {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "keegoo" + File.separator + "mmshq" + File.separator;

	/**
	 * The folder of composed sticker pictures, ending in a separator; made when the class loads.
	 */
	public static final String STICK_PATH = ROOT + "stick" + File.separator;

	/**
	 * The folder downloads are written to.
	 */
	private static final String DOWNLOAD_PATH = ROOT + "download" + File.separator;

	static {
		new File(STICK_PATH).mkdirs();
	}

	private String fileName;

	/**
	 * Whether the named file is already in the download folder; either way getFileName gives its
	 * full path afterwards.
	 */
	public boolean isFileExist(String name) {
		File file = new File(DOWNLOAD_PATH, name);
		fileName = file.getAbsolutePath();
		return file.exists();
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Writes the data into the download folder under the name; null when it can't be written.
	 */
	public File write2SDFromInput(String name, byte[] data) {
		return write2SDFromInput(name, new ByteArrayInputStream(data));
	}

	/**
	 * Copies the stream into the download folder under the name and closes it; null when it can't
	 * be written.
	 */
	public File write2SDFromInput(String name, InputStream in) {
		OutputStream out = null;
		try {
			File file = createFile(name);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
			close(in);
		}
	}

	private File createFile(String name) throws IOException {
		File file = new File(DOWNLOAD_PATH, name);
		file.getParentFile().mkdirs();
		fileName = file.getAbsolutePath();
		return file;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
