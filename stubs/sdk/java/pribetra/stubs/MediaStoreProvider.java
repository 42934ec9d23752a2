/*
 * Stand-in for the phone's media store (the system's media provider and media scanner, which
 * Robolectric does not have): images and videos under content://media/external/{images,video}/media.
 * The scanner indexes a file when it gets Intent.ACTION_MEDIA_SCANNER_SCAN_FILE for it, on a thread
 * of its own as the system's does: JPEG/PNG as images, MP4/3GP as videos; the date taken is the
 * file's time, a video's duration comes from MediaMetadataRetriever (Robolectric's, where a test
 * sets what the file holds; 0 if nothing). Deleting rows deletes their files, as the system's
 * provider does. It makes no thumbnails. Install it with install() (for each test).
 */
package pribetra.stubs;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
public class MediaStoreProvider extends ContentProvider {
	private static final String[] TABLES = { "images", "video" };
	private static final UriMatcher s_matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			s_matcher.addURI(MediaStore.AUTHORITY, "external/" + TABLES[i] + "/media", i * 2);
			s_matcher.addURI(MediaStore.AUTHORITY, "external/" + TABLES[i] + "/media/#", i * 2 + 1);
		}
	}

	private static MediaStoreProvider s_last;
	private static HandlerThread s_scanner;
	private SQLiteDatabase m_db;

	/** Registers the media store and starts its scanner for this test's app. */
	public static MediaStoreProvider install() {
		if (s_last != null) {
			s_last.m_db.close();
			s_scanner.quit();
		}
		final MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class,
				MediaStore.AUTHORITY);
		s_last = provider;
		s_scanner = new HandlerThread("media-scanner");
		s_scanner.start();
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		filter.addDataScheme("file");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context p_context, Intent p_intent) {
				provider.scan(new File(p_intent.getData().getPath()));
			}
		}, filter, null, new Handler(s_scanner.getLooper()), Context.RECEIVER_EXPORTED);
		return provider;
	}

	@Override
	public boolean onCreate() {
		m_db = SQLiteDatabase.create(null);
		for (String table : TABLES) {
			m_db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
					+ " _display_name TEXT, _size INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
					+ " mime_type TEXT, duration INTEGER)");
		}
		return true;
	}

	/** Indexes one file, as the scanner does; other kinds of file and folders are left out. */
	public void scan(File p_file) {
		String name = p_file.getName().toLowerCase(Locale.US);
		String ext = name.substring(name.lastIndexOf('.') + 1);
		// Only these five extensions are indexed. The system's scanner also indexes other types,
		// such as GIF images.
		boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png");
		boolean video = ext.equals("mp4") || ext.equals("3gp");
		if (!p_file.isFile() || !(image || video)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, p_file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, p_file.getName());
		values.put(MediaStore.MediaColumns.SIZE, p_file.length());
		values.put("bucket_display_name", p_file.getParentFile().getName());
		values.put("datetaken", p_file.lastModified());
		values.put(MediaStore.MediaColumns.MIME_TYPE, image ? (ext.equals("png") ? "image/png" : "image/jpeg")
				: (ext.equals("3gp") ? "video/3gpp" : "video/mp4"));
		if (video) {
			String duration = null;
			try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
				retriever.setDataSource(p_file.getAbsolutePath());
				duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			} catch (IOException e) {
				// released: nothing to do
			}
			values.put("duration", duration == null ? 0 : Long.parseLong(duration));
		}
		m_db.insertWithOnConflict(image ? "images" : "video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private static String table(Uri p_uri) {
		int match = s_matcher.match(p_uri);
		if (match < 0) {
			throw new IllegalArgumentException("unknown media uri " + p_uri);
		}
		return TABLES[match / 2];
	}

	/** The selection, narrowed to the row an item uri names (its id is the last argument). */
	private static String where(Uri p_uri, String p_selection) {
		if (s_matcher.match(p_uri) % 2 == 0) {
			return p_selection;
		}
		return DatabaseUtils.concatenateWhere(p_selection, "_id = ?");
	}

	private static String[] args(Uri p_uri, String[] p_selectionArgs) {
		if (s_matcher.match(p_uri) % 2 == 0) {
			return p_selectionArgs;
		}
		return DatabaseUtils.appendSelectionArgs(p_selectionArgs, new String[] { p_uri.getLastPathSegment() });
	}

	@Override
	public Cursor query(Uri p_uri, String[] p_projection, String p_selection, String[] p_selectionArgs,
			String p_sortOrder) {
		return m_db.query(table(p_uri), p_projection, where(p_uri, p_selection), args(p_uri, p_selectionArgs), null, null,
				p_sortOrder);
	}

	@Override
	public int delete(Uri p_uri, String p_selection, String[] p_selectionArgs) {
		String table = table(p_uri);
		String where = where(p_uri, p_selection);
		String[] args = args(p_uri, p_selectionArgs);
		Cursor cursor = m_db.query(table, new String[] { "_data" }, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				new File(cursor.getString(0)).delete();
			}
		} finally {
			cursor.close();
		}
		return m_db.delete(table, where, args);
	}

	/** Types and files (thumbnails) it does not give: a thumbnail asked of it is not found. */
	@Override
	public String getType(Uri p_uri) {
		return null;
	}

	/**
	 * The system's media provider adds a row on insert and changes rows on update; this stub
	 * throws on both.
	 */
	@Override
	public Uri insert(Uri p_uri, ContentValues p_values) {
		throw new UnsupportedOperationException("the app inserts no media");
	}

	@Override
	public int update(Uri p_uri, ContentValues p_values, String p_selection, String[] p_selectionArgs) {
		throw new UnsupportedOperationException("the app updates no media");
	}
}
