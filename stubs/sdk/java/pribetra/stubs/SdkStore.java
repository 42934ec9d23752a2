/*
 * Stand-in for the list files of libPribetraSDK's device store and preview (group) store: the
 * handles, and the XML file behind each handle, read and written in the form of the app's own
 * converters (pribetra.inview.devicemanager.Tag / DOMForXml). The phone's data folder
 * /data/data/<package>/ is this test's app data folder.
 */
package pribetra.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;

import pribetra.inview.devicemanager.DOMForXml;
import pribetra.inview.devicemanager.Tag;

@DoNotInstrument
public class SdkStore {
	/** Error code of a call that cannot be done (unknown handle, id or malformed XML). */
	public static final String ERR_FAILED = "-1";
	/** Error code of an entry that is already stored. */
	public static final String ERR_EXISTS = "1";

	private static final AtomicInteger s_nextHandle = new AtomicInteger(1);
	/** The list file behind each store handle (set by setFileURL). */
	private static final Map<Integer, File> s_files = new ConcurrentHashMap<Integer, File>();

	public static int newHandle() {
		return s_nextHandle.getAndIncrement();
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** The file a phone path names here. */
	public static File file(String p_path) {
		String prefix = "/data/data/";
		int slash = p_path.indexOf('/', prefix.length());
		if (p_path.startsWith(prefix) && slash > 0 && RuntimeEnvironment.getTempDirectory() != null) {
			String packageName = p_path.substring(prefix.length(), slash);
			// the app data folder that Robolectric gives the package
			File dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(packageName + "-dataDir").toFile();
			return new File(dataDir, p_path.substring(slash + 1));
		}
		return new File(p_path);
	}

	/** Parses XML text to a Tag tree; null if it is not well formed. */
	public static Tag parse(String p_xml) {
		if (p_xml == null || p_xml.trim().equals("")) {
			return null;
		}
		try {
			DOMForXml dom = new DOMForXml();
			return dom.createTagTree(dom.getRootNodeFromXmlDoc(dom.getStringStream(p_xml)));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static void setFile(int p_handle, String p_path) {
		s_files.put(p_handle, file(p_path));
	}

	/** The list stored in the handle's file, or an empty list element named p_root if there is none yet. */
	public static Tag load(int p_handle, String p_root) throws IOException {
		File p_file = s_files.get(p_handle);
		if (p_file == null) {
			throw new IOException("no file for handle " + p_handle);
		}
		if (!p_file.exists()) {
			return new Tag(p_root);
		}
		Tag root = parse(new String(Files.readAllBytes(p_file.toPath()), StandardCharsets.UTF_8));
		if (root == null) {
			throw new IOException("unreadable list file " + p_file);
		}
		return root;
	}

	public static void save(int p_handle, Tag p_root) throws IOException {
		OutputStream out = new FileOutputStream(s_files.get(p_handle));
		try {
			out.write(p_root.getXmlBody().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/** The first child with this tag name, or null. */
	public static Tag child(Tag p_tag, String p_name) {
		for (Tag child : p_tag.getChildList()) {
			if (child.getTagName().equals(p_name)) {
				return child;
			}
		}
		return null;
	}

	/** The first child whose attribute id is p_id, or null. */
	public static Tag childById(Tag p_tag, String p_id) {
		for (Tag child : p_tag.getChildList()) {
			if (p_id != null && p_id.equals(child.getAttribute("id"))) {
				return child;
			}
		}
		return null;
	}
}
