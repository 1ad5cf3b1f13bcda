/*
 * A Properties map tied to one file: it is loaded from that file on construction and written back
 * by persist, with Cookies.properties as the default path.
 */
package goby.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Cookies extends Properties {

	private static final long serialVersionUID = 1L;

	final String filePath;

	public Cookies() {
		this("Cookies.properties");
	}

	public String getFilePath() {
		return filePath;
	}

	public Cookies(String filePath) {
		this.filePath = filePath;
		try (FileInputStream in = new FileInputStream(this.filePath)) {
			super.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void persist() {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			super.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
